package com.example.neonstatic;

/**
 * Sort direction, ascending, descending, or none.
 */
enum SortType {
	rtsSortAscend, // 升序
	rtsSortDescend, // 降序
	rtsSortNone
}
