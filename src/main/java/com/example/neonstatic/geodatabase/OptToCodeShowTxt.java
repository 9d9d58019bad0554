/*
 * Maps option nodes to field values by a code, taken as the text before the first space of the
 * node's full name, and maps a field value back to a selected node. For example, a node named "01
 * Paddy" stores "01", and a field value "01" selects that node.
 */
package com.example.neonstatic.geodatabase;

public class OptToCodeShowTxt implements IOptionToValue {

	@Override
	public void optSel2SetValue(IOptionNode sendOptNod,IFieldValuePair fldPir) {
		if (sendOptNod != null)
		{
			String optFullTxt = sendOptNod.getFullName();
			// A name without a space leaves the field value unchanged.
			if (optFullTxt.contains(" ")) {
				fldPir.setFieldValue(optFullTxt.split(" ")[0]);
			}
			
		}
	}

	@Override
	public void fieldValue2TopNode(IFieldValuePair fldPir) {
		// Searches from the field's top option node, matching the field value's string form
		// against each node's code.
		IOptionNode topOptNod = fldPir.getOptions();
		String fldValStr = fldPir.getFieldValue().toString();
		findAndSelectNode(topOptNod, fldValStr);
	}

	// Selects the first node whose code (text before the first space) equals val; other visited nodes are deselected
	void findAndSelectNode(IOptionNode optNode, String val) {
		if (optNode != null)
		{
			String optFullTxt = optNode.getFullName();
			if (optFullTxt.contains(" "))
			{
				String[] valStrArr = optFullTxt.split(" ");
				if (valStrArr[0].equals(val))
				{
					// When a node matches, its children are not visited. The sibling loop in the
					// caller keeps running, so later siblings and their subtrees are still
					// checked. Passing false means only this node's own listeners are notified,
					// not the root's.
					optNode.setSelected(true,false);
					return;
				}
			}
			optNode.setSelected(false,false);
			IOptionsSet looperSet = optNode.getIOptionNodes();
			for (IOptionNode perSubNod : looperSet)
			{
				findAndSelectNode(perSubNod, val);
			}
		}
	}

}
