package com.jalvolio.qibladirection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Test
	public void contactOpensEmailChooserAndLinkOpensWebsite() {
		AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
		TextView contact = activity.findViewById(R.id.contact);
		TextView link = activity.findViewById(R.id.linkText);
		assertEquals("Contact us: support@company.example", contact.getText().toString());
		assertEquals("www.company.example", link.getText().toString());

		contact.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "support@company.example" },
				email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		link.performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.company.example", view.getDataString());
	}
}
