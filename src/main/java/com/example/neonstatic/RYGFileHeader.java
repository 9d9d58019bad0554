/*
 * Header record for a layer file holding type codes, coordinate system, bounding box, object count
 * and spare integers. The constructor zeroes the numbers, leaves xb_type null and creates fresh
 * Coor and LayerBox objects.
 */
package com.example.neonstatic;

class RYGFileHeader
{ 
	RYGFileHeader()
	{                     //invoked automatically
		nTotal=0;
		xb_type=null;
	    iRegType=0;nReve1=0; nProvinceCode=0;  nReve2=0;  nReve3=0;
	    Coor=new CoorSystemsEX();LayerBox=new BORDER_BOX();   

	};
    int             		iRegType; // 注册类型
	StructDef.XB_TYPE     	xb_type; // 层类型
    CoorSystemsEX      		Coor; // 层坐标系统结构
    BORDER_BOX      		LayerBox; // 层的包闭盒
    int             		nTotal; // 层目标总数
    int             		nReve1; // 信息项目总长度
    int             		nProvinceCode; // 省份id
    int             		nReve2; // 系统号
    int             		nReve3; // 标识年份
    /**
     * Returns a fixed 128 whatever the fields hold.
     */
    int             		actualsize() // 得到实际的RYGFileHeader长度
    {
        return 128;
    }

};
