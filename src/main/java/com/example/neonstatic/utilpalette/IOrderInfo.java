/*
 * Pairs a draw order with a row id; isEqual compares two such pairs.
 */
package com.example.neonstatic.utilpalette;

public interface IOrderInfo {
	void setOrder(Integer odr);
	void setRowId(Integer rowId);
	Integer getOrder();
	Integer getRowId();
	boolean isEqual(IOrderInfo other);
}
