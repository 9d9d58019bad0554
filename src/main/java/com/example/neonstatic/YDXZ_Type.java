/*
 * Three constants with no stored codes; only their ordinal order distinguishes them.
 */
package com.example.neonstatic;

enum YDXZ_Type {
	YDType_LingXing, YDType_JuXing, YDType_YuanXing
}
