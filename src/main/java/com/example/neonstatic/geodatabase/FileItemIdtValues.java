/*
 * Reads a code file through HelloNeon.GetIdtInfo and flattens its node tree into two results: a
 * list of tree-view nodes (mDatas) and a code-to-text map (map). Each builder clears and refills
 * both fields in place, so getLastIdtValue returns whatever the latest build left. The code-file
 * path comes from the layer path by replacing its last three characters with "idt". Format and
 * FormatOneLevel put an empty-text node first in the list; getValueMapByIdt does not.
 */
package com.example.neonstatic.geodatabase;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IdtNode;
import com.example.neonstatic.treeview.IViewTreeNode;
import com.example.neonstatic.treeview.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileItemIdtValues {
	
	/**
	 * Package-private and reused across builds: cleared, not replaced, so a caller holding the
	 * returned list sees it change on the next build.
	 */
	List<IViewTreeNode> mDatas;
	
	/**
	 * A LinkedHashMap when Format creates it, which keeps file order; a HashMap when the other
	 * builders create it. Whichever kind is made first is reused afterwards.
	 */
	private Map<String, String> map;
	
	private String m_layerName;
	private String m_fildName;
	
	

	/**
	 * Fixes the layer and field that getIdtValue uses. With the no-arg constructor both stay null,
	 * so only the methods taking an explicit layer work.
	 */
	public FileItemIdtValues(String layerName, String fieldName) {
		super();
		m_layerName = layerName;
		m_fildName = fieldName;
	}
	public FileItemIdtValues(){

	}
	
	
	
	
	/**
	 * 获取值的属性结构
	 * @return
	 */
	public List<IViewTreeNode> getIdtValue(){
		
		Format(m_layerName,m_fildName);
		return mDatas;
	}
	public List<IViewTreeNode> getLastIdtValue(){
		return mDatas;
	}
	
	
	public Map<String, String> getShowValueMap(String layerName,String fieldName){
		Format(layerName, fieldName);
		return map;
	}
	
	
	/**
	 * isOneLevel is not read; the stored layer name is combined with the given field.
	 */
	public Map<String, String> getShowValueMap(String fieldName,boolean isOneLevel){
		FormatOneLevel(m_layerName, fieldName);
		return map;
	}
	
	
	/**
	 * 从指定码文件读取代码到文本的映射
	 * @param idtPath
	 * @param domainName
	 * @return
	 */
	public Map<String, String> getValueMapByIdt(String idtPath,String domainName){
		// Unlike Format, idtPath is used as given and no empty-text node is added.
		if (mDatas == null) {
			mDatas = new ArrayList<IViewTreeNode>();
		} else {
			mDatas.clear();
		}
		if (map == null) {
			map = new HashMap<String, String>();
		} else {
			map.clear();
		}
		IOptionNode topNod=new OptionNode(domainName, null, 0);
		IdtNode idtOptNod = HelloNeon.GetIdtInfo(idtPath, domainName);
		getNode2List(mDatas, 0, topNod, idtOptNod,map);
		topNod.setExpand(true);
		return map;
	}
	
	/**
	 * 根据码文件获取码值
	 * @param str 格式：01 奔驰SLK
	 * @return 码值：01 
	 */
	private String getCodeByTotalStr(String str)// 01 奔驰SLK 【购置用途】
	{
		// For "01 Text" the result is "01". Text without a space gives "", so all such entries
		// share the "" key and the last one wins.
		String code = "";
		if (str.contains(" ")) {
			code = str.substring(0, str.indexOf(" ")).toString();
		}
		return code;
	}
	
	private void Format(String layerName,String fieldName) {// 读取码文件
		if(fieldName.equals("YOU_SHI_SZ")){
			
		}
		
		if (mDatas == null) {
			mDatas = new ArrayList<IViewTreeNode>();
		} else {
			mDatas.clear();
		}
		if (map == null) {
			map = new LinkedHashMap<String, String>();
		} else {
			map.clear();
		}
		
		// Example: "roads.shp" becomes "roads.idt"; layerName needs at least three characters.
		String idtPath=layerName.substring(0, layerName.length()-3)+"idt";
		IOptionNode topNod=new OptionNode(fieldName, null, 0);
		IdtNode idtOptNod = HelloNeon.GetIdtInfo(idtPath, fieldName);
		
		// An empty-text node with id 1 and parent 0, added before any code so it is the first
		// entry of mDatas.
		IViewTreeNode kongTreNod=new Node(1, 0,"");
		kongTreNod.setParent(topNod);
		if(topNod!=null){
			topNod.getChildren().add(kongTreNod);
		}
		
		mDatas.add(kongTreNod);
		getNode2List(mDatas, 0, topNod, idtOptNod,map);
		topNod.setExpand(true);
	}
	
	
	
	/**
	 * Same steps as Format, except that a newly created map is a HashMap, so its order does not
	 * follow the file.
	 */
	public void FormatOneLevel(String layerName,String fieldName){
		if(fieldName.equals("YOU_SHI_SZ")){
			
		}
		
		if (mDatas == null) {
			mDatas = new ArrayList<IViewTreeNode>();
		} else {
			mDatas.clear();
		}
		if (map == null) {
			map = new HashMap<String, String>();
		} else {
			map.clear();
		}
		
		String idtPath=layerName.substring(0, layerName.length()-3)+"idt";
		IOptionNode topNod=new OptionNode(fieldName, null, 0);
		IdtNode idtOptNod = HelloNeon.GetIdtInfo(idtPath, fieldName);
		
		IViewTreeNode kongTreNod=new Node(1, 0,"");
		kongTreNod.setParent(topNod);
		if(topNod!=null){
			topNod.getChildren().add(kongTreNod);
		}
		
		mDatas.add(kongTreNod);
		getNode2List(mDatas, 0, topNod, idtOptNod,map);
		topNod.setExpand(true);
		
	}
	
	/**
	 * 从dll里面获取树形结构的node转换成TreeViewNode结构所需的list
	 * @param nodeList 
	 * @param leve
	 * @param parNod
	 * @param topNode
	 * @param codeNameMap
	 */
	void getNode2List(List<IViewTreeNode> nodeList, int leve, IViewTreeNode parNod, IdtNode topNode,Map<String, String> codeNameMap) {
		// Recursive pre-order walk: nodeList receives each node before its descendants, and every
		// non-empty name also goes into codeNameMap under its leading code.
		IdtNode levCurNode = topNode;
		int parentId = 0;
		// A null node or an empty level ends this branch of the recursion.
		if (levCurNode == null || levCurNode.getSize()<=0)
			return;
		int index =0;
		if(parNod!=null){
			parentId=parNod.getId();
		}
		// getNext is called before the first use, so topNode itself only heads the sibling chain
		// and is never turned into a tree node.
		while ((levCurNode = levCurNode.getNext()) != null) {
			//每一级的排序就用这里的index作为id来区分
			int curIndex = parentId * 10* leve + index + 1; // 核心原理，子对象id根据所属父对象id和索引计算
			String lev2NodeText = levCurNode.getName();
			// 按nodeList中的顺序紧凑排列，不用考虑父子节点层级索引，便于后续直接顺序遍历
			if(!"".equals(lev2NodeText)){
				// Names that are empty are skipped together with their whole subtree.
				IViewTreeNode vieTreNod=new Node(curIndex, parentId, lev2NodeText);
				vieTreNod.setParent(parNod);
				if(parNod!=null){
					parNod.getChildren().add(vieTreNod);
				}
				nodeList.add(vieTreNod);
				String codeKey=getCodeByTotalStr(lev2NodeText);
				codeNameMap.put(codeKey, lev2NodeText);
				index++;
				
				getNode2List(nodeList, leve + 1, vieTreNod, levCurNode.getChild(),codeNameMap);
			}
			
		}
	}

	
	

}
