/*
 * Describes one project: its name, creator, coordinate system name, creation date, a flag marking
 * the current project, and a list of layer descriptions. It also keeps an rmp path, a display path
 * and a storage type. setRmpPath is the only place rmpName is filled, derived from the path's file
 * name. The no-argument constructor yields empty strings and an empty layer list, so none of those
 * fields start out null.
 */
package com.solsadex.swlc.engine;

import java.util.ArrayList;
import java.util.List;

public class Project {

	private String projectName;// 工程名字
	private String createPeople;// 创建人
	private String sysCoorName;// 坐标系
	private String createData;// 创建日期
	private List<layerInfo> LayerInfoList;
	private boolean isCurrentPro = false;// 是否是当前工程

	/**
	 * Describes one layer of the project. dbPath is not set by either constructor and stays null
	 * until setDbPath is called.
	 */
	public static class layerInfo {
		String layerName;// 图层名字
		int layerType;// 图层类型
		int size;// 存储容量
		String dbPath;

		public layerInfo(String layerName, int layerType, int size) {
			super();
			this.layerName = layerName;
			this.layerType = layerType;
			this.size = size;
		}

		public layerInfo() {
		}

		public String getLayerName() {
			return layerName;
		}

		public void setLayerName(String layerName) {
			this.layerName = layerName;
		}

		public int getLayerType() {
			return layerType;
		}

		public void setLayerType(int layerType) {
			this.layerType = layerType;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public String getDbPath() {
			return dbPath;
		}

		public void setDbPath(String dbPath) {
			this.dbPath = dbPath;
		}

	}

	/**
	 * rmpPath, showRmpPath and rmpName start as empty strings rather than null.
	 */
	private String rmpPath = "";// rmp路径
	private String showRmpPath = "";
	private int storageType;// 存储结构类型
	private String rmpName = "";

	public int getStorageType() {
		return storageType;
	}

	public void setStorageType(int storageType) {
		this.storageType = storageType;
	}

	public String getShowRmpPath() {
		return showRmpPath;
	}

	public void setShowRmpPath(String showRmpPath) {
		this.showRmpPath = showRmpPath;
	}

	/**
	 * Has no setter; the value only changes through setRmpPath.
	 */
	public String getRmpName() {
		return rmpName;
	}

	public boolean isCurrentPro() {
		return isCurrentPro;
	}

	public void setCurrentPro(boolean isCurrentPro) {
		this.isCurrentPro = isCurrentPro;
	}

	public String getRmpPath() {
		return rmpPath;
	}

	/**
	 * rmpName is the text between the last "/" and the last ".", so "/maps/demo.rmp" gives "demo".
	 * A path with no "." makes the end index -1, and substring then throws. A null path sets
	 * rmpPath to null but leaves rmpName as it was.
	 */
	public void setRmpPath(String rmpPath) {
		if (rmpPath != null) {
			this.rmpName = rmpPath.substring(rmpPath.lastIndexOf("/") + 1,
					rmpPath.lastIndexOf("."));
		}
		this.rmpPath = rmpPath;
	}

	public Project(String projectName, String createPeople, String sysCoorName,
			String createData, List<layerInfo> layerInfoList) {
		super();
		this.projectName = projectName;
		this.createPeople = createPeople;
		this.sysCoorName = sysCoorName;
		this.createData = createData;
		// The layerInfoList argument is copied; every Project keeps its own list,
		// filled through getLayerInfoList().
		this.LayerInfoList = layerInfoList == null ? new ArrayList<layerInfo>()
				: new ArrayList<layerInfo>(layerInfoList);
	}

	/**
	 * Every text field starts as an empty string and the layer list starts empty, so callers can
	 * add layers straight away.
	 */
	public Project() {
		super();
		this.projectName = "";
		this.createPeople = "";
		this.sysCoorName = "";
		this.createData = "";
		this.LayerInfoList = new ArrayList<layerInfo>();
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getCreatePeople() {
		return createPeople;
	}

	public void setCreatePeople(String createPeople) {
		this.createPeople = createPeople;
	}

	public String getSysCoorName() {
		return sysCoorName;
	}

	public void setSysCoorName(String sysCoorName) {
		this.sysCoorName = sysCoorName;
	}

	public String getCreateData() {
		return createData;
	}

	public void setCreateData(String createData) {
		this.createData = createData;
	}

	/**
	 * Returns the project's own list rather than a copy, so changes made by callers change the
	 * project.
	 */
	public List<layerInfo> getLayerInfoList() {
		return LayerInfoList;
	}

}
