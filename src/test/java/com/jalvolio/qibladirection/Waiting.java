/*
 * Polls the condition up to 500 times, sleeping 10 ms and idling the main looper each round, which
 * comes to about five seconds; then it fails with "timed out".
 */
package com.jalvolio.qibladirection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until work answered from another thread has arrived. */
public final class Waiting {

	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
