/*
 * Drives the about screen under Robolectric. It checks the contact and link texts, that measuring
 * the contact view at 250 px shrinks its text to fit, and that each click starts the expected
 * intent. Native graphics mode makes Paint.measureText return real widths, which the fit
 * assertions need.
 */
package com.jalvolio.qibladirection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutUsActivityTest {

	@Test
	public void contactOpensEmailChooserAndLinkOpensWebsite() {
		AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
		TextView contact = activity.findViewById(R.id.contact);
		TextView link = activity.findViewById(R.id.linkText);
		assertEquals("Contact us: support@company.example", contact.getText().toString());
		assertEquals("www.company.example", link.getText().toString());
		float fullSize = contact.getTextSize();
		// Exactly 250 px wide with free height, as a layout pass would give; the size must drop
		// and the text must then fit.
		contact.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertTrue(contact.getTextSize() < fullSize);
		assertTrue(contact.getPaint().measureText(contact.getText().toString()) <= 250);

		contact.performClick();
		// getNextStartedActivity pops the oldest recorded start, so each click is checked in
		// order.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent is wrapped inside the chooser's EXTRA_INTENT.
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
