package com.example.neonstatic.editortools;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;

import java.util.List;

/**
 * 选择信息接口，添加，移除，查询选择的信息
 * 
 * */
public interface IGeoSelectionInfo {
	/**
	 * 清理当前已经选择的内容
	 * */
	 void clearSelection();
	/**
	 * 添加一个选择的对象
	 * */
	 void addLayerSelection(IVectorLayer vectLayer,
				List<DeviceXBInfo> selDevInfoList) ;
	/**
	 * 删除某类型名的选择
	 * @return 成功返回true, 失败返回 false
	 * */
	 boolean removeLayerSelection(String strlayerPath);
	/**
	 * 检查当前选择
	 * */
	 int check();
	/**
	 * 获取设备信息
	 * */
	 List<DeviceXBInfo> getDevInfo(String fileName);
	/**
	 * 获取选择的图层个数
	 * */
	 int getSelectLayerCount();
	/**
	 * 通过index 索引获取对应的 选择图层
	 * */
	 IVectorLayer getVectLayer(int index);

	
}
