/*
 * Records a position track. A background loop polls the current GPS fix once per second, projects
 * it to map plane coordinates, and keeps it only when the configured time or distance interval has
 * passed since the last kept point. Each kept point goes into three parallel stores: the plane
 * list for drawing, a device-coordinate list, and a timestamped list that saveTrail appends to a
 * binary .line file named after the track's creation time. A bounding rectangle grows with every
 * point. startAddPoint starts the loop, and stopAddPoint or saveTrail ends it after its current
 * pass.
 */
package com.solsadex.swlc.utils;

import android.content.Context;
import android.location.Location;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.POINT;
import com.example.neonstatic.PointInfo;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NowTrail implements ITrailObj{

	private int mfuction = 0;// 轨迹功能类型
	private String mbrithday;// 轨迹生成时间 eg:20140415134211
	private List<GEOPOINT> linshimTrailPlanes;// 轨迹平面坐标
	private List<GEOPOINT> mTrailPlanes; // 轨迹平面坐标
	private List<POINT> mTrailDevs; // 设备坐标组
	/**
	 * Only points whose device coordinates pass DevPointIsTrue land here and in mTrailDevs. This
	 * list alone is what SaveTrail2Line writes, so updateDev, which leaves it alone, does not
	 * change the saved file.
	 */
	private List<PointInfo> mTrailFile; // 文件方式
	private Location lastLocat;// 上次存的位置
	private Location caijilocation;// 采集位置
	private GEOPOINT lastPlane;// 上次存的位置
	private String xialafenzhong;// 默认的下拉框分钟显示
	private String xialamiao;// 默认的下拉框秒显示
	private String xialami;// 默认的下拉框米显示
	/**
	 * -1 means no point has been accepted yet, so the next time-based check accepts at once;
	 * saveTrail resets it for the next recording.
	 */
	private long lastTime = -1;// 上次记录点的时间

	/** 圈面积是否出了外面 */
	private boolean isout = false;

	/** 轨迹轴线最小矩形范围 */
	private dRECT linrect;

	/******************************** 轨迹采集 */
	private SimpleDateFormat datetimedf = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Ten digits such as 0415134211 still fit in an int (the largest is 1231235959), which
	 * SaveTrail2Line relies on when it parses this back.
	 */
	private SimpleDateFormat timedf = new SimpleDateFormat("MMddHHmmss");
	private GEOPOINT m_lastRecorPt = null;// 初始化第一个点

	/** 采集点的接口 */
	public IpointChange ipointChange;
	/** 采集开始的标记为 */
	private boolean startaddPoint = true;

	public interface IpointChange {
		void onchange(GEOPOINT geoPt);
	}

	/**
	 * 设置回调接口
	 */
	@Override
	public void setIpointChange(IpointChange ipointChange) {
		this.ipointChange = ipointChange;
	}

	/**
	 * 以当前时间作为轨迹生成时间的构造函数
	 * 
	 * @param type
	 *            轨迹功能类型
	 */
	public NowTrail(int type) {
		mfuction = type;
		mbrithday = datetimedf.format(new Date());
		mTrailPlanes = new ArrayList<GEOPOINT>();
		mTrailDevs = new ArrayList<POINT>();
		mTrailFile = new ArrayList<PointInfo>();
		initString();
	}

	/**
	 * 构造函数
	 * 
	 * @param type
	 *            轨迹功能类型
	 * @param time
	 *            生日 (也就是编号)
	 */
	public NowTrail(int type, String time) {
		mfuction = type;
		mbrithday = time;
		mTrailPlanes = new ArrayList<GEOPOINT>();
		mTrailDevs = new ArrayList<POINT>();
		mTrailFile = new ArrayList<PointInfo>();
		initString();
	}

	// 初始化默认值
	private void initString() {
		xialafenzhong = RtsApp.getContextObject().getString(
				R.string.xialafenzhong);
		xialamiao = RtsApp.getContextObject().getString(R.string.xialamiao);
		xialami = RtsApp.getContextObject().getString(R.string.xialami);
	}

	/**
	 * 获取轨迹生成时间（可以作为轨迹id以用） mbrithday
	 */
	@Override
	public String getBrithday() {
		return mbrithday;
	}

	/**
	 * 最新一次定位位置
	 */
	public Location getcurrentlocation() {
		return lastLocat;
	}

	/**
	 * 获取采集位置
	 */
	public Location getcaijilocation() {
		return caijilocation;
	}

	/**
	 * 开始采集点
	 */
	@Override
	public void startAddPoint(boolean isAddDev, final Context m_Context) {
		startaddPoint = true;
		// A start point set by setStartPoint is added again first, so the recording begins at it.
		if (m_lastRecorPt != null) {
			AddGeoPoint(m_lastRecorPt, true);
		}
		new Thread() {
			@Override
			public void run() {
				// The flag is checked once per pass, so after stopAddPoint the loop may finish one
				// more pass before the thread ends.
				while (startaddPoint) {
					// Settings are reread on every pass, so a changed interval takes effect within
					// about a second.
					int[] trailType = getTrailType(m_Context, mfuction);
					Location currLocation = GpsInfo.getInstance(m_Context)
							.getCurrLocat();
					if (currLocation != null) {
						if (lastLocat != null) {
							// A fix counts as moved only when both latitude and longitude differ
							// from the last projected fix; FilterUtil then decides whether it is
							// kept. The very first fix skips the filter.
							if (lastLocat.getLatitude() != currLocation
									.getLatitude()
									&& lastLocat.getLongitude() != currLocation
											.getLongitude()) {
								boolean isTrue = FilterUtil.addPoint(
										currLocation, mfuction);
								addPoint(isTrue, currLocation, trailType);
							}
						} else {
							addPoint(true, currLocation, trailType);
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * 获取轨迹配置类型
	 * 
	 * @param context
	 * @param function
	 *            轨迹功能类型
	 * @return
	 */
	private int[] getTrailType(Context context, int function) {
		String way = "";
		String typevale = "";
		if (function == 302
				|| function == 303) {
			way = SharedPrefUtils.getSysSetting(context, "sys_guijiHdcaijWay");
			typevale = SharedPrefUtils.getSysSetting(context,
					"sys_guijHdcounts");
		} else if (function == 702
				|| function == 703) {
			way = SharedPrefUtils.getSysSetting(context, "sys_guijiCjWay");
			typevale = SharedPrefUtils
					.getSysSetting(context, "sys_guijiCounts");
		}
		int[] type = new int[2];
		// A time setting ending with the minute suffix is scaled to seconds, e.g. 5 with that
		// suffix gives 300; otherwise the seconds suffix is stripped. A distance setting fills
		// only type[1] after stripping its unit suffix, leaving type[0] at 0 so isManzu uses
		// distance. Any other way means one point per second.
		if (way.equals(SharedPrefUtils.gps_sample_time)) {
			type[0] = typevale.endsWith(xialafenzhong) ? Integer
					.parseInt(typevale.replace(xialafenzhong, "").trim()) * 60
					: Integer.parseInt(typevale.replace(xialamiao, "").trim());
		} else if (way.equals(SharedPrefUtils.gps_sample_distance)) {
			type[1] = Integer.parseInt(typevale.replace(xialami, "").trim());
		} else {
			type[0] = 1;
			type[1] = 0;
		}
		return type;
	}

	/**
	 * 判断要不要添加到关键点里面去
	 * 
	 * @param isfilter
	 *            滤波是否成功
	 * @param locat
	 * @param type
	 *            轨迹配置类型 两个值，未设置的一个为0； type[0]=时间 type[1]=距离
	 */
	private void addPoint(boolean isfilter, Location locat, int[] type) {
		if (isfilter) {
			JNICoorSystems coor = HelloNeon.GetMapCoor();
			if (coor != null) {
				GEOPOINT planLocat = GeoConversion.GeoWGS842Xy(new GEOPOINT(
						locat.getLongitude(), locat.getLatitude()), coor);
				// lastLocat follows every projected fix, kept or not, so the loop's movement check
				// compares against the latest fix; caijilocation follows only accepted points.
				lastLocat = locat;
				if (isManzu(type, new GEOPOINT(planLocat.getX(),
						planLocat.getY()))) {
					AddGeoPoint(planLocat, true);
					caijilocation = locat;
				}
			}
		}
	}

	/**
	 * 判断是否满足要求 利用设置中的采集时间或距离 type[0]=时间 type[1]=距离
	 * 
	 * */
	private boolean isManzu(int[] type, GEOPOINT planLocat) {
		boolean manzu = false;
		// A positive time interval takes precedence, and distance is used only when type[0] is 0.
		// Example: with type[0]=5, a fix 4 s after the last kept one gives 4000 < 5000 and is
		// rejected, and lastTime stays put so the next fix is measured from the same moment.
		if (type[0] > 0) {
			long time = new Date().getTime();
			if (lastTime == -1) {
				manzu = true;
				lastTime = time;
			} else {
				manzu = (time - lastTime) >= type[0] * 1000;
				if (manzu) {
					lastTime = time;
				}
			}
		} else {
			if (lastPlane == null) {
				manzu = true;
				lastPlane = planLocat;
			} else {
				JNICoorSystems coor = RtsApp
						.getIMapFragmenty().getIMap().GetMapCoor();
				double distance = HelloNeon.GetGeoDistance(planLocat.getX(),
						planLocat.getY(), lastPlane.getX(), lastPlane.getY(),
						coor);
				// The distance must strictly exceed type[1], so with 0 any nonzero move is
				// accepted. The reference point advances only on acceptance, so slow drift adds up
				// until it crosses the threshold.
				manzu = distance > type[1];
				if (manzu) {
					lastPlane = planLocat;
				}
			}
		}
		return manzu;
	}

	/**
	 * 往轨迹中添加一个点(注意输入的是平面坐标)
	 * 
	 * @param newGeopoint
	 *            平面坐标
	 * @param isAddDev
	 *            是否转换设备记录点 true:记录 false:放弃记录
	 */
	@Override
	public void AddGeoPoint(GEOPOINT newGeopoint, boolean isAddDev) {
		// 添加平面坐标点(先判断长度是否超过限制)

		if (isAddDev && mTrailPlanes.size() > 100) {
			// While recording, the plane list is wiped, not trimmed, once it holds more than 100
			// points, so it restarts from this point; a track read back keeps all its points.
			mTrailPlanes.clear();
		}
		mTrailPlanes.add(newGeopoint);

		// 添加设备坐标点
		double x_vale = newGeopoint.getX();
		double y_vale = newGeopoint.getY();

		// Points added with isAddDev false go only to the plane list and the rectangle, with no
		// device conversion, listener callback or saving.
		if (isAddDev) {
			POINT tempPoint = GeoConversion.Plane2Device(y_vale, x_vale);

			// The listener is told of every recorded point before the bounds check, so it also
			// sees points that are never saved.
			if (ipointChange != null) {
				ipointChange.onchange(newGeopoint);
			}
			if (DevPointIsTrue(tempPoint))// 判断当前转换的是否满足条件
			{
				mTrailDevs.add(tempPoint);
				String date = timedf.format(new Date());
				PointInfo pointInfo = new PointInfo(newGeopoint, date);
				mTrailFile.add(pointInfo);
			}
		}

		// 动态画轨迹面积
		double left = x_vale - 100;
		double right = x_vale + 100;
		double top = y_vale - 100;
		double bott = y_vale + 100;

		// 两个点之间的最小外接矩形
		dRECT thisrect = new dRECT(left, right, top, bott);
		if (linrect == null) {
			linrect = thisrect;
		} else {
			linrect.union(thisrect);
		}
	}

	/**
	 * 增加几何点是否是真实的值
	 * 
	 * @param newGeopoint
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean geoIsTrue(GEOPOINT newGeopoint) {
		boolean flag = true;
		double xvalue = newGeopoint.getX();
		double yValue = newGeopoint.getY();

		flag = xvalue < 100000000 && xvalue > 100000 && yValue < 100000000
				&& yValue > 100000;

		return flag;
	}

	/**
	 * 停止采集点
	 */
	@Override
	public void stopAddPoint() {
		startaddPoint = false;
	}

	/**
	 * 更新设备点
	 */
	@Override
	public void updateDev() {
		// Only the plane and device lists are cleared; the timestamped list kept for saving
		// survives, unlike with cleanPoint.
		if (mTrailDevs != null) {
			mTrailDevs.clear();
		}
		if (mTrailPlanes != null) {
			mTrailPlanes.clear();
		}
	}

	/**
	 * 检查该设备坐标点是否符合规定
	 * 
	 * @param Point
	 *            设备坐标点
	 * @return true 坐标点符合规定, false 坐标点有问题
	 */
	private boolean DevPointIsTrue(POINT Point) {
		// 此处第二个参数要根据设备而定(即图上的点数目)
		return Math.abs(Point.getX()) < 2000 && Math.abs(Point.getY()) < 3500;
	}

	/**
	 * 获取轨迹平面坐标数组, 返回轨迹平面坐标list
	 * 
	 * @return 轨迹平面坐标list
	 */
	@Override
	public List<GEOPOINT> getPlaneList() {
		return mTrailPlanes;
	}

	/**
	 * 获取轨迹设备坐标数组, 返回轨迹设备坐标list
	 * 
	 * @return 轨迹设备坐标list
	 */
	@Override
	public List<POINT> getDevList() {
		return mTrailDevs;
	}

	/**
	 * 获取轨迹的功能类型
	 * 
	 * @return 轨迹功能类型
	 */
	@Override
	public int getType() {
		return mfuction;
	}

	/** 保存轨迹 */
	@Override
	public void saveTrail() {
		// Resetting lastTime lets the first fix of a later recording pass the time check at once;
		// the loop is then stopped before the file is written.
		lastTime = -1;
		stopAddPoint();
		// 保存轨迹以line文件的形式
		SaveTrail2Line();
	}

	/**
	 * 清点的数据
	 */
	@Override
	public void cleanPoint() {
		mTrailPlanes.clear();
		mTrailDevs.clear();
		mTrailFile.clear();
	}

	/**
	 * 以line文件保存轨迹 生成文件格式 xpos+ypos+time
	 */
	private void SaveTrail2Line() {
		// Records are appended, so saving the same track twice writes its points twice under the
		// same creation-time name.
		String path = PathFile.getTrailPath() + "line文件/" + mbrithday + ".line";
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream stream;
		try {
			stream = new FileOutputStream(file, true);
			if (mTrailFile != null && mTrailFile.size() > 0) {

				for (int i = 0; i < mTrailFile.size(); i++) {
					PointInfo pointInfo = mTrailFile.get(i);

					GEOPOINT geopoint = pointInfo.getGeopoint();
					// Each record is the x value, the y value and the MMddHHmmss timestamp parsed
					// to an int, each converted by Conversion, with no header or separator.
					byte[] bufwd = Conversion.doubleToByte(geopoint.getX());
					stream.write(bufwd);

					byte[] bufjd = Conversion.doubleToByte(geopoint.getY());
					stream.write(bufjd);

					int Time = Integer.valueOf(pointInfo.getTime());
					byte[] buftime = Conversion.intToByte(Time);
					stream.write(buftime);
				}
				stream.close();
				// The path is registered with HaveTrail only when at least one point was written.
				HaveTrail.addLine(path);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void SaveTrail2File() {
	}

	@Override
	public void setIsOut(boolean out) {
		isout = out;
	}

	@Override
	public boolean getIsOut() {
		return isout;
	}

	/**
	 * 返回最小外包矩形
	 * 
	 * @return
	 */
	@Override
	public dRECT getRect() {
		return linrect;
	}

	/**
	 * 新增第一个点
	 */
	@Override
	public void setStartPoint(GEOPOINT startPt) {
		// The start point is kept for startAddPoint to add again; here it enters only the device
		// list, and only when inside the device bounds.
		m_lastRecorPt = startPt;
		POINT tempPoint = GeoConversion.Plane2Device(m_lastRecorPt.getX(),
				m_lastRecorPt.getY());

		if (DevPointIsTrue(tempPoint))// 判断当前转换的是否满足条件
		{
			mTrailDevs.add(tempPoint);
		}
	}
}
