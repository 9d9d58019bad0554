/*
 * Vertex array paired with a separate count; they start as null and 0.
 */
package com.example.neonstatic;

//gpc_vertex_list即多边形结构，存有多边形顶点数组和顶点数目
class gpc_vertex_list {
	Gpc64Pt[] vertex=null;
	int num_vertices=0;
}
