/*
 * Static helpers over java.io and the jxl spreadsheet library: writing and reading whole text
 * files, reading line lists from text files, reading comma-joined rows from the first sheet of an
 * Excel workbook, and deleting recursively. Each reader returns null when the file is missing or
 * reading fails, so callers must tell null (failure) apart from an empty result. Exceptions are
 * printed and swallowed rather than thrown, and writeFile gives callers no sign of failure at all.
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
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Plain file helpers: text files read and written whole, coordinate lists from txt or Excel.
 */
public class FileUtils {

	/** 写入文本(覆盖) */
	public static void writeFile(String path, String content) {
		File file = new File(path);
		// Missing parent folders are created first so that opening the stream does not fail on a
		// new path. A bare file name has no parent, so this step is skipped.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			// Passing false opens the file for overwrite, not append. A null content writes an
			// empty file.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "utf-8");
			writer.write(content == null ? "" : content);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 读取整个文本文件，文件不存在时返回null */
	public static StringBuilder readFile(String path, String charsetName) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		StringBuilder content = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with CRLF, with none after the last line. Lines "a" and "b"
				// give "a\r\nb" whatever line endings the file had.
				if (content.length() > 0) {
					content.append("\r\n");
				}
				content.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return content;
	}

	/** 按行读取文本文件(跳过空行)，文件不存在或读取失败时返回null */
	public static List<String> readFileToList(String path, String charsetName) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().equals("")) {
					// Lines are stored trimmed, so their leading and trailing spaces are lost.
					list.add(line.trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/** 读取Excel第一张表，每行各单元格以逗号连接，失败时返回null */
	public static List<String> getReadExceltoList(String path) {
		List<String> list = new ArrayList<String>();
		try {
			Workbook book = Workbook.getWorkbook(new File(path));
			Sheet sheet = book.getSheet(0);
			for (int i = 0; i < sheet.getRows(); i++) {
				Cell[] cells = sheet.getRow(i);
				StringBuilder row = new StringBuilder();
				for (int j = 0; j < cells.length; j++) {
					if (j > 0) {
						row.append(",");
					}
					row.append(cells[j].getContents().trim());
				}
				// A row is kept only if some cell has text. Removing the commas leaves an empty
				// string for a row whose cells were all blank.
				if (row.toString().replace(",", "").length() > 0) {
					list.add(row.toString());
				}
			}
			book.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/** 删除文件或文件夹 */
	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			// listFiles can return null, for example on an I/O error. Children are deleted first
			// because File.delete removes only empty folders. A child's failure is ignored, and
			// the final delete then returns false.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}
}
