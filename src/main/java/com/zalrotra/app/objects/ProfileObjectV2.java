/*
 * Maps a JSON profile reply where data is a flat record of contact details, user_points,
 * num_certificates and a float xp, plus nested Activity, Engagement and Organization objects.
 * Engagement is recursive: its parameters and skills are lists of Engagement, so one reply can
 * describe a tree of any depth. ProfileObjectMe reuses this Engagement type for its own parameters
 * and skills, which ties the two classes together. Unknown JSON keys are ignored at each level.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileObjectV2 {

	public Data data;
	public String code;
	public String status;
	public String message;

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
	public static class Data {

		public Activity activity;

		public String email;

		public Engagement engagement;

		public String name;

		public int num_certificates;

		public Organization organization;

		public String phone;

		public String profile_pic;

		public String refid;

		public int user_points;

		/**
		 * A float, so xp keeps fractional values, while user_points and num_certificates are ints.
		 * A missing key leaves any of the three at 0.
		 */
		public float xp;

		public Activity getActivity() {
			return activity;
		}

		public String getEmail() {
			return email;
		}

		public Engagement getEngagement() {
			return engagement;
		}

		public String getName() {
			return name;
		}

		public int getNum_certificates() {
			return num_certificates;
		}

		public Organization getOrganization() {
			return organization;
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

		public int getUser_points() {
			return user_points;
		}

		public float getXp() {
			return xp;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setEngagement(Engagement engagement) {
			this.engagement = engagement;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNum_certificates(int num_certificates) {
			this.num_certificates = num_certificates;
		}

		public void setOrganization(Organization organization) {
			this.organization = organization;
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

		public void setUser_points(int user_points) {
			this.user_points = user_points;
		}

		public void setXp(float xp) {
			this.xp = xp;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public class Activity {

			/**
			 * The getter returns this same array that the setter stored, so callers share it with
			 * this object.
			 */
			public String[] programs_assigned;

			/**
			 * An int here but a long in ProfileObjectMe.Activity, so here it holds at most
			 * 2147483647.
			 */
			public int views;

			public String[] getPrograms_assigned() {
				return programs_assigned;
			}

			public int getViews() {
				return views;
			}

			public void setPrograms_assigned(String[] programs_assigned) {
				this.programs_assigned = programs_assigned;
			}

			public void setViews(int views) {
				this.views = views;
			}

		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public class Engagement {

			/**
			 * choice is a float and frequency an int. Both read as 0 when their keys are missing,
			 * the same as an explicit 0.
			 */
			public float choice;
			public int frequency;
			public String organization;
			/**
			 * Each element is another Engagement, so parameters and skills nest. At a leaf these
			 * lists are null when the keys are absent, or empty when the JSON gives [].
			 */
			public List<Engagement> parameters;
			public String refid;
			public List<Engagement> skills;
			public long timestamp;
			public String title;
			public String what;
			public String which;
			public String whose;

			public float getChoice() {
				return choice;
			}

			public int getFrequency() {
				return frequency;
			}

			public String getOrganization() {
				return organization;
			}

			public List<Engagement> getParameters() {
				return parameters;
			}

			public String getRefid() {
				return refid;
			}

			public List<Engagement> getSkills() {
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

			public void setParameters(List<Engagement> parameters) {
				this.parameters = parameters;
			}

			public void setRefid(String refid) {
				this.refid = refid;
			}

			public void setSkills(List<Engagement> skills) {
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
		public class Organization {

			public String name;
			/**
			 * Organization keeps only name and refid, and ignoreUnknown drops any other keys the
			 * reply sends for it.
			 */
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

	}

}
