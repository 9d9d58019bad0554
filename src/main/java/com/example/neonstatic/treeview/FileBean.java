package com.example.neonstatic.treeview;

public class FileBean implements IVewNode {
	/** 文件名 */
	private String name;
	/** 文件大小 */
	private long length;
	/** 文件描述 */
	private String desc;
	/** 文件地址 */
	private String value;
	/** 文件id */
	private int _id;
	/** 文件父id */
	private int parentId;

	/**
	 * 构造函数
	 * 
	 * @param _id
	 *            id
	 * @param pid
	 *            父id
	 * @param name
	 *            名称
	 */
	public FileBean(int _id, int pid, String name) {
		super();
		this._id = _id;
		this.parentId = pid;
		this.name = name;
	}

	@Override
	public int getId() {
		return _id;
	}

	@Override
	public int getpId() {
		return parentId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
