/*
 * Keeps the single shared list of navigation targets. An add takes a longitude/latitude, a
 * map-plane point or a screen point, fills in the missing form using the current map coordinate
 * system, rejects a plane point already in the list, and numbers the target with a running
 * counter. After each change, the first entry is flagged as current, and the registered listener
 * receives the change type and the new size. getNavigList returns the live list itself.
 */
package com.solsadex.swlc.utils;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.POINT;
import com.example.neonstatic.utils.GeoConversion;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of navigation targets. The first target in the list is the current one.
 * Change types passed to INavigsNumChanger: 1 add, 2 delete, 3 clear, 4 move, 5 list added.
 */
public class NavigationUtil {

	/** 添加成功 */
	public static final int ADD_SUCCESS = -1;
	/** 无法得到坐标 */
	public static final int ADD_NO_POINT = 600;
	/** 该点已经添加 */
	public static final int ADD_EXISTS = 601;

	private static NavigationUtil instance;

	private final List<NavigatClass> navigList = new ArrayList<NavigatClass>();
	/**
	 * Running number for new targets. It keeps growing after deletes and resets to 0 only when the
	 * list is cleared, so numbers can have gaps.
	 */
	private int order = 0;
	private INavigsNumChanger iNavigChanged;

	/** 导航点数量变化回调 */
	public interface INavigsNumChanger {
		void navigchanged(int changType, int numb, boolean isMapJimian);

		void navigMuchChang(int changTyp, int size, boolean isMapJimian);
	}

	public static synchronized NavigationUtil getInstance() {
		if (instance == null) {
			instance = new NavigationUtil();
		}
		return instance;
	}

	public void setINavigChanged(INavigsNumChanger iNavigChanged) {
		this.iNavigChanged = iNavigChanged;
	}

	/** 导航点列表(与界面共享同一个对象) */
	public List<NavigatClass> getNavigList() {
		return navigList;
	}

	public int getNavigsNum() {
		return navigList.size();
	}

	/** 当前导航点，没有时为null */
	public NavigatClass getCurrentNavigatClass() {
		return navigList.isEmpty() ? null : navigList.get(0);
	}

	/**
	 * 添加导航点: 经纬度、平面坐标、设备坐标给出其一即可
	 *
	 * @return -1 成功, 600 没有坐标, 601 已存在
	 */
	public int addNavigationPoint(GEOPOINT geo, GEOPOINT plane, POINT dev, boolean isMapJiemian) {
		int result = addPoint(geo, plane, dev);
		// Listeners hear only about successful single adds. Results 600 and 601 leave the list
		// unchanged.
		if (result == ADD_SUCCESS) {
			notifyChanged(1, isMapJiemian);
		}
		return result;
	}

	/** 批量添加(经纬度列表或平面坐标列表) */
	public void addNavigationList(List<GEOPOINT> geos, List<GEOPOINT> planes, boolean isMapJiemian) {
		if (geos != null) {
			for (GEOPOINT geo : geos) {
				// Results are ignored, so missing or duplicate points are skipped silently. One
				// type-5 notification follows even if nothing was added.
				addPoint(geo, null, null);
			}
		}
		if (planes != null) {
			for (GEOPOINT plane : planes) {
				addPoint(null, plane, null);
			}
		}
		notifyChanged(5, isMapJiemian);
	}

	private int addPoint(GEOPOINT geo, GEOPOINT plane, POINT dev) {
		JNICoorSystems coor = HelloNeon.GetMapCoor();
		boolean project = coor != null && coor.isProject();
		// A screen point is used only when neither coordinate is given, and its converted result
		// is treated as a plane point.
		if (geo == null && plane == null && dev != null) {
			plane = GeoConversion.DeviceToGeo(dev.getX(), dev.getY());
		}
		if (geo == null && plane == null) {
			return ADD_NO_POINT;
		}
		if (geo == null) {
			// With a projected map system, the other form comes from a projection. Otherwise both
			// forms hold the same x/y, so plane (113.5, 22.3) becomes geo (113.5, 22.3).
			geo = project ? GeoConversion.Xy2Geo(plane, coor) : new GEOPOINT(plane.getX(), plane.getY());
		} else if (plane == null) {
			plane = project ? GeoConversion.GeoWGS842Xy(geo, coor) : new GEOPOINT(geo.getX(), geo.getY());
		}
		for (NavigatClass item : navigList) {
			// Duplicates are found by exact equality of the plane x and y, so points that differ
			// by any rounding count as new.
			if (item.getPlane().getX() == plane.getX() && item.getPlane().getY() == plane.getY()) {
				return ADD_EXISTS;
			}
		}
		order++;
		navigList.add(new NavigatClass(geo, plane, order));
		// Every change to the list's content or order reruns updateCurrent, so only index 0
		// carries the current flag.
		updateCurrent();
		return ADD_SUCCESS;
	}

	/** 删除第num个导航点 */
	public void deletNavigatePointByNum(int num, boolean isMapJiemian) {
		// Out-of-range indexes are ignored, and no listener is notified.
		if (num >= 0 && num < navigList.size()) {
			navigList.remove(num);
			updateCurrent();
			notifyChanged(2, isMapJiemian);
		}
	}

	/** 删除当前导航点，下一个成为当前点 */
	public void deleteCurrentNavigatClass() {
		deletNavigatePointByNum(0, true);
	}

	/** 把from位置的点移到targe位置 */
	public boolean movePoint(int from, int targe, boolean isMapJiemian) {
		if (from < 0 || from >= navigList.size() || targe < 0 || targe >= navigList.size()) {
			return false;
		}
		NavigatClass item = navigList.remove(from);
		// After the removal, targe indexes the shortened list. Moving 0 to 2 in [A,B,C] gives
		// [B,C,A], and B becomes current.
		navigList.add(targe, item);
		updateCurrent();
		notifyChanged(4, isMapJiemian);
		return true;
	}

	/** 清除所有导航点 */
	public void cleanAllPoints(boolean isMapJiemian) {
		navigList.clear();
		order = 0;
		notifyChanged(3, isMapJiemian);
	}

	/** 切换工程: 导航点属于上一个工程的坐标系，清空 */
	public void switchProject() {
		navigList.clear();
		// Unlike cleanAllPoints, this does not notify the listener.
		order = 0;
	}

	private void updateCurrent() {
		for (int i = 0; i < navigList.size(); i++) {
			navigList.get(i).setCurrentNavigat(i == 0);
		}
	}

	private void notifyChanged(int changType, boolean isMapJiemian) {
		if (iNavigChanged != null) {
			iNavigChanged.navigchanged(changType, navigList.size(), isMapJiemian);
		}
	}
}
