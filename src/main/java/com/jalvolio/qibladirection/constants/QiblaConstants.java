/*
 * Converted once when the interface loads, so callers can pass them straight to Math's
 * trigonometric functions.
 */
package com.jalvolio.qibladirection.constants;

/**
 * Position of the Kaaba in Makkah, in radians.
 */
public interface QiblaConstants {

	double QIBLA_LATITUDE = Math.toRadians(21.4225);
	double QIBLA_LONGITUDE = Math.toRadians(39.8262);
}
