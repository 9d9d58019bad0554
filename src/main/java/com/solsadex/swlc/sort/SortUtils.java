/*
 * Sorts string arrays, string lists, file lists and string sets with the two pinyin-aware
 * comparators, in two groups. getFirstChar classifies each item by its first character: ASCII
 * letters, digits and Han characters go to a main group, and anything else, including empty
 * values, goes to a tail group. Each group is sorted separately, and the tail is placed after the
 * main group. The four working lists are static, reused by every call and cleared at its start.
 */
package com.solsadex.swlc.sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 字符串排序
 *
 */
public class SortUtils {

	/**
	 * Main-group buffer for the string methods.
	 */
	private static List<String> listContent = new ArrayList<>();

	/**
	 * Tail-group buffer for the string methods.
	 */
	private static List<String> LastlistContent = new ArrayList<>();

	private static List<File> listContentfile = new ArrayList<>();

	private static List<File> LastlistContentfile = new ArrayList<>();

	private static LanguageComparator_CN_file cnSortfile = new LanguageComparator_CN_file();

	private static LanguageComparator_CN cnSort = new LanguageComparator_CN();

	/**
	 * 对字符串数组进行排序后返回
	 */
	public static String[] sortString(String[] string) {
		LastlistContent.clear();
		listContent.clear();
		for (int i = 0; i < string.length; i++) {
			// With true, getFirstChar returns '\0' for a Han character, an uppercase letter for a
			// letter, the digit itself for a digit, or '?' for anything else, so each item lands
			// in exactly one of the two groups.
			char Charfirst = getFirstChar(string[i], true);
			if (Charfirst == '?')// 当有?出现的话  排后面
				LastlistContent.add(string[i]);
			if ((Charfirst <= 'Z' && Charfirst >= 'A') || (Charfirst >= '0' && Charfirst <= '9') || Charfirst == '\0')// 第一次进行优先级排序a-0-1-2-b
				listContent.add(string[i]);
		}
		// Example: {"#x", "b", "中"} gives a main group ["b", "中"] sorted by the comparator and a
		// tail ["#x"], so the result is b, 中, #x.
		Collections.sort(listContent, cnSort);
		Collections.sort(LastlistContent, cnSort);
		// The two groups together hold every input item, so the merged array has the same length
		// as the input.
		String[] newString = new String[listContent.size() + LastlistContent.size()];
		int index = 0;
		for (int i = 0; i < newString.length; i++)//将两个集合合并成一个
			if (i < listContent.size())
				newString[i] = listContent.get(i);
			else {
				newString[i] = LastlistContent.get(index);
				index++;
			}
		return newString;
	}
	/**
	 * 对字符串List进行排序
	 * @param list　集合（直接覆盖操作）
	 */
	public static void sortList(List<String> list) {
		LastlistContent.clear();
		listContent.clear();
		for (int i = 0; i < list.size(); i++) {
			char Charfirst = getFirstChar(list.get(i), true);
			if (Charfirst == '?')
				LastlistContent.add(list.get(i));
			if ((Charfirst <= 'Z' && Charfirst >= 'A') || (Charfirst >= '0' && Charfirst <= '9') || Charfirst == '\0')// 第一次进行优先级排序a-0-1-2-b
				listContent.add(list.get(i));
		}
		Collections.sort(listContent, cnSort);
		Collections.sort(LastlistContent, cnSort);
		int index = 0;
		// The list is overwritten in place, index by index: main-group items first, then the tail.
		for (int i = 0; i < list.size(); i++)
			if (i < listContent.size())
				list.set(i, listContent.get(i));
			else {
				list.set(i, LastlistContent.get(index));
				index++;
			}
	}
	/**
	 * 对文件List进行排序
	 * @param listFile　集合（直接覆盖操作）
	 */
	public static void sortListFile(List<File> listFile) {
		LastlistContentfile.clear();
		listContentfile.clear();
		for (int i = 0; i < listFile.size(); i++) {
			// Files are grouped by their names only.
			char Charfirst = getFirstChar(listFile.get(i).getName(), true);
			if (Charfirst == '?')
				LastlistContentfile.add(listFile.get(i));
			if ((Charfirst <= 'Z' && Charfirst >= 'A') || (Charfirst >= '0' && Charfirst <= '9') || Charfirst == '\0')// 第一次进行优先级排序a-0-1-2-b
				listContentfile.add(listFile.get(i));
		}
		Collections.sort(listContentfile, cnSortfile);
		Collections.sort(LastlistContentfile, cnSortfile);
		int index = 0;
		for (int i = 0; i < listFile.size(); i++)
			if (i < listContentfile.size())
				listFile.set(i, listContentfile.get(i));
			else {
				listFile.set(i, LastlistContentfile.get(index));
				index++;
			}
	}
	/**
	 * 对字符串set进行排序 转换为String[]数组
	 * @param note　集合
	 */
	public static String[] sortset(Set<String> note) {
		String[] Stringnote = new String[note.size()];
		LastlistContent.clear();
		listContent.clear();
		// Collections.sort is stable, so items the comparator ties keep the set's iteration order.
		Iterator<String> noteit = note.iterator();
		while (noteit.hasNext()) {
			String str = noteit.next();
			char Charfirst = getFirstChar(str, true);
			if (Charfirst == '?')
				LastlistContent.add(str);
			if ((Charfirst <= 'Z' && Charfirst >= 'A') || (Charfirst >= '0' && Charfirst <= '9') || Charfirst == '\0')// 第一次进行优先级排序a-0-1-2-b
				listContent.add(str);
		}
		Collections.sort(listContent, cnSort);
		Collections.sort(LastlistContent, cnSort);
		int index = 0;
		for (int i = 0; i < note.size(); i++)
			if (i < listContent.size())
				Stringnote[i] = listContent.get(i);
			else {
				Stringnote[i] = LastlistContent.get(index);
				index++;
			}
		return Stringnote;
	}
	// 获取字符串的拼音第一个Char
	private static char getFirstChar(String c, boolean IsCapital) {
		char first;
		// A null or empty input is treated as '?', which places it in the tail group.
		if (c != null && c.length() > 0)
			first = c.charAt(0);
		else
			first = '?';
		// pinyin4j returns null when the character has no Han reading; only then are letters
		// uppercased and digits kept.
		String[] print = PinyinHelper.toHanyuPinyinStringArray(first);
		if (print == null) {
			if (first >= 'a' && first <= 'z')
				first -= ('a' - 'A');
			if (first >= 'A' && first <= 'Z')
				first = first;
			else if (first >= '0' && first <= '9')
				first = first;
			else
				first = '?';
		} else
			first = IsCapital ? '\0' : (char) (print[0].charAt(0) - ('a' - 'A'));
		if (String.valueOf(first) == null)
			first = '?';
		return first;
	}
}
