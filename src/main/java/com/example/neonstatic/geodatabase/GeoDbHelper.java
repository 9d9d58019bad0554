/*
 * Keeps a static cache of feature-class handles keyed by layer path, shared by every caller in the
 * process. It also wraps the native HelloNeon calls for tab and code files, and turns a code-file
 * tree into an OptionNode tree with its code-text map and node list. clearDbMap closes each cached
 * handle's database before emptying the cache.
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

public class GeoDbHelper {
	
	public static  Context context;
	
	/**
	 * Created lazily by either getLayerDbHandle overload and emptied by clearDbMap.
	 */
	public static Map<String, IFeatureClass> dbMap;
	
	/**
	 * The first call for a path creates the handle with the given context. Later calls for that
	 * path return the cached handle and ignore the new arguments.
	 */
	public static IFeatureClass getLayerDbHandle(Context context,IVectorLayer vecLayer){
		IFeatureClass featCls;
		String key = vecLayer.GetLayerPath();
		if(dbMap==null){
			dbMap=new HashMap<String, IFeatureClass>();
			featCls = new FeatureClass(context, vecLayer);
			dbMap.put(key, featCls);
		}else if(dbMap.get(key)!=null){
			featCls=dbMap.get(key);
		}else{
			featCls = new FeatureClass(context, vecLayer);
			dbMap.put(key, featCls);
		}
		return featCls;
	}

	/**
	 * opt2Val is used only when the handle is created; a handle already cached, including one made
	 * without opt2Val, comes back unchanged.
	 */
	public static IFeatureClass getLayerDbHandle(Context context, IVectorLayer vecLayer,
			IOptionToValue opt2Val) {
		IFeatureClass featCls;
		String key = vecLayer.GetLayerPath();
		if(dbMap==null){
			dbMap=new HashMap<String, IFeatureClass>();
		}
		if(dbMap.get(key)!=null){
			featCls=dbMap.get(key);
		}else{
			featCls = new FeatureClass(context, vecLayer,opt2Val);
			dbMap.put(key, featCls);
		}
		return featCls;
	}
	
	
	/**
	 * Each handle's database is closed before the map is cleared, so the next getLayerDbHandle
	 * opens a new FeatureClass.
	 */
	public static void clearDbMap(){
		if(dbMap!=null){
			for(Map.Entry<String, IFeatureClass> perFeatClsPair :
				dbMap.entrySet()){
				perFeatClsPair.getValue().
				getGenerSqlit().close();
			}
			dbMap.clear();
		}
	}
	

	public static TabFieldInfo[] GetTabInfo(String strFilePath, TabHeadInfo headInfoObj) {
		return HelloNeon.GetTabInfo(strFilePath, headInfoObj);	
	}

	public static boolean SaveTabInfo(String strFilePath, TabHeadInfo headInfoObj,
			TabFieldInfo[] TabFieldInfoArr) {
		return HelloNeon.SaveTabInfo(strFilePath, headInfoObj, TabFieldInfoArr);
	}

	
	
	/**
	 * The top node, id 0, is named after strDir; its code-text map and node list end up holding
	 * every descendant.
	 */
	public static IOptionNode GetOptionNode(String strFilePath, String strDir) {
		IOptionNode topNod=new OptionNode(strDir, null, 0);//第一级
		IdtNode topIdtNod = HelloNeon.GetIdtInfo(strFilePath, strDir);
		getNode2List(topNod, 0, topIdtNod,topNod.getCodeTextMap(),topNod.getVTreeNodLis());
		return topNod;
	}

	/**
	 * Mirrors FileItemIdtValues.getNode2List but builds OptionNodes linked through addOptionNode,
	 * appending them to vNodeLis in pre-order.
	 */
	public static void getNode2List(IOptionNode optNod,int leve, 
			IdtNode topNode,Map<String, String> codeNameMap,List<IViewTreeNode> vNodeLis) {
		IdtNode levCurNode = topNode;
		int parentId = 0;
		if (levCurNode == null || levCurNode.getSize()<=0)
			return;
		int index =0;
		if(optNod!=null){
			parentId=optNod.getId();
		}
		IOptionNode curOptNod=null;
		while ((levCurNode = levCurNode.getNext()) != null) {
			// Same scheme: level-0 ids are 1, 2, 3; a second child under parent 21 at level 2 gets
			// 21*10*2+2 = 422.
			int curIndex = parentId * 10 * leve + index + 1; // 核心原理，子对象id根据所属父对象id和索引计算
			String lev2NodeText = levCurNode.getName();
			// 按nodeList中的顺序紧凑排列，不用考虑父子节点层级索引，便于后续直接顺序遍历
			if(!"".equals(lev2NodeText)){
				curOptNod=new OptionNode(lev2NodeText, optNod, curIndex);
				String codeKey=getCodeByTotalStr(lev2NodeText);
				if (optNod != null) {
					optNod.addOptionNode(curOptNod);
				}
				codeNameMap.put(codeKey, lev2NodeText);
				vNodeLis.add(curOptNod);
				index++;
				getNode2List(curOptNod, leve + 1, levCurNode.getChild(), codeNameMap, vNodeLis);
			}
			
		}
	}
	/**
	 * Returns the text before the first space, for example "05 Text" gives "05"; without a space
	 * it returns "".
	 */
	public static String getCodeByTotalStr(String str)// 01 奔驰SLK 【购置用途】
	{
		String code = "";
		if (str.contains(" ")) {
			code = str.substring(0, str.indexOf(" ")).toString();
		}
		return code;
	}

	public static IdtNode GetIdtInfo(String strFilePath, String strDir) {
		return HelloNeon.GetIdtInfo(strFilePath, strDir);
	}

	public static boolean SaveIdtInfo(String strFilePath, String strDir, IdtNode IdtHead) {
		return HelloNeon.SaveIdtInfo(strFilePath, strDir, IdtHead);
	}
	

}
