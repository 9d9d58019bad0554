package com.example.neonstatic;

//gpc_op:布尔运算类型
enum gpc_op {   
	/**
	 * Boolean operation selector for polygon clipping.
	 */
	GPC_DIFF,	// Difference
	GPC_INT,  	// Intersection
	GPC_XOR,  	// Exclusive or
	GPC_UNION   // Union
}
