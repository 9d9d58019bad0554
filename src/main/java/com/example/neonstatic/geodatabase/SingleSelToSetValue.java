/*
 * Writes a field's value whenever a node in its option tree becomes selected. setLisenerField must
 * be called first, because it stores the field and hooks a listener onto the field's top option
 * node.
 */
package com.example.neonstatic.geodatabase;

import com.example.neonstatic.listener.INodeSelectChangedLiser;

public class SingleSelToSetValue implements ISelToSetValue
{

	IFieldValuePair m_fldVal;

	@Override
	public void setLisenerField(IFieldValuePair fldValPir)
	{
		m_fldVal = fldValPir;		
		IOptionNode optTopNod = m_fldVal.getOptions();		
		if (optTopNod != null)
		{			
			// Any listeners already on the top node are removed, so only this one remains.
			optTopNod.clearSelectionLisenter();
			optTopNod.addSelectionLisenter(new INodeSelectChangedLiser()
			{

				@Override
				public void selectionChanged(IOptionNode sender, boolean selectState)
				{
					// Deselections are ignored; only a node becoming selected updates the field.
					if (selectState)
					{
						catchSelectedEvent(sender);
					}
				}
			});
		}
	}

	@Override
	public void catchSelectedEvent(IOptionNode senderNode)
	{
		if (m_fldVal != null)
		{
			// With no IOptionToValue set, the node's full name is stored as the value; otherwise
			// the conversion is left to that mapper.
			if (m_opt2Val == null)
			{
				m_fldVal.setFieldValue(senderNode.getFullName());
			}else {
				m_opt2Val.optSel2SetValue(senderNode, m_fldVal);
			}
			
		}

	}

	IOptionToValue m_opt2Val;

	@Override
	public void setOptionToValue(IOptionToValue opt2Val)
	{
		m_opt2Val = opt2Val;
		
	}

	@Override
	public IOptionToValue getOptionToValue()
	{
		return m_opt2Val;
	}

}
