package com.example.neonstatic;

/**
 * Network node with an ID and a coordinate, both starting at zero.
 */
class NETNODEINFO 
{
	NETNODEINFO()
	{	//invoked automatically
		        NodeId=0; 
				NodeCoor=new LogicPOINT();
	}
	LogicPOINT NodeCoor;	;	//节点坐标
	long   NodeId	;	//节点ID
};
