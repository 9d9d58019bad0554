/*
 * Counts substring occurrences; XmlManage uses the count as a tree level.
 */
package com.example.neonstatic.check;

public class StringProce {
 /**
  * Counts non-overlapping matches left to right: "aaaa" with key "aa" gives 2.
  */
 public static int GetSunCount(String FString,String key){
	   int count=0;
	   while(FString.indexOf(key)!=-1)
	   {
		   count++;
		   FString=FString.substring(FString.indexOf(key)+key.length());
	   }
	   return count;
  }
}
