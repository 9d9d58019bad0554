/*
 * Lists storage mount points once per process. The singleton's constructor parses vold.fstab into
 * DevInfo entries, or falls back to one entry for the primary external storage directory. The IDev
 * getters then read that list by position: index 0 is internal storage and index 1 is external.
 */
package com.solsadex.swlc.engine;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's storage mounts from /etc/vold.fstab ("dev_mount label mount_point part
 * sysfs_path"): the first entry is the internal storage, the second the external SD card.
 * Without the file, the internal storage is the primary external storage directory.
 */
public class DevMountInfo implements IDev {

	private static final String FSTAB = "/etc/vold.fstab";
	private static DevMountInfo instance;

	private final List<DevInfo> infos = new ArrayList<DevInfo>();

	/** 一个挂载点 */
	public static class DevInfo {
		private String label;
		private String mount_point;
		private String path;
		private String sysfs_path;

		public String getLabel() {
			return label;
		}

		public String getMount_point() {
			return mount_point;
		}

		public String getPath() {
			return path;
		}

		public String getSysfs_path() {
			return sysfs_path;
		}
	}

	private DevMountInfo() {
		readFstab();
	}

	public static synchronized DevMountInfo getInstance() {
		if (instance == null) {
			instance = new DevMountInfo();
		}
		return instance;
	}

	private void readFstab() {
		File fstab = new File(FSTAB);
		if (fstab.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(fstab));
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// Lines are trimmed first, so indented entries still count; comments and other
					// directives are skipped.
					if (!line.startsWith("dev_mount")) {
						continue;
					}
					// Example: "dev_mount sdcard /mnt/sdcard auto /devices/x" gives label sdcard,
					// mount point and path /mnt/sdcard, and sysfs path /devices/x. The partition
					// field and any further sysfs paths are not kept.
					String[] parts = line.split("\\s+");
					if (parts.length < 5) {
						continue;
					}
					DevInfo info = new DevInfo();
					info.label = parts[1];
					info.mount_point = parts[2];
					info.path = parts[2];
					info.sysfs_path = parts[4];
					infos.add(info);
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This also runs when reading stopped early with nothing parsed, so the list always has at
		// least one entry for getInternalInfo's get(0).
		if (infos.isEmpty()) {
			DevInfo info = new DevInfo();
			info.label = "sdcard";
			info.mount_point = Environment.getExternalStorageDirectory().getAbsolutePath();
			info.path = info.mount_point;
			info.sysfs_path = "";
			infos.add(info);
		}
	}

	@Override
	public DevInfo getInternalInfo() {
		return infos.get(0);
	}

	/** 外置存储，没有时为null */
	@Override
	public DevInfo getExternalInfo() {
		return infos.size() > 1 ? infos.get(1) : null;
	}
}
