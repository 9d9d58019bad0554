package com.example.neonstatic;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads device identity values for the engine's device id.
 */
public class GetSystemInfoUtil {

	/**
	 * The IMEI of the first ("IMEI1") or second ("IMEI2") SIM slot, or null when it cannot be read.
	 */
	public static String getImeiData(Context context, String key) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager == null) {
				return null;
			}
			int slot = "IMEI2".equals(key) ? 1 : 0;
			return manager.getImei(slot);
		} catch (Exception e) {
			return null;
		}
	}
}
