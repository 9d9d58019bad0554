/*
 * Pairs a logic point, created with the object, with an integer value.
 */
package com.example.neonstatic;

class EVENTPT {
	LogicPOINT Eventpt=new LogicPOINT();
	int nAss;
}
