/*
 * Keeps a static catalogue of recorded trails, filters it by date for display, and exports the
 * chosen trails to shapefile, GPX or KML. loadTrail must run first: it creates the directories,
 * resets both lists and starts a background thread that reads every non-empty file in linePath
 * into mHavatrail. updateShow then fills mShowtrail and the trail and point counts for a date
 * range. The exporters act only on shown trails whose isOut flag is set, and updateShow clears
 * that flag, so it must be set again before exporting. All state is static and shared by every
 * caller.
 */
package com.solsadex.swlc.utils;

import android.content.Context;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class HaveTrail {
	/**
	 * Every loaded trail; a CopyOnWriteArrayList, so the loader thread, addLine and addTrail can
	 * append while other code iterates it.
	 */
	private static List<ITrailObj> mHavatrail;
	/**
	 * Trails matched by the last updateShow; a plain list filled on the caller's thread.
	 */
	private static List<ITrailObj> mShowtrail;
	/**
	 * Date parts last passed to updateShow; cleanResult sets them back to null.
	 */
	private static String[] bagaintime;
	private static String[] endtime;
	/**
	 * Number of trails in mShowtrail; chooseNames uses it as its loop bound.
	 */
	private static int mTrailNum;
	private static int mAllPointsNum;
	private static String linePath;
	private static String outTrail;
	private static String shapePath;
	private static String gpxPath;
	private static String kmlPath;

	public static void loadTrail() {
		initFile();
		mHavatrail = new CopyOnWriteArrayList<ITrailObj>();
		mShowtrail = new ArrayList<ITrailObj>();
		Runnable loadrunnable = new LoadGpsTraceFileClass();
		Thread loadFileThread = new Thread(loadrunnable);
		loadFileThread.start();
	}

	private static void initFile() {
		Context context = RtsApp.getContextObject();
		linePath = PathFile.getTrailPath()
				+ context.getString(R.string.linewenjian) + "/";
		outTrail = PathFile.getTrailPath()
				+ context.getString(R.string.daochuguiji) + "/";
		shapePath = outTrail + context.getString(R.string.gjshpsj) + "/";
		gpxPath = outTrail + context.getString(R.string.gjgpxsj) + "/";
		kmlPath = outTrail + context.getString(R.string.gjkmlsj) + "/";

		// linePath holds the source files; the three export folders sit under outTrail, and mkdirs
		// also creates missing parents.
		File dir1 = new File(linePath);
		File dir2 = new File(shapePath);
		File dir3 = new File(gpxPath);
		File dir4 = new File(kmlPath);
		if (!dir1.exists()) {
			dir1.mkdirs();
		}
		if (!dir2.exists()) {
			dir2.mkdirs();
		}
		if (!dir3.exists()) {
			dir3.mkdirs();
		}
		if (!dir4.exists()) {
			dir4.mkdirs();
		}
	}

	static class LoadGpsTraceFileClass implements Runnable {

		@Override
		public void run() {
			// Runs on its own thread, so a caller reading mHavatrail right after loadTrail may see
			// only part of the list.
			File dir = new File(linePath);
			File[] files = dir.listFiles();

			String s = "";
			if (files != null) {
				for (File item : files) {
					// Empty files are deleted instead of loaded.
					if (item.length() == 0) {
						item.delete();
						continue;
					}
					if (item.exists() && item.length() > 0) {
						s = item.getName();
						// The file name without its extension becomes the trail name; a name with
						// no dot makes substring throw, which ends the loader thread.
						String name = s.substring(0, s.lastIndexOf("."));
						GEOPOINT[] tmp = HelloNeon.ReadLineFile(item
								.getAbsolutePath());
						if (tmp != null && tmp.length > 0) {
							NowTrail newGuijiLine = new NowTrail(703, name);
							for (GEOPOINT g : tmp) {
								// Every point is added with isbreak set to false.
								newGuijiLine.AddGeoPoint(g, false);
							}
							mHavatrail.add(newGuijiLine);
						}
					}
				}
			}

		}

	}

	/**
	 * Reads fixed 20-byte records: bytes 0–7 decode to x, bytes 8–15 decode to y, and the last 4
	 * bytes are ignored.
	 */
	private static void getTrailPoints(File item, NowTrail newGuijiLine) {
		FileInputStream getTrailfile;
		try {
			getTrailfile = new FileInputStream(item);
			int count = getTrailfile.available();
			if (count == 0) {
				return;
			}
			// 每条记录20字节：前16字节为x、y坐标
			byte[] b = new byte[20];
			while ((getTrailfile.read(b)) != -1) {
				byte[] bx = Arrays.copyOfRange(b, 0, 8);
				double x = ByteUtils.byte8ToDouble(bx);
				byte[] by = Arrays.copyOfRange(b, 8, 16);
				double y = ByteUtils.byte8ToDouble(by);
				GEOPOINT newlocalgeo = new GEOPOINT(x, y);
				newGuijiLine.AddGeoPoint(newlocalgeo, false);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void updateShow(String[] bagain, String[] end) {
		cleanResult();
		bagaintime = bagain;
		endtime = end;
		// mHavatrail is null until loadTrail has run.
		if (mHavatrail.size() > 0) {
			mTrailNum = 0;
			mAllPointsNum = 0;
			// Each range end is its three parts joined; when the parts are zero-padded to four,
			// two and two digits, the result is eight characters and lines up with the first 8
			// characters of a birthday.
			String timeOfBegain = bagain[0] + bagain[1] + bagain[2];
			String timeOfEnd = end[0] + end[1] + end[2];
			// For a single-day range, a trail matches only when the first 8 characters of its
			// birthday equal that day; birthdays must have at least 8 characters.
			if (timeOfBegain.equals(timeOfEnd)) {
				for (ITrailObj itemTrail : mHavatrail) {
					String TrailbrithDate = itemTrail.getBrithday().substring(0,
							8);
					if (TrailbrithDate.equals(timeOfBegain)) {
						mTrailNum++;
						// The point total adds up the plane-list sizes of every matched trail.
						mAllPointsNum += itemTrail.getPlaneList().size();
						// Each matched trail starts out not selected for export.
						itemTrail.setIsOut(false);
						mShowtrail.add(itemTrail);
					}
				}
			} else {
				for (ITrailObj itemTrail : mHavatrail) {
					String TrailbrithDate = itemTrail.getBrithday();
					// Otherwise a strict string comparison on the whole birthday; a trail from the
					// begin day, e.g. "20230507..." compared with "20230507", sorts after it and
					// is included, while the end is compared on the first 8 characters so
					// end-day trails are included.
					if (TrailbrithDate.compareTo(timeOfBegain) > 0
							&& TrailbrithDate.substring(0, 8).compareTo(timeOfEnd) <= 0) {
						mTrailNum++;
						mAllPointsNum += itemTrail.getPlaneList().size();
						itemTrail.setIsOut(false);
						mShowtrail.add(itemTrail);
					}
				}
			}
		}
	}

	public static boolean putout2shp(String layerName) {
		// Returns true whenever the last updateShow matched a trail, even if none is selected and
		// the name list is empty.
		if (mTrailNum > 0) {
			String chooseString = chooseNames();
			// Exports in the coordinate system of the map currently shown by the app's map
			// fragment.
			JNICoorSystems coor = RtsApp.getIMapFragmenty().getIMap()
					.GetMapCoor();
			// chooseString holds the selected line-file paths joined by "^".
			HelloNeon.TransLOGToShp(chooseString, layerName, coor);
			return true;
		}
		return false;

	}

	public static boolean putout2gpx(String layerName) {
		if (mTrailNum > 0) {
			String chooseString = chooseNames();
			HelloNeon.TransLOGToGpx(chooseString, layerName);
			return true;
		}
		return false;
	}

	/**
	 * Writes the KML straight to the path layerName, with no extension added. Each selected trail
	 * becomes one Placemark LineString, and I/O errors propagate to the caller.
	 */
	public static boolean putout2kml(String layerName) throws IOException {
		if (mTrailNum > 0) {
			JNICoorSystems coor = RtsApp.getIMapFragmenty().getIMap()
					.GetMapCoor();
			Element root = DocumentHelper.createElement("kml");
			Document document = DocumentHelper.createDocument(root);

			/* 写入<Document>节点 */
			root.addAttribute("xmlns", "http://www.opengis.net/kml/2.2")
					.addAttribute("xmlns:gx", "http://www.google.com/kml/ext/2.2")
					.addAttribute("xmlns:kml","http://www.opengis.net/kml/2.2")
					.addAttribute("xmlns:atom", "http://www.w3.org/2005/Atom");
			Element bookStore = root.addElement("Document"); // 结点
			// The document name is the text after the last "/"; with no slash, lastIndexOf gives
			// -1, so the whole string is used.
			String name = layerName.substring(layerName.lastIndexOf("/") + 1,
					layerName.length());
			bookStore.addElement("name").addText(name);

			/* 写入<Document>下<Style>节点 */
			Element styleupElement = bookStore.addElement("Style");

			/* 写入<Document>下<Style>下<IconStyle>节点 */
			Element iconStyle = styleupElement.addElement("IconStyle");
			iconStyle.addElement("scale").addText("1.3");
			Element icon = iconStyle.addElement("Icon");
			icon.addElement("href").addText(
					"http://maps.google.com/mapfiles/kml/pushpin/blue-pushpin.png");
			// This id is what each placemark's styleUrl "#IconStyle00" refers to.
			styleupElement
					.addAttribute("id", "IconStyle00");

			/* 写入<Document>下<Style>下<LineStyle>节点 */
			Element lineyh_staudp = styleupElement.addElement("LineStyle");
			// KML colours are aabbggrr, so "ffff0000" is opaque blue.
			lineyh_staudp.addElement("color").addText("ffff0000");
			lineyh_staudp.addElement("width").addText("2");

			for (int m = 0; m < mShowtrail.size(); m++) {
				ITrailObj itemITrailObj = mShowtrail.get(m);
				// Iterates over all of mShowtrail, not just the first mTrailNum entries, and skips
				// unselected trails.
				if(!itemITrailObj.getIsOut()){
					continue;
				}
				Element element = bookStore.addElement("Placemark");
				element.addElement("name").addText(itemITrailObj.getBrithday());
				element.addElement("styleUrl").addText("#IconStyle00");
				Element linestringElement = element.addElement("LineString");
				linestringElement.addAttribute("tessellate", "1");
				List<GEOPOINT> planGeopoints = itemITrailObj.getPlaneList();
				StringBuffer tailsBuffer = new StringBuffer();
				for (int i = 0; i < planGeopoints.size(); i++) {
					// Each plane point is converted with the map's coordinate system and written
					// as "x,y,0" followed by a space.
					GEOPOINT geopoint = GeoConversion.Xy2Geo(planGeopoints.get(i),coor);
					tailsBuffer.append(geopoint.getX() + "," + geopoint.getY()
							+ ",0" + " ");
				}
				linestringElement.addElement("coordinates").addText(
						tailsBuffer.toString());
			}
			// 设置书写文档的格式
			OutputFormat format = new OutputFormat("    ", true);
			// 设置编码——>UTF-8
			format.setEncoding("utf-8");// 设置编码
			XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(layerName),
					format); // 文件路径
			xmlWriter.write(document);// 输出到xml文件
			xmlWriter.close();
			return true;
		}
		return false;
	}

	/**
	 * Zips each regular file named in strs into an archive called kmlName + ".kml", using the
	 * file's base name as the entry name; entries that are not files are skipped, and two files
	 * with the same base name make ZipOutputStream throw.
	 */
	public static void writeKml(String[] strs, String kmlName)
			throws IOException {
		OutputStream os = new BufferedOutputStream(new FileOutputStream(
				kmlName + ".kml"));
		ZipOutputStream zos = new ZipOutputStream(os);
		byte[] buf = new byte[8192];
		int len;
		for (int i = 0; i < strs.length; i++) {
			File file = new File(strs[i]);
			if (!file.isFile())
				continue;
			ZipEntry ze = new ZipEntry(file.getName());
			zos.putNextEntry(ze);
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(file));
			while ((len = bis.read(buf)) > 0) {
				zos.write(buf, 0, len);
			}
			zos.closeEntry();
		}
		zos.closeEntry();
		zos.close();
	}

	private static String chooseNames() {
		StringBuffer sbValues = new StringBuffer();
		// updateShow adds exactly mTrailNum trails, so these indexes stay in range. The "^"
		// separator depends on the index rather than on selection, so with three trails and only
		// the first selected the result is "path^".
		for (int i = 0; i < mTrailNum; i++) {
			ITrailObj itemTrail = mShowtrail.get(i);
			boolean temp = itemTrail.getIsOut();
			if (temp) {
				// Each path is rebuilt from linePath and the trail's birthday with ".line"
				// appended.
				sbValues.append(linePath);
				sbValues.append(itemTrail.getBrithday());
				sbValues.append(".line");
				if (i < mTrailNum - 1) {
					sbValues.append("^");
				}
			}
		}

		return sbValues.toString();
	}

	/**
	 * 添加单个轨迹
	 * 
	 * @param name
	 */
	public static void addLine(String name) {
		File trailfile = new File(name);
		if (trailfile != null && trailfile.exists()) {
			// The text between the last "/" and the last "." becomes the trail name; a "." must
			// come after the last "/", or substring throws.
			String brithname = name.substring(name.lastIndexOf("/") + 1,
					name.lastIndexOf("."));
			GEOPOINT[] tmp = HelloNeon.ReadLineFile(trailfile.getAbsolutePath());
			if (tmp != null && tmp.length > 0) {
				
			NowTrail newGuijiLine = new NowTrail(703, brithname);
			for (GEOPOINT g : tmp) {
				newGuijiLine.AddGeoPoint(g, false);
			}
			// The trail goes only into mHavatrail; it is shown after the next updateShow.
			mHavatrail.add(newGuijiLine);

			}
		}
	}

	public static String[] getBegainTiem() {
		return bagaintime;
	}

	public static String[] getEndTiem() {
		return endtime;
	}

	public static int getNumTrail() {
		return mTrailNum;
	}

	public static int getNumPoint() {
		return mAllPointsNum;
	}

	public static List<ITrailObj> getShowtrail() {

		// Returns the live list, which cleanResult and updateShow clear in place.
		return mShowtrail;
	}

	public static void addTrail(ITrailObj trail) {
		mHavatrail.add(trail);
	}

	/**
	 * Resets the counters and the shown list, but keeps the loaded trails in mHavatrail.
	 */
	public static void cleanResult() {
		bagaintime = null;
		endtime = null;
		mTrailNum = 0;
		mAllPointsNum = 0;
		if (mShowtrail != null)
			mShowtrail.clear();
	}

	public static String getShpPath() {
		return shapePath;
	}

	public static String getGpxPath() {
		return gpxPath;
	}

	public static String getKmlPath() {
		return kmlPath;
	}

}
