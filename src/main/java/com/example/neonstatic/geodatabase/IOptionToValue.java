/*
 * Callbacks that take an option node with a field pair, or a field pair alone.
 */
package com.example.neonstatic.geodatabase;

public interface IOptionToValue {

	void optSel2SetValue(IOptionNode optionNode, IFieldValuePair fieldValuePair);

	void fieldValue2TopNode(IFieldValuePair iFieldValuePair);
	
}
