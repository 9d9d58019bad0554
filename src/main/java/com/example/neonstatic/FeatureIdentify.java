/*
 * Identifies a feature by its layer name and numeric ID.
 */
package com.example.neonstatic;

class FeatureIdentify {
	String layerstring;  //图层名字
	long FeatureID;   //要素ID

}
