/*
 * Maps a stored value to another object through Conver.
 */
package com.example.neonstatic.geodatabase;

public interface IValueShowConver {

	Object  Conver(Object value);
}
