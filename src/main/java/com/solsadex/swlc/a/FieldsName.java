/*
 * A holder whose public field the constructor fills with one field name.
 */
package com.solsadex.swlc.a;

public class FieldsName {

	public String fieldName;
	public FieldsName(String fieldName){
		this.fieldName = fieldName;
	}
}
