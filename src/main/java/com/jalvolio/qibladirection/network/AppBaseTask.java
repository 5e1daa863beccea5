/*
 * Abstract holder that pairs a task with its AppRequest callback and the raw response string, both
 * set and read through plain accessors.
 */
package com.jalvolio.qibladirection.network;

public abstract class AppBaseTask {

	public AppRequest mAppRequest;
	String mResponse;

	public void setAppRequest(AppRequest mAppRequest) {
		this.mAppRequest = mAppRequest;
	}

	public AppRequest getAppRequest() {
		return this.mAppRequest;
	}

	public String getResponse() {
		return mResponse;
	}

	public void setResponse(String mResponse) {
		this.mResponse = mResponse;
	}
}
