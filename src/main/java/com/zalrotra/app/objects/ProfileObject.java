/*
 * Maps a JSON profile reply into a tree. The envelope holds status, code, message and Data, and
 * Data splits the profile into four parts: basic details, engagement counts, learning counts and
 * login times. Each class ignores unknown keys, so extra fields in the reply are dropped rather
 * than failing the read. The getters and setters do no checks, so values arrive exactly as parsed.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileObject {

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
		public Basic basic;
		public Engagement engagement;
		public Learning learning;
		/**
		 * The field and getLogins use the plural name, so the JSON key is logins even though the
		 * type is the singular Login.
		 */
		public Login logins;

		public Basic getBasic() {
			return basic;
		}

		public Engagement getEngagement() {
			return engagement;
		}

		public Learning getLearning() {
			return learning;
		}

		public Login getLogins() {
			return logins;
		}

		public void setBasic(Basic basic) {
			this.basic = basic;
		}

		public void setEngagement(Engagement engagement) {
			this.engagement = engagement;
		}

		public void setLearning(Learning learning) {
			this.learning = learning;
		}

		public void setLogins(Login logins) {
			this.logins = logins;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Basic {
			public String email;
			public String name;
			public String organization;

			public String phone;

			public String profile_pic;

			public String region;

			/**
			 * A missing user_points key leaves this at 0. The same holds for every int counter in
			 * Engagement and Learning, so 0 may mean either absent or zero.
			 */
			public int user_points;

			public String userid;

			public String getEmail() {
				return email;
			}

			public String getName() {
				return name;
			}

			public String getOrganization() {
				return organization;
			}

			public String getPhone() {
				return phone;
			}

			public String getProfile_pic() {
				return profile_pic;
			}

			public String getRegion() {
				return region;
			}

			public int getUser_points() {
				return user_points;
			}

			public String getUserid() {
				return userid;
			}

			public void setEmail(String email) {
				this.email = email;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setOrganization(String organization) {
				this.organization = organization;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public void setProfile_pic(String profile_pic) {
				this.profile_pic = profile_pic;
			}

			public void setRegion(String region) {
				this.region = region;
			}

			public void setUser_points(int user_points) {
				this.user_points = user_points;
			}

			public void setUserid(String userid) {
				this.userid = userid;
			}

		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public class Engagement {

			/**
			 * Jackson derives num_answers from getNum_answers by dropping "get" and lowercasing
			 * the first letter, so the underscore must match the JSON key exactly.
			 */
			public int num_answers;

			public int questions;

			public int getNum_answers() {
				return num_answers;
			}

			public int getQuestions() {
				return questions;
			}

			public void setNum_answers(int num_answers) {
				this.num_answers = num_answers;
			}

			public void setQuestions(int questions) {
				this.questions = questions;
			}
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public class Learning {

			public int num_bookmarks;

			public int num_certificates;

			public int num_courses;
			public int total_page_views;

			public int getNum_bookmarks() {
				return num_bookmarks;
			}

			public int getNum_certificates() {
				return num_certificates;
			}

			public int getNum_courses() {
				return num_courses;
			}

			public int getTotal_page_views() {
				return total_page_views;
			}

			public void setNum_bookmarks(int num_bookmarks) {
				this.num_bookmarks = num_bookmarks;
			}

			public void setNum_certificates(int num_certificates) {
				this.num_certificates = num_certificates;
			}

			public void setNum_courses(int num_courses) {
				this.num_courses = num_courses;
			}

			public void setTotal_page_views(int total_page_views) {
				this.total_page_views = total_page_views;
			}

		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public class Login {

			/**
			 * Both login values are kept as raw strings with no parsing, so whatever date format
			 * the reply uses passes through unchanged.
			 */
			public String first_login;
			public String last_synced;

			public String getFirst_login() {
				return first_login;
			}

			public String getLast_synced() {
				return last_synced;
			}

			public void setFirst_login(String first_login) {
				this.first_login = first_login;
			}

			public void setLast_synced(String last_synced) {
				this.last_synced = last_synced;
			}

		}

	}

}
