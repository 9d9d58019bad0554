/*
 * Builds and persists media records for recordings and photos, and holds small camera, text and
 * time helpers used by the media screens. An instance serves the audio list: getMediaBean turns an
 * audio file into a MediaBean, and delect asks for confirmation, removes the selected files and
 * their "medio" rows on a worker thread, then posts the remaining beans to the handler, which
 * calls the registered listener. The static methods fill a bean's azimuth, layer centroid and
 * device position, map beans to and from table columns, and choose camera sizes and orientation.
 * Register the listener before a deletion can be confirmed, because the handler calls it directly.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SenorManager;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class MediaPlayUtils {

	/**
	 * Receives the beans that were not selected once a deletion finishes; it must be non-null by
	 * then.
	 */
	private OnClickDelectAudioListener onClickDelectAudioListener;
	/**
	 * Sub-folder of the last bean built by getMediaBean; each call overwrites it, and it is empty
	 * when no rygid pair is given.
	 */
	private String xbPath;
	
	/**
	 * Message code that delect's worker thread sends so the handler calls the listener.
	 */
	private final int DELECTSUCCESS = 1;
	/**
	 * Name is the file name up to its first dot, and time is the part of that name after its first
	 * hyphen, so "a-123.amr" gives name "a-123" and time "123". A name with no dot makes substring
	 * throw; with no hyphen, indexOf gives -1 and time is the whole name. rygidList needs at least
	 * two entries: [0] is the sub-folder and [1] the rygid. The stored path always ends in ".amr"
	 * and is relative to MediaFileUtils.path_audio.
	 */
	public MediaBean getMediaBean(File file, String[] rygidList, String layterPath){
		MediaBean bean = new MediaBean();
		String name = file.getName().substring(0, file.getName().indexOf("."));
		String time = name.substring(name.indexOf("-")+1, name.length());
		bean.setId(MediaFileUtils.getUUID());
		bean.setName(name);
		if (rygidList != null) {
			bean.setRygid(rygidList[1]);
			xbPath = rygidList[0];
			bean.setXbpath(rygidList[0]);
			bean.setPath(MediaFileUtils.path_audio+xbPath+"/"+name+".amr");
		}else {
			xbPath = "";
			bean.setRygid(null);
			bean.setXbpath("");
			bean.setPath(MediaFileUtils.path_audio+name+".amr");
		}
		bean.setFourstr(layterPath);
		bean.setSize(MediaFileUtils.getByte(file.length()));
		bean.setTime(time);
		
		return bean;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the listener runs on that thread and not on the deletion worker.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DELECTSUCCESS:
				// msg.obj is the noDelectList built in delect, so the cast matches what the worker
				// sends.
				onClickDelectAudioListener.onDelectAudio((List<MediaBean>) msg.obj);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Splits the list into selected and unselected beans; a null or empty list, or one with
	 * nothing selected, only shows a toast. Only the positive button does any deleting, and the
	 * file and row removal happens on a new thread so the dialog callback returns at once.
	 */
	public void delect(Context context, List<MediaBean> list) {
		if (list != null && list.size() > 0) {

			// Declared final so the dialog and thread classes can capture them; the worker reads
			// both lists after this method has returned.
			final ArrayList<MediaBean> delectList = new ArrayList<MediaBean>();
			final ArrayList<MediaBean> noDelectList = new ArrayList<MediaBean>();
			for (MediaBean bean : list) {
				if (bean.isSelect()) {
					delectList.add(bean);
					
				}else {
					noDelectList.add(bean);
				}
			}
			
			if (delectList.size() > 0) {
				new AlertDialog.Builder(context)
				.setTitle(R.string.scypwj)
				.setMessage(context.getResources().getString(R.string.nqdyscgypwj))
				.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {

								for (MediaBean delectBean : delectList) {
									// Bean paths are relative to MediaFileUtils.mediapath. A file
									// that is already gone is skipped, but its table row is still
									// deleted.
									File file = new File(MediaFileUtils.mediapath + delectBean.getPath());
									if (file.exists()) {
										file.delete();
									}
									String path = delectBean.getPath();
									// sqlEscapeString wraps the path in single quotes and doubles
									// any inner quote, so a path such as a'b becomes 'a''b' and
									// stays one literal.
									RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").delete("where path=" + DatabaseUtils.sqlEscapeString(path));
								}
								// Sent only after the loop ends, so the listener gets the
								// surviving list after every selected file and row has been
								// handled.
								Message message = new Message();
								message.what = DELECTSUCCESS;
								message.obj = noDelectList;
								handler.sendMessage(message);
							}
						}).start();
					}
				})
				.setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			}else {
				// Same prompt as the empty-list case below: at least one entry must be selected.
				ToastUtils.showToast(context, context.getResources().getString(R.string.qxzscsj));
			}
			
		}else {
			ToastUtils.showToast(context, context.getResources().getString(R.string.qxzscsj));
		}
	}
	
	
	/**
	 * Set this before the user can confirm a deletion; the handler uses whatever is set when the
	 * worker finishes.
	 */
	public void setOnClickDelectAudioListener(OnClickDelectAudioListener onClickDelectAudioListener) {
		this.onClickDelectAudioListener = onClickDelectAudioListener;
	}
	
	public interface OnClickDelectAudioListener{
		public void onDelectAudio(List<MediaBean> noDelectList);
	}
	
	/**
	 * 复制文件
	 * @param oldPath
	 * @param newPath
	 * @param path
	 */
	public static void copyFile(String oldPath, String newPath, String path) {
		// Copies oldPath+path to newPath+path, so both bases must end with a separator and the
		// target folder must exist. A missing source does nothing, and an IOException is printed,
		// not thrown.
		try {
			
			File file = new File(oldPath + path);
			if (file.exists()) {
				InputStream inStream = new FileInputStream(oldPath + path);
				OutputStream fs = new FileOutputStream(newPath + path);
				byte[] buffer = new byte[1024];
				int byteread = 0;
				// read returns -1 at end of stream; writing only byteread bytes keeps the last,
				// partial chunk from being padded.
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
				fs.close();
				inStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 获取记录EXCEL表名
	public static String getMediaExportExcelName() {
		// The name is the last folder of the base path plus a timestamp to the second, for example
		// "projA-" followed by the formatted time; two calls in the same second give the same
		// name.
		File file = new File(PathFile.getBasePath());
		String fileName = file.getName();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return fileName+"-"+format.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Loads the media file synchronously through Universal Image Loader, scaled for a size by size
	 * target, and encodes it as PNG, where the quality 100 has no effect because PNG is lossless.
	 * Returns null when the image cannot be loaded. The call blocks until decoding ends.
	 */
	public static byte[] getSmallBitmap(Context context, String path, int size) {
		byte[] buff = null;
		// 取得缩略图
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap bitmap = null;
		bitmap = ImageLoader.getInstance().loadImageSync("file://" + MediaFileUtils.mediapath + path,
				new ImageSize(size, size));

		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			buff = baos.toByteArray();
		}
		return buff;
	}
	
	/**
	 * Fills the bean's azimuth, its layer centroid and the device's current plane position, and
	 * returns the same bean. The sensor angle is truncated to an int, so 45.7 gives "45°", and
	 * anything that truncates to 0 leaves the field empty.
	 */
	public static MediaBean getAngle(Context mContext, MediaBean bean) {
		int angle = (int) SenorManager.getInstance(mContext).getrotatePosition();//获取角度
		if (angle == 0) {
			bean.setFangweijiao("");
		} else {
			bean.setFangweijiao(angle + "°");
		}
		
		GEOPOINT centPoint = new GEOPOINT();
		String rygidstr = bean.getRygid();

		// The empty check compares contents, so any empty string is skipped before
		// Long.parseLong.
		if (rygidstr != null && !rygidstr.equals("")) {
			// The rygid must be numeric; any other text makes parseLong throw
			// NumberFormatException.
			Long rygid = Long.parseLong(rygidstr);
			String layerpath = bean.getFourstr();
			// The layer path counts as absolute when it contains any non-empty SD root; otherwise
			// it is taken relative to the base path, so "layers/a.shp" becomes the base path plus
			// "layers/a.shp".
			boolean isjueduiPath = false;
			String[] strs = PathFile.getAllSdPaths();
			if (strs != null && strs.length > 0) {
				for (String sdPath : strs) {
					if (!sdPath.equals("")) {
						if (layerpath.contains(sdPath)) {
							isjueduiPath = true;
						}
					}
				}
			}

			if (!isjueduiPath) {
				layerpath = PathFile.getBasePath() + layerpath;
			}
			
			// The centroid comes back with its axes swapped relative to what the code below
			// expects, hence switchXY before it is used.
			centPoint = HelloNeon.GetCentroid(layerpath, rygid);
			centPoint.switchXY();
			// In a projected map system the centroid is converted to geographic coordinates on the
			// CGCS2000 ellipsoid, so the stored values are degrees.
			if (HelloNeon.GetMapCoor().isProject()) {

				GEOPOINT ptLayerp = centPoint.cloneNew();

				// 投影坐标转经纬度
				GEOPOINT ptPlane = HelloNeon.ProjectCoorXYToGeoBLEx(ptLayerp,
						HelloNeon.GetMapCoor(),
						JNICoorSystems.EllipseType.CGCS2000Ellip, null);
				centPoint = ptPlane;
			}

			// Projected systems use getGeoHalfUp, which gives 7 decimals because the point is now
			// geographic. Otherwise gethalfUp picks 7 or 3 decimals from the map fragment's
			// coordinate system.
			bean.setCrentX(HelloNeon.GetMapCoor().isProject() ? getGeoHalfUp(centPoint.getX()) : gethalfUp(centPoint.getX()));
			bean.setCrentY(HelloNeon.GetMapCoor().isProject() ? getGeoHalfUp(centPoint.getY()) : gethalfUp(centPoint.getY()));
		} else {
			bean.setCrentX("");
			bean.setCrentY("");
		}

		// 拍照点坐标
		GpsInfo locat = GpsInfo.getInstance(mContext);
		// Without a fix all three position fields are empty strings, never a stale value.
		if (!locat.havaLaotion()) {
			bean.setAlt("");
			bean.setLat("");
			bean.setLog("");
		} else {
			double log = locat.getLog();
			double lat = locat.getLat();

			double altd = locat.getAltd();
			// The WGS84 longitude and latitude are converted into the plane system of the current
			// map. After switchXY, lat takes the plane X and log the plane Y; altitude is stored
			// unconverted.
			JNICoorSystems jniCoor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
			GEOPOINT xyPlaneWgs84 = new GEOPOINT(log, lat);
			GEOPOINT geoPlane = GeoConversion.GeoWGS842Xy(xyPlaneWgs84, jniCoor);
			geoPlane.switchXY();

			// 高程
			bean.setAlt("" + altd);

			// 平面坐标
			bean.setLat(gethalfUp(geoPlane.getX()) + "");
			bean.setLog(gethalfUp(geoPlane.getY()) + "");

		}
		
		return bean;
	}
	
	/**
	 * Always 7 decimals with half-up rounding and no grouping, so 116.4 becomes "116.4000000".
	 * Raising the minimum fraction digits above NumberFormat's default maximum of 3 also raises
	 * the maximum, so no digits are cut. The default locale sets the decimal mark.
	 */
	private static String getGeoHalfUp(double d) {
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(7);
		return format.format(Utils.roundHalfUp(d, 7));
	}

	/**
	 * Digits depend on the map fragment's coordinate system: geographic gives 7, so 116.123456789
	 * becomes "116.1234568", and projected gives 3, so 1234.56789 becomes "1234.568". The minimum
	 * fraction digits pad zeros, so 10 in a projected system becomes "10.000".
	 */
	public static String gethalfUp(double d) {

		NumberFormat format = NumberFormat.getInstance();

		format.setGroupingUsed(false);

		if (!RtsApp.getIMapFragmenty().getIMap().GetMapCoor().isProject()) {
			format.setMinimumFractionDigits(7);
			d = Utils.roundHalfUp(d, 7);
			return format.format(d);
		} else {
			format.setMinimumFractionDigits(3);
			d = Utils.roundHalfUp(d, 3);
			return format.format(d);
		}

	}

	/**
	 * Euclidean distance between the first two pointers, used to measure a pinch. The event must
	 * carry a second pointer.
	 */
	public static float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Moves zoom one step and keeps it within 0 to maxZoom. Parameters must be written back with
	 * setParameters to take effect. Cameras without zoom only get a toast.
	 */
	public static void setCameraZoom(boolean isZoomIn, Camera camera, Context mContext) {
		Camera.Parameters params = camera.getParameters();
		if (params.isZoomSupported()) {
			int maxZoom = params.getMaxZoom();  
	        int zoom = params.getZoom();  
	        if (isZoomIn && zoom < maxZoom){  
	            zoom ++;  
	        } else if (zoom > 0){  
	            zoom --;  
	        }
	        params.setZoom(zoom);  
	        camera.setParameters(params); 
		}else {
			ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.dqsbbzcsfgn));
		}
	}
	
	/**
	 * Camera id 0 is always the one queried. For a back camera with sensor orientation 90 at
	 * screen rotation 0 the result is 90. For a front camera with orientation 270 at rotation 0,
	 * (270+0)%360 gives 270 and then (360-270)%360 gives 90; the second step undoes the mirroring
	 * of the front preview.
	 */
	public static int getDisplayOrientation(Context context) {// 屏幕方向
		
		Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, camInfo);
        
		
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // 前置摄像头
        int result;
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result =(camInfo.orientation + degrees) % 360;
			result = (360 - result) % 360;
        } else { // 后置摄像头
            result = (camInfo.orientation - degrees + 360) % 360;
        }
		return result; // 返回角度用于自动旋转让方向正确
	}
	
	/**
	 * Inserts hard line breaks so each line fits the TextView's inner width in its current paint.
	 * Call it after layout: before that the width is 0 or less, so every character ends up on its
	 * own line.
	 */
	public static String autoSplitText(final TextView tv) {
		final String rawText = tv.getText().toString(); // 原始文本
		final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
		final float tvWidth = tv.getWidth() - tv.getPaddingLeft()
				- tv.getPaddingRight(); // 控件可用宽度

		// 将原始文本按行拆分
		String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
		final StringBuilder sbNewText = new StringBuilder();
		for (final String rawTextLine : rawTextLines) {
			if (tvPaint.measureText(rawTextLine) <= tvWidth) {
				// 如果整行宽度在控件可用宽度之内，就不处理了
				sbNewText.append(rawTextLine);
			} else {
				// 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
				float lineWidth = 0;
				for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
					final char ch = rawTextLine.charAt(cnt);
					final float chWidth = tvPaint.measureText(String.valueOf(ch));
					lineWidth += chWidth;
					// The second test lets the first character of a line through even when it
					// alone is wider than tvWidth, so the loop always advances.
					if (lineWidth <= tvWidth || lineWidth == chWidth) {
						sbNewText.append(ch);
					} else {
						sbNewText.append("\n");
						lineWidth = 0;
						// Stepping cnt back re-measures the character that overflowed, so it
						// begins the new line instead of being dropped. A single character wider
						// than tvWidth is kept alone on its own line.
						--cnt;
					}
				}
			}
			// Adds a newline after each source line, the last one included; the last newline is
			// removed below unless the raw text ended with one. For "ab" the builder holds "ab\n"
			// and "ab" is returned.
			sbNewText.append("\n");
		}

		// 把结尾多余的\n去掉
		if (!rawText.endsWith("\n")) {
			sbNewText.deleteCharAt(sbNewText.length() - 1);
		}

		return sbNewText.toString();
	}
	
	/**
	 * Returns seconds, not milliseconds: "01:30" gives 90 and "1:02:03" gives 3723. Any other
	 * number of fields returns 0, and a non-numeric field makes parseInt throw.
	 */
	public static long getPlayTime(String time) {
		String[] split = time.split(":");
		
		long millTime = 0;
		if (split.length == 2) {
			millTime = Integer.parseInt(split[0])*60 + Integer.parseInt(split[1]);
		}
		if (split.length == 3) {
			millTime = Integer.parseInt(split[0])*60*60 + Integer.parseInt(split[1])*60 + Integer.parseInt(split[2]);
		}
		return millTime;
		
	}
	
	/**
	 * Takes seconds and returns zero-padded hh:mm:ss, so 3723 becomes "01:02:03". Hours are not
	 * capped, so 360000 gives "100:00:00".
	 */
	public static String getStringTime(long cost) {
        long hour = (cost / 3600);
        long minute = (cost % 3600)/60;
        long second = (cost % 3600)%60;
        
        String h = hour+"";
        String m = minute+"";
        String s = second+"";
        
        if(hour < 10 ){
        	h = "0"+hour;
        }
        
        if(minute < 10 ){
        	m = "0"+minute;
        }
        
        if(second < 10 ){
        	s = "0"+second;
        }
        
        return h+":"+m+":"+s;
    }
	
	/**
	 * Joins with commas and drops the trailing one: ["a","b"] gives "a,b"; a null or empty list
	 * gives "".
	 */
	public static String getStringList(List<String> list) {
		String listString = "";
		if (list != null && list.size() > 0) {
			for (String s : list) {
				listString += s +",";
			}
			listString = listString.substring(0, listString.length()-1);
		}
		return listString;
	}
	
	
	/**
	 * The output keeps a fixed column order whatever the order of the input. Each coordinate entry
	 * expands into its two axis labels, which are the labels setListData checks for.
	 */
	public static List<String> sortSelectString(List<String> list, Context mContext){
		List<String> selectDataList = new ArrayList<>();
		if (list != null && list.size() > 0) {
			selectDataList.clear();
			if (list.contains(mContext.getResources().getString(R.string.mingcheng))) {
				selectDataList.add(mContext.getResources().getString(R.string.mingcheng));
			}
			if (list.contains(mContext.getResources().getString(R.string.shijian))) {
				selectDataList.add(mContext.getResources().getString(R.string.shijian));
			}
			if (list.contains(mContext.getResources().getString(R.string.zxdzb))) {
				selectDataList.add(mContext.getResources().getString(R.string.zxdhzb_utils));
				selectDataList.add(mContext.getResources().getString(R.string.zxdzzb_utils));
			}
			if (list.contains(mContext.getResources().getString(R.string.pzdzb))) {
				selectDataList.add(mContext.getResources().getString(R.string.pzdhzb));
				selectDataList.add(mContext.getResources().getString(R.string.pzdzzb));
			}
			if (list.contains(mContext.getResources().getString(R.string.gaocheng))) {
				selectDataList.add(mContext.getResources().getString(R.string.gaocheng));
			}
			if (list.contains(mContext.getResources().getString(R.string.pzxx_fangweijiao))) {
				selectDataList.add(mContext.getResources().getString(R.string.pzxx_fangweijiao));
			}
			if (list.contains(mContext.getResources().getString(R.string.miaoshu))) {
				selectDataList.add(mContext.getResources().getString(R.string.miaoshu));
			}
		}
		return selectDataList;
	}
	
	/**
	 * One row per bean, with columns in the same fixed order as sortSelectString, so pass that
	 * method's output as stringList. The full media path is always appended as the last column,
	 * even when nothing else is selected.
	 */
	public static List<List<String>> setListData(List<MediaBean> beanList, List<String> stringList, Context mContext){
		
		List<List<String>> exportBeanList = new ArrayList<>();
		for (int i = 0; i < beanList.size(); i++) {
			List<String> exportBean = new ArrayList<>();
			if (stringList.contains(mContext.getResources().getString(R.string.mingcheng))) {
				exportBean.add(beanList.get(i).getName());
			}
			if (stringList.contains(mContext.getResources().getString(R.string.shijian))) {
				exportBean.add(beanList.get(i).getTime());
			}
			if (stringList.contains(mContext.getResources().getString(R.string.zxdhzb_utils))) {
				exportBean.add(beanList.get(i).getCrentX());
			}
			if (stringList.contains(mContext.getResources().getString(R.string.zxdzzb_utils))) {
				exportBean.add(beanList.get(i).getCrentY());
			}
			if (stringList.contains(mContext.getResources().getString(R.string.pzdhzb))) {
				exportBean.add(beanList.get(i).getLog());
			}
			if (stringList.contains(mContext.getResources().getString(R.string.pzdzzb))) {
				exportBean.add(beanList.get(i).getLat());
			}
			if (stringList.contains(mContext.getResources().getString(R.string.gaocheng))) {
				exportBean.add(beanList.get(i).getAlt());
			}
			if (stringList.contains(mContext.getResources().getString(R.string.pzxx_fangweijiao))) {
				exportBean.add(beanList.get(i).getFangweijiao());
			}
			if (stringList.contains(mContext.getResources().getString(R.string.miaoshu))) {
				exportBean.add(beanList.get(i).getDesc());
			}
				
			exportBean.add(MediaFileUtils.mediapath + beanList.get(i).getPath());
			exportBeanList.add(exportBean);
		}
		
		return exportBeanList;
	}
	
	
	
	/**
	 * Keeps the first three hyphen-separated fields of each time, so "a-b-c-d" gives "a-b-c". The
	 * TreeSet removes duplicates and sorts ascending as strings. A time with fewer than three
	 * fields makes the array access throw.
	 */
	public static List<String> postLost(List<MediaBean> list) {
		List<String> stringList = new ArrayList<String>();
		for (MediaBean bean : list) {
			String[] split = bean.getTime().split("-");
			stringList.add(split[0]+"-"+split[1]+"-"+split[2]);
		}
		return new ArrayList<String>(new TreeSet<String>(stringList));
	}
	
	/**
	 * Keeps the beans whose three-field time prefix, built the same way as in postLost, is in
	 * slist, and preserves mList's order.
	 */
	public static  List<MediaBean> getSelectTxtList(List<String> slist, List<MediaBean> mList) {
		List<MediaBean> datalist = new ArrayList<MediaBean>();
		for (int i = 0; i < mList.size(); i++) {
			String[] split = mList.get(i).getTime().split("-");
			String time = split[0]+"-"+split[1]+"-"+split[2];
			if (slist.contains(time)) {
				datalist.add(mList.get(i));
			}
		}
		return datalist;
	}
	
	/**
	 * Sizes are sorted by ascending width, so previewList has the same indices as the sorted
	 * sizes. The first size whose height equals the screen width and whose width is at least the
	 * screen height wins. When none match, the widest size is returned. An empty list gives "".
	 */
	public static String getCameraPreviewList(Camera camera) {
		int screenHeight = DpUtil.getScreenHeight(RtsApp.getContextObject());
		int screenWidth = DpUtil.getScreenWidth(RtsApp.getContextObject());
		
		List<String> previewList = new ArrayList<>();
		List<Camera.Size> supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
		if (supportedPreviewSizes.size()>0) {
			Collections.sort(supportedPreviewSizes, new CameraSizeComparator());
			
			for (Camera.Size size : supportedPreviewSizes) {
				previewList.add(size.width+"x"+size.height);
			}
			
			int i = 0;
			for (Camera.Size size : supportedPreviewSizes) {
				if (size.height == screenWidth) {//照片高度=屏幕宽度
					if (size.width>=screenHeight) {//照片宽度不小于屏幕高度
						break;
					}
				}
				i++;
			}
			if (i == supportedPreviewSizes.size()) {
				i = supportedPreviewSizes.size()-1;
			}
			
			return previewList.get(i);
		}else {
			return "";
		}
	}
	
	/**
	 * Same selection as for previews, but the height only needs to be at least the screen width.
	 * When nothing matches, a size in the middle of the sorted list is chosen: with 6 sizes,
	 * min(4, 5) gives index 4.
	 */
	public static String getCameraPictureList(Camera camera) {
		int screenHeight = DpUtil.getScreenHeight(RtsApp.getContextObject());
		int screenWidth = DpUtil.getScreenWidth(RtsApp.getContextObject());
		
		List<String> previewList = new ArrayList<>();
		List<Camera.Size> supportedPreviewSizes = camera.getParameters().getSupportedPictureSizes();
		if (supportedPreviewSizes.size()>0) {
			Collections.sort(supportedPreviewSizes, new CameraSizeComparator());
			
			for (Camera.Size size : supportedPreviewSizes) {
				previewList.add(size.width+"x"+size.height);
			}
			
			int i = 0;
			for (Camera.Size size : supportedPreviewSizes) {
				if (size.height>=screenWidth) {
					if (size.width>=screenHeight) {
						break;
					}
				}
				i++;
			}
			if (i == supportedPreviewSizes.size()) {
				// Halving the list size gives 0 only when the list has one entry, so for any
				// larger list the result is size/2+1, capped at the last index of the list.
				if ((supportedPreviewSizes.size()/2)==0) {
					i = supportedPreviewSizes.size()/2;
				}else {
					i = Math.min(supportedPreviewSizes.size()/2+1, supportedPreviewSizes.size()-1);
				}
			}
			
			return previewList.get(i);
		}else {
			return "";
		}
	}
	
	/**
	 * Orders by width alone, so two sizes with equal width compare as 0 whatever their heights;
	 * Collections.sort is stable and keeps their original order.
	 */
	public static class CameraSizeComparator implements Comparator<Camera.Size>{

		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			if(lhs.width == rhs.width){
	            return 0;
	        }
	        else if(lhs.width > rhs.width){
	            return 1;
	        }
	        else{
	            return -1;
	        }
		}
		
	}
	
	/**
	 * The keys are the "medio" column names. TIME1 is written empty and TIME2 holds the current
	 * time as a long in text form, so each save sets TIME2 afresh.
	 */
	public static ContentValues getMediaBeanMap(MediaBean bean){
		ContentValues map = new ContentValues();
		map.put("id", bean.getId());
		map.put("rygid", bean.getRygid());
		map.put("type", bean.getType());
		map.put("name", bean.getName());
		map.put("path",bean.getPath());
		map.put("time", bean.getTime());
		map.put("size", bean.getSize());
		map.put("firstFrame", bean.getFirstFrame());
		map.put("xbpath", bean.getXbpath());
		map.put("duration", bean.getDuration());
		map.put("lat",bean.getLat());
		map.put("log",bean.getLog());
		map.put("alt",bean.getAlt());
		map.put("fangweijiao",bean.getFangweijiao());
		map.put("crentX", bean.getCrentX());
		map.put("crentY",bean.getCrentY());
		map.put("desc",bean.getDesc());
		map.put("fourstr",bean.getFourstr());
		map.put("suoluetu", bean.getSuoluetu());
		map.put("xianshiweizhi", bean.getXianshiweizhi());
		map.put("txUid", bean.getTxUid());
		map.put("TIME1", "");
		map.put("TIME2", TimeUtils.getCurrentTimeInLong()+"");
		
		return map;
	}
	
	/**
	 * Reads the same column keys back from a row map; an absent key gives null. suoluetu, txUid,
	 * TIME1 and TIME2 are not read into the bean.
	 */
	public static MediaBean getMediaBean(LinkedHashMap<String, String> bean){
		MediaBean drawBean = new MediaBean();
		drawBean.setId(bean.get("id"));
		drawBean.setRygid(bean.get("rygid"));
		drawBean.setType(bean.get("type"));
		drawBean.setName(bean.get("name"));
		drawBean.setPath(bean.get("path"));
		drawBean.setTime(bean.get("time"));
		drawBean.setSize(bean.get("size"));
		drawBean.setFirstFrame(bean.get("firstFrame"));
		drawBean.setXbpath(bean.get("xbpath"));
		drawBean.setDuration(bean.get("duration"));
		drawBean.setLat(bean.get("lat"));
		drawBean.setLog(bean.get("log"));
		drawBean.setAlt(bean.get("alt"));
		drawBean.setFangweijiao(bean.get("fangweijiao"));
		drawBean.setCrentX(bean.get("crentX"));
		drawBean.setCrentY(bean.get("crentY"));
		drawBean.setDesc(bean.get("desc"));
		drawBean.setFourstr(bean.get("fourstr"));
		drawBean.setXianshiweizhi(bean.get("xianshiweizhi"));
		
		return drawBean;
	}
	
	
	/**
	 * Adds a TEXT column with empty default to "medio" when it is missing; existing rows keep
	 * their data.
	 */
	public static void setDbColumtName(final String columnName) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This runs on its own thread, so callers return before the column exists.
				boolean exists2 = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").checkColumnExists2(columnName);
				// The check comes first because SQLite rejects ADD COLUMN for a name that already
				// exists. Doubling single quotes keeps a name containing ' inside the quoted
				// identifier.
				if(!exists2){
					// 添加新列，已有数据保留，新列为空串
					RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").dbExe("ALTER TABLE medio ADD COLUMN '" + columnName.replace("'", "''") + "' TEXT DEFAULT ''");
				}
			}
		}).start();
		
	}
	
}
