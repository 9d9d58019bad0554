/*
 * Converts a value to display text by looking up its string form in a copied code-to-name map,
 * returning that string unchanged when no entry matches.
 */
package com.example.neonstatic.geodatabase;

import java.util.LinkedHashMap;
import java.util.Map;

public class Code2NameCovr implements IValueShowConver
{
	Map<String, String> m_codNameMap = new LinkedHashMap<String, String>();
	
	public Code2NameCovr(Map<String, String> optMap)
	{
		m_codNameMap.putAll(optMap);    
	}
	
	@Override
	public Object Conver(Object origVal)
	{
		String codStr = origVal.toString();
		String resTxtStr = codStr;
		if(m_codNameMap.containsKey(codStr))
		{
			resTxtStr = m_codNameMap.get(codStr);
		}
		return resTxtStr;
	}

}
