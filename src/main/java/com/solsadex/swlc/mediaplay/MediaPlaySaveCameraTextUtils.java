/*
 * Stamps photo details onto images and saves them as PNG files, and saves a map snapshot with a
 * scale bar drawn on it. rotaingImageView loads an image file through ImageLoader and passes it to
 * saveBitmapText, which draws label/value pairs from a MediaBean and writes the file at
 * MediaFileUtils.mediapath plus the bean's path. When photo_xinxi.txt exists under the photo
 * directory, its two-digit codes choose which labels appear, and a "10:" line gives the text
 * colour. Both save methods recycle the bitmaps they draw and then call System.gc, so callers must
 * not reuse the bitmap they pass in.
 */
package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.utils.Conversion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsadex.swlc.R;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.PhotoXinxiPathUtils;
import com.solsadex.swlc.utils.SetSelectPhotoTextUtils;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaPlaySaveCameraTextUtils {

	/**
	 * The source is drawn into a new RGB_565 bitmap, so any alpha is dropped, and the PNG
	 * overwrites any file already at the bean's path.
	 */
	public static void saveBitmapText(MediaBean b,Context mContext, Bitmap tempMap) {
		ImageLoader.getInstance().clearMemoryCache();
		String path = MediaFileUtils.mediapath + b.getPath();
		Bitmap bitmap = Bitmap.createBitmap(tempMap.getWidth(),
				tempMap.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(tempMap, 0, 0, null);
		Paint mPaintText = new Paint();
		mPaintText.setAntiAlias(true);// 去除锯齿
		mPaintText.setTextSize( tempMap.getWidth() / 32);
		mPaintText.setColor(Color.parseColor("#FFFF00"));
		Typeface normal = Typeface.create("宋体", Typeface.NORMAL);
		mPaintText.setTypeface(normal);
		// Layout scales with the image. For a 1920x1080 image the font is 60, dis is 32,
		// paddingBottom is 1048, textsize is 96 and paddingRight is 960+60=1020. paddingLeft alone
		// uses the screen width instead.
		int dis = tempMap.getWidth() / 60;
		int paddingBottom = tempMap.getHeight() - dis;
		int textsize = tempMap.getWidth() / 20;
		int paddingLeft = DpUtil.getScreenWidth(mContext) / 30;
		int paddingRight = tempMap.getWidth() / 2 + tempMap.getWidth() / 32;

		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put(mContext.getString(R.string.pzxx_mingcheng), b.getName());
		dataMap.put(mContext.getString(R.string.pzxx_shijian), b.getTime());
		dataMap.put(mContext.getString(R.string.pzxx_zxdhzb), b.getCrentX());
		dataMap.put(mContext.getString(R.string.pzxx_zxdzzb), b.getCrentY());
		dataMap.put(mContext.getString(R.string.pzxx_dwdhzb), b.getLog());
		dataMap.put(mContext.getString(R.string.pzxx_dwdzzb), b.getLat());
		dataMap.put(mContext.getString(R.string.pzxx_gaocheng), b.getAlt());
		dataMap.put(mContext.getString(R.string.pzxx_fangweijiao),
				b.getFangweijiao());
		dataMap.put(mContext.getString(R.string.pzxx_miaoshu), b.getDesc());
		// Java evaluates arguments left to right, so getSettingxinxi runs before setText and may
		// replace the yellow set above with the configured colour.
		new SetSelectPhotoTextUtils().setText(canvas, mPaintText, dataMap,
				getSettingxinxi(mPaintText,mContext), paddingLeft,
				paddingBottom, paddingRight, textsize).save();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(path));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// tempMap is recycled even when writing fails, so the caller's bitmap is always spent
			// after this call.
			if(tempMap!=null){
				tempMap.recycle();
			}
			if(bitmap!=null){
				bitmap.recycle();
			}
			System.gc();
		}
	}

	/**
	 * Returns the labels to draw, in drawing order. Without the settings file, all nine labels are
	 * used plus a colour entry of yellow.
	 */
	private static ArrayList<String> getSettingxinxi(Paint mPaintText,Context mContext) {
		File file = new File(MediaFileUtils.mediapath
				+ MediaFileUtils.path_photo + "photo_xinxi.txt");
		ArrayList<String> setting_list = new ArrayList<String>();
		if (file.exists()) {
			PhotoXinxiPathUtils xinxiUtils = new PhotoXinxiPathUtils();
			ArrayList<String> datalist = xinxiUtils
					.getList(MediaFileUtils.mediapath
							+ MediaFileUtils.path_photo + "photo_xinxi.txt");
			setting_list = getSelectXinxiList(mContext,datalist);
		}else{
			setting_list.add(mContext.getString(R.string.pzxx_mingcheng));
			setting_list.add(mContext.getString(R.string.pzxx_shijian));
			setting_list.add(mContext.getString(R.string.pzxx_zxdhzb));
			setting_list.add(mContext.getString(R.string.pzxx_zxdzzb));
			setting_list.add(mContext.getString(R.string.pzxx_dwdhzb));
			setting_list.add(mContext.getString(R.string.pzxx_dwdzzb));
			setting_list.add(mContext.getString(R.string.pzxx_gaocheng));
			setting_list.add(mContext.getString(R.string.pzxx_fangweijiao));
			setting_list.add(mContext.getString(R.string.pzxx_miaoshu));
			setting_list.add(mContext.getString(R.string.pzxx_yanse)+":"+Color.parseColor("#FFFF00"));
		}
		// The colour entry is built last in both branches, so it is the final colour set. When no
		// colour entry is present, the loop leaves the paint yellow.
		for(int i=0;i<setting_list.size();i++){
			if(setting_list.get(i).contains(mContext.getString(R.string.pzxx_yanse))){
				// The entry has the form label:int. The default is the yellow built above, which
				// parses to -256 (0xFFFFFF00 as a signed int). The entry is removed so it is not
				// drawn as a label.
				mPaintText.setColor(Integer.parseInt(setting_list.get(i).split(":")[1]));
				setting_list.remove(i);
			}else{
				mPaintText.setColor(Color.parseColor("#FFFF00"));
			}
		}
		return setting_list;
	}

	/**
	 * 加载图片并写入拍照信息
	 * 
	 * @param path 图片路径
	 * @return 图片加载成功返回true
	 */
	public static boolean rotaingImageView(int angle, String path,
			MediaBean b,Context mContext, int mWidth,
			int mHeight) {
		ImageLoader.getInstance().clearMemoryCache();
		 // The load is synchronous. A null result (missing or undecodable file) makes this return
		 // false without writing anything.
		 Bitmap thisBitmapOk=	ImageLoader.getInstance().loadImageSync("file://" + path);

		if (thisBitmapOk != null) {
			saveBitmapText(b,mContext, thisBitmapOk);
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param newOpts
	 * @param imgRawData 图像的文件转化为字节数组
	 * @return
	 */
	public static Bitmap getbitmapYs(BitmapFactory.Options newOpts,
			byte[] imgRawData, int mWidth, int mHeight) {
		// newOpts must already hold outWidth and outHeight from a bounds-only decode. The loop
		// finds the smallest power-of-two shrink that fits both limits. For 4000x3000 with limits
		// 1000x1000, ratio 2 gives 1000x750, so inSampleSize is 4. The limits must not be
		// negative.
		int ratio = 0;
		// 计算缩放比，宽高都不超过指定尺寸
		while (!(newOpts.outWidth >> ratio <= mWidth && newOpts.outHeight >> ratio <= mHeight)) {
			ratio++;
		}
		Bitmap bitmap = null;
		try {
			newOpts.inSampleSize = (int) Math.pow(2.0D, ratio);
			newOpts.inJustDecodeBounds = false;
			// Returns null if decoding throws, and BitmapFactory also returns null for data it
			// cannot decode.
			bitmap = BitmapFactory.decodeByteArray(imgRawData, 0,
					imgRawData.length, newOpts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private static int getInSampleSize(Context mContext,
			BitmapFactory.Options options) {
		// Image width is compared with screen height and image height with screen width. With
		// 4000x3000 on a 1080x1920 screen, the integer quotients are 4000/1920=2 and 3000/1080=2.
		// The max, 2, is doubled to 4, so the result is at least 2.
		int hh = DpUtil.getScreenHeight(mContext);
		int wh = DpUtil.getScreenWidth(mContext);
		int heightRatio = 1;
		int widthRatio = 1;
		if (options.outWidth > hh) {
			final int heightRound = Math.round(options.outWidth
					/ hh);
			heightRatio = heightRound;
		}
		if (options.outHeight > wh) {
			final int widthRound = Math.round(options.outHeight
					/ wh);
			widthRatio = widthRound;
		}
		int inSampleSize = Math.max(heightRatio, widthRatio);
		return inSampleSize * 2;

	}

	public static void saveScreen(File file, Context mContext,
			IMapView m_mainMapV, String radioStr) {
		Paint m_Paint = new Paint();
		m_Paint.setAntiAlias(true);
		m_Paint.setStrokeCap(Paint.Cap.ROUND);
		m_Paint.setStrokeWidth(2.0f);
		m_Paint.setColor(getTxtColor(mContext));
		m_Paint.setStyle(Paint.Style.STROKE);
		Paint mPaintText = new Paint();
		Typeface normal = Typeface.create("宋体", Typeface.NORMAL);
		mPaintText.setTypeface(normal);
		Conversion conV = new Conversion();
		int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
		float xDensiDpi = mContext.getResources().getDisplayMetrics().xdpi;

		double dd = conV.Pixels2Cm(m_mainMapV.getWidthDev(),
				mContext.getResources().getDisplayMetrics().densityDpi);
		double scale = m_mainMapV.getWidthDev() / dd;
		// pxNum is the whole-pixel length that Conversion.Cm2Pixels gives for 1 cm at the
		// horizontal dpi. It sets the length of the scale bar.
		int pxNum = (int) Utils.roundHalfUp(conV.Cm2Pixels(1, xDensiDpi), 0);
		// Canvas needs a mutable bitmap, so the cached map picture is copied as mutable ARGB_8888.
		Bitmap bitmap = m_mainMapV.getCachePic().copy(Bitmap.Config.ARGB_8888, true);
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = false;
		newOpts.inMutable = true;
		ImageLoader.getInstance().clearMemoryCache();
		// Drawing goes onto a copy of the map's cache bitmap; the copy is recycled in finally.
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		int textsize = bitmap.getWidth() / 32;
		mPaintText.setTextSize(textsize);
		mPaintText.setColor(getTxtColor(mContext));
		mPaintText.setStyle(Paint.Style.STROKE);
		mPaintText.setStrokeWidth(2);
		// The path is an open bracket. It starts at (w/10, h - w/10), goes down 20 fixed pixels,
		// runs pxNum pixels right, then goes back up. On a 1080x1920 bitmap it starts at (108,
		// 1812).
		Path h_tuliPath = new Path();
		h_tuliPath.moveTo(bitmap.getWidth() / 10, bitmap.getHeight()
				- bitmap.getWidth() / 10);
		h_tuliPath.lineTo(bitmap.getWidth() / 10, bitmap.getHeight()
				- bitmap.getWidth() / 10 + 20);
		h_tuliPath.lineTo(bitmap.getWidth() / 10 + pxNum, bitmap.getHeight()
				- bitmap.getWidth() / 10 + 20);
		h_tuliPath.lineTo(bitmap.getWidth() / 10 + pxNum, bitmap.getHeight()
				- bitmap.getWidth() / 10);
		// The text baseline is the bracket's top-left corner, so radioStr sits just above the left
		// end of the bar.
		canvas.drawText(radioStr, bitmap.getWidth() / 10, bitmap.getHeight()
				- bitmap.getWidth() / 10, mPaintText);
		canvas.drawPath(h_tuliPath, m_Paint);
		// 保存
		canvas.save();
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			if (fos != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(bitmap!=null){
				bitmap.recycle();
			}
			System.gc();
		}
	}
	/**
	 * Defaults to yellow. Every settings line containing "10" overrides the colour, and the last
	 * such line wins. A match must have an int after ':', or parsing throws.
	 */
	private static int getTxtColor(Context mContext) {
		int color = Color.parseColor("#FFFF00");
		ArrayList<String> setting_list = new ArrayList<String>();
		File file = new File(MediaFileUtils.mediapath
				+ MediaFileUtils.path_photo + "photo_xinxi.txt");
		if (file.exists()) {
			PhotoXinxiPathUtils xinxiUtils = new PhotoXinxiPathUtils();
			setting_list = xinxiUtils.getList(MediaFileUtils.mediapath
					+ MediaFileUtils.path_photo + "photo_xinxi.txt");
			for (int i = 0; i < setting_list.size(); i++) {
				if (setting_list.get(i).contains("10")) {
					color = Integer.parseInt(setting_list.get(i).split(":")[1]);
				}
			}
		}
		return color;
	}
	/**
	 * Codes "01" to "09" must each be a whole line. Output always follows code order, whatever the
	 * file order. Colour entries are appended last as yanse label:int, the form getSettingxinxi
	 * looks for. For example, lines "02", "01", "10:-256" give the time label, the name label,
	 * then the colour entry.
	 */
	private static ArrayList<String> getSelectXinxiList(Context context,
			ArrayList<String> xinxilist) {
		ArrayList<String> selectdata = new ArrayList<String>();

		if (xinxilist.contains("01")) {
			selectdata.add(context
					.getString(R.string.pzxx_mingcheng));
		}
		if (xinxilist.contains("02")) {
			selectdata.add(context
					.getString(R.string.pzxx_shijian));
		}
		if (xinxilist.contains("03")) {
			selectdata.add(context
					.getString(R.string.pzxx_zxdhzb));
		}
		if (xinxilist.contains("04")) {
			selectdata.add(context
					.getString(R.string.pzxx_zxdzzb));
		}
		if (xinxilist.contains("05")) {
			selectdata.add(context
					.getString(R.string.pzxx_dwdhzb));
		}
		if (xinxilist.contains("06")) {
			selectdata.add(context
					.getString(R.string.pzxx_dwdzzb));
		}
		if (xinxilist.contains("07")) {
			selectdata.add(context
					.getString(R.string.pzxx_gaocheng));
		}
		if (xinxilist.contains("08")) {
			selectdata.add(context
					.getString(R.string.pzxx_fangweijiao));
		}
		if (xinxilist.contains("09")) {
			selectdata.add(context
					.getString(R.string.pzxx_miaoshu));
		}
		// This matches "10:" anywhere in a line. A non-integer value after the colon throws
		// NumberFormatException.
		for (String zxdzzbStr : xinxilist) {
			if (zxdzzbStr.contains("10:")) {
				selectdata.add(context.getString(R.string.pzxx_yanse) + ":"
						+ Integer.parseInt(zxdzzbStr.split(":")[1]));
			}
		}
		return selectdata;
	}
}
