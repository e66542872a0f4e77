/*
 * Maps a JSON reply onto plain objects for Jackson 1.x. The top level carries status, code,
 * message and a numeric time beside one Data record, and Data holds a list of Polls records. Every
 * class ignores unknown properties, so JSON keys with no matching field or setter are skipped
 * instead of failing the read. Each method only reads or writes one field, so the only order
 * needed is to fill the tree before reading it.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Each nested class below repeats this annotation, so unknown keys are skipped at every level of
 * the tree, not just here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProbeDetailsObject {

	/**
	 * Stays null when the reply has no data key, so callers must check it before calling
	 * getData().getPolls().
	 */
	public Data data;
	public String status;
	public String code;
	public String message;
	/**
	 * A primitive, so a missing time key leaves it at 0, which cannot be told apart from an
	 * explicit 0.
	 */
	public long time;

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

	public long getTime() {
		return time;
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

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Data is a non-static inner class, so each instance is tied to an enclosing
	 * ProbeDetailsObject, and code elsewhere must write outer.new Data() to build one by hand.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public class Data {
		public long attended;
		public long created;
		public long deleted;
		public String desc;
		public long end;
		public String org;
		/**
		 * Null when the polls key is absent and an empty list when the JSON gives [].
		 */
		public List<Polls> polls;
		public String refid;
		public long start;
		public String state;
		/**
		 * An int, unlike the long counters around it, so it holds at most 2147483647.
		 */
		public int targets;
		public String title;
		public long updated;

		public long getAttended() {
			return attended;
		}

		public long getCreated() {
			return created;
		}

		public long getDeleted() {
			return deleted;
		}

		public String getDesc() {
			return desc;
		}

		public long getEnd() {
			return end;
		}

		public String getOrg() {
			return org;
		}

		public List<Polls> getPolls() {
			return polls;
		}

		public String getRefid() {
			return refid;
		}

		public long getStart() {
			return start;
		}

		public String getState() {
			return state;
		}

		public int getTargets() {
			return targets;
		}

		public String getTitle() {
			return title;
		}

		public long getUpdated() {
			return updated;
		}

		public void setAttended(long attended) {
			this.attended = attended;
		}

		public void setCreated(long created) {
			this.created = created;
		}

		public void setDeleted(long deleted) {
			this.deleted = deleted;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setEnd(long end) {
			this.end = end;
		}

		public void setOrg(String org) {
			this.org = org;
		}

		public void setPolls(List<Polls> polls) {
			this.polls = polls;
		}

		public void setRefid(String refid) {
			this.refid = refid;
		}

		public void setStart(long start) {
			this.start = start;
		}

		public void setState(String state) {
			this.state = state;
		}

		public void setTargets(int targets) {
			this.targets = targets;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUpdated(long updated) {
			this.updated = updated;
		}

	}

	/**
	 * Polls is an inner class of the outer type, not of Data, although Data's polls list is what
	 * holds it.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public class Polls {

		public long created;
		public long deleted;
		public String desc;
		/**
		 * getOptions returns and setOptions stores this same array, so a change a caller makes to
		 * the array shows up in this object.
		 */
		public String[] options;
		public int order;
		public String org;
		public String parent;
		public String refid;
		public String template;
		public String title;

		public long updated;

		public long getCreated() {
			return created;
		}

		public long getDeleted() {
			return deleted;
		}

		public String getDesc() {
			return desc;
		}

		public String[] getOptions() {
			return options;
		}

		public int getOrder() {
			return order;
		}

		public String getOrg() {
			return org;
		}

		public String getParent() {
			return parent;
		}

		public String getRefid() {
			return refid;
		}

		public String getTemplate() {
			return template;
		}

		public String getTitle() {
			return title;
		}

		public long getUpdated() {
			return updated;
		}

		public void setCreated(long created) {
			this.created = created;
		}

		public void setDeleted(long deleted) {
			this.deleted = deleted;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setOptions(String[] options) {
			this.options = options;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public void setOrg(String org) {
			this.org = org;
		}

		public void setParent(String parent) {
			this.parent = parent;
		}

		public void setRefid(String refid) {
			this.refid = refid;
		}

		public void setTemplate(String template) {
			this.template = template;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUpdated(long updated) {
			this.updated = updated;
		}

	}

}
