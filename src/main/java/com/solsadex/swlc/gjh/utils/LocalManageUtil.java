/*
 * Keeps two values in one private preferences file: the chosen language code and the device's own
 * language tag. It turns them into a Locale in one of two ways. setLocal returns a wrapped Context
 * that carries that locale, while setApplicationLanguage rewrites the application Resources
 * configuration in place. saveSelectLanguage stores a choice and applies it at once.
 * onConfigurationChanged records the new device language before reapplying, so follow-system mode
 * tracks it.
 */
package com.solsadex.swlc.gjh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.solsadex.swlc.R;

import java.util.Locale;

/**
 * 应用语言：0 跟随系统，1 简体中文，2 繁体中文，3 英文；选择存在偏好里，并在创建 Context 时生效。
 */
public class LocalManageUtil {
	private static final String SP_NAME = "language_setting";
	private static final String TAG_LANGUAGE = "language_select";
	private static final String TAG_SYSTEM_LANGUAGE = "system_language";

	/**
	 * Reads from Resources.getSystem() rather than the app's resources, because
	 * setApplicationLanguage may already have overridden the app's locale. The tag is stored as
	 * BCP 47 text, such as zh-CN, which Locale.forLanguageTag reads back.
	 */
	public static void saveSystemCurrentLanguage(Context context) {
		Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
		prefs(context).edit().putString(TAG_SYSTEM_LANGUAGE, locale.toLanguageTag()).apply();
	}

	public static void saveSelectLanguage(Context context, int select) {
		// commit writes synchronously, so the choice is on disk before it is applied below.
		prefs(context).edit().putInt(TAG_LANGUAGE, select).commit();
		setApplicationLanguage(context);
	}

	/** 当前选择的语言名 */
	public static String getSelectLanguage(Context context) {
		// A code of 0, or any value other than 1 to 3, falls through to the follow-system name.
		switch (prefs(context).getInt(TAG_LANGUAGE, 0)) {
		case 1:
			return context.getString(R.string.language_cn);
		case 2:
			return context.getString(R.string.language_traditional);
		case 3:
			return context.getString(R.string.language_en);
		default:
			return context.getString(R.string.language_auto);
		}
	}

	/** 当前生效的 Locale */
	public static Locale getSetLanguageLocale(Context context) {
		switch (prefs(context).getInt(TAG_LANGUAGE, 0)) {
		case 1:
			return Locale.CHINA;
		case 2:
			return Locale.TAIWAN;
		case 3:
			return Locale.ENGLISH;
		default:
			// In follow-system mode this uses the tag that saveSystemCurrentLanguage stored, or
			// the JVM default locale's tag if none has been saved yet.
			return Locale.forLanguageTag(prefs(context).getString(TAG_SYSTEM_LANGUAGE,
					Locale.getDefault().toLanguageTag()));
		}
	}

	public static Context setLocal(Context context) {
		// Works on a copy, so the original context's resources keep their locale and only the
		// returned context sees the new one.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(getSetLanguageLocale(context));
		return context.createConfigurationContext(config);
	}

	public static void setApplicationLanguage(Context context) {
		Resources resources = context.getApplicationContext().getResources();
		Configuration config = resources.getConfiguration();
		Locale locale = getSetLanguageLocale(context);
		config.setLocale(locale);
		config.setLocales(new LocaleList(locale));
		// This changes the shared application Resources in place, so strings fetched later through
		// the application context use the new locale.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static void onConfigurationChanged(Context context) {
		// The order matters: the device tag is saved first so that follow-system mode resolves to
		// the newly changed language when it is applied.
		saveSystemCurrentLanguage(context);
		setApplicationLanguage(context);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
