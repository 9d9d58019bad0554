/*
 * Shows a round, enlarged view of the map around the finger while the user presses and drags on a
 * bound map view. After importMapView registers the inner touch listener with the map, a down
 * event records where and when the press began. A later move can crop a square of the map's cached
 * picture around the finger and make the view visible, and an up event hides it. Each crop goes
 * through setBitmap to updateShapeDraw, which builds an enlarged, oval-clipped shader centred on
 * the crop. onDraw paints that shader and a red crosshair, shifted by the offsets left from
 * clipping at the picture's edges.
 */
package com.example.neonstatic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.listener.IViewTouchListener;

/**
 * 附近全图放大图标控件。
 * 它绑定地图控件之后，接收后者的Down~Up系列事件。
 * 	初始时不可见，在Down事件时记录按下位置，在Move事件时截取按下点附近的地图并使其可见。
 * 	在Up时不可见。
 */
public class MagnifierView extends View{

	private Bitmap m_bitmap;
	private ShapeDrawable m_drawable; 
	/**
	 * Half the side of the oval's bounds, and the screen point where the crop centre is drawn;
	 * onDraw may replace it with half the measured width.
	 */
	private int m_radius = 80;
	private int m_factor = 2; //放大系数
	private Matrix m_matrix= new Matrix();
	Paint m_Paint;
	/**
	 * Both start at the fixed size, and the touch handler crops squares of this side; onDraw swaps
	 * in the measured width the first time it differs.
	 */
	int m_ctrlWid = MOrigSize;
	int m_ctrlHei = MOrigSize;
	/**
	 * Endpoints of the crosshair segments for Canvas.drawLines, built by setCrucial; null until
	 * the first draw.
	 */
	float[] m_midCrucial = null;
	/**
	 * Shift of the crosshair from the oval centre, set when a crop had to be clipped at a picture
	 * edge.
	 */
	int m_xOffset=0, m_yOffset=0;
	int m_backXf=0, m_backYf=0;//暂存上次的值。下次刷新时，就可以比较，看它是否被改变过，只有改变了，才重新计算十字线。 
	
	IMapView m_MapView;
	IGeometryEditor m_geoEditor;
	IViewTouchListener m_viewTchLiser;
	Context mCont;
	final int m_minDist = 2; //手指移动瞬间最小距离（像素）。
	static final int MOrigSize = 160; //无关屏幕分辨率。
	
	public MagnifierView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		mCont = context;		
		setVisibility(View.GONE);
		// init runs after the field initialisers, so the first bitmap is 160 by 160; no shader
		// exists until the first setBitmap.
		init(m_ctrlWid, m_ctrlHei);
	}
	
    public MagnifierView(Context context) {
        super(context);
        mCont = context;
        setVisibility(View.GONE);
        init(m_ctrlWid, m_ctrlHei);
    }
	
    /**
     * 绑定MapView及其事件。
     * @param mapView
     */
    public void importMapView(IMapView mapView){
    	// The map must be bound before any touch reaches the listener, since the handler reads
    	// m_MapView and m_geoEditor.
    	if(m_viewTchLiser!=null){
	    	m_MapView = mapView;
	    	m_geoEditor = m_MapView.getGeoEditor();
	    	m_MapView.addViewTouchListener(m_viewTchLiser);
    	}
    }
    
    /**
     * 取消绑定MapView，并回收当前图片。
     */
    public void removeMapViewConnect(){
    	if(m_viewTchLiser!=null && m_MapView!=null){
    		// Unregistering first stops new crops from replacing the bitmap while it is being
    		// recycled.
    		m_MapView.removeViewTouchListener(m_viewTchLiser);
    		if(m_bitmap!=null && !m_bitmap.isRecycled())
    		m_bitmap.recycle();
    	}
    }
	
	protected void init(int wid, int hei)
	{
		m_bitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
		m_Paint = new Paint();
		m_Paint.setStrokeCap(Paint.Cap.ROUND);
		m_Paint.setStrokeWidth(3.0f);
		m_Paint.setColor(Color.RED);
		
		//触屏事件
		m_viewTchLiser = new IViewTouchListener() {
			
			// -1 marks that no press is in progress; an up event restores these values.
			float m_lastDownX = -1;
			float m_lastDownY = -1;
			long mDowTime = -1;
			
			@Override
			public void triggerTouchAction(MotionEvent motion) {

				float ctrlX = motion.getX();
				float ctrlY = motion.getY();
				int act =motion.getAction();
				boolean touch = m_MapView.isTouching();
				boolean isNav = m_MapView.isNavigating();
				int visi = getVisibility();
				m_geoEditor.getLocalPtCut();
				
				if(act==MotionEvent.ACTION_UP){
					m_lastDownX = -1;
					m_lastDownY = -1;
					mDowTime =-1;
					if(visi==View.VISIBLE) MagnifierView.this.setVisibility(View.GONE);
					
				}else if(act==MotionEvent.ACTION_DOWN){
					m_lastDownX = ctrlX;
					m_lastDownY = ctrlY;
					mDowTime = System.currentTimeMillis();
					
				}else if(act==MotionEvent.ACTION_MOVE){ 
					// A move only counts while the map reports a press and is not navigating.
					if(isNav || !touch) return; //要在MapView按下+移动的情况下
					float offsetX = Math.abs(m_lastDownX - ctrlX);
					float offsetY = Math.abs(m_lastDownY - ctrlY);
					long tim = System.currentTimeMillis()-mDowTime;
					// The finger must have left the down point by more than m_minDist on either
					// axis, and the press must be older than 300 ms, so taps and short presses
					// never show the magnifier.
					if(offsetX>m_minDist||offsetY>m_minDist){
						if(tim>300){
							// halfHei equals halfWid, so the crop is a square centred on the
							// finger.
							int halfWid = m_ctrlWid/2;
							int halfHei = halfWid;
							Bitmap cachePic = m_MapView.getCachePic();
							if(cachePic!=null){
								int xOffset = 0;
								int yOffset = 0;
								int origWid = cachePic.getWidth();
								int origHei = cachePic.getHeight();
								int rctLeftX = (int) ctrlX - halfWid;
								int rctTopY = (int)ctrlY - halfHei;
								// Example with a 160 control, factor 2, radius 80 and the finger
								// at x = 30: rctLeftX is -50, so the crop starts at 0 and xOffset
								// becomes -100. The finger sits at crop x 30, which the shader
								// draws at 2*30 - 80 = -20, and the crosshair goes to 80 - 100 =
								// -20.
								if(rctLeftX<0) {xOffset = rctLeftX*m_factor;rctLeftX=0;}
								if(rctTopY<0) {yOffset = rctTopY*m_factor; rctTopY=0;}
								int widFinal = m_ctrlWid;
								int heiFinal = m_ctrlHei;
								// Example with a 1000-wide picture and the finger at x = 960:
								// rctLeftX is 880, widFinal 120 and xOffset 40. With factor 2 and
								// radius 80, the finger's crop x 80 is drawn at 2*80 - 2*60 + 80 =
								// 120, where the crosshair is placed at 80 + 40.
								if(m_ctrlWid+rctLeftX>origWid) {widFinal = origWid - rctLeftX;xOffset=m_ctrlWid-widFinal;}
								if(m_ctrlHei+rctTopY>origHei) {heiFinal = origHei - rctTopY;yOffset=m_ctrlHei-heiFinal;}
								setCrucialOffset(xOffset, yOffset);
								// When the finger is past the picture's edge the size is not
								// positive and the previous crop stays, though the offsets were
								// already updated.
								if(widFinal>0 && heiFinal>0){
									Bitmap newPic = Bitmap.createBitmap(cachePic,rctLeftX,rctTopY,widFinal,heiFinal);
									setBitmap(newPic);
								}
								if(visi==View.GONE) MagnifierView.this.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		};
	}

	public void setBitmap(Bitmap origBitmap)
	{
		m_bitmap = origBitmap;
		updateShapeDraw();
	}
	
	public void setCrucialOffset(int xf,int yf){
		m_xOffset = xf; m_yOffset = yf;
	}
	
	public void setRadius(int radi)
	{
		m_radius = radi;
		updateShapeDraw();
	}
	
	public void setFactor(int factor)
	{
		m_factor = factor;
		updateShapeDraw();
	}
	
	protected void updateShapeDraw()
	{
		// The crop is enlarged by m_factor, and CLAMP repeats its edge pixels beyond it; the oval
		// clips drawing to bounds of twice m_radius from the view's top left.
		BitmapShader shader = new BitmapShader(Bitmap.createScaledBitmap(m_bitmap,m_bitmap.getWidth()*m_factor,
		m_bitmap.getHeight()*m_factor,true)
		,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
		m_drawable = new ShapeDrawable(new OvalShape());
		m_drawable.getPaint().setShader(shader);
		m_drawable.setBounds(0,0,m_radius*2,m_radius*2);
		setCenterLocation(m_bitmap.getWidth()/2,m_bitmap.getHeight()/2);
	}
	
	void setCenterLocation(int x, int y)
	{
		// The scaled point factor*x lands at radius: for x = 80, factor 2 and radius 80 the
		// translation is -80, so the scaled point 160 is drawn at 80.
		m_matrix.setTranslate(m_radius - m_factor * x,m_radius - m_factor * y);
		m_drawable.getPaint().getShader().setLocalMatrix(m_matrix);
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// While the width is still 160, the measured width replaces width, height and radius; the
		// new radius only reaches the drawable at the next updateShapeDraw.
		if(m_ctrlWid==MOrigSize){ //自适应屏幕值。
			int wid = this.getMeasuredWidth();
			if(wid!=MOrigSize){
				m_ctrlWid=wid; m_radius=wid/2;
				m_ctrlHei=wid;
			}
		}
		if(m_drawable!=null)m_drawable.draw(canvas);
		// The crosshair is rebuilt only when missing or when the offsets differ from those of the
		// last draw.
		if(m_midCrucial==null || m_xOffset!=m_backXf || m_yOffset!=m_backYf)
			setCrucial(m_radius+m_xOffset, m_radius+m_yOffset, 30, 5);
	    canvas.drawLines(m_midCrucial, m_Paint); 

	    m_backXf=m_xOffset; m_backYf=m_yOffset;
	}
	
	/**
	 * Builds two horizontal and two vertical segments, each running from size down to blackSpace
	 * pixels from the centre; with 30 and 5, each arm is 25 pixels long and a 10-pixel gap
	 * surrounds the centre.
	 */
	protected void setCrucial(int midDevX, int midDevY, int size, int blackSpace){
		/*四条线，4*4=16个值。*/
		int cirRadiusSize = size; //十字线半长
		
		m_midCrucial = new float[16];
		m_midCrucial[0]=midDevX-cirRadiusSize; m_midCrucial[1]=midDevY;
		m_midCrucial[2]=midDevX-blackSpace; m_midCrucial[3]=midDevY;
		m_midCrucial[4]=midDevX+blackSpace; m_midCrucial[5]=midDevY;
		m_midCrucial[6]=midDevX+cirRadiusSize; m_midCrucial[7]=midDevY;
		
		m_midCrucial[8] =midDevX; m_midCrucial[9] =midDevY-cirRadiusSize; 
		m_midCrucial[10]=midDevX; m_midCrucial[11]=midDevY-blackSpace; 
		m_midCrucial[12]=midDevX; m_midCrucial[13]=midDevY+blackSpace; 
		m_midCrucial[14]=midDevX; m_midCrucial[15]=midDevY+cirRadiusSize; 
	}

}
