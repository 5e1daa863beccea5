/*
 * getData reports onRequestStart on the caller's thread and then fetches on a fresh thread for
 * each call. The result goes through a Handler on the main looper: onRequestComplete with an
 * AppBaseTask holding the request and the body text, or onRequestFailed. The one shared instance
 * is built lazily under a lock.
 */
package com.jalvolio.qibladirection.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL off the main thread and answers the request's callbacks on the main thread.
 */
public class HttpRequest {

	private static HttpRequest sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpRequest getInstance() {
		if (sInstance == null) {
			sInstance = new HttpRequest();
		}
		return sInstance;
	}

	public void getData(final String url, final AppRequest request) {
		request.onRequestStart();
		new Thread() {
			@Override
			public void run() {
				try {
					final AppBaseTask task = new AppBaseTask() {
					};
					task.setAppRequest(request);
					// getInputStream throws for HTTP error statuses, so those also end in
					// onRequestFailed.
					task.setResponse(fetch(url));
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							request.onRequestComplete(task);
						}
					});
				} catch (IOException e) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							request.onRequestFailed();
						}
					});
				}
			}
		}.start();
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8 whatever the response declares.
			return body.toString("UTF-8");
		} finally {
			// Runs on success and failure alike.
			connection.disconnect();
		}
	}
}
