/*
 * Shows a shared screen image and the freehand marks drawn on it, inside a layout that holds a
 * single full-size inner view. The inner view registers a meeting callback while it is attached to
 * a window: share-data notices post a fetch of the decoded image to the main thread, and mark
 * notices add to, replace or clear the list of mark records that onDraw paints over the image.
 * When marking is enabled, touches are stored in image coordinates, then packed on release into a
 * byte record that is sent to the meeting and kept locally. The colour set on the outer layout is
 * used for the local user's strokes.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.tool.AndroidTool;

import java.util.ArrayList;

/**
 * 共享屏幕的UI显示
 *
 */
@SuppressLint({"ClickableViewAccessibility","DrawAllocation"})
public class ScreenShareUIView extends LinearLayout {
	private static final String TAG = "ScreenShareUIView";
	// Read by the inner view both while drawing the stroke in progress and when packing a finished
	// stroke, so a change applies to the next stroke.
	private int mMarkColor = Color.RED;
	public ScreenShareUIView(final Context context) {
		super(context);
		initScreenShareView();
	}
	public ScreenShareUIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenShareView();
	}
	public ScreenShareUIView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScreenShareView();
	}

	private void initScreenShareView(){
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The inner view later sizes and centres itself against this layout, which it reads as its
		// parent.
		ScreenShareView ssv = new ScreenShareView(getContext());
		this.addView(ssv,lp);
	}
	public int getMarkColor() {
		return mMarkColor;
	}
	public void setMarkColor(int mMarkColor) {
		this.mMarkColor = mMarkColor;
	}
	// The ordinal is written as byte 0 of every mark record and read back by index, so the order
	// of these constants is part of the record format.
	private enum JobType {
        JS_NULL,
        JS_PEN,//画笔
        JS_BOLDPEN,//粗笔
        JS_LINE,//直线
        JS_ARROWLINE,//箭头
        JS_RECT,//矩形
        JobType_BUTT
    }
	private class ScreenShareView extends View{
		//主线程
		private Handler mMainHandler = new Handler();
		//记录标注数据
		private ArrayList<ScreenMarkData> mAllMarkDatas = new ArrayList<ScreenMarkData>();
		//自己标记id
		private short mUseridSN = 0;
		//记录标注的路径，每次按下抬起清空
		private ArrayList<PointF> mMarkingPath = new ArrayList<PointF>();

		//是否允许标注
		private boolean mMarkEnable = false;
		private boolean mMarkStarted = false;
		private boolean mScreenShareStarted = false;

		//显示和标注位图
		private Bitmap mScreenBitMap = null;
		/**
		 * Factor from image pixels to view pixels; touch points are divided by it, and stored or
		 * received points are multiplied by it.
		 */
		private float mShowScale = 1.0f;//位图显示缩放比例
		
		//画笔Paint
		private Paint mPaint = null;
		/**
		 * While true, onDraw skips the black background, the image and the stored marks, and
		 * paints only the stroke in progress.
		 */
		private boolean mBRedrawMarking = false;
		private PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		public ScreenShareView(Context context) {
			super(context);
			init();
		}
		public ScreenShareView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
		public ScreenShareView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}
		private void init(){
			mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(AndroidTool.dip2px(getContext(), 1));
		}
		/**
		 * The touch listener is attached only while marking is allowed, so a disabled view does
		 * not consume touches.
		 */
		private void setMarkEnable(boolean mkEnable){
			mMarkEnable = mkEnable;
			setOnTouchListener(mMarkEnable ? mOnTouchListener : null);
		}
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			QualerexVideoMeeting.getInstance().registerCallback(mCallback);
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			QualerexVideoMeeting.getInstance().unregisterCallback(mCallback);
		}

		//设置共享屏幕图像
		private void setScreenImage(Bitmap bitmap){
			// Scale, centring and a full mark refresh are recomputed only for the first image or a
			// change of resolution; later frames of the same size just replace the bitmap.
			boolean bitmapSizeChanged = false;
			if(mScreenBitMap == null){
				bitmapSizeChanged = true;
			}
			else{
				if(bitmap.getWidth() != mScreenBitMap.getWidth() || bitmap.getHeight() != mScreenBitMap.getHeight()){
					bitmapSizeChanged = true;
				}
			}
			mScreenBitMap = bitmap;
			if(bitmapSizeChanged){
				updateShowSize();
				//进入标注状态，请求所有标注数据用于刷新
				if(QualerexVideoMeeting.getInstance().isMarkedState()){
					QualerexVideoMeeting.getInstance().getAllMarkData();
				}
			}
			postInvalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if(!mBRedrawMarking){
				canvas.drawColor(Color.BLACK);
			}
			canvas.setDrawFilter(mPaintFlagsDrawFilter);

			if(mScreenBitMap != null){
				if(!mBRedrawMarking){
					// Source is the whole bitmap and destination the whole view; updateShowSize
					// has already fitted the view to the image's aspect ratio.
					Rect rtSrc = new Rect(0, 0, mScreenBitMap.getWidth(), mScreenBitMap.getHeight());
					Rect rtDst = new Rect(0, 0, getWidth(), getHeight());
					canvas.drawBitmap(mScreenBitMap, rtSrc, rtDst, null);
				}

				if(mMarkStarted){
					if(!mBRedrawMarking){
						//绘制所有标注数据
						drawAllMark(canvas);
					}
					//自己标注中绘制
					drawMarkingPath(canvas);
				}
			}

			super.onDraw(canvas);
		}

		//绘制自己的标注
		private void drawMarkingPath(Canvas canvas){
			// A curve needs at least two points, so a single touch-down draws nothing.
			if(null == canvas || mMarkingPath.size() <= 1){
				return;
			}
			mPaint.setColor(mMarkColor);
		    Path path = new Path();
		    PointF lastP = null;
		    for(PointF p : mMarkingPath){
		    	float pX = posCover(mShowScale , p.x);
		    	float pY = posCover(mShowScale , p.y);
		    	if(lastP == null){
		    		lastP = p;
		    		path.moveTo(pX, pY);
		    		continue;
		    	}
		    	float last_pX = posCover(mShowScale , lastP.x);
		    	float last_pY = posCover(mShowScale , lastP.y);
				// Each step curves through the previous point towards the midpoint of the two
				// points, which smooths the stroke; the final half segment up to the last point is
				// not drawn here.
				path.quadTo(last_pX, last_pY, (last_pX + pX) / 2, (last_pY + pY) / 2);
				lastP = p;
		    }
		    canvas.drawPath(path, mPaint);
		}

		//坐标缩放
		private float posCover(float scale, float val){
			return val * scale;
		}

		//byte转float坐标
		private float mousePosX(byte[] mousePosSeq, int i){
			// Each point takes 4 bytes after the 3-byte header: X is read from offset 4i+3 and Y
			// from 4i+5, so point 1 has X at bytes 7–8 and Y at bytes 9–10.
			return posCover(mShowScale , byteArray2Short(mousePosSeq, 4 * i + 3));
		}
		//byte转float坐标
		private float mousePosY(byte[] mousePosSeq, int i){
			return posCover(mShowScale , byteArray2Short(mousePosSeq, 4 * i + 5));
		}
		//byte转short
		private short byteArray2Short(byte[] bar, int i){
			// Big-endian 16-bit value: bytes 0x01 and 0x2C give 300; a high byte of 0x80 or more
			// gives a negative short.
			return (short) ((bar[i] << 8 & 0xff00) | (bar[i + 1] & 0x00ff));
		}

		//绘制所有的标注
		private void drawAllMark(Canvas canvas){
			for (ScreenMarkData screenMarkData : mAllMarkDatas) {
				drawMark(canvas, screenMarkData);
			}
		}

		//绘制一个区域的标注
		private void drawMark(Canvas canvas, ScreenMarkData mkData){
			// The 3-byte header (type plus point count) must be present before anything is read.
			if(canvas == null || mkData == null || mkData.mousePosSeq == null || mkData.mousePosSeq.length < 3){
				return;
			}
			//获取类型
			int typeIndex = mkData.mousePosSeq[0];
			JobType[] types = JobType.values();
			if(typeIndex < 0 || typeIndex >= types.length){
				return;
			}
			JobType type = types[typeIndex];
			//颜色
			mPaint.setColor(mkData.color);
            //根据类型绘制不同的图形
    		switch (type) {
			// Only pen strokes are drawn; records of any other type are skipped.
			case JS_PEN:
				drawPenMark(canvas, mPaint, mkData);
				break;
			default:
				break;
			}
		}
		//画笔标注绘制
		private void drawPenMark(Canvas canvas, Paint paint, ScreenMarkData mkData){
			//先取得图形有多少个点
			int pointSize = byteArray2Short(mkData.mousePosSeq, 1);
			// The point count in the header is capped by what the array can hold: a 23-byte record
			// holds (23-3)/4 = 5 points, even if the header claims more.
			int maxPoints = (mkData.mousePosSeq.length - 3) / 4;
			if(pointSize > maxPoints){
				pointSize = maxPoints;
			}
			if(pointSize > 1){
				//还原图形
			    Path path = new Path();
			    //记录之前绘制的点和下一个点的坐标
				float X_old = -1, Y_old = -1;
			    // The loop reads every stored point. Index 0 calls moveTo, and the last point
			    // closes the curve with a final segment.
			    for(int i = 0; i < pointSize; i++){
					float X = mousePosX(mkData.mousePosSeq, i);
					float Y = mousePosY(mkData.mousePosSeq, i);
					if(i == 0){
						X_old = X;
						Y_old = Y;
						path.moveTo(X, Y);
					}
					else{
						path.quadTo(X_old, Y_old, (X_old + X) / 2, (Y_old + Y) / 2);
						// The last point also gets a closing segment from the midpoint to itself,
						// so the received stroke ends exactly at its final point.
						if(i >= pointSize - 1){
							path.quadTo((X_old + X) / 2, (Y_old + Y) / 2, X, Y);
						}
						X_old = X;
						Y_old = Y;
					}
				}
				canvas.drawPath(path, paint);
			}
		}

		//更新显示缩放及位置
		private void updateShowSize(){
			if(mScreenBitMap != null){
				mShowScale = 1;
				int showWidth, showHeight;
				// Assumes a parent is already set; the fit is computed against the parent's size.
				View parentView = (View) getParent();
				int parentWidth = parentView.getWidth(), parentHeight = parentView.getHeight();
				int bitMapWidth = mScreenBitMap.getWidth(), bitMapHeight = mScreenBitMap.getHeight();
				float scaleX = parentWidth / (float)bitMapWidth;
				float scaleY = parentHeight / (float)bitMapHeight;
				// With equal scales the image already fits the parent exactly, so only the scale
				// is updated and no layout is done.
				if(scaleX == scaleY){
					mShowScale = scaleX;
				}
				else{
					// The smaller scale wins, keeping the aspect ratio: a 1920x1080 image in a
					// 1080x1920 parent gives scaleX 0.5625, so the view becomes 1080x607 with top
					// (1920-607)/2 = 656.
					if(scaleX > scaleY){
						mShowScale = scaleY;
						showWidth = (int) (bitMapWidth * mShowScale);
						showHeight = parentHeight;
					}
					else{
						mShowScale = scaleX;
						showWidth = parentWidth;
						showHeight = (int) (bitMapHeight * mShowScale);
					}
				 
					//宽高和当前不同才重新布局
					if(showWidth != getWidth() || showHeight != getHeight()){
						int showLeft = (parentView.getWidth() - showWidth) / 2;
						int showTop = (parentView.getHeight() - showHeight) / 2;
						// This flag makes onLayout skip recomputing the size for this self-imposed
						// layout, which would otherwise run the fit again.
						mUserLayout = true;
						layout(showLeft, showTop, showLeft + showWidth,showTop + showHeight);
						mUserLayout = false;
						Log.d(TAG, "updateShowSize width:" + showWidth + " height:" + showHeight + " mShowScale:" + mShowScale);
					}
				}
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			updateShowSize();
		}
		private boolean mUserLayout = false;
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			//用户布局不触发显示大小更改计算
			if(changed){
				if(!mUserLayout){
					updateShowSize();
				}
			}
		}

		private Runnable mScreenShareDataRunnable = new Runnable() {
			@Override
			public void run() {
				if(getVisibility() == View.VISIBLE){
					ScreenShareImg ssImg = QualerexVideoMeeting.getInstance().getShareScreenDecodeImg();
					// The pixel array must hold one ARGB int per pixel (width times height) before
					// a bitmap is built from it.
					if(ssImg != null && ssImg.rgbDat.length > 0 && ssImg.rgbDat.length == ssImg.rgbWidth * ssImg.rgbHeight){
						Bitmap bitmap = Bitmap.createBitmap(ssImg.rgbDat, ssImg.rgbWidth, ssImg.rgbHeight, Bitmap.Config.ARGB_8888);
						setScreenImage(bitmap);
					}
				}
			}
		};

		private CRMeetingCallback mCallback = new CRMeetingCallback() {
			@Override
			public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF err) {
				if(err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR){
					setMarkEnable(QualerexVideoMeeting.getInstance().isEnableOtherMark());
					QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG, "enableOtherMark " + mMarkEnable);
				}
			}
			@Override
			public void notifyScreenShareStarted() {
				setMarkEnable(QualerexVideoMeeting.getInstance().isEnableOtherMark());
				mScreenShareStarted = true;
				mScreenBitMap = null;
				postInvalidate();
			}
			@Override
			public void notifyScreenShareStopped() {
				mScreenShareStarted = false;
				mScreenBitMap = null;
				postInvalidate();
			}

			@Override
			public void notifyScreenShareData(String userID, Rect rcPixelChanged, Size szFrameSize) {
				// Removing before posting merges a burst of notices into one pending fetch, and
				// only the latest decoded image is read.
				mMainHandler.removeCallbacks(mScreenShareDataRunnable);
				mMainHandler.post(mScreenShareDataRunnable);
			}

			@Override
			public void notifyScreenMarkStarted() {
				mMarkStarted = true;
				setMarkEnable(QualerexVideoMeeting.getInstance().isEnableOtherMark());
				mAllMarkDatas.clear();
				postInvalidate();
			}

			@Override
			public void notifyScreenMarkStopped() {
				mMarkStarted = false;
				// Stopping marks also drops the current image, so the view shows black until the
				// next frame arrives.
				mScreenBitMap = null;
				mAllMarkDatas.clear();
				postInvalidate();
			}

			@Override
			public void enableOtherMark(boolean bEnable) {
				setMarkEnable(bEnable);
			}

			@Override
			public void sendMarkData(ScreenMarkData mkDat) {
				mAllMarkDatas.add(mkDat);
				postInvalidate();
			}

			@Override
			public void sendAllMarkData(ArrayList<ScreenMarkData> allMarkData) {
				mAllMarkDatas.clear();
				mAllMarkDatas.addAll(allMarkData);
				postInvalidate();
			}

			@Override
			public void clearAllMarks() {
				mAllMarkDatas.clear();
				postInvalidate();
			}
};
		//记录Touch坐标序列
		private OnTouchListener mOnTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if(!mMarkEnable){
					return false;
				}
				float x = e.getX();
				float y = e.getY();
				if(e.getAction() == MotionEvent.ACTION_DOWN){
					mMarkingPath.clear();
					// Points are stored divided by the display scale, so they stay in image
					// coordinates when the view is resized.
					mMarkingPath.add(new PointF(x / mShowScale, y / mShowScale));
				}
				else if(e.getAction() == MotionEvent.ACTION_MOVE){
					mMarkingPath.add(new PointF(x / mShowScale, y / mShowScale));
					//重新刷新标注
					mBRedrawMarking = true;
					invalidate();
					mBRedrawMarking = false;
				}
				else if(e.getAction() == MotionEvent.ACTION_UP){
					//send paint job
					mMarkingPath.add(new PointF(x / mShowScale, y / mShowScale));
					
        	        //生成文中处理格式
        	        ScreenMarkData mkData = new ScreenMarkData();
        	        mkData.userID = QualerexVideoMeeting.getInstance().getMyUserID();
        			mkData.color = mMarkColor;
        			mkData.useridSN = mUseridSN++;

        	        int pointSize = mMarkingPath.size();
        	        // Record layout: byte 0 is the pen type, bytes 1–2 the point count big-endian,
        	        // then X-high, X-low, Y-high, Y-low for each point; 2 points need 4*2+3 = 11
        	        // bytes.
        	        byte[] mousePosSeq = new byte[4 * pointSize + 3];
        	        mousePosSeq[0] = (byte) JobType.JS_PEN.ordinal();
        	        mousePosSeq[2] = (byte) (pointSize & 0xff);
        	        mousePosSeq[1] = (byte) ((pointSize >> 8) & 0xff);
        	        for (int i = 0; i < pointSize; i++) {
        	        	float fx = mMarkingPath.get(i).x;
        	        	float fy = mMarkingPath.get(i).y;
        	        	// Coordinates are truncated to whole pixels and only their low 16 bits are
        	        	// kept.
        	        	int x1 = (int) fx;
        	        	int y1 = (int) fy;
        	        	mousePosSeq[4 * i + 3] = (byte) ((x1 >> 8) & 0xff);
						mousePosSeq[4 * i + 4] = (byte) (x1 & 0xff);
						mousePosSeq[4 * i + 5] = (byte) ((y1 >> 8) & 0xff);
						mousePosSeq[4 * i + 6] = (byte) (y1 & 0xff);
					}
        	        mkData.mousePosSeq = mousePosSeq;
        	        QualerexVideoMeeting.getInstance().sendMarkData(mkData);

        	        // The stroke is kept locally as well as sent, so it stays on screen as a
        	        // stored mark.
        	        mAllMarkDatas.add(mkData);
        	        mMarkingPath.clear();
        	        postInvalidate();
				}
				return true;
			}
		};
	}
}
