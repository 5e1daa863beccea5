/*
 * Static helpers that keep app settings in one private SharedPreferences file named by KEY, and
 * that reshape a JSON response's "results" array when a place's favourite flag changes. Every
 * setter opens the file, writes one key and calls commit(). Every getter reads the same key with a
 * fixed default, so a value can be read as soon as its setter returns. parsePlaceResponse either
 * filters a place out of "results" by id, using RemoveJSONArray, or appends a new entry built from
 * the Place.
 */
package com.jalvolio.qibladirection.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvolio.qibladirection.data.Place;
import com.jalvolio.qibladirection.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiblaPreferences {

    /**
     * Name of the single preferences file that every accessor opens; changing it leaves values
     * already stored under the old name unread.
     */
    public final static String KEY = "qibla.prefs";

    public static final String CALIBRATION_DIALOG_SHOWN = "calibration_dia";
    /**
     * ALARM_SET holds a string and IS_ALARM_SET holds a boolean; they are separate keys, so the
     * on/off flag and the stored alarm string change independently.
     */
    public static final String ALARM_SET = "alarm_set";
    public static final String IS_ALARM_SET = "is_alarm_set";
    public static final String LANGUAGE = "language";
    public static final String METHOD1 = "method1";
    public static final String METHOD2 = "method2";
    public static final String METHOD3 = "method3";
    public static final String LAT_LOGN = "lat_logn";

    /**
     * Private, unlike the other keys, so it is only reached through setSelectedQibla and
     * getSelectedQibla.
     */
    private static final String SELECTED_QIBLA = "selected_qibla";

    public static void setCalibrationShown(Context mContext, boolean isCalibrationShown) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(CALIBRATION_DIALOG_SHOWN, isCalibrationShown);
        // commit() writes to disk on the calling thread before it returns; its success flag is
        // ignored here and in every setter below.
        e.commit();
    }

    public static boolean getCalibrationShown(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Reads false until setCalibrationShown has stored a value.
        return prefs.getBoolean(CALIBRATION_DIALOG_SHOWN, false);
    }

    public static void setAlarmOn(Context mContext, boolean setAlarm) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(IS_ALARM_SET, setAlarm);
        e.commit();
    }

    public static boolean getAlarmOn(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_ALARM_SET, false);
    }

    public static void setAlarm(Context mContext, String setAlarm) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(ALARM_SET, setAlarm);
        e.commit();
    }

    public static String getAlarm(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // With nothing stored, returns the seven-character string "0000000"; the format of stored
        // values is set by whoever calls setAlarm.
        return prefs.getString(ALARM_SET, "0000000");
    }

    public static void setLang(Context mContext, int Lang) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(LANGUAGE, Lang);
        e.commit();
    }

    public static int getLang(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // The language and the three method values all read 0 when unset.
        return prefs.getInt(LANGUAGE, 0);
    }

    public static void setMethod1(Context mContext, int Method1) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(METHOD1, Method1);
        e.commit();
    }

    public static int getMethod1(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return prefs.getInt(METHOD1, 0);
    }

    public static void setMethod2(Context mContext, int Method2) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(METHOD2, Method2);
        e.commit();
    }

    public static int getMethod2(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return prefs.getInt(METHOD2, 0);
    }

    public static void setMethod3(Context mContext, int Method3) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(METHOD3, Method3);
        e.commit();
    }

    public static int getMethod3(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return prefs.getInt(METHOD3, 0);
    }

    public static void setSelectedQibla(Context mContext, int selected) {

        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(SELECTED_QIBLA, selected);
        e.commit();
    }

    public static int getSelectedQibla(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Unlike the other int settings, an unset selection reads as 1, not 0.
        return prefs.getInt(SELECTED_QIBLA, 1);
    }

    public static void setLatLogn(Context mContext, String latlogn) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(LAT_LOGN, latlogn);
        e.commit();
    }

    public static String getLatLogn(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Latitude and longitude are kept as one string; unset, it reads "0,0", and splitting it
        // is left to callers.
        return prefs.getString(LAT_LOGN, "0,0");
    }

    /**
     * Removes the place from the "results" array when it is not a favourite,
     * otherwise appends it to the array.
     */
    public static JSONObject parsePlaceResponse(Context mContext, JSONObject response,
            Place mPlace) {

        // Starts empty, so a null context, or a JSONException thrown before a put, returns an
        // object with no "results" key at all.
        JSONObject responsejObj = new JSONObject();

        if (mContext != null) {
            JSONArray resultsArr = JSONUtils.getJSONArray(response, "results");
            try {
                // Un-favouriting removes every matching entry, not just the first; for example,
                // ids [a, B, c] with place id "b" leave [a, c], because the match ignores case.
                if (mPlace.favourite == false) {

                    for (int i = 0; i < resultsArr.length(); i++) {
                        JSONObject jObj = JSONUtils.getJSONObject(resultsArr, i);
                        // getString throws JSONException for an entry without an "id", which skips
                        // the put below and returns the empty object.
                        String foundId = jObj.getString("id");
                        if (foundId.equalsIgnoreCase(mPlace.id)) {
                            // RemoveJSONArray builds a new array, so resultsArr must be
                            // reassigned, and the loop bound then reads the shorter length. The
                            // next entry has moved to i, so i is read again.
                            resultsArr = QiblaPreferences.RemoveJSONArray(resultsArr, i);
                            i--;

                        }
                    }
                    responsejObj.put("results", resultsArr);
                } else {
                    // Favouriting appends without checking for an existing id, so two calls add
                    // the same place twice.
                    JSONObject placeObj = new JSONObject();
                    JSONObject geoObj = new JSONObject();
                    JSONObject geoChildObj = new JSONObject();

                    // Builds the entry as geometry.location.lat/lng plus id, icon, vicinity, name
                    // and favourite keys; the removal branch above reads only "id".
                    geoChildObj.put("lat", mPlace.lat);
                    geoChildObj.put("lng", mPlace.lng);
                    geoObj.put("location", geoChildObj);

                    placeObj.put("geometry", geoObj);
                    placeObj.put("id", mPlace.id);
                    placeObj.put("icon", mPlace.imageUrl);
                    placeObj.put("vicinity", mPlace.address);
                    placeObj.put("name", mPlace.name);
                    placeObj.put("favourite", mPlace.favourite);
                    resultsArr.put(placeObj);

                    responsejObj.put("results", resultsArr);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return responsejObj;
    }

    /**
     * Returns a copy of the array without the element at the given position.
     */
    public static JSONArray RemoveJSONArray(JSONArray jarray, int pos) {

        // Copies every index except pos into a fresh array, so a pos outside 0..length-1 returns a
        // full copy; for example, length 4 with pos 1 copies indices 0, 2 and 3.
        JSONArray Njarray = new JSONArray();
        try {
            for (int i = 0; i < jarray.length(); i++) {
                if (i != pos) {
                    Njarray.put(jarray.get(i));
                }
            }
        } catch (Exception e) {
            // If a read fails midway, the elements copied so far are returned instead of an error.
            e.printStackTrace();
        }
        return Njarray;
    }

}
