package com.example.neonstatic;

//操作类型
enum OperationType {
	Add, // 添加按钮
	AllMap, // 全图按钮
	Choose, // 量测按钮
	Delect, // 删除按钮
	Save, // 保存按钮
	Up, // 向上按钮
	Down, // 向下按钮
	Left, // 向左按钮
	Right, // 向右按钮
	Big, // 放大按钮
	Small
	// 缩小按钮
}
