/*
 * Turns device sensor readings into a smoothed compass heading, rotates every registered dial
 * image to match it, writes a sector label with degrees, and keeps a moving/still flag from linear
 * acceleration. One shared instance comes from getInstance, which stores the context before the
 * constructor reads it; the constructor registers a single listener for four sensor types. Heading
 * readings come from the orientation sensor, or from accelerometer plus magnetic field via
 * updateRoat until the first orientation event arrives. Each reading passes the istrue jump
 * filter, then avgRoat smooths it, then updateCompas draws it. Unregist stops the listener and
 * clears the instance so the next getInstance builds a new one.
 */
package com.solsadex.swlc.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SenorManager {
	private TextView tv_azimuthV;
	/**
	 * Set only on the first getInstance call; the constructor reads it, so it must be assigned
	 * before the instance is created.
	 */
	private static Context m_context;
	private static SenorManager m_SenorManager;
	private static Map<Integer, ImageView> mapImageView;

	private SensorManager mymanager;
	// 存放加速度传感器的值
	private float[] accelerometerValues = new float[3];

	// 存放方向传感器的值
	private float[] orientationValues = new float[3];
	private float[] magneticFieldValues = new float[3];

	// 存放线性加速度传感器的值
	private float[] linear_accelerometerValues;

	/**
	 * Holds the previous two raw headings for the three-sample circular mean in avgRoat.
	 */
	private List<Double> listDegree = new ArrayList<Double>();
	/**
	 * Sliding window of at most 20 horizontal acceleration magnitudes used by updateMove.
	 */
	private List<Double> acclerFilter = new ArrayList<Double>();
	/**
	 * Smoothed heading in degrees, 0 to under 360, rounded to two decimals; updateCompas adds 90
	 * to it in landscape.
	 */
	private double rotatePosition = 0.0;
	public double otherDu = 0.0;
	public double Acceleration;
	private String bei;
	private String dongbei;
	private String dong;
	private String dongnan;
	private String nan;
	private String xinan;
	private String xi;
	private String xibei;
	/**
	 * Last raw heading seen by istrue; 0 is treated as no reading yet.
	 */
	private double beforejiaodu = 0;
	private boolean m_ismoving = true;

	private ImageView imgMapCompass;
	private RotateAnimation myAni = null;
	/**
	 * End angle of the last animation, used as the start of the next one so dials turn on from
	 * where they stopped.
	 */
	private float DegressQuondam = 0f;
	/**
	 * Becomes 1 on the first orientation event, after which updateRoat stops producing headings.
	 */
	private int oriantType = 0;

	private float[] values = new float[3];
	private float[] Roat = new float[9];

	// 获取全局上下文，创建对象
	public static SenorManager getInstance(Context context) {
		// Only the first caller's context is kept; later contexts are ignored until Unregist
		// clears the instance.
		if (null == m_SenorManager) {
			m_context = context;
			m_SenorManager = new SenorManager();
			mapImageView = new HashMap<Integer, ImageView>();
		}
		return m_SenorManager;
	}

	// 初始化传感器管理者
	public SenorManager() {
		// Depends on m_context already being set, which getInstance does before calling this
		// constructor.
		mymanager = (SensorManager) m_context
				.getSystemService(Context.SENSOR_SERVICE);
		// 获取传感器类型
		Sensor sensor = mymanager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		Sensor sensor1 = mymanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor sensor2 = mymanager
				.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		Sensor sensor3 = mymanager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// The same listener takes all four sensors; onSensorChanged tells them apart by sensor
		// type.
		mymanager.registerListener(mylistener, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		mymanager.registerListener(mylistener, sensor1,
				SensorManager.SENSOR_DELAY_NORMAL);
		mymanager.registerListener(mylistener, sensor2,
				SensorManager.SENSOR_DELAY_NORMAL);
		mymanager.registerListener(mylistener, sensor3,
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	/**
	 * Dials are keyed by view id, so a second view with the same id replaces the first.
	 */
	public void getComMapDialog(ImageView imgCompass) {
		imgMapCompass = imgCompass;
		mapImageView.put(imgCompass.getId(), imgMapCompass);
		initString();
	}

	/**
	 * The compass dialog's dial, turned with the heading, and its azimuth label.
	 */
	public void getComDialog(ImageView imgCompass, TextView tv_azimuthV) {
		// Once this label is set, updateCompas also writes text; without this call only dials
		// rotate.
		this.tv_azimuthV = tv_azimuthV;
		putXuanZhuanView(imgCompass);
	}

	/**
	 * 放置圆盘
	 * */
	public void putXuanZhuanView(ImageView imgCompass) {
		mapImageView.put(imgCompass.getId(), imgCompass);
		initString();
	}

	// 传感器监听
	SensorEventListener mylistener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}

		@Override
		public synchronized void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				accelerometerValues = event.values;
				updateRoat();
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				magneticFieldValues = event.values;
				updateRoat();
				break;
			case Sensor.TYPE_ORIENTATION:
				// From here on updateRoat skips its work, so the orientation sensor takes
				// precedence over the fused heading.
				oriantType = 1;
				orientationValues = event.values;
				float jiaodu = orientationValues[0];
				// Readings that jump 10 degrees or more from the previous one are dropped and not
				// drawn.
				if (istrue(jiaodu)) {

					avgRoat(jiaodu);
					updateCompas();
				}
				break;

			case Sensor.TYPE_LINEAR_ACCELERATION:
				if (linear_accelerometerValues == null) {
					linear_accelerometerValues = new float[3];
				}
				linear_accelerometerValues = event.values;

				// Rounds to two decimals, e.g. 0.1234 becomes 0.12, before computing magnitude and
				// angle.
				double dx = Math
						.round(linear_accelerometerValues[0] * 100.00f) / 100.00;
				double dy = Math
						.round(linear_accelerometerValues[1] * 100.00f) / 100.00;

				// 震动强度
				Acceleration = Math.abs(Math.sqrt(dx * dx + dy * dy));
				updateMove();
				// Angle of the horizontal acceleration, between -90 and 90; dy of 0 gives ±90, and
				// dx and dy both 0 give NaN.
				double du = Math.toDegrees(Math.atan(dx / dy));
				otherDu = rotatePosition + du;
				break;
			default:
				break;
			}
		}
	};

	private void initString() {// to use string
		bei = m_context.getString(R.string.bei);
		dongbei = m_context.getString(R.string.dongbei);
		dong = m_context.getString(R.string.dong);
		dongnan = m_context.getString(R.string.dongnan);
		nan = m_context.getString(R.string.nan);
		xinan = m_context.getString(R.string.xinan);
		xi = m_context.getString(R.string.xi);
		xibei = m_context.getString(R.string.xibei);
	}

	/**
	 * Rotates about the image centre; fillAfter keeps the dial at the end angle, and one shared
	 * start angle serves all dials.
	 */
	public void AniRotateImage(float fDegress, ImageView ImageCompass) {
		myAni = new RotateAnimation(DegressQuondam, fDegress,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		myAni.setFillAfter(true);
		ImageCompass.startAnimation(myAni);
		DegressQuondam = fDegress;
	}

	/**
	 * Accepts the first reading and any change under 10 degrees, and records every reading even
	 * when rejecting it; e.g. 100 then 115 is rejected, but a following 118 is accepted
	 * (difference 3).
	 */
	private boolean istrue(double jiaodu) {
		boolean istrue = true;
		if (beforejiaodu == 0) {
			beforejiaodu = jiaodu;
			istrue = true;
		} else {
			if (Math.abs(jiaodu - beforejiaodu) < 10) {
				beforejiaodu = jiaodu;
				istrue = true;
			} else {
				istrue = false;
				beforejiaodu = jiaodu;
			}
		}
		return istrue;
	}

	/**
	 * Converts the azimuth from radians to degrees and folds negatives into 0 to 360, e.g. -30
	 * becomes 330.
	 */
	private void updateRoat() {
		if (oriantType == 0) {
			if (magneticFieldValues != null && accelerometerValues != null) {
				SensorManager.getRotationMatrix(Roat, null,
						accelerometerValues, magneticFieldValues);
				SensorManager.getOrientation(Roat, values);
				// values[0]就是角度了
			}
			values[0] = (float) Math.toDegrees(values[0]);
			if (values[0] < 0) {
				values[0] = values[0] + 360;
			}
			if (istrue(values[0])) {
				avgRoat(values[0]);
				updateCompas();
			}
		}
	}

	@SuppressWarnings("boxing")
	private void avgRoat(double xRotate) {
		if (listDegree.size() < 2) {
			listDegree.add(xRotate);
		} else {
			double l1 = listDegree.get(0);
			double l2 = listDegree.get(1);
			double sinSum = Math.sin(Math.toRadians(xRotate))
					+ Math.sin(Math.toRadians(l1))
					+ Math.sin(Math.toRadians(l2));
			double cosSum = Math.cos(Math.toRadians(xRotate))
					+ Math.cos(Math.toRadians(l1))
					+ Math.cos(Math.toRadians(l2));
			rotatePosition = Math.toDegrees(Math.atan2(sinSum, cosSum));
			if (rotatePosition < 0) {
				rotatePosition = rotatePosition + 360;
			}
			rotatePosition = Math.round(rotatePosition * 100) / 100.00;
			listDegree.remove(0);
			listDegree.add(xRotate);
		}
	}

	// 设置转盘角度
	private void updateCompas() {
		// The dial turns by the negative heading so its north mark points north.
		double dreegs = 360 - rotatePosition;
			if (m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape the heading itself is shifted, e.g. 300 + 90 = 390 wraps to 30; the
				// next avgRoat result overwrites it.
				rotatePosition = rotatePosition + 90;
				if (rotatePosition < 0) {
					rotatePosition = rotatePosition + 360;
				}
				if (rotatePosition >= 360) {
					rotatePosition = rotatePosition - 360;
				}
				dreegs = 360 - rotatePosition;
			}

			if (mapImageView != null && mapImageView.size() > 0) {
				Iterator<ImageView> it = mapImageView.values().iterator();
				while (it.hasNext()) {
					ImageView imgView = it.next();
					if (imgView != null){
					AniRotateImage((float) dreegs, imgView);
					}
				}
			}

			if (tv_azimuthV != null) {
				// Truncated to an integer and mapped to eight 45-degree sectors centred on the
				// compass points, e.g. 30 falls in the dongbei sector.
				int jiaodu = (int) rotatePosition;
				int max = (int) rotatePosition;
				if (max <= 22.5 || max > 337.5) {
					tv_azimuthV.setText(bei + jiaodu + "\u00b0");
				}
				if (max > 22.5 && max <= 67.5) {
					tv_azimuthV.setText(dongbei + jiaodu + "\u00b0");
				}
				if (max > 67.5 && max <= 112.5) {
					tv_azimuthV.setText(dong + jiaodu + "\u00b0");
				}
				if (max > 112.5 && max <= 157.5) {
					tv_azimuthV.setText(dongnan + jiaodu + "\u00b0");
				}
				if (max > 157.5 && max <= 202.5) {
					tv_azimuthV.setText(nan + jiaodu + "\u00b0");
				}
				if (max > 202.5 && max <= 247.5) {
					tv_azimuthV.setText(xinan + jiaodu + "\u00b0");
				}
				if (max > 247.5 && max <= 292.5) {
					tv_azimuthV.setText(xi + jiaodu + "\u00b0");
				}
				if (max > 292.5 && max <= 337.5) {
					tv_azimuthV.setText(xibei + jiaodu + "\u00b0");
				}
			}
	}

	/**
	 * Returns the strictly largest value; a tie for the largest returns 0, e.g. (3, 3, 1) gives 0.
	 */
	public int getMaxValue(int px, int py, int pz) {
		int max = 0;
		if (px > py && px > pz) {
			max = px;
		} else if (py > px && py > pz) {
			max = py;
		} else if (pz > px && pz > py) {
			max = pz;
		}
		return max;
	}

	/**
	 * 按给定角度旋转图片
	 */
	public Bitmap rotate(Bitmap img, int mapmCompass) {
		// One +360 brings angles from -359 up to non-negative, e.g. -90 becomes 270; the modulo
		// folds 360 and above.
		if (mapmCompass < 0)
			mapmCompass = mapmCompass + 360;
		Matrix mMatrix = new Matrix();
		mMatrix.postRotate(mapmCompass % 360, img.getWidth() / 2,
				img.getHeight() / 2);
		Bitmap img2 = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
				img.getHeight(), mMatrix, true);
		return img2;
	}

	/**
	 * 得到手机旋转角度
	 * 
	 * @return rotatePosition 角度值
	 */
	public double getrotatePosition() {
		return rotatePosition;
	}

	/**
	 * 得到旋转角度与加速度方向的合成角度
	 */
	public double getIncludeAngle() {
		return otherDu;
	}

	/**
	 * 根据最近的加速度判断是否在移动
	 * */
	private synchronized void updateMove() {
		// Moving means more than 20 percent of the window exceeds 0.8; with a full window that
		// takes 5 of 20 (0.25), while 4 of 20 (exactly 0.2) counts as still.
		if (acclerFilter.size() >= 20) {
			acclerFilter.remove(0);
		}
		acclerFilter.add(Acceleration);
		if (acclerFilter.size() > 0) {
			double count = 0;
			for (Double a : acclerFilter) {
				if (a > 0.8)
					count++;
			}
			double isRight = count / acclerFilter.size();
			if ((isRight) > 0.2) {
				m_ismoving = true;
			} else {
				m_ismoving = false;
			}
		}
	}

	public synchronized boolean getMovingStatue() {
		return m_ismoving;
	}

	/**
	 * Dials are animated back to 0; the static map is only replaced on the next getInstance, which
	 * also registers a new listener.
	 */
	public void Unregist() {
		if (mymanager != null) {
			mymanager.unregisterListener(mylistener);
			mymanager = null;
		}
		if (m_SenorManager != null) {
			m_SenorManager = null;
			if (mapImageView != null && mapImageView.size() > 0) {
				Iterator<ImageView> it = mapImageView.values().iterator();
				while (it.hasNext()) {
					ImageView imgView = it.next();
					if (imgView != null){
					AniRotateImage(0, imgView);
					}
				}
			}
		}
	}
}
