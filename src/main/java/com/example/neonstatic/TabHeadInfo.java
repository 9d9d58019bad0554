/*
 * Table header record holding field counts, index count, data area offset and per-index query
 * flags, none preset.
 */
package com.example.neonstatic;

public class TabHeadInfo {

	 public String 	strInfoName;
    public int      nComFieldNum;			//自定义字段个数
    public int 		nTotalFieldNum; 		//总字段个数
    public int		nIndexField;			//索引个数
    public long		lOffset;				//数据区偏移量
	public boolean[]  IndexFlag;				//查询标志
}
