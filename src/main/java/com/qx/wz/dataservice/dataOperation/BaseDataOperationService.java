/*
 * Base for data services: it obtains a WzDBHelper from the context at construction and requires
 * subclasses to implement quit.
 */
package com.qx.wz.dataservice.dataOperation;

import android.content.Context;

import com.qx.wz.dbservice.dbHelper.WzDBHelper;

public abstract class BaseDataOperationService {
    public WzDBHelper mWzDBHelper;

    public BaseDataOperationService(Context context) {
        mWzDBHelper = WzDBHelper.getInstance(context);
    }

    public abstract void quit();
}
