package com.example.neonstatic;

/**
 * Cardinality of a relation between two tables.
 */
enum RELATION_TYPE {
	NONE, // 无关系

	ONE_TO_ONE, // 一对一

	ONE_TO_MORE, // 一对多

	MORE_TO_ONE, // 多对一

	MORE_TO_MORE, // 多对多


};
