/*
 * Reads and writes a UTF-8 list of lines. A missing file reads as an empty list, and a write
 * replaces the whole file.
 */
package com.solsadex.swlc.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Reads and writes the photo watermark settings file (photo_xinxi.txt), one entry a line.
 */
public class PhotoXinxiPathUtils {

	public PhotoXinxiPathUtils() {
	}

	/** 读取文件每一行 */
	public ArrayList<String> getList(String path) {
		ArrayList<String> list = new ArrayList<String>();
		File file = new File(path);
		if (!file.exists()) {
			return list;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Empty lines are dropped, but other lines keep their spaces. So items written by
				// SetList read back unchanged unless an item was empty or contained a line break.
				if (line.length() > 0) {
					list.add(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 覆盖写入，每项一行 */
	public void SetList(ArrayList<String> list, String path) {
		File file = new File(path);
		// Parent folders are created so the first save into a new directory succeeds.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "utf-8");
			for (String item : list) {
				// Each item gets a trailing \n, including the last. Read or write failures only
				// print a stack trace.
				writer.write(item + "\n");
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
