/*
 * Groups contour vertex lists under a face id, with num_contours kept apart from the array length.
 */
package com.example.neonstatic;

class gpc_face {
	int faceid;
	gpc_vertex_list[] contour = null;
	int num_contours = 0;
}
