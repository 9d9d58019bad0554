/*
 * Draws a circular indicator whose form depends on the mode. In record mode it is a full circle
 * whose stroke grows with the last volume set. In play mode it is an arc starting at the top,
 * whose sweep compares the time since start() with the length given to setAllTime. Callers push
 * the volume and the time text in, and those setters call invalidate. While running in play mode,
 * onDraw schedules its own redraw every 100 ms, so the arc advances without further calls until
 * cancel().
 */
package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording / playback indicator of the voice notes: a ring whose thickness follows the volume
 * (model 1, recording) or whose arc follows the elapsed part of the clip (model 2, playing),
 * with the time text and a hint in the middle.
 */
public class MediaPlayAudioRecordView extends View {

	/** 录音模式 */
	public static final int MODEL_RECORD = 1;
	/** 播放模式 */
	public static final int MODEL_PLAY = 2;

	/** 中间的提示文字 */
	public String playHintText = "";

	private int model = MODEL_RECORD;
	private int volume;
	private String timeText = "00:00:00";
	private long allTime;
	private long startTime;
	/**
	 * Set by start() and cleared by cancel(); while it is set in play mode, the view keeps
	 * redrawing itself.
	 */
	private boolean running;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MediaPlayAudioRecordView(Context context) {
		this(context, null);
	}

	public MediaPlayAudioRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.rgb(255, 200, 0));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 1 录音, 2 播放 */
	public void setModel(int model) {
		this.model = model;
	}

	/** 开始刷新 */
	public void start() {
		running = true;
		// Elapsed play time is measured from this moment, so calling start() again restarts the
		// arc from zero.
		startTime = System.currentTimeMillis();
		invalidate();
	}

	/** 停止刷新 */
	public void cancel() {
		running = false;
		// Resetting the volume returns the record ring to its thinnest stroke, 2 px.
		volume = 0;
		invalidate();
	}

	/** 录音音量(0-100) */
	public void setVolume(int volume) {
		this.volume = volume;
		invalidate();
	}

	/** 录音已用时间 */
	public void setCountdownTime(String time) {
		timeText = time;
		invalidate();
	}

	/** 播放总时长(毫秒) */
	public void setAllTime(long allTime) {
		this.allTime = allTime;
	}

	/** 播放剩余时间 */
	public void setOnCountPlayListener(String time) {
		timeText = time;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is 80% of half the smaller side: a 400 x 300 view gives 0.8 x 150 = 120, and
		// text a quarter of that, 30.
		float radius = Math.min(cx, cy) * 0.8f;
		textPaint.setTextSize(radius / 4);
		if (model == MODEL_RECORD) {
			// A volume of 0 gives a 2 px stroke, and 100 gives 2 + 20 = 22 px.
			ringPaint.setStrokeWidth(2 + volume / 5f);
			canvas.drawCircle(cx, cy, radius, ringPaint);
		} else {
			ringPaint.setStrokeWidth(6);
			float sweep = 0;
			// No arc is drawn until both start() has run and a positive length is set. For
			// example, 5 s into a 20 s clip gives 360 x 5000 / 20000 = 90 degrees, and after the
			// end the arc stays at 360.
			if (running && allTime > 0) {
				sweep = Math.min(360f, 360f * (System.currentTimeMillis() - startTime) / allTime);
			}
			// A start angle of -90 is the top of the circle, and the positive sweep runs
			// clockwise.
			canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, sweep, false, ringPaint);
		}
		canvas.drawText(timeText, cx, cy, textPaint);
		if (playHintText != null && playHintText.length() > 0) {
			canvas.drawText(playHintText, cx, cy + radius / 3, textPaint);
		}
		// Redraws about ten times a second; this stops once cancel() clears running.
		if (running && model == MODEL_PLAY) {
			postInvalidateDelayed(100);
		}
	}
}
