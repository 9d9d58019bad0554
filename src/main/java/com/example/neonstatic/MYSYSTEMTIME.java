/*
 * Date and time parts, year down to seconds as long values and milliseconds as a double, all
 * zeroed by the constructor.
 */
package com.example.neonstatic;

class MYSYSTEMTIME {
	MYSYSTEMTIME() { // invoked automatically
		wYear = 0L;
		wMonth = 0L;
		wDayOfWeek = 0L;
		wDay = 0L;
		wHour = 0L;
		wMinute = 0L;
		wSecond = 0L;
		wMilliseconds = 0L;
	}

	long wYear;
	long wMonth;
	long wDayOfWeek;
	long wDay;
	long wHour;
	long wMinute;
	long wSecond;
	double wMilliseconds;
};
