/*
 * Stores the child options of a node as an ArrayList and adds a name lookup that searches the
 * whole subtree.
 */
package com.example.neonstatic.geodatabase;

import java.util.ArrayList;
import java.util.ListIterator;

public class OptionsCollection extends ArrayList<IOptionNode> implements IOptionsSet
{
	private static final long serialVersionUID = 99L;

	@Override
	public IOptionNode findByName(String name)
	{
		IOptionNode perNode = null;
		ListIterator<IOptionNode> lisIter = this.listIterator();
		while (lisIter.hasNext())
		{
			IOptionNode perItem = lisIter.next();
			if (perItem.getName().equals(name))
			{
				perNode = perItem;
				break;
			}
			IOptionNode perSubItem = perItem.getIOptionNodes().findByName(name);
			if (perSubItem != null)
			{
				perNode = perSubItem;
				break;
			}
		}
		return perNode;
	}

}
