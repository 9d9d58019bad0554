/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): unique-value rendering of vector layers.
 * Per layer and render type it keeps the colour ramp index (the first ramp until one is chosen), the render
 * fields with their chosen values, and the unique values with their colours. UniqueRenderUpdate
 * works the values out of the layer's attribute table (DefTabRTS in layer.db): the distinct
 * combinations of the render fields ("v1,v2"), only the chosen values of a field where some are
 * chosen; each new value takes its colour from the ramp (spread over the ramp's 256 entries), a
 * value given a colour keeps it. SaveUniqueValueColorConfigFile writes it all to
 * "<layer>.<render type>.urc" beside the layer, read back when the layer is next asked about.
 * Colour ramps (GetColorRampByIndex): for each of ColorRamp.IndexArray a list of eight hues.
 */
package com.solsadex.stubs.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.example.neonstatic.ColorRamp;
import com.example.neonstatic.StructDef;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UniqueRender {

	private static final Map<String, UniqueRender> renders = new HashMap<String, UniqueRender>();

	int rampIndex = 0;
	StructDef.RenderFieldInfo[] fields;
	final LinkedHashMap<String, String> colours = new LinkedHashMap<String, String>();

	private UniqueRender() {
	}

	static synchronized void reset() {
		renders.clear();
	}

	static ColorRamp ramp(int index) {
		int position = -1;
		for (int i = 0; i < ColorRamp.IndexArray.length; i++) {
			if (ColorRamp.IndexArray[i] == index) {
				position = i;
			}
		}
		if (position < 0) {
			return null;
		}
		ColorRamp ramp = new ColorRamp();
		ramp.setIndex(index);
		ramp.setName("ramp" + index);
		int[] colors = new int[8];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = Color.HSVToColor(new float[] { (position * 15 + i * 45) % 360, 0.8f, 0.9f });
		}
		ramp.setColors(colors);
		return ramp;
	}

	private static String configPath(String layerPath, StructDef.RenderStyle style) {
		int dot = layerPath.lastIndexOf('.');
		return (dot > 0 ? layerPath.substring(0, dot) : layerPath) + "." + type(style) + ".urc";
	}

	private static String type(StructDef.RenderStyle style) {
		return style == null || style.getType() == null ? StructDef.RenderType.UNIQUE_RENDER.name() : style.getType().name();
	}

	static synchronized UniqueRender of(String layerPath, StructDef.RenderStyle style) {
		String key = layerPath + "|" + type(style);
		UniqueRender render = renders.get(key);
		if (render == null) {
			render = new UniqueRender();
			render.read(configPath(layerPath, style));
			renders.put(key, render);
		}
		return render;
	}

	/** The distinct values of the render fields in the layer's attribute table, coloured. */
	synchronized void update(String layerPath) {
		List<String> values = new ArrayList<String>();
		if (fields != null && fields.length > 0) {
			values = distinct(layerPath);
		}
		LinkedHashMap<String, String> kept = new LinkedHashMap<String, String>(colours);
		colours.clear();
		List<Integer> spread = ColorRamp.getColor(ramp(rampIndex) != null ? rampIndex : 0);
		for (int i = 0; i < values.size(); i++) {
			String value = values.get(i);
			if (kept.containsKey(value)) {
				colours.put(value, kept.get(value));
			} else {
				int colour = spread.get(values.size() > 1 ? i * (spread.size() - 1) / (values.size() - 1) : 0);
				colours.put(value, "0x" + Integer.toHexString(colour));
			}
		}
	}

	private List<String> distinct(String layerPath) {
		List<String> values = new ArrayList<String>();
		File db = new File(layerPath.substring(0, layerPath.lastIndexOf('.')) + ".db");
		if (!db.exists()) {
			return values;
		}
		StringBuilder columns = new StringBuilder();
		for (StructDef.RenderFieldInfo field : fields) {
			columns.append(columns.length() > 0 ? ", " : "").append('[').append(field._name.replace("]", "")).append(']');
		}
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = database.rawQuery("select distinct " + columns + " from DefTabRTS order by " + columns, null)) {
			while (cursor.moveToNext()) {
				StringBuilder value = new StringBuilder();
				boolean chosen = true;
				for (int i = 0; i < fields.length; i++) {
					String one = cursor.isNull(i) ? "" : cursor.getString(i);
					chosen &= isChosen(fields[i], one);
					value.append(i > 0 ? "," : "").append(one);
				}
				if (chosen) {
					values.add(value.toString());
				}
			}
		} finally {
			database.close();
		}
		return values;
	}

	/** A field where no value is chosen renders all its values. */
	private static boolean isChosen(StructDef.RenderFieldInfo field, String value) {
		boolean any = false;
		for (int i = 0; field._values != null && i < field._values.length; i++) {
			if (field._values[i]._isRender) {
				any = true;
				if (value.equals(field._values[i]._value)) {
					return true;
				}
			}
		}
		return !any;
	}

	synchronized int count() {
		return colours.size();
	}

	synchronized StructDef.UniqueValueColor get(int index) {
		if (index < 0 || index >= colours.size()) {
			return null;
		}
		Map.Entry<String, String> entry = new ArrayList<Map.Entry<String, String>>(colours.entrySet()).get(index);
		StructDef.UniqueValueColor colour = new StructDef.UniqueValueColor();
		colour.setUniqueValue(entry.getKey());
		colour.setUniqueColorStr(entry.getValue());
		return colour;
	}

	synchronized void set(StructDef.UniqueValueColor[] values) {
		for (int i = 0; values != null && i < values.length; i++) {
			if (values[i] != null && values[i].getUniqueValue() != null) {
				colours.put(values[i].getUniqueValue(), values[i].getUniqueColorStr());
			}
		}
	}

	synchronized void save(String layerPath, StructDef.RenderStyle style) {
		List<String> lines = new ArrayList<String>();
		lines.add("RAMP\t" + rampIndex);
		for (int i = 0; fields != null && i < fields.length; i++) {
			StringBuilder chosen = new StringBuilder();
			for (int j = 0; fields[i]._values != null && j < fields[i]._values.length; j++) {
				if (fields[i]._values[j]._isRender) {
					chosen.append('\t').append(fields[i]._values[j]._value);
				}
			}
			lines.add("FIELD\t" + fields[i]._name + chosen);
		}
		for (Map.Entry<String, String> entry : colours.entrySet()) {
			lines.add("VALUE\t" + entry.getValue() + "\t" + entry.getKey());
		}
		EngineFiles.writeLines(configPath(layerPath, style), lines);
	}

	private void read(String path) {
		List<String> lines = EngineFiles.readLines(path);
		if (lines == null) {
			return;
		}
		List<StructDef.RenderFieldInfo> read = new ArrayList<StructDef.RenderFieldInfo>();
		for (String line : lines) {
			String[] cols = line.split("\t", -1);
			if ("RAMP".equals(cols[0])) {
				rampIndex = Integer.parseInt(cols[1]);
			} else if ("FIELD".equals(cols[0])) {
				StructDef.RenderFieldInfo field = new StructDef.RenderFieldInfo();
				field._name = cols[1];
				List<String> chosen = Arrays.asList(cols).subList(2, cols.length);
				field._values = new StructDef.RenderFieldValueInfo[chosen.size()];
				for (int i = 0; i < chosen.size(); i++) {
					field._values[i] = new StructDef.RenderFieldValueInfo();
					field._values[i]._value = chosen.get(i);
					field._values[i]._isRender = true;
				}
				read.add(field);
			} else if ("VALUE".equals(cols[0]) && cols.length > 2) {
				colours.put(cols[2], cols[1]);
			}
		}
		fields = read.toArray(new StructDef.RenderFieldInfo[0]);
	}
}
