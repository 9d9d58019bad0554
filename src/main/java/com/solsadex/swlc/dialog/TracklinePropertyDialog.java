/*
 * Edits the color, width and transparency of either the GPS track layer (type 803) or the
 * navigation line (type 802). dialogShow loads the current values, from the track layer or from
 * stored settings, and binds two seek bars and a color button that keep lineWidth, lineAlpha and
 * lineColor up to date. The save button passes the type to save, which pushes track values into
 * the layer and a shared Paint and refreshes the map, or stores navigation values as strings. For
 * any other type the fields keep their previous values, which are zero on the first show, and
 * nothing is saved.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.StructDef;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;

public class TracklinePropertyDialog {
	/**轨迹dialog*/
	private Context my_Context;
	private TextView tv_dialog_title;
	private Button bt_dialog_back;
	private Button bt_dialog_save;
	private TextView tv_line_width;
	private TextView tv_Tmdu;
	private SeekBar hp_Tmdu;
	private SeekBar hp_line_width;
	private ImageButton ib_line_color;
	BaseDialog baseDialog;
	private Dialog dialog;
	private int lineColor;
	private int lineWidth;
	private int lineAlpha;
	/**
	 * One Paint object is reused: each track save changes this same instance and hands it to the
	 * map fragment again.
	 */
	private Paint m_NowPaint;
	private String szdhxsx;
	private String szgjxsx;
	private String xiangsu;
	private String qxzxtys;

	public TracklinePropertyDialog(Context context){
		my_Context=context;
		baseDialog=new BaseDialog(my_Context);
		m_NowPaint = new Paint();
		m_NowPaint.setAntiAlias(true);
		m_NowPaint.setStyle(Style.STROKE);
		m_NowPaint.setStrokeCap(Paint.Cap.ROUND);
		m_NowPaint.setColor(Color.RED);
		m_NowPaint.setStrokeWidth(2f);
		szdhxsx=my_Context.getString(R.string.szdhxsx);
		szgjxsx=my_Context.getString(R.string.szgjxsx);
		xiangsu=my_Context.getString(R.string.xiangsu);
		qxzxtys=my_Context.getString(R.string.qxzxtys);
	}
	public void dialogShow(int type){
		dialog=baseDialog.getDialog(R.layout.bs_dialog_gps_set_trackline_property, 0,0);
		this.tv_dialog_title=(TextView)dialog.findViewById(R.id.tv_dialog_title);
		this.bt_dialog_back=(Button)dialog.findViewById(R.id.bt_dialog_back);
		this.bt_dialog_save=(Button)dialog.findViewById(R.id.bt_dialog_save);
		this.ib_line_color=(ImageButton)dialog.findViewById(R.id.ib_color);
		this.hp_line_width=(SeekBar)dialog.findViewById(R.id.hp_line_width);
		this.tv_line_width=(TextView)dialog.findViewById(R.id.tv_line_width);
		this.hp_Tmdu=(SeekBar)dialog.findViewById(R.id.hp_Tmdu);
		this.tv_Tmdu=(TextView)dialog.findViewById(R.id.tv_Tmdu);
		switch(type){
		case 803://轨迹
			tv_dialog_title.setText(szgjxsx);
			// If the track layer is null, the three fields keep what they held before, which is
			// zero on the first show.
			IVectorLayer gjlayer=RtsApp.getIMapFragmenty().getguijilayer();
			if(gjlayer != null){
				lineColor=gjlayer.getSimpleRenderColor();
				lineWidth=gjlayer.getOutLineWidth();
				lineAlpha=gjlayer.getAlpha();
			}
			break;
		case 802://导航线设置
			tv_dialog_title.setText(szdhxsx);
			String color=SharedPrefUtils.getSysSetting(my_Context, "navigline_color");
			String width=SharedPrefUtils.getSysSetting(my_Context, "navigline_width");
			String alpha=SharedPrefUtils.getSysSetting(my_Context, "navigline_alpha");
			// An empty stored value falls back to a default of blue, 2 pixels and alpha 255 (fully
			// opaque). A stored value that is not numeric makes Integer.parseInt throw
			// NumberFormatException.
			lineColor= color.equals("")?Color.BLUE:Integer.parseInt(color);
			lineWidth= width.equals("")?2:Integer.parseInt(width);
			lineAlpha= alpha.equals("")?255:Integer.parseInt(alpha);
			break;
		default:
			break;
		}
		hp_line_width.setProgress(lineWidth);
		tv_line_width.setText(lineWidth+""+xiangsu);
		hp_line_width.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				hp_line_width.setProgress(progress);
				tv_line_width.setText(progress+""+xiangsu);
				lineWidth=progress;
			}
		});
		// The second bar shows transparency, which is the inverse of alpha. Alpha 255 gives
		// progress 0 and 0%; alpha 51 gives progress 204 and 204*100/255 = 80%.
		hp_Tmdu.setProgress(255 - lineAlpha);
		tv_Tmdu.setText((255 - lineAlpha) * 100 / 255 + "%");
		hp_Tmdu.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				hp_Tmdu.setProgress(progress);
				// Integer division truncates, so progress 100 shows 10000/255 = 39%.
				tv_Tmdu.setText(progress * 100/ 255 + "%");
				lineAlpha=255-progress;
			}
		});
		// The swatch starts with lineAlpha combined in by Utils.AddAlpha. After a pick, the
		// listener below sets the picked color directly.
		ib_line_color.setBackgroundColor(Utils.AddAlpha(lineColor, lineAlpha));
		ib_line_color.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ColorPickerDialog(my_Context, lineColor,qxzxtys , new ColorPickerDialog.OnColorChangedListener(){
					@Override
					public void colorChanged(int color) {
						// Only the field and the swatch change here. Nothing is written until save
						// runs.
						lineColor=color;
						ib_line_color.setBackgroundColor(color);
					}
				}).show();
			}
		});
		bt_dialog_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_dialog_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save(type);
				dialog.dismiss();
			}
		});
	}
	private void save(int type) {
		// Both values are read back from the bars rather than from the fields, and the
		// transparency progress is turned back into alpha: progress 204 gives lineAlpha 51.
		String width=hp_line_width.getProgress()+"";
		String alpha=hp_Tmdu.getProgress()+"";
		lineWidth=Integer.parseInt(width);
		lineAlpha=255-Integer.parseInt(alpha);
		switch(type){
		case 803://轨迹
			IVectorLayer gjlayer=RtsApp.getIMapFragmenty().getguijilayer();
			// Nothing is saved if the track layer is null, as dialogShow also tolerates it.
			if(gjlayer == null){
				break;
			}
			gjlayer.setAlpha(lineAlpha);
			gjlayer.setSimpleRenderColor(lineColor);
			gjlayer.setOutLineWidth(lineWidth);
			// Switches the layer to simple rendering, the mode that uses the simple render color
			// set just above.
			gjlayer.setRenderType(StructDef.RenderType.SIMPLE_RENDER);
			m_NowPaint.setColor(lineColor);
			m_NowPaint.setStrokeWidth(lineWidth);
			m_NowPaint.setAlpha(lineAlpha);
			RtsApp.getIMapFragmenty().setGuijiPaint(m_NowPaint);
			// The layer is updated on the map first and the map view redraws after. The fragment
			// has already received m_NowPaint carrying the same color, width and alpha.
			RtsApp.getIMapFragmenty().getIMap().UpdateVecLyrIdt(new IVectorLayer[]{gjlayer});
			RtsApp.getIMapFragmenty().getIMapView().RefreshGeoData();
			break;
		case 802://导航线设置
			// The color is stored as the decimal string of a signed int, for example a negative
			// number for an opaque color, and dialogShow reads it back with Integer.parseInt.
			SharedPrefUtils.setSysSetting(my_Context, "navigline_color", String.valueOf(lineColor));
			SharedPrefUtils.setSysSetting(my_Context, "navigline_width", width);
			// Stores alpha, not the bar's transparency, as the navigation branch of dialogShow
			// parses this key back as alpha.
			SharedPrefUtils.setSysSetting(my_Context, "navigline_alpha", String.valueOf(lineAlpha));
			break;
		default:
			break;
		}
	}
}
