/*
 * Stores a survey point's 16-slot name array with east, north and altitude as floats.
 */
package com.example.neonstatic;

class SurveyPointInfo {

	String[] szPtName=new String[16];
    float lfEast;
    float lfNorth;
    float lfAltitude;
}
