package com.example.neonstatic.webdownmap;

/**
 * Told when the settings of an offline map download change.
 */
public interface IMapSettingChangLis {

	void ExtentChanged(double minLon, double minLat, double maxLon, double maxLat);

	void MapTypeChanged(String mapType);

	void EndLevelChanged(int endLevel);
}
