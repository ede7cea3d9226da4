/*
 * Stores the e-mail address, subject and text in private SharedPreferences. One shared instance
 * reads each value on demand and writes it immediately.
 */
package de.ixnovo.kaidroid.umzug;

import android.content.Context;
import android.content.SharedPreferences;

import de.ixnovo.kaidroid.KaiDroidGlobals;

public class Settings implements de.ixnovo.kaidroid.Settings {

	public final static String PREF_NAME = "KaiDroidMobilerClient";

	public final static String EMAIL_ADDRESS = "EMAIL_ADDRESS";
	public final static String EMAIL_SUBJECT = "EMAIL_SUBJECT";
	public final static String EMAIL_TEXT = "EMAIL_TEXT";

	private final SharedPreferences prefs;
	private static Settings instance;

	/**
	 * Liefert ein Singleton
	 */
	public static Settings getInstance() {
		// Created on first call, so KaiDroidGlobals.context must already be set, as
		// KaiDroidApplication.onCreate does.
		if (instance == null) {
			instance = new Settings();
		}
		return instance;
	}

	private Settings() {
		prefs = KaiDroidGlobals.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getEmailAddress() {
		// Returns an empty string when nothing has been saved yet; the other getters behave the
		// same way.
		return prefs.getString(EMAIL_ADDRESS, "");
	}

	public void setEmailAddress(String address) {
		// commit writes synchronously on the calling thread, and its success result is ignored.
		prefs.edit().putString(EMAIL_ADDRESS, address).commit();
	}

	public String getEmailSubject() {
		return prefs.getString(EMAIL_SUBJECT, "");
	}

	public void setEmailSubject(String subject) {
		prefs.edit().putString(EMAIL_SUBJECT, subject).commit();
	}

	public String getEmailText() {
		return prefs.getString(EMAIL_TEXT, "");
	}

	public void setEmailText(String text) {
		prefs.edit().putString(EMAIL_TEXT, text).commit();
	}

}
