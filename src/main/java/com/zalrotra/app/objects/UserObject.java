/*
 * Models a signed-in user's profile and session as read from JSON: tokens and expiry strings,
 * organisation and contact details, coin, gem, rank and xp totals, per-API timestamps, course
 * change collections, feature flags, a menu and a colour theme. It implements Serializable, as do
 * the nested MenuItem and Theme it refers to, so the whole object graph can be written with Java
 * serialization. Every instance field is public and also has a getter and setter that store or
 * return the value as given, with no validation or copying.
 */
package com.zalrotra.app.objects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserObject implements Serializable {
    /**
     * Fixes this class's serialization version; changing it makes streams written under the old
     * value fail to read back with InvalidClassException, while adding a field alone keeps them
     * readable.
     */
    private static final long serialVersionUID = -640268878014333819L;
    /**
     * Tokens, client credentials and expiry values are plain Strings; nothing here parses the
     * expiry strings or clears a token, so each must be set explicitly.
     */
    public String accessToken;
    public String socketRoom;
    public String accessTokenExpire;
    /**
     * getAchievements and setAchievements pass this array by reference, so writing an element
     * through either changes what this object holds.
     */
    public String[] achievements;
    public int articleCoins;
    public int assessmentQuizCoins;
    public String authToken;
    public String clientId;
    public String clientSecret;
    /**
     * Both course sets are LinkedHashSets: iteration follows insertion order and a string added
     * twice is kept once, so adding "a", "b", "a" iterates as a, b. Like the other references they
     * are null until set.
     */
    public LinkedHashSet<String> courseDeleteList;
    public LinkedHashSet<String> courseFreshList;
    /**
     * Values are boxed Booleans, so get can return null for a missing key as well as true or
     * false; unboxing that null into a boolean throws NullPointerException.
     */
    public HashMap<String, Boolean> courseUpdateList;
    /**
     * Sync and per-API timestamps are primitive longs, so an unset value reads as 0 rather than
     * null, and each is stored independently of the others.
     */
    public long downSyncTimestamp;
    public String email;
    /**
     * first_login, last_synced and the num_* counts are Strings, so a count such as num_courses
     * must be parsed before arithmetic, and null or non-numeric text is not rejected here.
     */
    public String first_login;

    public long groupsApiTimestamp;
    /**
     * Flag fields carry an is prefix that the setters drop: setAllowCourseGroup writes
     * isAllowCourseGroup and isAllowCourseGroup() reads it, so under bean naming the property is
     * allowCourseGroup while the public field keeps the prefixed name. The same pattern holds for
     * every is-prefixed flag below.
     */
    public boolean isAllowCourseGroup;
    public boolean isDisableScreenshots;
    public boolean isLogout;
    public boolean isNewDrive;
    public boolean isPulseEnabled;
    public boolean isRegisterComm;
    public boolean isTopicEnabled;
    public boolean isTutorial;
    /**
     * A flag kept separate from unreadInboxCount; the two fields are set independently.
     */
    public boolean isUnreadInboxCountChanged;
    public boolean isUserSync;
    public String last_synced;
    public int learningQuizCoins;
    /**
     * Elements are MenuItem, which implements Serializable; without that, writing a UserObject
     * whose menu is non-null would throw NotSerializableException.
     */
    public MenuItem[] menu_list;
    public int myRank;
    public String num_answers;
    public String num_bookmarks;
    public String num_certificates;
    public String num_courses;
    public String num_questions;
    public String org;
    public String orgName;
    public String orgRefId;
    public String phone;
    public long probeApiTimestamp;
    public String profilePic;
    public long programApiTimestamp;
    public long progressApiTimestamp;
    public long pulseApiTimestamp;
    public String refreshToken;
    public String region;
    public String sessionExpire;
    /**
     * Theme is Serializable for the same reason; a null theme is written as null without touching
     * the Theme class.
     */
    public Theme theme;
    public long topicApiTimestamp;
    public int unreadInboxCount;
    /**
     * Unlike the flags above this field has no is prefix, yet its getter is
     * isUnreadNotificationStatus, so the field and the bean property share the name
     * unreadNotificationStatus.
     */
    public boolean unreadNotificationStatus;
    public String userBadge;
    /**
     * A long kept apart from userBadge and userBadgeName; setting the badge leaves this value
     * unchanged.
     */
    public long userBadgeGrantedTimeStamp;
    public String userBadgeName;
    /**
     * Coin, gem and rank totals are ints, holding at most 2,147,483,647; one more wraps to
     * -2,147,483,648 under Java int arithmetic.
     */
    public int userCoins;
    public int userGems;
    public String userId;
    public String userName;
    public String userRefId;
    public long userViews;
    /**
     * xp is a float, which holds whole numbers exactly only up to 16,777,216; storing 16,777,217
     * reads back as 16,777,216, and a fraction such as 0.1 is approximated.
     */
    public float xp;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessTokenExpire() {
        return accessTokenExpire;
    }



    public String[] getAchievements() {
        return achievements;
    }

    public int getArticleCoins() {
        return articleCoins;
    }

    public int getAssessmentQuizCoins() {
        return assessmentQuizCoins;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * Returns the stored set itself, not a copy, so adding or removing through the result changes
     * this user's set.
     */
    public LinkedHashSet<String> getCourseDeleteList() {
        return courseDeleteList;
    }

    public LinkedHashSet<String> getCourseFreshList() {
        return courseFreshList;
    }

    /**
     * Returns the stored map itself, so a put through the result is seen by later reads from this
     * object.
     */
    public HashMap<String, Boolean> getCourseUpdateList() {
        return courseUpdateList;
    }

    public long getDownSyncTimestamp() {
        return downSyncTimestamp;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_login() {
        return first_login;
    }

    public long getGroupsApiTimestamp() {
        return groupsApiTimestamp;
    }


    public String getLast_synced() {
        return last_synced;
    }

    public int getLearningQuizCoins() {
        return learningQuizCoins;
    }

    /**
     * Returns the stored array itself, so replacing an element through it changes this user's
     * menu.
     */
    public MenuItem[] getMenu_list() {
        return menu_list;
    }

    public int getMyRank() {
        return myRank;
    }

    public String getNum_answers() {
        return num_answers;
    }

    public String getNum_bookmarks() {
        return num_bookmarks;
    }

    public String getNum_certificates() {
        return num_certificates;
    }

    public String getNum_courses() {
        return num_courses;
    }

    public String getNum_questions() {
        return num_questions;
    }

    public String getOrg() {
        return org;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgRefId() {
        return orgRefId;
    }

    public String getPhone() {
        return phone;
    }

    public long getProbeApiTimestamp() {
        return probeApiTimestamp;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public long getProgramApiTimestamp() {
        return programApiTimestamp;
    }

    public long getProgressApiTimestamp() {
        return progressApiTimestamp;
    }

    public long getPulseApiTimestamp() {
        return pulseApiTimestamp;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRegion() {
        return region;
    }

    public String getSessionExpire() {
        return sessionExpire;
    }

    public String getSocketRoom() {
        return socketRoom;
    }

    public Theme getTheme() {
        return theme;
    }

    public long getTopicApiTimestamp() {
        return topicApiTimestamp;
    }

    public int getUnreadInboxCount() {
        return unreadInboxCount;
    }

    public String getUserBadge() {
        return userBadge;
    }

    public long getUserBadgeGrantedTimeStamp() {
        return userBadgeGrantedTimeStamp;
    }

    public String getUserBadgeName() {
        return userBadgeName;
    }

    public int getUserCoins() {
        return userCoins;
    }

    public int getUserGems() {
        return userGems;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRefId() {
        return userRefId;
    }

    public long getUserViews() {
        return userViews;
    }

    public float getXp() {
        return xp;
    }

    public boolean isAllowCourseGroup() {
        return isAllowCourseGroup;
    }

    public boolean isDisableScreenshots() {
        return isDisableScreenshots;
    }

    public boolean isLogout() {
        return isLogout;
    }

    public boolean isNewDrive() {
        return isNewDrive;
    }

    public boolean isPulseEnabled() {
        return isPulseEnabled;
    }

    public boolean isRegisterComm() {
        return isRegisterComm;
    }

    public boolean isTopicEnabled() {
        return isTopicEnabled;
    }

    public boolean isTutorial() {
        return isTutorial;
    }

    public boolean isUnreadInboxCountChanged() {
        return isUnreadInboxCountChanged;
    }

    public boolean isUnreadNotificationStatus() {
        return unreadNotificationStatus;
    }

    public boolean isUserSync() {
        return isUserSync;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessTokenExpire(String accessTokenExpire) {
        this.accessTokenExpire = accessTokenExpire;
    }


    public void setAchievements(String[] achievements) {
        this.achievements = achievements;
    }

    public void setAllowCourseGroup(boolean allowCourseGroup) {
        isAllowCourseGroup = allowCourseGroup;
    }

    public void setArticleCoins(int articleCoins) {
        this.articleCoins = articleCoins;
    }

    public void setAssessmentQuizCoins(int assessmentQuizCoins) {
        this.assessmentQuizCoins = assessmentQuizCoins;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    /**
     * Stores the caller's set reference without copying, so later changes the caller makes to that
     * set appear here too.
     */
    public void setCourseDeleteList(LinkedHashSet<String> courseDeleteList) {
        this.courseDeleteList = courseDeleteList;
    }

    public void setCourseFreshList(LinkedHashSet<String> courseFreshList) {
        this.courseFreshList = courseFreshList;
    }

    public void setCourseUpdateList(HashMap<String, Boolean> courseUpdateList) {
        this.courseUpdateList = courseUpdateList;
    }

    public void setDisableScreenshots(boolean disableScreenshots) {
        isDisableScreenshots = disableScreenshots;
    }

    public void setDownSyncTimestamp(long downSyncTimestamp) {
        this.downSyncTimestamp = downSyncTimestamp;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_login(String first_login) {
        this.first_login = first_login;
    }

    public void setGroupsApiTimestamp(long groupsApiTimestamp) {
        this.groupsApiTimestamp = groupsApiTimestamp;
    }



    public void setLast_synced(String last_synced) {
        this.last_synced = last_synced;
    }

    public void setLearningQuizCoins(int learningQuizCoins) {
        this.learningQuizCoins = learningQuizCoins;
    }

    public void setLogout(boolean logout) {
        isLogout = logout;
    }

    /**
     * Keeps the caller's array reference; null is accepted and leaves the user with no menu.
     */
    public void setMenu_list(MenuItem[] menu_list) {
        this.menu_list = menu_list;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    public void setNewDrive(boolean newDrive) {
        isNewDrive = newDrive;
    }

    public void setNum_answers(String num_answers) {
        this.num_answers = num_answers;
    }

    public void setNum_bookmarks(String num_bookmarks) {
        this.num_bookmarks = num_bookmarks;
    }

    public void setNum_certificates(String num_certificates) {
        this.num_certificates = num_certificates;
    }

    public void setNum_courses(String num_courses) {
        this.num_courses = num_courses;
    }

    public void setNum_questions(String num_questions) {
        this.num_questions = num_questions;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgRefId(String orgRefId) {
        this.orgRefId = orgRefId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProbeApiTimestamp(long probeApiTimestamp) {
        this.probeApiTimestamp = probeApiTimestamp;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setProgramApiTimestamp(long programApiTimestamp) {
        this.programApiTimestamp = programApiTimestamp;
    }

    public void setProgressApiTimestamp(long progressApiTimestamp) {
        this.progressApiTimestamp = progressApiTimestamp;
    }

    public void setPulseApiTimestamp(long pulseApiTimestamp) {
        this.pulseApiTimestamp = pulseApiTimestamp;
    }

    public void setPulseEnabled(boolean pulseEnabled) {
        isPulseEnabled = pulseEnabled;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegisterComm(boolean registerComm) {
        isRegisterComm = registerComm;
    }

    public void setSessionExpire(String sessionExpire) {
        this.sessionExpire = sessionExpire;
    }

    public void setSocketRoom(String socketRoom) {
        this.socketRoom = socketRoom;
    }

    /**
     * Stores the given Theme reference; null is accepted and leaves the user without a theme.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setTopicApiTimestamp(long topicApiTimestamp) {
        this.topicApiTimestamp = topicApiTimestamp;
    }

    public void setTopicEnabled(boolean topicEnabled) {
        isTopicEnabled = topicEnabled;
    }

    public void setTutorial(boolean tutorial) {
        isTutorial = tutorial;
    }

    /**
     * Changes only the count; isUnreadInboxCountChanged keeps its old value until
     * setUnreadInboxCountChanged is called, so a caller that relies on the flag must set both.
     */
    public void setUnreadInboxCount(int unreadInboxCount) {
        this.unreadInboxCount = unreadInboxCount;
    }

    public void setUnreadInboxCountChanged(boolean unreadInboxCountChanged) {
        isUnreadInboxCountChanged = unreadInboxCountChanged;
    }

    public void setUnreadNotificationStatus(boolean unreadNotificationStatus) {
        this.unreadNotificationStatus = unreadNotificationStatus;
    }

    public void setUserBadge(String userBadge) {
        this.userBadge = userBadge;
    }

    public void setUserBadgeGrantedTimeStamp(long userBadgeGrantedTimeStamp) {
        this.userBadgeGrantedTimeStamp = userBadgeGrantedTimeStamp;
    }

    public void setUserBadgeName(String userBadgeName) {
        this.userBadgeName = userBadgeName;
    }

    public void setUserCoins(int userCoins) {
        this.userCoins = userCoins;
    }

    public void setUserGems(int userGems) {
        this.userGems = userGems;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRefId(String userRefId) {
        this.userRefId = userRefId;
    }

    public void setUserSync(boolean userSync) {
        isUserSync = userSync;
    }

    public void setUserViews(long userViews) {
        this.userViews = userViews;
    }

    public void setXp(float xp) {
        this.xp = xp;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MenuItem implements Serializable {
        /**
         * Each menu field is a String kept as given; nothing here checks url or type.
         */
        public String icon;
        public String name;
        public String type;
        public String url;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Theme implements Serializable {
        private static final long serialVersionUID = -2756384860699845074L;
        /**
         * Colours and image references are held as Strings and stored as given; nothing here
         * parses or checks their format.
         */
        public String bgColor;
        public String bgImage;
        public String elementsColor;
        public String elementsItemColor;
        public String navBarColor;
        public String navBarItemColor;
        public String orgLogo;
        public String statusBarColor;
        public String statusBarItemColor;
        public String textColor;

        public String getBgColor() {
            return bgColor;
        }

        public String getBgImage() {
            return bgImage;
        }

        public String getElementsColor() {
            return elementsColor;
        }

        public String getElementsItemColor() {
            return elementsItemColor;
        }

        public String getNavBarColor() {
            return navBarColor;
        }

        public String getNavBarItemColor() {
            return navBarItemColor;
        }

        public String getOrgLogo() {
            return orgLogo;
        }

        public String getStatusBarColor() {
            return statusBarColor;
        }

        public String getStatusBarItemColor() {
            return statusBarItemColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public void setElementsColor(String elementsColor) {
            this.elementsColor = elementsColor;
        }

        public void setElementsItemColor(String elementsItemColor) {
            this.elementsItemColor = elementsItemColor;
        }

        public void setNavBarColor(String navBarColor) {
            this.navBarColor = navBarColor;
        }

        public void setNavBarItemColor(String navBarItemColor) {
            this.navBarItemColor = navBarItemColor;
        }

        public void setOrgLogo(String orgLogo) {
            this.orgLogo = orgLogo;
        }

        public void setStatusBarColor(String statusBarColor) {
            this.statusBarColor = statusBarColor;
        }

        public void setStatusBarItemColor(String statusBarItemColor) {
            this.statusBarItemColor = statusBarItemColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }
}
