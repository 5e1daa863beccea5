/*
 * Shows a full-screen about page whose two text views open other apps: tapping the contact text
 * offers a chooser to send an email to a fixed support address, and tapping the link text opens a
 * web address in whichever app handles it.
 */
package com.jalvolio.qibladirection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvolio.qibladirection.widget.AutofitTextView;

/**
 * About Us Activity
 */

public class AboutUsActivity extends BaseActivity {

	// Declarations

	AutofitTextView contactText;
	AutofitTextView linkText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView; with the fullscreen flag, it
		// hides both the title bar and the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_about_us);

		//Initializations
		contactText = (AutofitTextView) findViewById(R.id.contact);
		linkText = (AutofitTextView) findViewById(R.id.linkText);

		contactText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@company.example" });
				// The message/rfc822 type narrows the chooser to apps that handle email messages;
				// if starting the chooser throws, the exception is caught and the tap does
				// nothing.
				intent.setType("message/rfc822");
				try {
					startActivity(Intent.createChooser(intent, "Sending File..."));
				} catch (Exception e) {

				}
			}
		});

		linkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String url = "http://www.company.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

	}

}
