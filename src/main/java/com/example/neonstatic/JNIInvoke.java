/*
 * Drawing and device helpers for Android, mostly static. They cover paint setup, turning raw
 * pixels into a Bitmap, layering and alpha blending, polygon paths, unit conversion, progress
 * messages and a device identifier. A static map caches one Bitmap per layer name for the whole
 * process: putLayerBitmap fills it, getLayerBitmap reads it and clearLayerBitmap empties it.
 * getDeviceId relies on countString to reject identifiers that are mostly zeros. The star path
 * relies on the degree-based cos and sin helpers.
 */
package com.example.neonstatic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.UUID;

public class JNIInvoke {
	/**
	 * Shared by every caller; putting a name again replaces its earlier bitmap, and entries stay
	 * until clearLayerBitmap.
	 */
	private static HashMap<String, Bitmap> _layerBitmap = new HashMap<String, Bitmap>();

	/**
	 * Clear the screen
	 * @param canvas
	 * 		The device screen drawing
	 */
	static public void clear(Canvas canvas){
		// Erases every pixel to transparent, then fills with opaque white.
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));  
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawColor(Color.WHITE);
	}
	
	public static Paint getPaint(float width,int color,boolean isNote,boolean isFill, int flags)
	{
		Paint pt = new Paint();
		// Not a note and filled gives FILL; not a note and unfilled gives STROKE; a filled note
		// also gives STROKE; only an unfilled note becomes a text paint, with width used as the
		// text size.
		if (!isNote || isFill)
		{
			pt.setStyle(!isNote && isFill ? Paint.Style.FILL : Paint.Style.STROKE);
			pt.setAntiAlias(true);
			pt.setStrokeCap(Paint.Cap.ROUND);// 圆头
			pt.setStrokeWidth(width);
		}
		else
		{
			pt.setTextSize(width);
			pt.setTypeface(Typeface.SANS_SERIF);
		}
		pt.setColor(color);
		// setFlags replaces all flags, so a positive value also drops the anti-alias flag set
		// above unless it is included.
		if (flags > 0)
			pt.setFlags(flags);
		
		return pt;
	}
	
	public static Paint getFontPaint(Font font)
	{
		Paint pt = new Paint();
		
		pt.setTypeface(Typeface.SANS_SERIF);
		// Bold only when getBold() is exactly 1; any other value keeps the plain sans-serif face.
		if (1 == font.getBold())
		{
			Typeface type = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
			pt.setTypeface(type);
		}
		pt.setTextSize(font.getSize());
		pt.setColor(font.getColor());
		
		return pt;
	}
	
	public static int getFontHeight(float fontSize)  
	{  
		Paint paint = new Paint();  
		paint.setTextSize(fontSize);  
		Paint.FontMetrics fm = paint.getFontMetrics();  
		// ascent is negative above the baseline, so descent minus ascent is the full line height,
		// truncated to int.
		return (int) Math.abs(fm.descent - fm.ascent);  
	}
	
	public static Bitmap decodeByteArray(byte[] data, int offset, int length, int bmW, int bmH) {
		Bitmap bitmap = null;
		byte[] picByte = data;
		// The bytes are raw pixels, not an encoded image: RGB_565 takes 2 bytes per pixel, so a
		// 100x50 bitmap needs at least 10000 bytes; an empty array returns null.
		if(picByte.length != 0) {
			bitmap = Bitmap.createBitmap(bmW, bmH, Bitmap.Config.RGB_565);
			ByteBuffer buf = ByteBuffer.wrap(picByte);
			bitmap.copyPixelsFromBuffer(buf);
		}
		return bitmap;
	}
	
	public static int mergeBitmap(Bitmap[] bmps, Canvas cvs) {
		if (bmps == null || cvs == null) {
			return -1;
		}
		int count = bmps.length;
		Drawable[] ds = new Drawable[count];
		for (int i = 0; i < count; i++) {
			ds[i] = new BitmapDrawable(bmps[i]);
		}
		// Index 0 is drawn first and lies at the bottom, with later bitmaps painted over it; zero
		// insets give every layer the drawable's full bounds.
		LayerDrawable layer = new LayerDrawable(ds);
		for (int i = 0; i < count; i++) {
			layer.setLayerInset(i, 0, 0, 0, 0);
		}
		layer.draw(cvs);
		return 0;
	}
	
	public Bitmap getTransparentBitmap(Bitmap bitmap, int alpha)
	{
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// 先画出带透明度的矩形，再以 SRC_IN 叠加源图
		canvas.drawRect(rectF, paint);
		// SRC_IN keeps the bitmap's colours only where the rectangle was drawn, scaled by its
		// alpha, so alpha 128 gives about half opacity; alpha goes back to 255 so it is not
		// applied twice.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setAlpha(255);
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
	
	public Bitmap createBitmap(Bitmap sourceBmp, int width, int height, float[] src, float[] dst) {

		Matrix m = new Matrix();
		// Maps four source points onto four destination points, so src and dst each need 8 floats
		// as x,y pairs; the result is sized to the transformed bounds, not necessarily width by
		// height.
		m.setPolyToPoly(src, 0, dst, 0, 4);
		Bitmap targetBmp = Bitmap.createBitmap(sourceBmp, 0, 0, 
				width, height, m, false );
		return targetBmp;
	}
	
	public static void putLayerBitmap(String layer, Bitmap bitmap)
	{
		if (layer == null || bitmap == null) {
			return ;
		}
		_layerBitmap.put(layer, bitmap);
	}
	
	public static void clearLayerBitmap()
	{
		_layerBitmap.clear();
	}
	
	public static Bitmap getLayerBitmap(String layer)
	{
		Bitmap bitmap = null;
		if (layer == null) {
			return bitmap;
		}
		if (_layerBitmap.containsKey(layer)) {
			bitmap = _layerBitmap.get(layer);
		}
		
		return bitmap;
	}

	public static void sendMessageProgess(Handler hand, int msgType, int step, int sumStep) {
		// Does nothing without a handler; arg1 carries the current step and arg2 the total.
		if (hand != null) {
			Message msg = new Message();
			msg.what = msgType;
			msg.arg1 = step;
			msg.arg2 = sumStep;
			hand.sendMessage(msg);
		}
	}

	// 统计 s 在 str 中出现的次数
	private static int countString(String str, String s) {
		if (str == null || s == null) {
			return 0;
		}
		
		// s is used as a regular expression and must be non-empty; for str "1002003" and s "0", 7
		// minus 3 remaining characters is 4, divided by length 1 gives 4.
		String strRemoved = str.replaceAll(s, "");
		int countOriginal = str.length();
		int countRemoved = strRemoved.length();
		int countSearch = s.length();
		return (countOriginal - countRemoved)/countSearch;
	}
	
	public static String getDeviceId(Context context) {
		StringBuilder devIdBuilder = new StringBuilder();
		boolean hasId = false;
		
		try {
			// do-while(false) lets an accepted source break out and skip the rest; sources are
			// tried as IMEI1, IMEI1 again, IMEI2, the Wi-Fi MAC address, then a random UUID.
			do {
				
				String str0 = "0";
				
				if(!hasId) {
					String imei0 = GetSystemInfoUtil.getImeiData(context, "IMEI1");
					// Accepted only if longer than 9 characters with fewer than half of them '0';
					// a 15-character value with 7 zeros fails, since 7 < 15/2 = 7 is false.
					if (imei0 != null && imei0.length() > 9 && countString(imei0, str0) < (imei0.length()/2)) {
						devIdBuilder.append(imei0);
						hasId = true;
						break;
					}
				}
				if(!hasId) {
					String imei1 = GetSystemInfoUtil.getImeiData(context, "IMEI1");
					if (imei1 != null && imei1.length() > 9 && countString(imei1, str0) < (imei1.length()/2)) {
						devIdBuilder.append(imei1);
						hasId = true;
						break;
					}
				}
				if(!hasId) {
					String imei2 = GetSystemInfoUtil.getImeiData(context, "IMEI2");
					if (imei2 != null && imei2.length() > 9 && countString(imei2, str0) < (imei2.length()/2)) {
						devIdBuilder.append(imei2);
						hasId = true;
						break;
					}
				}
				
				if(!hasId) {
					WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
					WifiInfo info = wifiManager.getConnectionInfo();
					String wifiDeviceId = info.getMacAddress();
					if (wifiDeviceId != null && wifiDeviceId.length() > 9 && countString(wifiDeviceId, str0) < (wifiDeviceId.length()/2)) {
						devIdBuilder.append(wifiDeviceId);
						hasId = true;
						break;
					}
				}
				
				if(!hasId) {
					String uuid = getUUID(context);
					if(uuid != null && !uuid.isEmpty()) {
						
						devIdBuilder.append("rad"); // 以 rad 前缀加 uuid 作为 deviceid 的组合编码
						
						devIdBuilder.append(uuid); 
						hasId = true;
					}
				}
				
			}while(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String str = devIdBuilder.toString();
		// Drops every character except letters, digits and parentheses, so MAC colons and UUID
		// hyphens disappear.
		String t = str.replaceAll("[^(a-zA-Z0-9)]","");
		
		return t;
	}
	
	public static String getUUID(Context context) {
		// A new random value on each call, so an id from this step changes every time.
		return UUID.randomUUID().toString();
	}
	
	public static void saveBitmap(Bitmap bmp, String fname, int format) {
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fname);
			if (fos != null) {
				// Format 0 is JPEG, 2 is WEBP, and 1 or any other value is PNG; quality is always
				// 100.
				Bitmap.CompressFormat frmt = Bitmap.CompressFormat.PNG;
				if (0 == format)
					frmt = Bitmap.CompressFormat.JPEG;
				else if (1 == format)
					frmt = Bitmap.CompressFormat.PNG;
				else if (2 == format)
					frmt = Bitmap.CompressFormat.WEBP;
				
				bmp.compress(frmt, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/*******************************************************************************/
	/**
	 * 计算余弦
	 * @param num 角度
	 * @return 余弦值
	 */
	public static float cos(int num) {
		// Converts degrees to radians first; cos(60) is about 0.5.
		return ((float) Math.cos(Math.PI * num / 180));				
	}
	
	/**
	 * 计算正弦
	 * @param num 角度
	 * @return 正弦值
	 */
	public static float sin(int num) {
		return (float) Math.sin(Math.PI * num / 180);		
	}
	
	/**
	 * 获取五角星的Path
	 * @param centerX 五角星的中心点x
	 * @param centerY 五角星的中心点y
	 * @param outR 五角星的外接圆半径
	 * @param inR 五角星的内接圆半径
	 * @return 五角星路径
	 */
	public static Path getFivePointedStarPath(float centerX, float centerY, float outR, float inR) {
	    Path mPath = new Path();

	    // Ten vertices alternate outer and inner radius every 36 degrees from the positive x axis;
	    // since canvas y grows downward, the angles advance clockwise.
	    mPath.moveTo(centerX + outR * cos(0), centerY + outR * sin(0));
	    mPath.moveTo(centerX + outR * cos(0), centerY + outR * sin(0));
	    mPath.lineTo(centerX + inR * cos(36), centerY + inR * sin(36));
	    mPath.lineTo(centerX + outR * cos(72), centerY + outR * sin(72));
	    mPath.lineTo(centerX + inR * cos(108), centerY + inR * sin(108));
	    mPath.lineTo(centerX + outR * cos(144), centerY + outR * sin(144));
	    mPath.lineTo(centerX + inR * cos(180), centerY + inR * sin(180));
	    mPath.lineTo(centerX + outR * cos(216), centerY + outR * sin(216));
	    mPath.lineTo(centerX + inR * cos(252), centerY + inR * sin(252));
	    mPath.lineTo(centerX + outR * cos(288), centerY + outR * sin(288));
	    mPath.lineTo(centerX + inR * cos(324), centerY + inR * sin(324));
	    mPath.close();

	    return mPath;
	}
	
	/**
	 * 获取正六边形Path
	 * @param centerX 正六边形的中心点x
     * @param centerY 正六边形的中心点y
     * @param lengthOfSide 边长
	 * @return 正六边形路径
	 */
	public static Path getSexanglePath(float centerX, float centerY, float lengthOfSide) {
		Path mPath = new Path();

		// A regular hexagon with side s is 2s wide and s*sqrt(3) tall; it is built flat-topped in
		// that box from the origin.
		float height = (float) (lengthOfSide * Math.sqrt(3));
		
		mPath.moveTo(lengthOfSide / 2, 0);
		mPath.lineTo(0, (height / 2));
		
		mPath.lineTo(lengthOfSide / 2, height);
		
		mPath.lineTo((float) (lengthOfSide * 1.5), height);
		mPath.lineTo(lengthOfSide * 2, (height / 2));
		mPath.lineTo((float) (lengthOfSide * 1.5), 0);
		
		mPath.lineTo(lengthOfSide / 2, 0);
		mPath.close();
		
		// Moves the box so its centre lands on (centerX, centerY); for side 10 the box is 20 by
		// about 17.32, shifted by (centerX - 10, centerY - 8.66).
		mPath.offset(centerX - lengthOfSide, centerY - height / 2);

		return mPath;
	}
	
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest for non-negative values: 11dip at density
		// 1.5 gives 16.5 + 0.5 = 17px.
		return (int) (dipValue * scale + 0.5f);
	}
	
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
}
