/*
 * Declares a package-private enum with no constants, so no value of this type can exist.
 */
package com.example.neonstatic.xnet;

enum TableType {
	;
}
