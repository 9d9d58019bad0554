/*
 * Holds four float edges with no methods, and nothing checks their order.
 */
package com.example.neonstatic;

class fRECT {
	float left, right, top, bottom;
}
