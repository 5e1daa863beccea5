/*
 * Callbacks for a request's start, its completion with the finished task, or its failure.
 */
package com.jalvolio.qibladirection.network;

public interface AppRequest {

	public void onRequestStart();

	public void onRequestComplete(AppBaseTask request);

	public void onRequestFailed();
}
