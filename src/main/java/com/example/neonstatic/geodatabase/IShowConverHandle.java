/*
 * Accepts an IValueShowConver, whose Conver maps one value to another.
 */
package com.example.neonstatic.geodatabase;

public interface IShowConverHandle {

	void setValueShowConver(IValueShowConver iValueShowConver);

}
