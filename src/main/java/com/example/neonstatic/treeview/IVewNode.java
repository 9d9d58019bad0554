package com.example.neonstatic.treeview;

/**
 * 将数据传进来,id, pid, name
 *
 */
public interface IVewNode {

    /**
     * 自身的Id
     * 
     * @return
     */
	int getId();

    /**
     * 父Id
     * 
     * @return
     */
	int getpId();

    /**
     * 显示的名称
     * 
     * @return
     */
	String getName();

    /**
     * 该节点的值
     * 
     * @return
     */
	String getValue();
}
