/*
 * Header of node, maximum-node and arc counts plus six long address values for arc, node and
 * matrix sections, all set to zero by the constructor.
 */
package com.example.neonstatic;

class RouteHead {
	RouteHead() { // invoked automatically
		m_ulNodeNum = 0;
		m_ulMaxNodeNum = 0;
		m_ulArcNum = 0;
		m_ulArcInfo_Address = 0;
		m_ulArcAddressInfo_Address = 0;
		m_ulNodeInfo_Address = 0;
		m_ulNodeArcInfoMatrix_Address = 0;
		m_ulNodeMatrix_Address = 0;
		m_ulDistanceMatrix_Address = 0;
	}

	long m_ulNodeNum;
	long m_ulMaxNodeNum;
	long m_ulArcNum;
	long m_ulArcInfo_Address;
	long m_ulArcAddressInfo_Address;
	long m_ulNodeInfo_Address;
	long m_ulNodeArcInfoMatrix_Address;
	long m_ulNodeMatrix_Address;
	long m_ulDistanceMatrix_Address;
};
