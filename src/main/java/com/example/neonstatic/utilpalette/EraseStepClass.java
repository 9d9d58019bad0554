/*
 * One erase action, held as a list of per-picture pixel records plus the draw order that
 * EraseStepManager assigns.
 */
package com.example.neonstatic.utilpalette;

import java.util.ArrayList;
import java.util.List;

public class EraseStepClass implements IEraseStepClass{
	List<IEraseStepPerPic> m_picEraseLis;
	/**
	 * Stays -1 until setOrder is called; getErasePicList returns the list field itself, so changes
	 * made through it alter this step.
	 */
	Integer m_drawOrder=-1;
	
	public EraseStepClass() {
		m_picEraseLis=new ArrayList<IEraseStepPerPic>();
	}
	
	@Override
	public void addPerPicErase(IEraseStepPerPic erasePerPic) {
		m_picEraseLis.add(erasePerPic);
	}

	@Override
	public List<IEraseStepPerPic> getErasePicList() {
		return m_picEraseLis;
	}

	@Override
	public void setOrder(Integer drawOrder) {
		m_drawOrder=drawOrder;
	}

	@Override
	public Integer getOrder() {
		return m_drawOrder;
	}

	@Override
	public int getErasePicCount() {
		return m_picEraseLis.size();
	}

}
