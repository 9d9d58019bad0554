package com.example.neonstatic.webdownmap;

import com.example.neonstatic.listener.IProgressStepListener;

/**
 * An offline map job over a region (tile download, or unpacking prepared maps): its settings,
 * start, cancel and progress.
 */
public interface IStaticMapPreProcess {

	void setRegion(double minLong, double minLati, double maxLong, double maxLati);

	void setParentDirectory(String targetDir);

	String getParentDirectory();

	void doDownload();

	void doDownload(boolean b);

	void cancel();

	void addProStepLiser(IProgressStepListener proStepLiser);

	int getCurrentStep();

	int getTotalNum();

	String getMapType();

	int theoryFileNum();

	int infactFileNum();

	void setGoogleType(GMapType googleType);

	GMapType getGoogleType();

	void setEndLevel(int endLevel);

	int getEndLevel();

	void setThreadNum(int thrNum);

	int getThreadNum();

	void clearListener();

	void setLayerStyle(String style);

	int getCorrespLevel();

	void addMapSettingLisener(IMapSettingChangLis newLiser);
}
