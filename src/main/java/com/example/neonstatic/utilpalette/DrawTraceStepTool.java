/*
 * Implements a touch-driven drawing tool that turns one finger gesture into a bitmap drawing step
 * on the draw view. TouchTrigger gathers device points on down and move, and builds either preview
 * paths or a bounding rectangle and radius from them. On release it converts the result to logic
 * coordinates, paints it into an ARGB bitmap and passes it as a PngStepRow to the view's step
 * handle. The inner DrawTraceRendClass is registered with the view while the tool is in use, and
 * it draws the same shared paths, rectangle and radius each frame as a live preview. The mode,
 * pencil flag, pen and custom picture arrive through the IDrawTraceSetting setters and are read by
 * both halves.
 */
package com.example.neonstatic.utilpalette;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.example.neonstatic.dRECT;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.ToolChangType;

import java.util.ArrayList;
import java.util.List;

public class DrawTraceStepTool extends AbstractDrawToolCls implements IMapTouchEventListener,IDrawTraceSetting{
	/**
	 * Drawing mode, numbered as in the list above getToolName. Values above 3 are shapes bounded
	 * by m_devRect, and 10 or higher uses the custom picture.
	 */
	int m_streamDraw;
	/**
	 * When true, a freehand stroke is split: the first few moves form a gradient-shaded head, and
	 * later moves go into a separate plain tail path.
	 */
	boolean m_pencilMode;
	/**
	 * Preview-only paint for the pencil-mode head; its shader is replaced on each early move with
	 * a gradient from the first point to the current one.
	 */
	Paint m_shadPaint;
	/**
	 * Gradient colors. Only slot 1 is set here, to the pen color; slot 0 keeps the array default
	 * 0, a fully transparent ARGB value, so heads fade in from transparent.
	 */
	int[] m_colorGrad;
	int m_penWid;
	Shader.TileMode m_shaderMod;
	/**
	 * Signed pixel offset for the double-face mode (2). Its sign is recomputed on every move, and
	 * the value left by the last move is reused for every point when the stroke is rasterized on
	 * release.
	 */
	private float distance;
	private Bitmap m_parPicture;
	/**
	 * Per-gesture paths in device coordinates. Index 0 is the main path; mode 2 adds an offset
	 * path at index 1, and pencil mode appends tail paths after those.
	 */
	Path mdrwPath;
	List<Path> mdrwPathLis;
	Paint m_paint;
	/**
	 * Device-space box of the shape being dragged, created on the first move of a shape mode and
	 * set back to null after release.
	 */
	private Rect m_devRect;//使用矩形框。
	private PointF m_startDevPt;//鼠标起点
	/**
	 * Radius for the centered shapes (4, 6, 8, 9), equal to the distance from the start point to
	 * the current touch.
	 */
	private float radio;
	/**
	 * Raw device points of the current gesture. In mode 3 it holds at most the start point and the
	 * latest end point.
	 */
	List<PointF> m_drawPointLis;
	DrawTraceRendClass m_drwTraceRendCls;
	public DrawTraceStepTool(IDrawView drawV)
	{
		super(drawV);
		// Defaults are freehand mode, pencil on, a 1 px black stroke and a 10 px face offset.
		m_streamDraw=0;
		m_shaderMod=Shader.TileMode.CLAMP;
		m_pencilMode=true;
		m_penWid=1;
		distance=10;
		m_paint=new Paint();
		m_paint.setColor( Color.BLACK);
		m_paint.setStrokeWidth( m_penWid);
		m_paint.setStyle( Paint.Style.STROKE);
		m_paint.setAntiAlias( true);
		m_paint.clearShadowLayer();
		m_colorGrad=new int[2];
		m_colorGrad[1]=Color.BLACK;
		m_shadPaint=new Paint();
		m_shadPaint.setColor( Color.BLACK);
		m_shadPaint.setStrokeWidth( m_penWid);
		m_shadPaint.setStyle( Paint.Style.STROKE);
		m_shadPaint.setAntiAlias( true);
		mdrwPathLis=new ArrayList<Path>();
		m_drawPointLis=new ArrayList<PointF>();

		m_drwTraceRendCls=new DrawTraceRendClass();
	}
	/*
	* 0:自由曲线 1:迭线 2:迭面
	* 3:线  4:空心方块 5:实心方块
	* 6:空心圆 7:实心圆 8:正三角
	* 9:五角星 10:自定义 */
	@Override
	public String getToolName(){
		return "简单绘制";
	}
	@Override
	public void TouchTrigger(MotionEvent _event){
		// Touches are ignored while the tool is not active.
		if(!isUsing())return;//没在激活之中
		int action = _event.getAction();
		float ctrX = _event.getX();
		float  ctrY = _event.getY();
		switch ( action)
		{
			//按下矩形左上的第一点
			case MotionEvent.ACTION_DOWN:
			{
				m_drawPointLis.clear();
				m_drawPointLis.add(new PointF(ctrX,ctrY));
				// Mode 2 starts two paths at the touch point, one for each offset face; every
				// other mode starts one.
				if(m_streamDraw==2){
					Path drwPath=new Path();
					drwPath.moveTo( ctrX, ctrY);
					mdrwPathLis.add(drwPath);
					drwPath=new Path();
					drwPath.moveTo( ctrX, ctrY);
					mdrwPathLis.add(drwPath);
				}else{
					Path drwPath=new Path();
					drwPath.moveTo( ctrX, ctrY);
					mdrwPathLis.add(drwPath);
				}
				m_startDevPt=new PointF(ctrX, ctrY);

				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// Index of the previous point, taken before this move's point is added. This gives
				// 0 on the first move. MOVE assumes a DOWN came first, since get(0) throws on an
				// empty list.
				int lastIndex=m_drawPointLis.size()-1;
				Path pathFirst=mdrwPathLis.get(0);
				if(m_streamDraw==0||m_streamDraw==1)//自由曲线); 迭线
				{
					m_drawPointLis.add(new PointF(ctrX, ctrY));
					if(m_pencilMode)
					{
						// In pencil mode the head covers moves with lastIndex 0..3, so points 1..4
						// go to path 0 and the gradient is stretched to the current point. From
						// the fifth move on, points go to the tail path.
						if(lastIndex<=3){
							pathFirst.lineTo( ctrX, ctrY);
							PointF pt1th=m_drawPointLis.get(0);
							Shader lineShad = new LinearGradient(pt1th.x, pt1th.y, ctrX, ctrY, m_colorGrad, null, m_shaderMod) ;
							m_shadPaint.setShader( lineShad);
						}else{
							// The tail path is created on the first move past the head and starts
							// from the previous point, so it joins the head without a gap.
							if(mdrwPathLis.size()==1)
							{
								Path path2th = new Path();
								mdrwPathLis.add( path2th);
								path2th.moveTo( ctrX, ctrY);
								PointF extLastPt=m_drawPointLis.get(lastIndex);
								path2th.moveTo( extLastPt.x, extLastPt.y);
								path2th.lineTo( ctrX, ctrY);

							}else
							{
								Path path2th=mdrwPathLis.get( 1);
								path2th.lineTo( ctrX, ctrY);
							}
						}
					}
					else
					{
						pathFirst.lineTo( ctrX, ctrY);
					}
				}
				else if(m_streamDraw==2)// 迭面
				{
					Path pathsecond = mdrwPathLis.get( 1);
					m_drawPointLis.add(new PointF(ctrX, ctrY));
					PointF pt1th=m_drawPointLis.get(0);
					// The sign of the offset follows the drag quadrant. For example, start
					// (100,100) and touch (120,130) give a product of 600 ≥ 0, so distance becomes
					// -10. Path 0 then gets (130,130), and path 1 gets (120,140), because its y
					// offset uses the absolute value and always points down.
					if(((ctrX-pt1th.x)*(ctrY-pt1th.y)) >= 0.0f)
					{
						distance=-10;
					}
					else
					{
						distance = 10;
					}
					if(m_pencilMode)
					{
						if(lastIndex<=3)
						{
							pathFirst.lineTo(ctrX - distance, ctrY);
							pathsecond.lineTo(ctrX, Math.abs(distance) + ctrY);
							Shader lineShad = new LinearGradient(pt1th.x, pt1th.y, ctrX, ctrY, m_colorGrad, null, m_shaderMod);
							m_shadPaint.setShader(lineShad);
						}else
						{
							// The two tail paths (indices 2 and 3) are created together on the
							// first move past the head, and both begin at the previous point with
							// their respective offsets.
							if(mdrwPathLis.size()==2)
							{
								Path path2th = new Path();
								mdrwPathLis.add( path2th);
								path2th.moveTo( ctrX - distance, ctrY);
								PointF extLastPt=m_drawPointLis.get(lastIndex);
								path2th.moveTo( extLastPt.x - distance, extLastPt.y);
								path2th.lineTo( ctrX - distance, ctrY);

								Path path3th = new Path();
								mdrwPathLis.add( path3th);
								path3th.moveTo( ctrX, Math.abs(distance) + ctrY);
								path3th.moveTo( extLastPt.x, extLastPt.y + Math.abs(distance));
								path3th.lineTo( ctrX, Math.abs(distance) + ctrY);
							}
							else
							{
								Path path2th=mdrwPathLis.get( 2);
								path2th.lineTo( ctrX - distance, ctrY);
								Path path3th=mdrwPathLis.get( 3);
								path3th.lineTo( ctrX, Math.abs(distance) + ctrY);
							}
						}
					}
					else
					{
						pathFirst.lineTo(ctrX - distance, ctrY);
						pathsecond.lineTo( ctrX, Math.abs(distance) + ctrY);
					}
				}
				else if(m_streamDraw==3)// 直线
				{
					PointF firstPtfF=m_drawPointLis.get(0);
					// One axis must differ by more than one pixel, so a horizontal or vertical
					// drag also draws its line.
					if((Math.abs( firstPtfF.x-ctrX)>1.0f)||(Math.abs( firstPtfF.y-ctrY)>1.0f)){
						// Only the start point and the newest end point are kept; the list never
						// grows past two, so the line is rebuilt from scratch each move.
						if(m_drawPointLis.size()>1)m_drawPointLis.remove(lastIndex);
						PointF newPt=new PointF( ctrX, ctrY);
						m_drawPointLis.add(newPt);

						pathFirst.reset();
						pathFirst.moveTo( firstPtfF.x, firstPtfF.y);
						pathFirst.lineTo( ctrX, ctrY);
					}
				}
				else if(m_streamDraw==5 || m_streamDraw==7 || m_streamDraw==10)//起点与当前点围成的矩形
				{
					float left,right,top,bottom;
					// The corners are sorted so the rect is valid for any drag direction. For
					// example, start (100,40) and touch (60,90) give left 60, top 40, right 100,
					// bottom 90.
					if(m_startDevPt.x<ctrX){
						left=m_startDevPt.x;
						right=ctrX;
					}else{
						left=ctrX;
						right=m_startDevPt.x;
					}
					if(m_startDevPt.y<ctrY){
						top=m_startDevPt.y;
						bottom=ctrY;
					}else{
						top=ctrY;
						bottom=m_startDevPt.y;
					}

					if(m_devRect==null){
						m_devRect= new Rect((int)left, (int)top, (int)right, (int)bottom);
					}else{
						m_devRect.set((int)left, (int)top, (int)right, (int)bottom);
					}
				}
				else if(m_streamDraw==4 || m_streamDraw==6 ||m_streamDraw==8 || m_streamDraw==9)//以起点为中心、到当前点距离为半径的方框
				{
					// The box is centered on the start point with half-size equal to the drag
					// length. For example, start (50,50) and touch (80,90) give a radius of 50 and
					// a rect of (0,0,100,100).
					radio 	= (float)Math.sqrt( Math.pow( (m_startDevPt.x-ctrX), 2.0) +
                    Math.pow( (m_startDevPt.y-ctrY), 2.0 ) );

					if(m_devRect==null){
						m_devRect= new Rect((int)(m_startDevPt.x-radio), (int)(m_startDevPt.y-radio), (int)(m_startDevPt.x+radio), (int)(m_startDevPt.y+radio));
					}else{
						m_devRect.set((int)(m_startDevPt.x-radio), (int)(m_startDevPt.y-radio), (int)(m_startDevPt.x+radio), (int)(m_startDevPt.y+radio));
					}
				}

				break;
			}
			case MotionEvent.ACTION_UP:
			{
				// Shape modes. If no move happened, m_devRect is still null, nothing is added and
				// only the path list is cleared.
				if(m_streamDraw>3)//绘制实心图形绘制
				{
					if(m_devRect!=null) {

						// The device box is passed as left, right, top, bottom in that order, and
						// converted to logic units before sizing the bitmap.
						dRECT devRc = new dRECT((double) m_devRect.left,(double) m_devRect.right, (double) m_devRect.top, (double) m_devRect.bottom);
						dRECT lgRect = m_drawView.transDevToLogic(devRc);
						// The bitmap is widened by a pen width on every side so strokes on the
						// edge are not clipped. With penWid 3 and a logic width of 40, the bitmap
						// is 46 wide and the shape spans 3..43.
						int ext = 2 * m_penWid;
						int lgcWid = (int) Math.abs( Math.round(lgRect.getWidth()));
						int lgcHei = (int) Math.abs( Math.round( lgRect.getHeight()));
						Bitmap setBitmap = null;
						Canvas lgcCav = null;
						// Built-in shapes paint onto a blank bitmap. The custom mode instead
						// builds its bitmap from the picture further down.
						if(m_streamDraw<10) {
							setBitmap = Bitmap.createBitmap(lgcWid + ext, lgcHei + ext, Bitmap.Config.ARGB_8888);
							lgcCav = new Canvas(setBitmap);
						}
						Rect dwRt = new Rect(m_penWid, m_penWid, m_penWid + lgcWid, m_penWid + lgcHei);

						if(m_streamDraw==4 || m_streamDraw==5)//四边形绘制
						{
							lgcCav.drawRect( dwRt, m_paint);
						}
						else if(m_streamDraw==6 || m_streamDraw==7)//圆形绘制
						{
							RectF dwRtf=new RectF(m_penWid, m_penWid, m_penWid+lgcWid, m_penWid+lgcHei);
							lgcCav.drawOval( dwRtf, m_paint );
						}
						else if(m_streamDraw==8)//正三角形绘制
						{
							// The three vertices lie on a circle of radius half the width: the top
							// point, then two points at ±sin 60°·r horizontally and r/2 below the
							// center.
							float x=lgcWid/2,y=lgcHei/2,radio=lgcWid/2;
							Path path=new Path();
							path.moveTo(x,y-radio);// 此点为多边形的起点
							path.lineTo((float)Math.sin(Math.PI/3)*radio+x,(float)Math.cos(Math.PI/3)*radio+y);
							path.lineTo(x-(float)Math.sin(Math.PI/3)*radio,(float)Math.cos(Math.PI/3)*radio+y);
							path.lineTo(x,y-radio);// 封闭起点
							path.close();// 封闭
							lgcCav.drawPath(path,m_paint);
						}
						else if(m_streamDraw==9)//五角星绘制
						{
							// The five outer points sit 72° apart and are visited every second
							// point (top, lower right, upper left, upper right, lower left), which
							// traces a five-pointed star.
							float x=lgcWid/2,y=lgcHei/2,radio=lgcWid/2;
							Path path=new Path();
							path.moveTo(x,y-radio);// 此点为多边形的起点
							path.lineTo((float)Math.sin(Math.PI/5)*radio+x,(float)Math.cos(Math.PI/5)*radio+y);
							path.lineTo(x-(float)Math.sin(2*Math.PI/5)*radio,y-(float)Math.cos(2*Math.PI/5)*radio);
							path.lineTo((float)Math.sin(2*Math.PI/5)*radio+x,y-(float)Math.cos(2*Math.PI/5)*radio);
							path.lineTo(x-(float)Math.sin(Math.PI/5)*radio,(float)Math.cos(Math.PI/5)*radio+y);
							path.lineTo(x,y-radio);// 封闭起点
							path.close();// 封闭
							lgcCav.drawPath( path, m_paint);
						}
						else if(m_streamDraw >= 10)//自定义形状
						{
							if(m_parPicture!=null) {
								RectF origRctF = new RectF(0, 0, m_parPicture.getWidth(), m_parPicture.getHeight());
								dRECT devTargRc = new dRECT((double) m_devRect.left,(double) m_devRect.right, (double) m_devRect.top, (double) m_devRect.bottom);
								dRECT lgTargRect = m_drawView.transDevToLogic(devTargRc);
								RectF drawTarRctF = new RectF(0, 0, (float) (lgTargRect.getRight() - lgTargRect.getLeft()), (float) (lgTargRect.getBottom() - lgTargRect.getTop()));
								Matrix refMatr = new Matrix();
								refMatr.mapRect( drawTarRctF, origRctF);

								// The picture is copied into a mutable ARGB bitmap, and the step
								// bitmap is produced from that copy through refMatr.
								Bitmap tempPic = m_parPicture.copy( Bitmap.Config.ARGB_8888, true);
								setBitmap = Bitmap.createBitmap( tempPic, 0, 0, tempPic.getWidth(), tempPic.getHeight(), refMatr, false);
								lgcCav = new Canvas(setBitmap);
							}
						}

						IPicLayer topLyr = m_drawView.getPicLyrManager().getTopPicLayer();
						IStepRow newStepRow = new PngStepRow();
						// The step box is the logic rect grown by one pen width per side, matching
						// the margin added to the bitmap.
						Float lgLeft=(float)lgRect.getLeft()-m_penWid;;
						Float lgRight=(float)lgRect.getRight()+m_penWid;
						Float lgTop=(float)lgRect.getTop()-m_penWid;
						Float lgBtm=(float)lgRect.getBottom()+m_penWid;
						newStepRow.setBox(lgLeft,lgRight,lgTop,lgBtm);
						if (topLyr != null) {
							newStepRow.setLayerKey(topLyr.getKey());
						}
						newStepRow.setPicData(setBitmap);
						newStepRow.setCurrentShow( m_drawView);
						Bitmap zoomPic = newStepRow.getPicture();

						// The row is only pushed to the step handle when getPicture returns a
						// bitmap; that returned bitmap is recycled once the view has refreshed.
						if (zoomPic != null) {
							IDrawStepHandle drwStepHandle = m_drawView.getDrawStepHandle();
							drwStepHandle.addDrawStepRow( newStepRow);
							m_drawView.extentRefresh();
							zoomPic.recycle();
						}
						//自定义形状未设置图片时没有位图
						if(setBitmap!=null)setBitmap.recycle();

						// Clearing these ends the shape preview, because the renderer draws only
						// while m_devRect is non-null.
						m_startDevPt=null;
						m_devRect=null;
					}
					mdrwPathLis.clear();
				}
				else if(m_streamDraw==2)//迭面绘制
				{
					RectF outRect=new RectF();
					RectF secRectF=new RectF();
					int pathCount=mdrwPathLis.size();
					Path firstPath=mdrwPathLis.get(0);
					firstPath.computeBounds(outRect, true);
					// The second offset path is always joined in; the third and fourth paths exist
					// only when pencil mode passed four points, and their bounds are joined in so
					// the tail is inside the bitmap.
					if(pathCount>1)
					{
						Path secPath=mdrwPathLis.get(1);
						secPath.computeBounds(secRectF, true);
						outRect.union( secRectF);
					}
					if(pathCount>3)
					{
						Path sec2Path=mdrwPathLis.get(2);
						sec2Path.computeBounds(secRectF, true);
						outRect.union( secRectF);
						Path sec3Path=mdrwPathLis.get(3);
						sec3Path.computeBounds(secRectF, true);
						outRect.union( secRectF);
					}
					// The device bounds are padded by pen width plus one pixel so anti-aliased
					// stroke edges fit.
					outRect.set( outRect.left-m_penWid-1, outRect.top-m_penWid-1, outRect.right+m_penWid+1, outRect.bottom+m_penWid+1);
					//如果一个对象也没有则不生成0长度row.img

					IPicLayer topLyr = m_drawView.getPicLyrManager().getTopPicLayer();
					float origLeft=outRect.left;
					float origTop=outRect.top;
					float origRigt=outRect.right;
					float origBtm=outRect.bottom;

					int ptCount=m_drawPointLis.size();
					// A tap with no movement leaves one point, and no step is created for it.
					if(ptCount>1) {
						dRECT devRct = new dRECT((double) origLeft,(double) origRigt, (double) origTop, (double) origBtm);
						dRECT lgcRct = m_drawView.transDevToLogic(devRct);
						IStepRow newStepRow = new PngStepRow();
						newStepRow.setBox( (float)lgcRct.getLeft(), (float)lgcRct.getRight(), (float)lgcRct.getTop(), (float)lgcRct.getBottom());
						if (topLyr != null) {
							newStepRow.setLayerKey(topLyr.getKey());
						}
						//加上alphaChannel
						int lgcWid = (int) Math.round(lgcRct.getWidth());
						// The rounded logic height is negated before use as a bitmap size, while
						// the shape branch takes the absolute value instead.
						int lgcHei = -(int) Math.round( lgcRct.getHeight());
						int largerExt=2*m_penWid;
						// Subtracting the pen width from the logic origin shifts every point
						// inward by that margin inside the padded bitmap.
						float lgcLeft=(float)lgcRct.getLeft()-m_penWid;
						float lgcTop=(float)lgcRct.getTop()-m_penWid;
						Bitmap setBitmap = Bitmap.createBitmap(lgcWid + largerExt, lgcHei + largerExt, Bitmap.Config.ARGB_8888);

						Path lgcPath1 = new Path();
						Path lgcPath2 = new Path();
						Path lgcPath3 = new Path();
						Path lgcPath4 = new Path();

						PointF lgcPtf=m_drawView.transDevToLogic(m_drawPointLis.get(0));
						float drwX=lgcPtf.x-lgcLeft;
						float drwY=lgcPtf.y-lgcTop;

						// The offsets are reapplied in logic space to rebuild the two faces, since
						// the device paths are not reused.
						lgcPath1.moveTo( drwX- distance, drwY);
						lgcPath2.moveTo( drwX, Math.abs(distance)+drwY);
						float gradSX=drwX;
						float gradSY=drwY;
						float gradEX=drwX;
						float gradEY=drwY;
						for(int i=1;i<ptCount;i++)
						{
							PointF perDevPt=m_drawPointLis.get(i);
							PointF lgcPtf1=m_drawView.transDevToLogic(perDevPt);
							float drwX1=lgcPtf1.x-lgcLeft;
							float drwY1=lgcPtf1.y-lgcTop;
							if(m_pencilMode)//间接判断出是否为 实心绘制的自由绘制
							{
								// On release the head takes points 1..3, and from point 4 on the
								// tail paths continue from the head's last point (gradEX, gradEY).
								if(i<4){
									gradEX=drwX1;
									gradEY=drwY1;
									lgcPath1.lineTo( drwX1- distance, drwY1);
									lgcPath2.lineTo( drwX1, Math.abs(distance)+drwY1);
								}else
								{
									if(lgcPath3.isEmpty())	lgcPath3.moveTo( gradEX- distance, gradEY);
									lgcPath3.lineTo( drwX1 - distance, drwY1);
									if(lgcPath4.isEmpty())	lgcPath4.moveTo( gradEX, Math.abs(distance)+gradEY);
									lgcPath4.lineTo( drwX1, Math.abs(distance) + drwY1);
								}
							}else
							{
								lgcPath1.lineTo( drwX1- distance, drwY1);
								lgcPath2.lineTo( drwX1, Math.abs(distance)+drwY1);
							}
						}
						Canvas lgcCav=new Canvas( setBitmap);
						if(m_pencilMode)
						{
							// The gradient needs at least three points. With only two, the head is
							// drawn in the plain pen color.
							if(ptCount>2) {
								Paint savePaint = new Paint(m_paint);
								// The gradient end color is refreshed from the pen before shading,
								// and savePaint copies m_paint so the shared pen keeps no shader.
								m_colorGrad[1] = m_paint.getColor();
								Shader newShd = new LinearGradient(gradSX, gradSY, gradEX, gradEY, m_colorGrad, null, m_shaderMod);
								savePaint.setShader(newShd);
								lgcCav.drawPath(lgcPath1, savePaint);
								lgcCav.drawPath(lgcPath2, savePaint);
							}else
							{
								lgcCav.drawPath(lgcPath1, m_paint);
								lgcCav.drawPath(lgcPath2, m_paint);
							}
							// This is always true in mode 2; tail paths that were never started
							// are empty and draw nothing.
							if(pathCount>1)
							{
								lgcCav.drawPath(lgcPath3, m_paint);
								lgcCav.drawPath(lgcPath4, m_paint);
							}
						}
						else
						{
							lgcCav.drawPath( lgcPath1, m_paint);
							lgcCav.drawPath( lgcPath2, m_paint);
						}
						newStepRow.setPicData(setBitmap);
						newStepRow.setCurrentShow( m_drawView);
						Bitmap zoomPic = newStepRow.getPicture();

						if (zoomPic != null) {
							IDrawStepHandle drwStepHandle = m_drawView.getDrawStepHandle();
							drwStepHandle.addDrawStepRow(newStepRow);
							m_drawView.extentRefresh();
							zoomPic.recycle();
						}
						// The local bitmap is recycled whether or not the row was added.
						setBitmap.recycle();
						m_drawPointLis.clear();
					}
					mdrwPathLis.clear();
				}
				else //0自由1迭线3直线
				{
					RectF outRect=new RectF();
					RectF secRectF=new RectF();
					int pathCount=mdrwPathLis.size();
					// Path 0 holds the line for mode 3, or the head for freehand modes; path 1 is
					// the pencil tail, if one was created.
					Path firstPath=mdrwPathLis.get(0);
					firstPath.computeBounds(outRect, true);
					if(pathCount>1)
					{
						Path secPath=mdrwPathLis.get(1);
						secPath.computeBounds(secRectF, true);
						outRect.union( secRectF);
					}
					outRect.set( outRect.left-m_penWid-1, outRect.top-m_penWid-1, outRect.right+m_penWid+1, outRect.bottom+m_penWid+1);
					//如果一个对象也没有则不生成0长度row.img

					IPicLayer topLyr = m_drawView.getPicLyrManager().getTopPicLayer();
					float origLeft=outRect.left;
					float origTop=outRect.top;
					float origRigt=outRect.right;
					float origBtm=outRect.bottom;

					int ptCount=m_drawPointLis.size();
					if(ptCount>1) {
						dRECT devRct = new dRECT((double) origLeft,(double) origRigt, (double) origTop, (double) origBtm);
						dRECT lgcRct = m_drawView.transDevToLogic(devRct);
						IStepRow newStepRow = new PngStepRow();
						newStepRow.setBox( (float)lgcRct.getLeft(), (float)lgcRct.getRight(), (float)lgcRct.getTop(), (float)lgcRct.getBottom());
						if (topLyr != null) {
							newStepRow.setLayerKey(topLyr.getKey());
						}

						int lgcWid = (int) Math.round( lgcRct.getWidth());
						int lgcHei = -(int) Math.round( lgcRct.getHeight());
						int largerExt=2*m_penWid;
						float lgcLeft=(float)lgcRct.getLeft()-m_penWid;
						float lgcTop=(float)lgcRct.getTop()-m_penWid;
						Bitmap setBitmap = Bitmap.createBitmap( lgcWid + largerExt, lgcHei + largerExt, Bitmap.Config.ARGB_8888);

						Path lgcPath1 = new Path();
						Path lgcPath2 = new Path();

						PointF lgcPtf=m_drawView.transDevToLogic(m_drawPointLis.get(0));
						float drwX=lgcPtf.x-lgcLeft;
						float drwY=lgcPtf.y-lgcTop;

						// Unlike mode 2, the points are used as-is with no offset.
						lgcPath1.moveTo( drwX, drwY);
						float gradSX=drwX;
						float gradSY=drwY;
						float gradEX=drwX;
						float gradEY=drwY;
						for(int i=1;i<ptCount;i++)
						{
							PointF perDevPt=m_drawPointLis.get(i);
							PointF lgcPtf1=m_drawView.transDevToLogic(perDevPt);
							float drwX1=lgcPtf1.x-lgcLeft;
							float drwY1=lgcPtf1.y-lgcTop;
							if(m_pencilMode)//间接判断出是否为 实心绘制的自由绘制
							{
								// The head gets points 1..3, and the tail starts at the head's
								// last point so the two join.
								if(i<4){
									gradEX=drwX1;
									gradEY=drwY1;
									lgcPath1.lineTo( drwX1, drwY1);
								}else
								{
									if(lgcPath2.isEmpty())	lgcPath2.moveTo( gradEX, gradEY);
									lgcPath2.lineTo( drwX1, drwY1);
								}
							}else
							{
								lgcPath1.lineTo( drwX1, drwY1);
							}
						}
						Canvas lgcCav=new Canvas( setBitmap);
						if(m_pencilMode)//间接判断出是否为 实心绘制的自由绘制
						{
							if(ptCount>2) {
								Paint savePaint = new Paint(m_paint);
								m_colorGrad[1] = m_paint.getColor();
								Shader newShd = new LinearGradient(gradSX, gradSY, gradEX, gradEY, m_colorGrad, null, m_shaderMod);
								savePaint.setShader(newShd);
								lgcCav.drawPath(lgcPath1, savePaint);
							}else
							{
								lgcCav.drawPath(lgcPath1, m_paint);
							}
							// The tail is drawn only if a tail path existed in device space,
							// meaning the stroke went past the head during movement.
							if(pathCount>1)
							{
								lgcCav.drawPath(lgcPath2, m_paint);
							}
						}
						else
						{
							lgcCav.drawPath( lgcPath1, m_paint);
						}
						newStepRow.setPicData(setBitmap);
						newStepRow.setCurrentShow( m_drawView);
						Bitmap zoomPic = newStepRow.getPicture();

						if (zoomPic != null) {
							IDrawStepHandle drwStepHandle = m_drawView.getDrawStepHandle();
							drwStepHandle.addDrawStepRow( newStepRow);
							m_drawView.extentRefresh();
							zoomPic.recycle();
						}
						setBitmap.recycle();
						m_drawPointLis.clear();
					}
					mdrwPathLis.clear();
				}//0自由1迭线3直线 以上实心绘制
				break;
			}
		}
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal , boolean changed)
	{
		// While the tool is in use, its renderer is registered with the view under the tool name,
		// and it is removed again when use stops.
		if( changType== ToolChangType.Using)
		{
			if(newVal==true)
			{
				m_drawView.putOrReplaceItem( getToolName(), m_drwTraceRendCls);
			}
			else
			{
				m_drawView.removeItem( getToolName());
			}
		}
	}

/**
* 以下为IDrawTraceSetting 接口函数
* */
	@Override
	public void setPaint(Paint pen){
		// The pen is stored by reference. Its color becomes the gradient end, and its rounded
		// width drives both the preview stroke and the bitmap margins.
		m_paint=pen;
		m_colorGrad[1]=m_paint.getColor();
		m_penWid = Math.round( m_paint.getStrokeWidth());
		m_shadPaint.setStrokeWidth(m_penWid);
	};

	@Override
	public void setStreamDraw(int streamtype){
		// The mode is read on every touch and every frame, so a change takes effect from the next
		// event.
		m_streamDraw=streamtype;
	};

	@Override
	public void setPencilMode(boolean isPencil){
		m_pencilMode=isPencil;
	}

	@Override
	public Paint getPaint(){
		return m_paint;
	}
	@Override
	public int getStreamDraw(){
		return m_streamDraw;
	}
	@Override
	public boolean getPencilMode(){
		return m_pencilMode;
	}

	@Override
	public void setParseBitmap(Bitmap parPicture){
		// 已经有图片被初始化到此区域
		if (m_parPicture != null && !m_parPicture.isRecycled()) {
			m_parPicture.recycle();
			m_parPicture=null;
		}
		m_parPicture = Conversion.cloneBitmapBtye( parPicture);
	}

	/***
	 * 实时Render
	 *
	 */
	class DrawTraceRendClass implements IRealTimeRender
	{
		@Override
		public short topOrder(){
			// A fixed order value of 0 is reported to the view.
			return 0;
		}
		/* * 在Canvas进行实时的绘制*/
		@Override
		public boolean RealTimeDraw(Canvas cav)
		{
			// The dash effect is set on the shared pens themselves, so the bitmap drawn on release
			// uses whatever effect the most recent frame left on m_paint.
			if(m_streamDraw==1)
			{
				PathEffect effects = new DashPathEffect(new float[]{1,2,4,8},1);
				m_paint.setPathEffect(effects);
				m_shadPaint.setPathEffect(effects);
			}else
			{
				m_paint.setPathEffect(null);
				m_shadPaint.setPathEffect(null);
			}
			if(m_streamDraw>3)
			{
				if(m_devRect!=null)
				{
					// The start point is the center for triangle and star, and radio is the radius
					// from the last move, matching the release geometry but in device coordinates.
					float x = m_startDevPt.x, y = m_startDevPt.y;
					if(m_streamDraw==4 || m_streamDraw==5)//四边形空心绘制 or / 实心绘制
					{

						cav.drawRect( m_devRect, m_paint);
					}
					else if(m_streamDraw==6 || m_streamDraw==7)//圆形绘制
					{
						RectF dwRt=new RectF(m_devRect.left, m_devRect.top, m_devRect.right, m_devRect.bottom);
						cav.drawOval( dwRt, m_paint );
					}
					else if(m_streamDraw==8)//正三角形绘制
					{
						Path path=new Path();
						path.moveTo(x,y-radio);// 此点为多边形的起点
						path.lineTo(radio*(float)Math.sin(Math.PI/3)+x, radio*(float)Math.cos(Math.PI/3)+y);
						path.lineTo(x-radio*(float)Math.sin(Math.PI/3), radio*(float)Math.cos(Math.PI/3)+y);
						path.lineTo(x,y-radio);// 封闭起点
						path.close();// 封闭
						cav.drawPath(path,m_paint);
					}
					else if(m_streamDraw==9)//五角星绘制
					{
						Path path=new Path();
						path.moveTo(x,y-radio);// 此点为多边形的起点
						path.lineTo(radio*(float)Math.sin(Math.PI/5)+x, radio*(float)Math.cos(Math.PI/5)+y);
						path.lineTo(x-radio*(float)Math.sin(2*Math.PI/5), y-radio*(float)Math.cos(2*Math.PI/5));
						path.lineTo(radio*(float)Math.sin(2*Math.PI/5)+x, y-radio*(float)Math.cos(2*Math.PI/5));
						path.lineTo(x-radio*(float)Math.sin(Math.PI/5), radio*(float)Math.cos(Math.PI/5)+y);
						path.lineTo(x,y-radio);// 封闭起点
						path.close();// 封闭
						cav.drawPath(path,m_paint);
					}
					else if(m_streamDraw >= 10)//自定义形状
					{
						if(m_parPicture!=null) {
							Rect origRct = new Rect(0, 0, m_parPicture.getWidth(), m_parPicture.getHeight());
							Rect drawRct = new Rect(m_devRect.left, m_devRect.top, m_devRect.right, m_devRect.bottom);
							// The preview scales the whole picture into the dragged box.
							cav.drawBitmap(m_parPicture, origRct, drawRct, m_paint);
						}
					}
				}
			}
			else if(m_streamDraw==2) //2迭面
			{
				int lastIndex = mdrwPathLis.size() - 1;
				// A preview is drawn only after at least one move has added a second point.
				if (lastIndex > -1&& m_drawPointLis.size() > 1)
				{
					Path path1th = mdrwPathLis.get( 0);
					Path path2th = mdrwPathLis.get( 1);
					// In pencil mode, path 0 is drawn with the gradient pen, then the tail paths
					// at indices 2 and 3 once they exist; path 1 is drawn only outside pencil
					// mode.
					if(m_pencilMode)//间接判断出是否为 实心绘制的自由绘制
					{
						cav.drawPath(path1th, m_shadPaint);
						//迭面起始就有两条路径，第三、四条出现后才绘制
						if(lastIndex>1)
						{
							Path path3th = mdrwPathLis.get( 2);
							Path path4th = mdrwPathLis.get( 3);
							cav.drawPath(path3th, m_paint);
							cav.drawPath(path4th, m_paint);
						}
					}
					else
					{
						cav.drawPath(path1th, m_paint);
						cav.drawPath(path2th, m_paint);
					}
					return true;
				}
			}
			else //0自由1迭线3直线
			{
				int lastIndex = mdrwPathLis.size() - 1;
				if (lastIndex > -1&& m_drawPointLis.size() > 1)
				{
					Path path1th = mdrwPathLis.get( 0);
					if(m_pencilMode)//间接判断出是否为 实心绘制的自由绘制
					{
						cav.drawPath(path1th, m_shadPaint);
						// The tail at index 1 exists only after the stroke passes the head.
						if(lastIndex>0)
						{
							Path path2th = mdrwPathLis.get( 1);
							cav.drawPath(path2th, m_paint);
						}
					}
					else
					{
						cav.drawPath(path1th, m_paint);
					}
					return true;
				}
			}
			// False is returned when no path preview was drawn, including in the shape modes.
			return false;
		}
	}
}
