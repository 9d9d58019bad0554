/*
 * Caches one feature-class handle per layer path and forwards table-header and option-tree reads
 * and writes to HelloNeon. Handles are created lazily by getLayerDbHandle and stay in dbMap until
 * removeDbMap or clearDbMap closes their SQLite connection and drops them. GetOptionNode fetches
 * an IdtNode tree from HelloNeon and walks it recursively with getNode2List. The walk builds an
 * OptionNode tree and fills the root node's code and name lookup maps and its flat view-node list.
 */
package com.example.neonstatic.geodatabase;

import android.content.Context;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IdtNode;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.example.neonstatic.treeview.IViewTreeNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentGeoDbHelper implements IGeoDbHelper
{
	/**
	 * Keyed by layer path and null until the first getLayerDbHandle call, so clearDbMap and
	 * removeDbMap check for null first.
	 */
	public Map<String, IFeatureClass> dbMap;
	private static IGeoDbHelper instance;
	private Context context;
	
	/**
	 * Returns the one shared instance; once it exists, the context passed on later calls is
	 * ignored.
	 */
	public static IGeoDbHelper getSingleGeoDbHelper (Context context)
	{
		if (instance == null)
		{
 			instance = new CurrentGeoDbHelper(context);
		}
		return instance;
	}
	
	public CurrentGeoDbHelper(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Returns the handle cached under the layer's path, or builds a new FeatureClass and caches
	 * it; the first call also creates dbMap.
	 */
	public IFeatureClass getLayerDbHandle(IVectorLayer vecLayer)
	{
		 
		//键值是文件路径  
		
		
		String key = vecLayer.GetLayerPath();
		IFeatureClass featCls;
		
		if(dbMap == null)
		{
			dbMap = new HashMap<String, IFeatureClass>();
			featCls = new FeatureClass(context, vecLayer);
			dbMap.put(key, featCls);
		}
		else
		{
			if(dbMap.get(key)!=null)
				featCls = dbMap.get(key);
			else
			{
				featCls = new FeatureClass(context, vecLayer);
				dbMap.put(key, featCls);
			}
		
		}
		return featCls;
	}
	
	/**
	 * Same caching as the one-argument overload, but only a newly built FeatureClass receives
	 * opt2Val; a handle already cached under the path is returned as is.
	 */
	public IFeatureClass getLayerDbHandle(IVectorLayer vecLayer, IOptionToValue opt2Val)
	{
		String key = vecLayer.GetLayerPath();
		IFeatureClass featCls;
		if(dbMap==null)
		{
			dbMap = new HashMap<String, IFeatureClass>();
		}
		
		if(dbMap.get(key) != null)
		{
			featCls = dbMap.get(key);
		}
		else
		{
			featCls = new FeatureClass(context, vecLayer, opt2Val);
			dbMap.put(key, featCls);
		}
		
		return featCls;
	}
	
	/**
	 * Closes every cached handle's database before emptying the map, so later getLayerDbHandle
	 * calls build new handles.
	 */
	public void clearDbMap()
	{
		if (dbMap != null)
		{
			for(Map.Entry<String, IFeatureClass> perFeatClsPair:dbMap.entrySet())
			{
				perFeatClsPair.getValue().getGenerSqlit().close();
			}
			dbMap.clear();
		}
		
	}

	@Override
	public void removeDbMap(String layerPath)
	{	 
	    String key = "";
	    // A database path is turned into its layer key by replacing the last extension, e.g.
	    // /a/roads.db becomes /a/roads.f2x; any other path is used as the key directly.
	    if(layerPath.endsWith(".db"))
	    {
	        int value = layerPath.lastIndexOf(".");//得到value的最后一个索引的位置-------
	        key = layerPath.substring(0,value)+".f2x";
	    }
	    else
	        key = layerPath;
	     
	    if ((dbMap != null) && (dbMap.containsKey(key)))
	    {
	        IFeatureClass iclass=dbMap.get(key);
	        iclass.getGenerSqlit().close();
	    
	        dbMap.remove(key);
	     
	       }
	 }
	
	@Override
	public TabFieldInfo[] GetTabInfo(String strFilePath, TabHeadInfo headInfoObj)
	{
		return HelloNeon.GetTabInfo(strFilePath, headInfoObj);
	}

	@Override
	public boolean SaveTabInfo(String strFilePath, TabHeadInfo headInfoObj, TabFieldInfo[] TabFieldInfoArr)
	{
		return HelloNeon.SaveTabInfo(strFilePath, headInfoObj, TabFieldInfoArr);
	}

	@Override
    public IOptionNode GetOptionNode(String strFilePath, String strDir)
	{
		// The root node has id 0, so getNode2List gives its direct children ids 1, 2, 3 and so on.
		IOptionNode topNod = new OptionNode(strDir, null, 0);
		IdtNode topIdtNod=HelloNeon.GetIdtInfo(strFilePath, strDir);
		
		getNode2List(topNod, 0, topIdtNod, topNod.getCodeTextMap(), topNod.getTextCodeMap(), topNod.getVTreeNodLis());
			
		return topNod;	
	}
	 
	/**
	 * Variant of the recursion below that fills only the code-to-text map and the view-node list.
	 */
	public void getNode2List(IOptionNode optNod, int leve, IdtNode topNode, Map<String, String> codeNameMap, List<IViewTreeNode> vNodeLis)
	{ 
		IdtNode levCurNode = topNode;
		 
		if(levCurNode != null && levCurNode.getSize()>0)
		{
			int index = 0;
			int parentId = 0;
			if(optNod != null)
				parentId = optNod.getId();
			
			while((levCurNode = levCurNode.getNext()) != null)
			{
				int curIndex = parentId * 10 * leve + index + 1;
				String lev2NodeText = levCurNode.getName();
				if(!("").equals(lev2NodeText))
				{
					IOptionNode newOptNod = new OptionNode(lev2NodeText, optNod, curIndex);
					String codeKey = getCodeByTotalStr(lev2NodeText);
					getNameByTotalStr(lev2NodeText);
					if (optNod != null)
	            	{
	            		optNod.addOptionNode(newOptNod);
	            	}
	            	
					codeNameMap.put(codeKey, lev2NodeText);
	            	vNodeLis.add(newOptNod);
	            	
	            	index++;
	    			getNode2List(newOptNod,leve+1,levCurNode.getChild(),codeNameMap, vNodeLis);
				}
				
			}	
		}
		 
	}
	
	
	 /**
	  * Adds each non-empty-named node after topNode as a child of optNod, records it in both maps
	  * and vNodeLis, then recurses into its children one level deeper. Ids are
	  * parentId*10*leve+index+1: a parent with id 3 at level 1 gives children 31, 32, and so on;
	  * at level 0 the product is 0, so ids start at 1.
	  */
	 public void getNode2List(IOptionNode optNod, int leve, IdtNode topNode, Map<String, String> codeNameMap, Map<String, String> nameCodeMap, List<IViewTreeNode> vNodeLis)
	{ 
		IdtNode levCurNode = topNode;
		 
		if(levCurNode != null && levCurNode.getSize()>0)
		{
			int index = 0;
			int parentId = 0;
			if(optNod != null)
				parentId = optNod.getId();
			
			// getNext is called before the first use, so topNode itself acts as a header and only
			// its successors become option nodes.
			while((levCurNode = levCurNode.getNext()) != null)
			{
				int curIndex = parentId * 10 * leve + index + 1;
				String lev2NodeText = levCurNode.getName();
				// Nodes with an empty name are skipped and do not advance index, so the remaining
				// siblings keep consecutive ids.
				if(!("").equals(lev2NodeText))
				{
					IOptionNode newOptNod = new OptionNode(lev2NodeText, optNod, curIndex);
					String codeKey = getCodeByTotalStr(lev2NodeText);
					String nameKey = getNameByTotalStr(lev2NodeText);
					if (optNod != null)
	            	{
	            		optNod.addOptionNode(newOptNod);
	            	}
	            	
					// Both maps store the full text as value; a repeated code or name overwrites
					// the earlier entry.
					codeNameMap.put(codeKey, lev2NodeText);
	            	nameCodeMap.put(nameKey, lev2NodeText);
	            	vNodeLis.add(newOptNod);
	            	
	            	index++;
	    			getNode2List(newOptNod,leve+1,levCurNode.getChild(),codeNameMap, nameCodeMap, vNodeLis);
				}
				
			}	
		}
		 
	}
	 
	/**
	 * Returns the text before the first space, e.g. "101 Road" gives "101"; text without a space
	 * gives an empty string.
	 */
	public String getCodeByTotalStr(String str)
	{
		 String code = "";
		 
		 if(str.contains(" "))
			 code = str.substring(0, str.indexOf(" ")).toString();
		 
		 return code;
	}
	
	/**
	 * Returns the text after the first space, e.g. "101 Road" gives "Road", or an empty string
	 * when there is no space.
	 */
	public String getNameByTotalStr(String str)
	{
		 String code = "";
		 
		 if(str.contains(" "))
			 code = str.substring(str.indexOf(" ") + 1).toString();
		 
		 return code;
	}
	 
	@Override
    public boolean SaveIdtInfo(String strFilePath,String strDir,IdtNode IdtHead)
	{
		return HelloNeon.SaveIdtInfo(strFilePath, strDir, IdtHead);
	}
	
	@Override
    public IdtNode GetIdtInfo(String strFilePath,String strDir)
	{
		return HelloNeon.GetIdtInfo(strFilePath, strDir);
	}

}
