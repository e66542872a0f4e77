/*
 * Maps a JSON profile reply in which data holds one Activity, one Org, one User and a list of
 * Engagement records, inside a status, code and message envelope. Each Engagement reuses
 * ProfileObjectV2.Data.Engagement for its parameters and skills lists, so a change to that class
 * changes what this one reads. All classes ignore unknown keys. Every member is a plain getter or
 * setter with no checks.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileObjectMe {

	public Data data;
	/**
	 * code and message are private while status and data are public. The public getters and
	 * setters still let Jackson fill and expose them as the code and message properties.
	 */
	private String code;
	public String status;
	private String message;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public class Data {

		public Activity activity;

		/**
		 * A list here, not the single object that ProfileObjectV2.Data uses. It is null when the
		 * key is missing and empty when the JSON array is empty.
		 */
		public List<Engagement> engagement;

		public Org org;

		public User user;

		public Activity getActivity() {
			return activity;
		}

		public List<Engagement> getEngagement() {
			return engagement;
		}

		public Org getOrg() {
			return org;
		}

		public User getUser() {
			return user;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		public void setEngagement(List<Engagement> engagement) {
			this.engagement = engagement;
		}

		public void setOrg(Org org) {
			this.org = org;
		}

		public void setUser(User user) {
			this.user = user;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public class Activity {

		/**
		 * accessed and views are long while the other counters here are int, and a missing key
		 * leaves any of them at 0.
		 */
		public long accessed;

		public String badge;

		public int certificates_count;

		public int coins;

		public int gems;

		/**
		 * The setter stores and the getter returns this same array, so edits made through either
		 * reference show in both.
		 */
		public String[] programs_assigned;

		public int rank;

		public long views;

		public String who;

		public long getAccessed() {
			return accessed;
		}

		public String getBadge() {
			return badge;
		}

		public int getCertificates_count() {
			return certificates_count;
		}

		public int getCoins() {
			return coins;
		}

		public int getGems() {
			return gems;
		}

		public String[] getPrograms_assigned() {
			return programs_assigned;
		}

		public int getRank() {
			return rank;
		}

		public long getViews() {
			return views;
		}

		public String getWho() {
			return who;
		}

		public void setAccessed(long accessed) {
			this.accessed = accessed;
		}

		public void setBadge(String badge) {
			this.badge = badge;
		}

		public void setCertificates_count(int certificates_count) {
			this.certificates_count = certificates_count;
		}

		public void setCoins(int coins) {
			this.coins = coins;
		}

		public void setGems(int gems) {
			this.gems = gems;
		}

		public void setPrograms_assigned(String[] programs_assigned) {
			this.programs_assigned = programs_assigned;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		public void setViews(long views) {
			this.views = views;
		}

		public void setWho(String who) {
			this.who = who;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public class Engagement {

		public float choice;

		public int frequency;

		public String organization;

		/**
		 * Elements are ProfileObjectV2.Data.Engagement, which is recursive, so each parameter or
		 * skill can carry its own nested parameters and skills lists.
		 */
		public List<ProfileObjectV2.Data.Engagement> parameters;

		public String refid;

		public List<ProfileObjectV2.Data.Engagement> skills;

		/**
		 * A primitive long, so a reply without a timestamp reads as 0.
		 */
		public long timestamp;

		public String title;

		public String what;

		public String which;

		public String whose;

		/**
		 * The getter exposes choice as a float, so whole numbers in the JSON read back as values
		 * like 3.0.
		 */
		public float getChoice() {
			return choice;
		}

		public int getFrequency() {
			return frequency;
		}

		public String getOrganization() {
			return organization;
		}

		public List<ProfileObjectV2.Data.Engagement> getParameters() {
			return parameters;
		}

		public String getRefid() {
			return refid;
		}

		public List<ProfileObjectV2.Data.Engagement> getSkills() {
			return skills;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public String getTitle() {
			return title;
		}

		public String getWhat() {
			return what;
		}

		public String getWhich() {
			return which;
		}

		public String getWhose() {
			return whose;
		}

		public void setChoice(float choice) {
			this.choice = choice;
		}

		public void setFrequency(int frequency) {
			this.frequency = frequency;
		}

		public void setOrganization(String organization) {
			this.organization = organization;
		}

		public void setParameters(
				List<ProfileObjectV2.Data.Engagement> parameters) {
			this.parameters = parameters;
		}

		public void setRefid(String refid) {
			this.refid = refid;
		}

		public void setSkills(List<ProfileObjectV2.Data.Engagement> skills) {
			this.skills = skills;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setWhat(String what) {
			this.what = what;
		}

		public void setWhich(String which) {
			this.which = which;
		}

		public void setWhose(String whose) {
			this.whose = whose;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public class Org {

		public String name;
		public String refid;

		public String getName() {
			return name;
		}

		public String getRefid() {
			return refid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setRefid(String refid) {
			this.refid = refid;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public class User {

		public String email;
		public String phone;
		public String profile_pic;
		public String refid;

		public String getEmail() {
			return email;
		}

		public String getPhone() {
			return phone;
		}

		public String getProfile_pic() {
			return profile_pic;
		}

		public String getRefid() {
			return refid;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setProfile_pic(String profile_pic) {
			this.profile_pic = profile_pic;
		}

		public void setRefid(String refid) {
			this.refid = refid;
		}

	}

}
