/*
 * Merges the login, password-login, organization and profile responses into the locally serialized
 * user object on a background thread, then tells the listener it is done. Building a LoginData
 * starts the work right away: the init block copies every constructor argument into the task's
 * lateinit fields and only then calls execute. The task wipes local data when a different user
 * logs in, overwrites identity, tokens, menu and theme, and only raises stored counters. It also
 * upserts badge types in one transaction, picks the current badge, saves the user and schedules
 * the token jobs.
 */
package com.zalrotra.app.operations

import android.os.AsyncTask

import com.activeandroid.ActiveAndroid
import com.zalrotra.app.HTApplication
import com.zalrotra.app.dbmodels.BadgesTypeTable
import com.zalrotra.app.jobSchedule.AccessTokenJob
import com.zalrotra.app.listeners.OnOperationSyncListener
import com.zalrotra.app.objects.LoginObject
import com.zalrotra.app.objects.LoginPWDObject
import com.zalrotra.app.objects.OrganizationObject
import com.zalrotra.app.objects.ProfileObjectMe
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.utils.UserObjectSerializer

/**
 * Class used to save the response of login api in DB
 */
class LoginData(
    onOperationSyncListener: OnOperationSyncListener,
    clientId: String,
    clientSecret: String,
    loginObject: LoginObject, loginPwdObject: LoginPWDObject, organizationObject: OrganizationObject,
    profileObjectMe: ProfileObjectMe, isRegisterComm: Boolean
) {
    /**
     * Class used to save the response of login api in DB in background
     */
    private class LoginDbAsync : AsyncTask<String?, String?, String?>() {
        /**
         * These fields are filled by the init block before execute. Reading a lateinit field that
         * was never assigned throws, so any new field must be set there too.
         */
        internal var isRegisterComm = false
        lateinit var onOperationSyncListener: OnOperationSyncListener
        internal lateinit var loginObject: LoginObject
        internal lateinit var loginPwdObject: LoginPWDObject
        internal lateinit var organizationObject: OrganizationObject
        internal lateinit var profileObjectMe: ProfileObjectMe
        lateinit var clientId: String
        lateinit var clientSecret: String
        override fun doInBackground(vararg strings: String?): String? {
            // A null result means no user has been saved yet on this device.
            var userObject: UserObject? = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
            // A fresh UserObject is used, and the serialized user and application data are
            // cleared, when there is no stored user, its ref id is empty, or it differs from the
            // incoming user (ignoring case). The same user keeps the stored object, so the
            // max-comparisons further down can keep earlier counters.
            if (userObject == null || userObject.userRefId.isEmpty() || !userObject.userRefId.equals(
                    loginPwdObject.data.user,
                    ignoreCase = true
                )
            ) {
                //if the new user logging then clear all data
                UserObjectSerializer.serializeObject(HTApplication.getAppContext(), null)
                HTUtils.clearApplicationData(HTApplication.getAppContext())
                userObject = UserObject()
            }
            //now add/update users data as per the new response
            userObject.userId = loginObject.data.userid
            // Each server menu item is copied field by field into a new array of the same size,
            // with i tracking the slot. When menu_list is null, the stored menu is left as it was.
            val menuList = organizationObject.data?.menu_list
            if (menuList != null) {
                val menuLists: Array<UserObject.MenuItem?> = arrayOfNulls(menuList.size)
                var i = 0
                for (menuItem in menuList) {
                    val menuItem1 = UserObject.MenuItem()
                    menuItem1.icon = menuItem.icon
                    menuItem1.name = menuItem.name
                    menuItem1.type = menuItem.type
                    menuItem1.url = menuItem.url
                    menuLists[i] = menuItem1
                    ++i
                }
                userObject.menu_list = menuLists
            }
            userObject.userRefId = loginPwdObject.data?.user
            userObject.accessToken = loginPwdObject.data?.access_token
            userObject.authToken = loginObject.data?.auth_token
            userObject.clientId = clientId
            userObject.clientSecret = clientSecret
            userObject.org = loginObject.data?.org
            userObject.orgRefId = loginObject.data?.org_refid
            userObject.isRegisterComm = isRegisterComm

            // Coin rewards are only updated when both data and coins are present; otherwise the
            // previous values stay.
            if (organizationObject.data != null) {
                if (organizationObject.data.coins != null) {
                    userObject.articleCoins = organizationObject.data.coins.article//Coins on reading an article
                    userObject.learningQuizCoins = organizationObject.data.coins.learning_quiz//Coins on Learning quiz completion
                    userObject.assessmentQuizCoins = organizationObject.data.coins.assessment_quiz//Coins on Assessment quiz completion
                }
            }

            // Each profile counter defaults to 0 when absent and only replaces the stored value
            // when it is larger. For example, with stored 120 and server 80 the value stays 120,
            // and with server 150 it becomes 150.
            var coins = 0
            if (profileObjectMe.data != null && profileObjectMe.data.activity != null) {
                profileObjectMe.data.activity.coins?.let { coins = it }
            }
            if (coins > userObject.userCoins) {
                userObject.userCoins = coins
            }

            var num_certificates = 0
            if (profileObjectMe.data != null && profileObjectMe.data.activity != null) {
                profileObjectMe.data.activity.certificates_count?.let { num_certificates = it }
            }
            // Certificates are stored as a string, and a null stored value counts as 0. For
            // example, stored "3" and server 5 gives "5".
            if (num_certificates > (userObject.num_certificates?.toInt() ?: 0)) {
                userObject.num_certificates = num_certificates.toString()
            }
            var userGems = 0
            if (profileObjectMe.data != null && profileObjectMe.data.activity != null) {
                profileObjectMe.data.activity.gems?.let {
                    userGems = it
                }

            }
            if (userGems > userObject.userGems) {
                userObject.userGems = userGems
            }

            var viewCount: Long = 0
            if (profileObjectMe.data != null && profileObjectMe.data.activity != null) {
                profileObjectMe.data.activity.views?.let { viewCount = it }
            }
            if (viewCount > userObject.userViews) {
                userObject.userViews = viewCount
            }

            // Unlike the counters above, rank is overwritten every time and becomes 0 when the
            // profile has none.
            var myRank = 0
            if (profileObjectMe.data != null && profileObjectMe.data.activity != null) {
                profileObjectMe.data.activity.rank?.let { myRank = it }
            }
            userObject.myRank = myRank

            // Badges are only upserted when the list is non-empty. Entries with a null or empty
            // refid are skipped, an existing row with the same refid is updated in place, and a
            // null name is stored as an empty string.
            val badges = organizationObject.data?.badges
            if (badges != null && !badges.isEmpty()) {
                ActiveAndroid.beginTransaction()
                try {
                    for (badge in badges) {
                        if (badge.refid != null && badge.refid.length > 0) {
                            var badgesTypeTable =
                                BadgesTypeTable.getBadge(badge.refid)
                            if (badgesTypeTable == null) {
                                badgesTypeTable =
                                    BadgesTypeTable()
                            }
                            badgesTypeTable.refid = badge.refid
                            badgesTypeTable.coins = badge.coins
                            badgesTypeTable.name = if (badge.name == null) "" else badge.name.toString()
                            badgesTypeTable.save()
                        }
                    }
                    // This is reached only if every save succeeded. Otherwise the finally block
                    // ends the transaction without marking it successful, so none of the badge
                    // rows are committed.
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }
            }

            /************Syncing updates in db**************/
            UpdatesData.saveUpdates(loginPwdObject.data?.updates)

            /****Badge calculation start New****/
            var badge_refid_pro = profileObjectMe.data?.activity?.badge ?: ""

            // A badge of "0" is treated the same as having no badge, so it is never assigned.
            if (badge_refid_pro.equals("0", ignoreCase = true)) {
                badge_refid_pro = ""
            }

            if (badge_refid_pro.length > 0) {
                // With no current badge, the profile's badge is adopted directly. When that badge
                // is known locally, its name is copied and it is marked granted with the current
                // timestamp.
                if (userObject.userBadge == null || userObject.userBadge.length == 0) {
                    userObject.userBadge = badge_refid_pro
                    val badgesTypeTable =
                        BadgesTypeTable.getBadge(badge_refid_pro)
                    if (badgesTypeTable != null) {
                        userObject.userBadgeName = badgesTypeTable.name
                        badgesTypeTable.isGranted = true
                        val timestamp = HTUtils.getTimeStamp()
                        badgesTypeTable.granted_timestamp =
                            timestamp
                        badgesTypeTable.save()
                    }
                } else {
                    // With an existing badge, the coin values of the old and new badge are
                    // compared, and a badge missing from the table counts as 0. The new badge is
                    // marked granted either way.
                    val oldBadge =
                        BadgesTypeTable.getBadge(userObject.userBadge)
                    var oldBadgePoint = 0
                    if (oldBadge != null) {
                        oldBadgePoint = oldBadge.coins
                    }
                    val newBadge =
                        BadgesTypeTable.getBadge(badge_refid_pro)
                    var newBadgePoints = 0
                    if (newBadge != null) {
                        newBadge.isGranted = true
                        val timestamp = HTUtils.getTimeStamp()
                        newBadge.granted_timestamp =
                            timestamp
                        newBadge.save()
                        newBadgePoints = newBadge.coins
                    }
                    // The user's badge only switches when the new badge is worth strictly more.
                    // For example, old 50 and new 100 switches, while new 50 keeps the old badge.
                    // The name is replaced only when the new one is non-empty.
                    if (newBadgePoints > oldBadgePoint) {
                        if (newBadge != null) {
                            if (newBadge.name != null && newBadge.name.length != 0) {
                                userObject.userBadgeName = newBadge.name
                            }
                        }
                        userObject.userBadge = badge_refid_pro
                    }
                }
            }

            /****Badge calculation end New****/
            userObject.orgName = loginObject.data?.org ?: ""
            // The course-group flag defaults to false when the login data has no value.
            userObject.isAllowCourseGroup = loginObject.data?.allow_course_groups ?: false
            userObject.isDisableScreenshots = loginObject.data.disable_screenshots
            userObject.isPulseEnabled = loginObject.data.pulse_enabled
            userObject.isTopicEnabled = loginObject.data.topic_enabled
            userObject.phone = loginPwdObject.data?.phone
            userObject.email = loginPwdObject.data?.email
            userObject.userName = loginPwdObject.data?.username
            // The profile picture is only replaced when the response has one, so an earlier
            // picture survives a response without it.
            if (loginPwdObject.data?.profile_pic != null) {
                userObject.profilePic = loginPwdObject.data?.profile_pic
            }
            //setting orga theme object to user.
            val themeApp = UserObject.Theme()
            // A new Theme is built on every login, so any colour or logo missing from the response
            // becomes null instead of keeping the stored value.
            themeApp.elementsColor = organizationObject.data?.theme?.elem
            themeApp.elementsItemColor = organizationObject.data?.theme?.elem_item
            themeApp.navBarColor = organizationObject.data?.theme?.nav_bar
            themeApp.navBarItemColor = organizationObject.data?.theme?.nav_bar_item
            themeApp.orgLogo = organizationObject.data?.theme?.logo
            themeApp.statusBarColor = organizationObject.data?.theme?.status_bar
            themeApp.statusBarItemColor = organizationObject.data?.theme?.status_bar_item
            userObject.theme = themeApp

            //store the refresh token and the token expiry time.
            userObject.refreshToken = loginPwdObject.data?.refresh_token
            // A missing or non-numeric expiry gives null for both expiryLong and
            // tokenExpiryActual, and then neither token job below is scheduled. The raw string is
            // still stored on the user.
            val expiryStr = loginPwdObject.data?.token_expiry ?: ""
            val expiryLong = expiryStr.toLongOrNull()
            val tokenExpiryActual =
                expiryLong?.let { HTUtils.getBufferedTime(it) } //providing execution time according to the buffer time
            userObject.accessTokenExpire = loginPwdObject.data?.token_expiry
            // Every successful login marks the tutorial flag and clears the logged-out flag.
            userObject.isTutorial = true
            userObject.isLogout = false

            // The merged user is persisted before setUserId, startBackgroundJob and the
            // token-valid preference run.
            UserObjectSerializer.serializeObject(HTApplication.getAppContext(), userObject)
            HTApplication.getAppContext().setUserId()
            HTApplication.getAppContext().startBackgroundJob()
            Prefs.with(HTApplication.getAppContext()).save("is_access_token_valid", true)

            //schedule a job on the basis of token expiry timer.
            tokenExpiryActual?.let { AccessTokenJob.Companion.scheduleJob(it) }
            // Two jobs are scheduled: one at the buffered time and one at the raw expiry.
            expiryLong?.let { AccessTokenJob.Companion.scheduleExpireJob(it) }
            Prefs.with(HTApplication.getAppContext()).save("is_ALARM_MANAGER", true)
            // The result is not used, since onPostExecute only forwards to the listener.
            return null
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            // AsyncTask runs this on the main thread once doInBackground has returned, so the
            // listener can touch UI.
            onOperationSyncListener.onOperationPostExecute()
        }

    }

    //Constructor which will call the async task
    init {
        // A new task instance is created for each LoginData, because an AsyncTask can only be
        // executed once.
        LoginDbAsync().apply {
            this.loginObject = loginObject
            this.loginPwdObject = loginPwdObject
            this.organizationObject = organizationObject
            this.profileObjectMe = profileObjectMe
            this.isRegisterComm = isRegisterComm
            this.onOperationSyncListener = onOperationSyncListener
            this.clientId = clientId
            this.clientSecret = clientSecret
        }.execute()
    }
}
