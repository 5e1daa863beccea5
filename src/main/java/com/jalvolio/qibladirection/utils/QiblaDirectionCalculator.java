/*
 * Computes a bearing from north, in degrees, from a given latitude and longitude toward the point
 * set by QIBLA_LATITUDE and QIBLA_LONGITUDE. It uses an atan formula, then shifts the result by
 * 180 degrees depending on which side of that point the location lies.
 */
package com.jalvolio.qibladirection.utils;

import com.jalvolio.qibladirection.constants.QiblaConstants;

public class QiblaDirectionCalculator implements QiblaConstants {

	public static double getQiblaDirectionFromNorth(double degLatitude, double degLongitude) {

		double latitudeRad = Math.toRadians(degLatitude);
		double longitudeRad = Math.toRadians(degLongitude);

		double soorat = Math.sin(QIBLA_LONGITUDE - longitudeRad);
		double makhraj = (Math.cos(latitudeRad) * Math.tan(QIBLA_LATITUDE))
				- (Math.sin(latitudeRad) * Math.cos(QIBLA_LONGITUDE - longitudeRad));

		// atan returns -90..90, so the shifts below give values between -90 and 270; if makhraj is
		// 0 and soorat is not, the division gives ±Infinity, which atan maps to ±90.
		double returnValue = Math.toDegrees(Math.atan(soorat / makhraj));

		// Shift the atan result into the correct quadrant
		if (latitudeRad > QIBLA_LATITUDE) {
			// For example, a location north of the target and east of it, with an atan result of
			// 30, becomes 210.
			if (((longitudeRad > QIBLA_LONGITUDE) || (longitudeRad < (QIBLA_LONGITUDE + Math
					.toRadians(-180))))) {
				if ((returnValue > 0) && (returnValue <= 90)) {
					returnValue += 180;
				}
			} else {
				if ((returnValue > -90) && (returnValue < 0)) {
					returnValue += 180;
				}
			}
		}
		// A latitude exactly equal to QIBLA_LATITUDE matches neither block, so the raw atan value
		// is returned.
		if (latitudeRad < QIBLA_LATITUDE) {
			if (((longitudeRad > QIBLA_LONGITUDE) || (longitudeRad < (QIBLA_LONGITUDE + Math
					.toRadians(-180))))) {
				if ((returnValue > 0) && (returnValue < 90)) {
					returnValue += 180;
				}
			} else {
				if ((returnValue > -90) && (returnValue <= 0)) {
					returnValue += 180;
				}
			}

		}
		return returnValue;

	}
}
