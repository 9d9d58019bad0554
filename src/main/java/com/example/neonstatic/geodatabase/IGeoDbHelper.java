package com.example.neonstatic.geodatabase;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IdtNode;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.example.neonstatic.treeview.IViewTreeNode;

import java.util.List;
import java.util.Map;

/**
 * Access to layer handles and idt or tab code files.
 */
public interface IGeoDbHelper {
	
	/**
	 * 获取指定图层的操作句柄
	 * @param vecLayer
	 * @return
	 */
	IFeatureClass getLayerDbHandle(IVectorLayer vecLayer);
	/**
	 * 获取指定图层带opt2val 的操作句柄
	 * @param vecLayer
	 * @param opt2Val
	 * @return
	 */
	IFeatureClass getLayerDbHandle(IVectorLayer vecLayer, IOptionToValue opt2Val);
	
	void clearDbMap();
	
	/**
	 * Drops the cached handle for one layer path.
	 */
	void removeDbMap(String layerPath);

	/**
	 * 从属性转换文件中获取树形结构的node转换成TreeViewNode结构所需的list
	 * @param optNod
	 * @param leve
	 * @param topNode
	 * @param codeNameMap
	 * @param vNodeLis
	 */
	void getNode2List(IOptionNode optNod, int leve, IdtNode topNode, Map<String, String> codeNameMap, List<IViewTreeNode> vNodeLis);
	
	/**
	 * 根据码文件获取码值
	 * @param str 格式：01 奔驰SLK 或者 [购置用途]
	 * @return 码值：01
	 */
	String getCodeByTotalStr(String str);
	
	TabFieldInfo[] GetTabInfo(String strFilePath, TabHeadInfo headInfoObj);
	
	boolean SaveTabInfo(String strFilePath, TabHeadInfo headInfoObj,
			TabFieldInfo[] TabFieldInfoArr);
	
	IOptionNode GetOptionNode(String strFilePath, String strDir);
	
	IdtNode GetIdtInfo(String strFilePath, String strDir);
	
	boolean SaveIdtInfo(String strFilePath, String strDir, IdtNode IdtHead);


}
