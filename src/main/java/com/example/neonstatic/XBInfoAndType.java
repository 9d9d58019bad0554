/*
 * Pairs a DeviceXBInfo with a LayerIdentity; the no-argument constructor leaves both null, and the
 * other constructor stores the given references.
 */
package com.example.neonstatic;

class XBInfoAndType {	
	DeviceXBInfo  deviceXBInfo;	
	LayerIdentity layerIdentity;
	
	public XBInfoAndType()
	{
		
	}	
	public XBInfoAndType(DeviceXBInfo xbInfo,LayerIdentity layerIdentity)
	{	
		this.deviceXBInfo =xbInfo;
		this.layerIdentity =layerIdentity;		
	}
}
