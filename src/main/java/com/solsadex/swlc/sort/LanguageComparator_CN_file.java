/*
 * Applies the same ordering as LanguageComparator_CN to File objects by their names. When both
 * names start with a digit, their leading numbers are compared first; after that, characters are
 * compared one by one with ASCII letters uppercased and pinyin readings deciding between differing
 * characters. Shorter names sort first when one is a prefix of the other.
 */
package com.solsadex.swlc.sort;

import java.io.File;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 *<p>
 * 中英文混合字母排序比较器
 * </p>
 */
public class LanguageComparator_CN_file implements Comparator<File> {
	
	/**
	 * Returns the first pinyin4j reading of c, or null when c has no Han reading.
	 */
	private String pinyin(char c) {
	     String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
	     if (pinyins == null)
	         return null;
	     return pinyins[0];
	 }

	@Override
	public int compare(File lhs, File rhs) {
		// Only the names take part, so two files with equal names in different folders compare as
		// 0.
		String arg0 = lhs.getName();
		String arg1 = rhs.getName();
		int Index = 0;
	     while (Index < arg0.length() && Index < arg1.length()) {
	        // 依次进行比较  如果有两个0-9的字的话就要进行大小比较
	         int codePoint1 = arg0.charAt(Index);
	         int codePoint2 = arg1.charAt(Index);
	         // Example: "2.txt" vs "11.txt": at cha 1, '.' is not a digit but '1' is, so no1 = 2
	         // and no2 = 11, giving -9 and putting "2.txt" first.
	         if (codePoint1 >= 48 && codePoint1 <= 57 && codePoint2 >= 48 && codePoint2 <= 57&&Index==0) {
	        	 //进入数字比较
	        	 int len=0;
	        	 if(arg0.length()>arg1.length())
	        	 len=arg0.length();
	        	 else
	        	 len=arg1.length();
	        	 int cha = 0;
	        	 // Capped at nine digits so each parsed value fits in an int.
	        	 while(cha <len&&cha<9)// 最多检查前9位数字
	        	 {
	        		 // Past the end of a name, the non-digit 63 ('?') is used, which ends that
	        		 // name's digit run.
	        		 int nextcodepoint1;
	        		 if(cha<arg0.length())
	        		 nextcodepoint1 = arg0.charAt(cha);
	        		 else
	        		 nextcodepoint1=63;//超出长度记为?
	        		 int nextcodepoint2;
	        		 if(cha<arg1.length())
	              	 nextcodepoint2 = arg1.charAt(cha);
	        		 else
	        		 nextcodepoint2=63;
	        		 if(nextcodepoint1 >= 48 && nextcodepoint1 <= 57&&nextcodepoint2 >= 48 && nextcodepoint2 <= 57)//判断接下来是否依然是数字  都为数字 继续下个
	        		 {
	        			 cha++;
	        			 continue;
	        		 }
	        		 int no1,no2;
	        		 if(nextcodepoint1 >= 48 && nextcodepoint1 <= 57)
	        		 {
	        			 //只有第一个在此位仍是数字  多取一位
	        			 if(cha >= arg1.length())
	        			 no2=Integer.valueOf(arg1);//是?的直接取整个字符串
	        			 else
	        			 no2=Integer.valueOf((String) arg1.subSequence(0, cha));
	        			 no1=Integer.valueOf((String) arg0.subSequence(0, cha + 1));
	        		 }
	        		 else if(nextcodepoint2 >= 48 && nextcodepoint2 <= 57)
	        		 {
	        			 //只有第二个在此位仍是数字  多取一位
	        			 if(cha >= arg0.length())
	        			 no1=Integer.valueOf(arg0);//是?的直接取整个字符串
	        			 else
	        			 no1=Integer.valueOf((String) arg0.subSequence(0, cha));
	        			 no2=Integer.valueOf((String) arg1.subSequence(0, cha + 1));
	        		 }
	        		 else
	        		 {
	        			 if(cha >= arg0.length())
	        			 no1=Integer.valueOf(arg0);//是?的直接取整个字符串
	        			 else
	        			 no1=Integer.valueOf((String) arg0.subSequence(0, cha));
	        			 if(cha >= arg1.length())
	        			 no2=Integer.valueOf(arg1);//是?的直接取整个字符串
	        			 else
	        			 no2=Integer.valueOf((String) arg1.subSequence(0, cha));
	        		 }
		           if (no1 != no2) {
		               return no1-no2 ;
		           }
		           // With equal numbers, the loop breaks and ordinary character comparison starts
		           // at index 0.
		           break;
	        	 }
	         }
	         // 如果是小写，都转为大写再比较
	         if (codePoint1 >= 'a' && codePoint1 <= 'z') {
	             codePoint1 -= ('a' - 'A');
	         }
	         if (codePoint2 >= 'a' && codePoint2 <= 'z') {
	             codePoint2 -= ('a' - 'A');
	         }
	         if (Character.isSupplementaryCodePoint(codePoint1) || Character.isSupplementaryCodePoint(codePoint2)) {
	             // 注意：isSurrogate问题
	             Index++;
	         }
	         if (codePoint1 != codePoint2) {
	             if (Character.isSupplementaryCodePoint(codePoint1) || Character.isSupplementaryCodePoint(codePoint2)) {
	            	 return codePoint1 - codePoint2;
	             }
	             // Different characters with the same first reading do not decide; comparison
	             // moves on to the next character.
	             String pinyin1 = pinyin((char) codePoint1);
	             String pinyin2 = pinyin((char) codePoint2);
	             if (pinyin1 != null && pinyin2 != null) {
	                 if (!pinyin1.equals(pinyin2)) {
	                     return pinyin1.compareTo(pinyin2);
	                 }
	             } else {
	                 // When either character has no reading, the char code difference decides, so
	                 // letters and digits come before Han characters.
	                 return codePoint1 - codePoint2;
	             }
	         }
	         Index++;
	     }
	     // All compared characters matched, so the shorter name sorts first.
	     return arg0.length() - arg1.length();
	}
}
