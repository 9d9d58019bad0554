/*
 * Declares three constants, None, Enable and Using, marking a tool's state change.
 */
package com.example.neonstatic.utils;

//用于工具状态改变的指示变量。
public enum ToolChangType {
	None,
	Enable,
	Using
}
