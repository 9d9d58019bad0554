package com.example.neonstatic;

class XBLFINDEX {
	long	nXBID ; 	// XBID	(nXBID1)
	dRECT lfxbBoderBox = new dRECT(); // 图元的边界
	double	bEdit; // 存放 要素是否 已经被编辑过
	double	bRev;
	long noffsetEdge; // 图元偏移量
	long	xbsize; // 图元编码实际长度(PRI 用)
	

	int actualsize ()
	{
		// A fixed record size of 60, not computed from the fields.
		return 60;
	}
}
