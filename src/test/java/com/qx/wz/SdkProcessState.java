package com.qx.wz;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric keeps static fields between tests of one run, while each test is a fresh app
 * process. This clears the SDK's process-wide singletons and caches so a test starts as a new
 * process would.
 */
public final class SdkProcessState {

	private SdkProcessState() {
	}

	public static void reset() throws Exception {
		set("com.cyrenex.android.net.POPClient", "INSTANCE");
		set("com.cyrenex.android.net.WzSdkSwitcher", "mWzSdkSwitcher");
		set("com.cyrenex.android.common.eventbus.PopEventBus", "defaultInstance");
		set("com.cyrenex.android.common.util.network.NetworkManager", "sManager");
		set("com.qx.wz.util.internal.net.NetworkManager", "sManager");
		set("com.qx.wz.dbservice.dbHelper.WzDBHelper", "mWzDBHelper");
		set("com.qx.wz.dataservice.dataUploader.BaseDataUploader", "mServerConfig");
		set("com.qx.wz.dataservice.dataManager.ChipDiffDataManager", "mChipDiffDataManager");
		set("com.qx.wz.dataservice.dataManager.LocationDataManager", "mLocationDataManager");
		Field configs = Class.forName("com.qx.wz.pop.local.BaseServerConfigService").getDeclaredField("serverConfigMap");
		configs.setAccessible(true);
		((Map<?, ?>) configs.get(null)).clear();
	}

	private static void set(String className, String fieldName) throws Exception {
		Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(null, null);
	}
}
