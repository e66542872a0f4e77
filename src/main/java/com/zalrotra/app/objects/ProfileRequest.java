package com.zalrotra.app.objects;

import com.zalrotra.app.constants.HTConstants;

public class ProfileRequest {

	private String[] custom;
	private String[] user;
	private  String[] org;
	private String[]  activity;
	private String[] engagement;
	private String[] learning;


	public ProfileRequest(){
		// The arrays are the HTConstants arrays themselves, not copies, so changing an element
		// changes the constant. learning and custom stay null.
		this.user = HTConstants.PROFILE_REQ_USER;
		this.org = HTConstants.PROFILE_REQ_ORG;
		this.activity = HTConstants.PROFILE_REQ_ACTIVITY;
		this.engagement= HTConstants.PROFILE_REQ_ENGAGEMENT;

	}

	/**
	 * 
	 * Profile Request object initializer for different requests
	 * 
	 * @param withEngagement
	 * @param withLearning
	 * @param withActivity
	 * @param withCertificates used only when withLearning is false
	 */
	public ProfileRequest(boolean withEngagement, boolean withLearning,
						  boolean withActivity, boolean withCertificates){

		// A field whose flag is false stays null. user, org and custom are never set here.
		if(withEngagement)
			engagement = HTConstants.PROFILE_REQ_ENGAGEMENT;

		// When both flags are true, the full learning set is sent and the certificates set is not.
		if(withLearning)
			learning = HTConstants.PROFILE_REQ_LEARNING;
		else if(withCertificates)
			learning = HTConstants.PROFILE_CERTIFICATES_LEARNING;

		// Uses PROFILE_ME_FIELDS, not PROFILE_REQ_ACTIVITY as in the no-argument constructor.
		if(withActivity)
			activity = HTConstants.PROFILE_ME_FIELDS;

	}

	/**
	 * Request for only the given engagement fields
	 * 
	 * @param engagement
	 */
	public ProfileRequest(String[] engagement) {
		// All other fields stay null, and a null argument leaves engagement null too.
		this.engagement = engagement;
	}

}
