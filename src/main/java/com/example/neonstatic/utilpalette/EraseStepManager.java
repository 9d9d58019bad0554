/*
 * Keeps erase steps in a concurrent map keyed by draw order, sharing the order range of the step
 * handle's table. Adding places a step one above the larger of its own maximum and the handle's
 * current maximum. Undo moves the top step to a free order below the table minimum. Redo moves the
 * lowest step to a free order above the table maximum. After each move the opposite bound is
 * rescanned from the map.
 */
package com.example.neonstatic.utilpalette;

import java.util.concurrent.ConcurrentHashMap;

public class EraseStepManager implements IEraseManager {

	Integer m_minDrawOrder = 0;
	Integer m_maxDrawOrder = 0;
	IDrawStepHandle m_drawStepHandle;
	ConcurrentHashMap<Integer, IEraseStepClass> m_orderedMap;

	public EraseStepManager(IDrawStepHandle drawStepHandle) {
		m_drawStepHandle = drawStepHandle;
		m_orderedMap = new ConcurrentHashMap<Integer, IEraseStepClass>();
	}

	//默认是添加不进入数据库的
	@Override
	public void addEraseStep(IEraseStepClass stepCls) {
		// Example: own max 3 and table max 5 give max 5, then 6, so the step is stored at key 6.
		IOrderInfo tabMaxInfo = m_drawStepHandle.maxOrder(false);
		Integer tabMaxOr = tabMaxInfo.getOrder();
		if (tabMaxOr > m_maxDrawOrder) {
			m_maxDrawOrder = tabMaxOr;
		}
		m_maxDrawOrder++;
		m_orderedMap.put(m_maxDrawOrder, stepCls);
	}

	@Override
	public Integer getMaxOrder() {
		return m_maxDrawOrder;
	}

	@Override
	public Integer getMinOrder() {
		return m_minDrawOrder;
	}

	@Override
	public IEraseStepClass getEraseStep(Integer order) {
		// Returns null when no step is stored at that order.
		return m_orderedMap.containsKey(order)?m_orderedMap.get(order):null;
	}

	//撤销擦除
	@Override
	public IEraseStepClass undoEraseStep() {
		IOrderInfo fnlMinOrdInfo = m_drawStepHandle.finalMinOrder();
		int fnlMinOrder = fnlMinOrdInfo.getOrder();
		IEraseStepClass undoEraseCls = null;
		// When nothing sits at the stored maximum, nothing changes and null is returned.
		if (m_orderedMap.containsKey(m_maxDrawOrder)) {
			undoEraseCls = m_orderedMap.remove(m_maxDrawOrder);
			// Steps down from the table minimum until a free key turns up; e.g. table min 1 with 0
			// taken stores the step at -1.
			do{
				fnlMinOrder--;
			}while(m_orderedMap.containsKey(fnlMinOrder));
			m_orderedMap.put(fnlMinOrder, undoEraseCls);
			m_minDrawOrder = fnlMinOrder;

			// 把最大值也重置
			Integer getMax = 0;
			for (Integer perKey : m_orderedMap.keySet()) {
				if (perKey > getMax) {
					getMax = perKey;
				}
			}
			m_maxDrawOrder = getMax;
		}
		return undoEraseCls;
	}

	@Override
	public IEraseStepClass redoEraseStep() {
		IOrderInfo fnlMaxOrdInfo = m_drawStepHandle.finalMaxOrder();
		int fnlMaxOrder = fnlMaxOrdInfo.getOrder();
		IEraseStepClass redoEraseCls = null;
		// When nothing sits at the stored minimum, nothing changes and null is returned.
		if (m_orderedMap.containsKey(m_minDrawOrder)) {
			redoEraseCls = m_orderedMap.remove(m_minDrawOrder);

			// Mirror of undo: steps up from the table maximum until a key not in the map is found.
			do{
				fnlMaxOrder++;
			}while(m_orderedMap.containsKey(fnlMaxOrder));
			m_orderedMap.put(fnlMaxOrder, redoEraseCls);
			m_maxDrawOrder = fnlMaxOrder;

			// 把最小值也重置
			Integer getMin = 0;
			for (Integer perKey : m_orderedMap.keySet()) {
				if (perKey < getMin) {
					getMin = perKey;
				}
			}

			m_minDrawOrder = getMin;
		}
		return redoEraseCls;
	}

	@Override
	public void clear() {
		m_minDrawOrder=0;
		m_maxDrawOrder=0;
		m_orderedMap.clear();
	}

}
