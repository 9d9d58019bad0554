package com.example.neonstatic.xnet;

/**
 * Attachment paths of a route survey record; serialized as bare key/value pairs (none are kept
 * yet), filePath_struct adds the braces.
 */
public class route_servey_path {
	@Override
	public String toString() {
		return "";
	}
}
