package com.example.neonstatic.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small text-file helpers.
 */
public class HeloFileUtils {

	/**
	 * Writes content into dirPath + fileName (dirPath ends with a separator), making the folder
	 * if needed; an existing file is overwritten.
	 */
	public static void writeTxtToFile(String content, String dirPath, String fileName) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(content.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
