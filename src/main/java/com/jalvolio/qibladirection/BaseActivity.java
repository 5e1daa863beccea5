/*
 * Shared base of the app's activities: subclasses such as MainActivity call these helpers instead
 * of repeating them. onCreate sets up the global image loader only the first time any screen is
 * created. The progress dialog is built lazily and reused for the activity's life, and the other
 * helpers are stateless wrappers over platform services.
 */
package com.jalvolio.qibladirection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Common helpers of the app's screens: navigation, network state, toasts and the progress dialog.
 */
public class BaseActivity extends Activity {

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The place list loads its icons through the image loader, which must be set up once.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	public void startIntent(Context context, Class<?> activity) {
		// The Intent is addressed with context, but this activity is the one that starts it.
		startActivity(new Intent(context, activity));
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, which counts as
		// offline.
		return info != null && info.isConnected();
	}

	public void displayToast(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(Context context) {
		// Built on the first call only, so later calls reuse the first call's context and message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(context.getString(R.string.loading));
		}
		mProgressDialog.show();
	}

	public void hideProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
