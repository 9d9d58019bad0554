/*
 * Lists one XY coordinate form and three BL coordinate forms.
 */
package com.example.neonstatic;

enum GeoCoorType {
	Coor_XY, Coor_BL, Coor_BLDDMMSS, Coor_BLDMS
}
