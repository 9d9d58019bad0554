/*
 * Pairs two integer indexes with a logic point, created eagerly, and its point type.
 */
package com.example.neonstatic;

class COMBINEPOINT {
	int nFirstIndex;
	int nSecondIndex;
	LogicPOINT pt = new LogicPOINT();
	PT_TYPE ptType;
}
