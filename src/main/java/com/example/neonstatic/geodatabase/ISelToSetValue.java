/*
 * Receives selection events from option nodes for one field pair and holds an IOptionToValue.
 */
package com.example.neonstatic.geodatabase;

public interface ISelToSetValue {

	void catchSelectedEvent(IOptionNode optNod);

	void setLisenerField(IFieldValuePair inputPair);

	void setOptionToValue(IOptionToValue optionToValue);

	IOptionToValue getOptionToValue();

}
