/*
 * Plain holder for a draw order and a row id; the row id stays null until setRowId is called.
 */
package com.example.neonstatic.utilpalette;

import java.util.Objects;

public class OrderInfo implements IOrderInfo {
	Integer m_order=null;
	Integer m_rowId=null;

	public OrderInfo(Integer order)
	{
		m_order=order;
	}

	@Override
	public void setOrder(Integer order) {
		m_order = order;
	}

	@Override
	public void setRowId(Integer id) {
		m_rowId = id;
	}

	@Override
	public Integer getOrder() {
		return m_order;
	}

	@Override
	public Integer getRowId() {
		return m_rowId;
	}

	@Override
	public boolean isEqual(IOrderInfo other) {
		// Objects.equals treats two nulls as equal, and both order and row id must match for a
		// true result.
		return Objects.equals(m_order, other.getOrder())&&Objects.equals(m_rowId, other.getRowId());
	}

}
