/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): administrative region borders. The engine
 * reads them from the county shapefile (jxt/china/shp/area.shp, whose few shipped counties Counties
 * reads for the county at a point); the stand-in gives a province's, city's or county's bounding
 * rectangle from the region database the app ships (assets
 * citywithdRECT.db: tables GB2008省区市表 and GB2008县市表, code 行政区划代码2008, MinX/MinY/MaxX/MaxY
 * in degrees).
 */
package com.solsadex.stubs.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.neonstatic.dRECT;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

final class Regions {

	private Regions() {
	}

	/** The bounding rectangle (left, right, top, bottom) of the region with that code; null if unknown. */
	static dRECT border(String code) {
		File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "engine-regions.db");
		try {
			if (!db.exists()) {
				try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("citywithdRECT.db")) {
					Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (java.io.IOException e) {
			return null;
		}
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			for (String table : new String[] { "GB2008县市表", "GB2008省区市表" }) {
				try (Cursor row = database.rawQuery("select MinX, MinY, MaxX, MaxY from \"" + table + "\" where 行政区划代码2008 = ?",
						new String[] { code })) {
					if (row.moveToFirst()) {
						return new dRECT(row.getDouble(0), row.getDouble(2), row.getDouble(3), row.getDouble(1));
					}
				}
			}
			return null;
		} finally {
			database.close();
		}
	}
}
