/*
 * A unit made of a 64-char name buffer and a double value starting at 0.0.
 */
package com.example.neonstatic;

class ShpUnit 
{
	ShpUnit(){        //invoked automatically
		lfv=0.0;
	}
	
	char[]  szName	 =new char[64]		; //Degress	
	double  lfv		 ; //0.01745329251994320 
};
