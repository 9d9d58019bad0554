/*
 * Pairs a file name with an array of strings, both stored as passed.
 */
package com.example.neonstatic;

class FileNameList
{
    String fileNameString;
   String[] strings;

    public FileNameList(String fileNameString, String[] st) {
        this.fileNameString =fileNameString;
        strings=st;
    }

}
