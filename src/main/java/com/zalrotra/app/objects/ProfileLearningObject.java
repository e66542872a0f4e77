/*
 * Maps a JSON reply whose data is a list of items. Each item has a name, a refid, a float score
 * and a float progress, plus one nested HeadingTheme holding a background image string. Status,
 * code and message sit beside the list, and unknown keys are ignored at every level.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileLearningObject {

	public List<Data> data;
	public String code;
	public String status;
	public String message;

	public String getCode() {
		return code;
	}

	public List<Data> getData() {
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

	public void setData(List<Data> data) {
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

		/**
		 * Jackson names the property from the getter: getHighest_score drops "get" and lowercases
		 * the first letter, giving highest_score, so the JSON key keeps its underscore.
		 */
		public float highest_score;
		public String refid;
		public String name;
		public float progress;
		public String what;
		/**
		 * Null when an item has no heading_theme key, so getHeading_theme().getBg_image() needs a
		 * null check first.
		 */
		public HeadingTheme heading_theme;

		public HeadingTheme getHeading_theme() {
			return heading_theme;
		}

		public float getHighest_score() {
			return highest_score;
		}

		public String getName() {
			return name;
		}

		public float getProgress() {
			return progress;
		}

		public String getRefid() {
			return refid;
		}

		public String getWhat() {
			return what;
		}

		public void setHeading_theme(HeadingTheme heading_theme) {
			this.heading_theme = heading_theme;
		}

		public void setHighest_score(float highest_score) {
			this.highest_score = highest_score;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setProgress(float progress) {
			this.progress = progress;
		}

		public void setRefid(String refid) {
			this.refid = refid;
		}

		public void setWhat(String what) {
			this.what = what;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public class HeadingTheme {

		public String bg_image;

		public String getBg_image() {
			return bg_image;
		}

		public void setBg_image(String bg_image) {
			this.bg_image = bg_image;
		}

	}
}
