/*
 * Three point positions named out, on and in, in that ordinal order.
 */
package com.example.neonstatic;

enum PT_TYPE {
	PT_OUT,

	PT_ON,

	PT_IN


};
