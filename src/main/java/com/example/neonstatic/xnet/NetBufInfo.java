package com.example.neonstatic.xnet;

/**
 * Details of a server file buffer carried by P2PTransMessage; serialized as bare key/value pairs
 * (none are kept yet), P2PTransMessage adds the braces.
 */
public class NetBufInfo {
	@Override
	public String toString() {
		return "";
	}
}
