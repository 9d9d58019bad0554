/*
 * A list of option nodes that can also find one by name.
 */
package com.example.neonstatic.geodatabase;

import java.util.List;

public interface IOptionsSet extends List<IOptionNode>  {
	
	
	IOptionNode findByName(String fieldName);

}
