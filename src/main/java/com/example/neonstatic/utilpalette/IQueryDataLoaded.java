/*
 * Callback fired when queried data has loaded, registered through addDataLoadedLiser on the step
 * handle or a picture layer.
 */
package com.example.neonstatic.utilpalette;

public interface IQueryDataLoaded {
	void DataLoaded();
}
