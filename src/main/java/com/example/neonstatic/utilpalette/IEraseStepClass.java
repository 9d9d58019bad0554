/*
 * One erase action: per-picture pixel records plus its draw order, implemented by EraseStepClass.
 */
package com.example.neonstatic.utilpalette;

import java.util.List;

public interface IEraseStepClass {
	void addPerPicErase(IEraseStepPerPic erasePerPic);
	List<IEraseStepPerPic> getErasePicList();	
	void setOrder(Integer drawOrder);
	int getErasePicCount();
	Integer getOrder();
}
