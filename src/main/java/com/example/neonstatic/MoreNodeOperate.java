package com.example.neonstatic;

/**
 * Node and polygon editing operations.
 */
enum MoreNodeOperate {
	addNode, // 增加点
	moveNode, // 移动点
	deleteNode, // 删除点
	divisionPloy, // 分割面
	movePloy, // 移动面
	commonProcess, // 通用处理
	combinPloy, // 组合块
	CutPloy // 分幅参数
};
