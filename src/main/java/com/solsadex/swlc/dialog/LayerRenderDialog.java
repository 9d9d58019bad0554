/*
 * Shows a dialog for editing how one vector layer is drawn and labeled, then writes the choices
 * back to the layer and to the map's project file. dialogShow inflates the layout, loads the
 * layer's colors, render type, transparency, scale limits and label settings into fields and
 * widgets, and wires the listeners. Most edits are held in fields until save applies them, but the
 * transparency bar and the render-settings button change the layer at once. save checks the scale
 * pairs, copies the values into the layer and ends in saveData, either directly or, for
 * UNIQUE_RENDER_FINISHED, after a worker thread rewrites the value colors and posts message 1001
 * to the handler. setWanChengRender and setDuozhiXuanRan prepare that render, adding a FINISH
 * field to the layer's table when it is missing and mapping its values "1", "0" and empty to
 * colors.
 */
package com.solsadex.swlc.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.neonstatic.ColorRamp;
import com.example.neonstatic.Font;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.StructDef.LayerNote;
import com.example.neonstatic.StructDef.RenderFieldInfo;
import com.example.neonstatic.StructDef.RenderFieldValueInfo;
import com.example.neonstatic.StructDef.RenderType;
import com.example.neonstatic.StructDef.UniqueValueColor;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Construct on a thread that has a Looper (normally the UI thread), because the Handler is bound
 * there. Call setOnlayerColor before any save can run, since saveData calls upLayerColor without a
 * null check.
 */
@TargetApi(16)
public class LayerRenderDialog {
	private Context myContext;

	private LayerRenderSetDialog renderSetDialog;
	private SetKejianZiduanDialog setKejianZiduanDialog;
	SelectTxtTagDialog selectTxtTagDialog;
	private AreaFiledsDialog areaFiledsDialog;
	private MoreRenderDialog moreRenderDialog;
	private SampleRenderDialog sampleRenderDialog;
	private UpdateLayerColor upLayerColor;
	IVectorLayer iVectorLayer;
	private Handler handler;

	
	/**
	 * Render type chosen in the spinner; save copies it into the layer.
	 */
	private StructDef.RenderType renderType;
	/**
	 * Outline widths offered in the spinner; save parses the selected text with Integer.valueOf,
	 * so every entry must be numeric.
	 */
	String[] linewidth = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	String[] rendType = null;
	String[] showLevel = null;
	/**
	 * Label sizes 15 to 50 offered in the note font spinner; save parses the chosen entry as an
	 * integer.
	 */
	String[] noteFont = { "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42", "43", "44","45", "46", "47", "48", "49", "50" };

	private NiceSpinner spin_showLevel, spin_showmostLevel,spin_showminBL,spin_showmaxBL;
	private NiceSpinner spin_lineWidth;
	private NiceSpinner spin_rend_type;
	private NiceSpinner spin_noteFont;

	private LinearLayout ll_jichengZiduan;
	private TextView tv_jicheng_title;
	private ToggleButton tb_noteShow;
	private ToggleButton tb_textjiacu;
	private boolean textjiacuType;
	private TextView ib_noteColor, ib_layerColor;
	private RelativeLayout rl_rend_set,rl_setShowZiduan,rl_noteFiled,rl_jichengZiduan;
	private ImageButton ib_rend_set;
	private Button bt_dialog_back;
	private Button bt_dialog_save;
	private Dialog dialog;

	private SeekBar sb_lucency;
	private TextView tv_lucency;

	/**
	 * Pending label color. It is seeded from the layer and replaced by the color picker, and save
	 * writes it to the layer.
	 */
	private int bzcolor;
	/**
	 * Pending outline color, handled the same way as bzcolor but for the layer color picker.
	 */
	private int bjcolor;
	int width;
	int height;
	/**
	 * Pending bold flag for the label font: 1 when the bold toggle is on, 0 when it is off.
	 */
	private int jiacuCode=0;
	/**
	 * Pending label-visibility flag, taken from the layer and then from the toggle.
	 */
	private boolean isvisity;
	private TextView tv_dialog_title;
	YhBaseDialog baseDialog;
	/**
	 * Color for value "1" of the UNIQUE_RENDER_FINISHED render as edited in the sample dialog.
	 * save compares it with showColor to decide whether the value colors must be rewritten.
	 */
	private int updateShowColor;
	private String wuxuanran;
	private String jiandanxuanran;
	private String duozhixuanran;
	private String wcztxr;
	private String wukongzhi;
	private String sltcsz;
	private String qxzbzys;
	private String qxztcys;
	private IMap m_map;
	/**
	 * Four separate copies of showLevel back the four scale spinners, so narrowing one list on a
	 * selection does not change the others.
	 */
	private List<String> minlevelList;
	private List<String> maxlevelList;
	private List<String> minBlList;
	private List<String> maxBlList;

	public LayerRenderDialog(Context context) {
		this.myContext = context;
		baseDialog = new YhBaseDialog(myContext);
		selectTxtTagDialog = new SelectTxtTagDialog(myContext);
		sampleRenderDialog = new SampleRenderDialog(myContext);
		moreRenderDialog = new MoreRenderDialog(myContext);
		renderSetDialog = new LayerRenderSetDialog(myContext);
		setKejianZiduanDialog = new SetKejianZiduanDialog(myContext);
		
		// Runs on the Looper of the constructing thread. Message 1001 is sent by the worker thread
		// in save once the native value colors are written, so saveData and both dismiss calls
		// happen back on that thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:
					saveData();
					PromUtil.dismissLodingDialog();
					dialog.dismiss();
					break;
				default:
					break;
				}

			}
		};
		wuxuanran = myContext.getString(R.string.wuxuanran);
		jiandanxuanran = myContext.getString(R.string.jiandanxuanran);
		duozhixuanran = myContext.getString(R.string.duozhixuanran);
		wcztxr = myContext.getString(R.string.wcztxr);
		wukongzhi = myContext.getString(R.string.wukongzhi);
		sltcsz = myContext.getString(R.string.sltcsz);
		qxzbzys = myContext.getString(R.string.qxzbzys);
		qxztcys = myContext.getString(R.string.qxztcys);
		// The order matters: dialogShow maps render types to these positions. Shape type 2 uses
		// this list without its first entry.
		rendType= new String[] { wuxuanran, jiandanxuanran, duozhixuanran,wcztxr };
		// The no-limit label comes first, followed by scale values rising from 500 to 50000000.
		// All of them fit in an int for the Integer.valueOf calls in the listeners and in save.
		showLevel=new String[] { wukongzhi, "500", "1000", "2500", "5000", "10000",
				"25000", "50000", "100000", "250000", "500000", "1000000",
				"2500000","5000000","10000000","25000000","50000000"} ;
	}

	/**
	 * The listener is notified with the layer at the end of saveData.
	 */
	public void setOnlayerColor(UpdateLayerColor upLayerColor) {
		this.upLayerColor = upLayerColor;
	}

	@SuppressLint("CutPasteId") 
	public void dialogShow(final IVectorLayer layer) {
		this.iVectorLayer = layer;
		DisplayMetrics dm = myContext.getResources().getDisplayMetrics();
		// The dialog takes 90% of the screen width and wraps its content vertically. height is
		// computed but not passed on.
		width = (int) (dm.widthPixels * 0.9);
		height = (int) (dm.heightPixels * 0.9);
		dialog = baseDialog.getDialog(R.layout.bs_dialog_layer_render, width, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);
		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		bt_dialog_save.setBackgroundResource(R.drawable.selector_cjmb);

		tv_dialog_title.setText(sltcsz);
		rl_rend_set = (RelativeLayout) dialog.findViewById(R.id.rl_rend_set);
		ib_noteColor = (TextView) dialog.findViewById(R.id.ib_noteColor);
		tb_noteShow = (ToggleButton) dialog.findViewById(R.id.tb_noteShow);
		tb_textjiacu = (ToggleButton) dialog.findViewById(R.id.tb_textjiacu);
		spin_showLevel = (NiceSpinner) dialog
				.findViewById(R.id.spin_showLevel);
		spin_showmostLevel = (NiceSpinner) dialog
				.findViewById(R.id.spin_showmostLevel);
		spin_showminBL = (NiceSpinner) dialog.findViewById(R.id.spin_showminBL);
		spin_showmaxBL =(NiceSpinner) dialog.findViewById(R.id.spin_showmaxBL);
		
		spin_rend_type = (NiceSpinner) dialog
				.findViewById(R.id.spin_rend_type);
		spin_noteFont = (NiceSpinner) dialog.findViewById(R.id.spin_noteFont);
		rl_noteFiled = (RelativeLayout) dialog.findViewById(R.id.rl_noteFiled);
		sb_lucency = (SeekBar) dialog.findViewById(R.id.sb_lucency);
		tv_lucency = (TextView) dialog.findViewById(R.id.tv_lucency);
		ib_layerColor = (TextView) dialog.findViewById(R.id.ib_layerColor);
		spin_lineWidth = (NiceSpinner) dialog
				.findViewById(R.id.spin_lineWidth);
		rl_setShowZiduan = (RelativeLayout) dialog
				.findViewById(R.id.rl_setShowZiduan);
		ib_rend_set = (ImageButton) dialog.findViewById(R.id.ib_rend_set);
		tv_jicheng_title=(TextView) dialog.findViewById(R.id.tv_jicheng_title);
		ll_jichengZiduan=(LinearLayout) dialog.findViewById(R.id.ll_jichengZiduan);
		rl_jichengZiduan=(RelativeLayout) dialog.findViewById(R.id.rl_jichengZiduan);
		

		// These values only seed the pending fields. The layer keeps its old settings until save
		// copies the fields back.
		bjcolor = layer.getOutLineColor();
		bzcolor = layer.getNoteColor();
		isvisity=layer.isShowLabel();
		LayerNote noteInfo=layer.getNoteInfo();
		jiacuCode=noteInfo.getFont().getBold();
		
		
		renderType=layer.getRenderType();
		
		// The lists are copied again from showLevel on each show, so narrowing done in an earlier
		// session is discarded.
		minlevelList= new ArrayList<String>();
		minlevelList=new ArrayList<String>(Arrays.asList(showLevel));
		maxlevelList= new ArrayList<String>();
		maxlevelList=new ArrayList<String>(Arrays.asList(showLevel));
		minBlList= new ArrayList<String>();
		minBlList=new ArrayList<String>(Arrays.asList(showLevel));
		maxBlList= new ArrayList<String>();
		maxBlList=new ArrayList<String>(Arrays.asList(showLevel));
		
		
		// Shape type 2 gets the render list without the first option, and its scale-related group
		// is hidden. Every spinner index below therefore shifts down by one for that shape type.
		if (layer.getShapType() == 2) {
			String[] type = { jiandanxuanran, duozhixuanran,wcztxr };
			SpinnerWindow.show(myContext, spin_rend_type, type);
			tv_jicheng_title.setVisibility(View.GONE);
			ll_jichengZiduan.setVisibility(View.GONE);
			
		} else {
			SpinnerWindow.show(myContext, spin_rend_type, rendType);
			tv_jicheng_title.setVisibility(View.VISIBLE);
			ll_jichengZiduan.setVisibility(View.VISIBLE);
			
		}
		spin_rend_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView,View view, int position, long id) {
				
				// Matching is done on the displayed label rather than on position, so it works for
				// both the three-entry and the four-entry list.
				String currentStr=spin_rend_type.getText().toString();
				if(wuxuanran.equals(currentStr)){
					renderType=StructDef.RenderType.NON_RENDER;
					ib_rend_set.setBackgroundColor(Color.WHITE);
				}else if(jiandanxuanran.equals(currentStr)){
					// For shape type 2, a stored simple color of 0 is shown as black, matching the
					// fallback used when the finished render's colors are built.
					int simpleRenderColor = iVectorLayer.getSimpleRenderColor();
					renderType=StructDef.RenderType.SIMPLE_RENDER;
					if(iVectorLayer.getShapType() == 2) {
						if(simpleRenderColor == 0) {
							simpleRenderColor = Color.BLACK;
						}
					}
					ib_rend_set.setBackgroundColor(simpleRenderColor);
				}else if(duozhixuanran.equals(currentStr)){
					renderType=StructDef.RenderType.UNIQUE_RENDER;
					// The preview is a left-to-right gradient built from the layer's current
					// unique-value color ramp, read back from the native side.
					int index=HelloNeon.GetUniqueRenderColorRampIndex(iVectorLayer.GetLayerPath(), new StructDef.RenderStyle(StructDef.RenderType.UNIQUE_RENDER));
					List<Integer> coloritem=ColorRamp.getColor(index);
					int[] colors = new int[coloritem.size()];
					for (int j = 0; j < coloritem.size(); j++) {
						colors[j] = coloritem.get(j);
					}
					GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
					ib_rend_set.setBackground(gd);
				}else if (wcztxr.equals(currentStr)) {
					renderType=StructDef.RenderType.UNIQUE_RENDER_FINISHED;
					// Picking this option can change files on disk: setWanChengRender may add the
					// FINISH field to the layer's table before the preview color is known.
					showColor = setWanChengRender(iVectorLayer);
					updateShowColor = showColor;
					ib_rend_set.setBackgroundColor(showColor);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		ib_rend_set.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Unlike the spinner, this button sets the render type on the layer at once,
				// before any save, and opens the matching editor.
				if(spin_rend_type.getText().equals(wuxuanran)){
					iVectorLayer.setRenderType(StructDef.RenderType.NON_RENDER);
				}else if(spin_rend_type.getText().equals(jiandanxuanran)){
					sampleRenderDialog.dialogShow(iVectorLayer, StructDef.RenderType.SIMPLE_RENDER, iVectorLayer.getSimpleRenderColor());
					iVectorLayer.setRenderType(StructDef.RenderType.SIMPLE_RENDER);
				}else if(spin_rend_type.getText().equals(duozhixuanran)){
					moreRenderDialog.dialogShow(iVectorLayer);
					iVectorLayer.setRenderType(StructDef.RenderType.UNIQUE_RENDER);
				}else if(spin_rend_type.getText().equals(wcztxr)){
					sampleRenderDialog.dialogShow(iVectorLayer, RenderType.UNIQUE_RENDER_FINISHED, showColor);
					iVectorLayer.setRenderType(StructDef.RenderType.UNIQUE_RENDER_FINISHED);
				}
			}
		});
		// Converts the layer's current render type into a spinner position. For example,
		// UNIQUE_RENDER goes to index 2 in the four-entry list but to index 1 for shape type 2. A
		// null type goes to index 0.
		StructDef.RenderType type=iVectorLayer.getRenderType();
		if(type!=null){
			if(type==StructDef.RenderType.NON_RENDER){
				spin_rend_type.setSelectedIndex(0);	
			}else if(type==StructDef.RenderType.SIMPLE_RENDER){
				if (layer.getShapType() == 2) {
					
				spin_rend_type.setSelectedIndex(0);
				}else {
					spin_rend_type.setSelectedIndex(1);
				}
			}else if(type==StructDef.RenderType.UNIQUE_RENDER){
				if (layer.getShapType() == 2) {
				spin_rend_type.setSelectedIndex(1);
				}else {
					spin_rend_type.setSelectedIndex(2);
				}
			}else if(type==StructDef.RenderType.UNIQUE_RENDER_FINISHED){
				if (layer.getShapType() == 2) {
				spin_rend_type.setSelectedIndex(2);
				}else {
					spin_rend_type.setSelectedIndex(3);
				}
			}
		}else {
			spin_rend_type.setSelectedIndex(0);
		}
		
		
		// The bar shows transparency, the inverse of the layer's alpha. For example, alpha 128
		// gives progress 127 and the text 127*100/255 = 49%, using integer division.
		int alpha=255-iVectorLayer.getAlpha();
		sb_lucency.setProgress(alpha);
		tv_lucency.setText(new StringBuilder(String.valueOf(alpha*100/255)).append("%").toString());
		sb_lucency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				sb_lucency.setProgress(progress);
				tv_lucency.setText(new StringBuilder(String.valueOf(progress*100/255)).append("%").toString());
				// Each move writes the new alpha to the layer immediately. save writes the same
				// value again from the bar's final progress.
				iVectorLayer.setAlpha(255-progress);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
		});

		spin_showLevel.setStrToShowStr(wukongzhi, "");
		SpinnerWindow.show(myContext, spin_showLevel, minlevelList);
		
		spin_showLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
				// After a minimum is picked, the maximum list keeps the no-limit entry plus every
				// smaller scale. For example, choosing 5000 leaves the no-limit entry, 500, 1000
				// and 2500. The list is refilled in place, so the object given to
				// SpinnerWindow.show is the one that changes.
				String currentlevel=minlevelList.get(position);
				maxlevelList.clear();
				if(currentlevel.equals(wukongzhi)){
					maxlevelList.addAll(new ArrayList<String>(Arrays.asList(showLevel)));	
				}else {
					int level=Integer.valueOf(currentlevel);
					for(int i=0;i<showLevel.length;i++){
						if(showLevel[i].equals(wukongzhi)){
							maxlevelList.add(showLevel[i]);	
						}else{
							if(level>Integer.valueOf(showLevel[i])){
								maxlevelList.add(showLevel[i]);	
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spin_showmostLevel.setStrToShowStr(wukongzhi, "");
		SpinnerWindow.show(myContext, spin_showmostLevel, maxlevelList);
		spin_showmostLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
				// This is the mirror case: choosing a maximum of 2500 leaves the no-limit entry
				// plus every scale above it, from 5000 to 50000000.
				String currentlevel=maxlevelList.get(position);
				minlevelList.clear();
				if(currentlevel.equals(wukongzhi)){
					minlevelList.addAll(new ArrayList<String>(Arrays.asList(showLevel)));	
				}else if(!currentlevel.equals(wukongzhi)){
					int level=Integer.valueOf(currentlevel);
					for(int i=0;i<showLevel.length;i++){
						if(showLevel[i].equals(wukongzhi)){
							minlevelList.add(showLevel[i]);	
						}else{
							if(level<Integer.valueOf(showLevel[i])){
								minlevelList.add(showLevel[i]);	
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		
		// The layer stores -1 for no limit, which is shown as empty text. save turns empty text
		// back into -1.
		String m_nLevel=String.valueOf(iVectorLayer.getM_nLevel()).toString();
		if("-1".equals(m_nLevel)){
			spin_showLevel.setText("");
		}else {
			spin_showLevel.setText(m_nLevel);
		}
		String m_nLevelMax=String.valueOf(iVectorLayer.getM_nLevelMax()).toString();
		if("-1".equals(m_nLevelMax)){
			spin_showmostLevel.setText("");
		}else {
			spin_showmostLevel.setText(m_nLevelMax);
		}
		
		
		if(iVectorLayer.isShowLabel()){
        	tb_noteShow.setChecked(true);
        }else{
        	tb_noteShow.setChecked(false);
        }
        tb_noteShow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the pending flag changes here. The layer's label visibility is set in save.
				if(buttonView.isChecked()){
					isvisity=true;
				}else{
					isvisity=false;
				}
			}
		});
		if(jiacuCode==1){
			tb_textjiacu.setChecked(true);
        }else{
        	tb_textjiacu.setChecked(false);
        }
		tb_textjiacu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					jiacuCode = 1;
				}else{
					jiacuCode=0;
				}
			}
		});
		
		rl_noteFiled.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iVectorLayer!=null){
					selectTxtTagDialog.showDialog(iVectorLayer);
				}
			}
		});
		// The picker always opens at the layer's stored note color, not at a color picked earlier
		// in this session. Its result only updates the preview and bzcolor.
		ib_noteColor.setBackgroundColor(iVectorLayer.getNoteColor());
		ib_noteColor.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ColorPickerDialog colorDialog = new ColorPickerDialog(
						myContext, iVectorLayer.getNoteColor(),qxzbzys,
						new ColorPickerDialog.OnColorChangedListener() {
							@Override
							public void colorChanged(int color) {
								ib_noteColor.setBackgroundColor(color);
								bzcolor = color;
							}
						});
				colorDialog.show();
			}
		});
		

		SpinnerWindow.show(myContext, spin_noteFont, noteFont);
		// Preselects the entry that matches the layer's note width. If none matches, the spinner
		// keeps its default selection.
		for (int i = 0; i < noteFont.length; i++) {
			if (noteFont[i].equals(String.valueOf(iVectorLayer.getNoteWidth()).toString())) {
				spin_noteFont.setSelectedIndex(i);
			}
		}
		
		// For shape type 2, the outline color button gets no click listener, so bjcolor keeps the
		// layer's original outline color.
		if(layer.getShapType()!=2){
			ib_layerColor.setBackgroundColor(iVectorLayer.getOutLineColor());
			ib_layerColor.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ColorPickerDialog colorDialog = new ColorPickerDialog(
							myContext, iVectorLayer.getOutLineColor(),qxztcys,
							new ColorPickerDialog.OnColorChangedListener() {
								@Override
								public void colorChanged(int color) {
									ib_layerColor.setBackgroundColor(color);
									bjcolor = color;
								}
							});
					colorDialog.show();
				}
			});
			}
		
		SpinnerWindow.show(myContext, spin_lineWidth, linewidth);
		// Preselects the current outline width. Widths outside 0 to 9 leave the default selection
		// in place.
		for (int i = 0; i < linewidth.length; i++) {
			if (linewidth[i].equals(String.valueOf(iVectorLayer.getOutLineWidth()).toString())) {
				spin_lineWidth.setSelectedIndex(i);
			}
		}
		
		

		rl_setShowZiduan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setKejianZiduanDialog.showDialog(iVectorLayer);
			}
		});
		
		// Dismissing closes the dialog without saving. Android only calls the cancel listener for
		// cancel(), not for dismiss().
		bt_dialog_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		bt_dialog_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				save();
			}
		});
		// Cancelling, for example with the back key, goes through the same save path as the save
		// button.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				save();
			}
		});
		
		// The sample dialog reports a confirmed color. For SIMPLE_RENDER it goes straight into the
		// layer. For UNIQUE_RENDER_FINISHED it only updates updateShowColor, and save applies it
		// later.
		sampleRenderDialog.setIQueding(new SampleRenderDialog.IQueding() {
			public void queding(int color, RenderType renderType) {
				if (renderType == RenderType.SIMPLE_RENDER) {
					iVectorLayer.setSimpleRenderColor(color);
				} else if (renderType == RenderType.UNIQUE_RENDER_FINISHED) {
					updateShowColor = color;
				}
				ib_rend_set.setBackgroundColor(color);
			}
		});
		// Only the preview changes here. Whatever MoreRenderDialog does with the layer happens
		// inside that dialog.
		moreRenderDialog.setIQueding(new MoreRenderDialog.IQuedingColorTiao() {
			public void quedingColorTiao(GradientDrawable gdColor) {

				ib_rend_set.setBackground(gdColor);
			}
		});
		rl_jichengZiduan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Created on the first click and reused afterwards, unlike the other child
				// dialogs, which are built in the constructor.
				if(areaFiledsDialog==null){
					areaFiledsDialog=new AreaFiledsDialog(myContext);
				}
				areaFiledsDialog.dialogShow(iVectorLayer);
			}
		});
		
		spin_showminBL.setStrToShowStr(wukongzhi, "");
		SpinnerWindow.show(myContext, spin_showminBL, minBlList);
		spin_showminBL.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
				String currentlevel=minBlList.get(position);
				maxBlList.clear();
				if(currentlevel.equals(wukongzhi)){
					maxBlList.addAll(new ArrayList<String>(Arrays.asList(showLevel)));	
				}else {
					int level=Integer.valueOf(currentlevel);
					for(int i=0;i<showLevel.length;i++){
						if(showLevel[i].equals(wukongzhi)){
							maxBlList.add(showLevel[i]);	
						}else{
							if(level>Integer.valueOf(showLevel[i])){
								maxBlList.add(showLevel[i]);	
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spin_showmaxBL.setStrToShowStr(wukongzhi, "");
		SpinnerWindow.show(myContext, spin_showmaxBL, maxBlList);
		spin_showmaxBL.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
				String currentlevel=maxBlList.get(position);
				minBlList.clear();
				if(currentlevel.equals(wukongzhi)){
					minBlList.addAll(new ArrayList<String>(Arrays.asList(showLevel)));	
				}else if(!currentlevel.equals(wukongzhi)){
					int level=Integer.valueOf(currentlevel);
					for(int i=0;i<showLevel.length;i++){
						if(showLevel[i].equals(wukongzhi)){
							minBlList.add(showLevel[i]);	
						}else{
							if(level<Integer.valueOf(showLevel[i])){
								minBlList.add(showLevel[i]);	
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		
		
		
		// The label scale limits use the same -1 convention as the layer limits above, but they
		// are stored on the layer's note info.
		String biaozhuMin=String.valueOf(iVectorLayer.getNoteInfo().getVisibleLevelMin()).toString();
		if("-1".equals(biaozhuMin)){
			spin_showminBL.setText("");
		}else {
			spin_showminBL.setText(biaozhuMin);
		}
		String biaozhuMax=String.valueOf(iVectorLayer.getNoteInfo().getVisibleLevelMax()).toString();
		if("-1".equals(biaozhuMax)){
			spin_showmaxBL.setText("");
		}else {
			spin_showmaxBL.setText(biaozhuMax);
		}
		
		dialog.show();

	}
	
	/**
	 * Copies the pending fields and widget values into the layer, then saves or starts the
	 * background rewrite. It can return early after showing a toast. In that case the values
	 * written before the check stay on the layer and the dialog stays open.
	 */
	private void save(){
		iVectorLayer.setOutLineColor(bjcolor);
		iVectorLayer.setNoteColor(bzcolor);
		iVectorLayer.setShowLabel(isvisity);
		iVectorLayer.setRenderType(renderType);
		LayerNote noteInfo=iVectorLayer.getNoteInfo();
		Font font=noteInfo.getFont();
		font.setBold(jiacuCode);
		noteInfo.setFont(font);
		iVectorLayer.setNoteInfo(noteInfo);
		
		// Empty spinner text means no limit and is stored as -1. Any other text must parse as an
		// integer.
		String M_nLeve=spin_showLevel.getText().toString();
		if (M_nLeve == null || "".equals(M_nLeve)) {
			iVectorLayer.setM_nLevel(-1);
		}else {
			iVectorLayer.setM_nLevel(Integer.valueOf(M_nLeve));
		}
		String M_nLevelMax=spin_showmostLevel.getText().toString();
		
		if (M_nLevelMax == null || "".equals(M_nLevelMax)) {
			iVectorLayer.setM_nLevelMax(-1);
		} else {
			int m_nLevelMax = Integer.valueOf(M_nLevelMax);

			if (M_nLeve == null || "".equals(M_nLeve)) {
			} else {
				int m_nLeve = Integer.valueOf(M_nLeve);
				// The maximum is rejected when it is numerically greater than the minimum. For
				// example, a minimum of 500 and a maximum of 1000 shows the toast and returns,
				// while a minimum of 5000 and a maximum of 1000 is stored. If the minimum is
				// empty, any maximum is accepted.
				if (m_nLevelMax > m_nLeve) {
					Toast.makeText(myContext, "图层设置最大显示控制应大于最小显示控制！",
							3).show();
					return;
				}
			}
			iVectorLayer.setM_nLevelMax(Integer.valueOf(M_nLevelMax));
		}
		
		String VisibleLevelMin=spin_showminBL.getText().toString();
		if (VisibleLevelMin == null || "".equals(VisibleLevelMin)) {
			iVectorLayer.getNoteInfo().setVisibleLevelMin(-1);
		}else {
			iVectorLayer.getNoteInfo().setVisibleLevelMin(Integer.valueOf(VisibleLevelMin));
		}
		String VisibleLevelMax=spin_showmaxBL.getText().toString();
		
		if (VisibleLevelMax == null || "".equals(VisibleLevelMax)) {
			iVectorLayer.getNoteInfo().setVisibleLevelMax(-1);
		} else {
			int m_VisibleLevelMax = Integer.valueOf(VisibleLevelMax);

			if (VisibleLevelMin == null || "".equals(VisibleLevelMin)) {
			} else {
				int m_VisibleLevelMin = Integer.valueOf(VisibleLevelMin);
				// The label limits get the same comparison. Returning here leaves the label
				// minimum and all the earlier layer settings already applied.
				if (m_VisibleLevelMax > m_VisibleLevelMin) {
					Toast.makeText(myContext, "图层标注最大显示控制应大于最小显示控制！",
							3).show();
					return;
				}
			}
			iVectorLayer.getNoteInfo().setVisibleLevelMax(m_VisibleLevelMax);
		}
		
		// The spinner text must parse as an integer. The spinners are filled only from noteFont
		// and linewidth.
		iVectorLayer.setNoteWidth(Integer.valueOf(spin_noteFont.getText().toString()));
		
		iVectorLayer.setOutLineWidth(Integer.valueOf(spin_lineWidth.getText().toString()));
		iVectorLayer.setAlpha(255-sb_lucency.getProgress());

		// The value colors are rewritten only when the finished-render color was edited, or when
		// it is still the default red from setWanChengRender. If it is unchanged and not red, the
		// layer is saved directly.
		if (RenderType.UNIQUE_RENDER_FINISHED == renderType) {
			if (updateShowColor != Color.RED && showColor == updateShowColor) {
				saveData();
				dialog.dismiss();
			} else {
				PromUtil.showLodingDialog(myContext,myContext.getString(R.string.zsbcsjqsh));
				// The native writes run off the UI thread while a loading dialog is shown. The
				// thread reads updateShowColor and iVectorLayer from the fields when it runs.
				new Thread() {
					@Override
					public void run() {
						// The three entries map "1" to the edited color, and both "0" and the
						// empty value to the simple render color (black if 0) for shape type 2, or
						// to the string "NoColor" otherwise.
						UniqueValueColor[] uniqueValueColors = new UniqueValueColor[3];
						UniqueValueColor wanchengColor = new UniqueValueColor();
						wanchengColor.setUniqueColor(updateShowColor);
						wanchengColor.setUniqueValue("1");
						uniqueValueColors[0] = wanchengColor;

						UniqueValueColor noWanchengColor = new UniqueValueColor();
						if (iVectorLayer.getShapType() == 2) {
							noWanchengColor.setUniqueColor(iVectorLayer.getSimpleRenderColor() == 0 ? Color.BLACK : iVectorLayer.getSimpleRenderColor());
						} else {
							noWanchengColor.setUniqueColorStr("NoColor");
						}
						noWanchengColor.setUniqueValue("0");
						uniqueValueColors[1] = noWanchengColor;

						UniqueValueColor kongColor = new UniqueValueColor();
						if (iVectorLayer.getShapType() == 2) {
							kongColor.setUniqueColor(iVectorLayer.getSimpleRenderColor() == 0 ? Color.BLACK : iVectorLayer.getSimpleRenderColor());
						} else {
							kongColor.setUniqueColorStr("NoColor");
						}
						kongColor.setUniqueValue("");
						uniqueValueColors[2] = kongColor;
						HelloNeon.SetUniqueValueColor(iVectorLayer.GetLayerPath(),
								uniqueValueColors, new StructDef.RenderStyle(
										StructDef.RenderType.UNIQUE_RENDER_FINISHED));
						HelloNeon
								.SaveUniqueValueColorConfigFile(
										iVectorLayer.GetLayerPath(),
										new StructDef.RenderStyle(
												StructDef.RenderType.UNIQUE_RENDER_FINISHED));
						// Hands off to the handler, so saveData and the dismiss calls never run on
						// the worker thread.
						handler.sendEmptyMessage(1001);
					}
				}.start();
			}
		} else {
			saveData();
			dialog.dismiss();
		}
	}

	/**
	 * Color for value "1" as last read or assigned by setWanChengRender. It is compared with
	 * updateShowColor in save.
	 */
	private int showColor;


	/**
	 * Prepares the UNIQUE_RENDER_FINISHED render and returns the color for value "1". The default
	 * is red when no such value is found, or when the layer has neither a FINISH column nor a .tab
	 * file. In that last case nothing is changed.
	 */
	private int setWanChengRender(IVectorLayer updateLayer) {
		int showColor = Color.RED;
		String layerPath = updateLayer.GetLayerPath();
		updateLayer.GetLayerName();
		// Swaps the layer's extension for .db; for example, /data/a/roads.shp becomes
		// /data/a/roads.db. The path must contain a dot, or substring throws.
		String basePath = layerPath.substring(0, layerPath.lastIndexOf("."));
		String dbPath = basePath + ".db";

		// Whether the column exists decides between reusing the stored colors and creating the
		// field.
		boolean haveConn = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,
				"DefTabRTS").checkColumnExists2("FINISH");

		// FINISH 字段已存在
		if (haveConn) {
			int size = GeoConversion.GetUniqueValueCount(layerPath,
					StructDef.RenderType.UNIQUE_RENDER_FINISHED);
			// Scans every stored unique value. If "1" appears more than once, the last match wins,
			// and the render is then reapplied with that color.
			for (int i = 0; i < size; i++) {
				UniqueValueColor currentColor = GeoConversion.GetUniqueValueColor(layerPath, i, StructDef.RenderType.UNIQUE_RENDER_FINISHED);
			String showText = currentColor.getUniqueValue();
			int color = currentColor.getUniqueColor();
				if ("1".equals(showText)) {
					showColor = color;
				}
			}
			setDuozhiXuanRan(updateLayer, showColor);
			return showColor;
		}

		// 在属性表中添加 FINISH 字段
		String tabPath = basePath + ".tab";
		File fTab = new File(tabPath);
		if (fTab.exists()) {
			TabHeadInfo tabHeadInfo = new TabHeadInfo();
			TabFieldInfo[] getTabInfo = HelloNeon.GetTabInfo(tabPath,
					tabHeadInfo);
			// The new field list is one longer than the old one, with FINISH appended last.
			TabFieldInfo[] createTabInfo = new TabFieldInfo[getTabInfo.length + 1];
			TabFieldInfo addInfo = new TabFieldInfo();
			addInfo.strFieldName = "FINISH";
			addInfo.FieldType = 1;
			addInfo.ComInputType = 0;
			addInfo.nFieldWidth = 100;
			addInfo.nFieldDecimal = 0;
			addInfo.strFieldMS = "FINISH";
			addInfo.strDefaultValue = "";
			addInfo.strComDir = "";
			addInfo.strExplain = "";

			// Copies one index flag per existing field, so tabHeadInfo.IndexFlag must have at
			// least as many entries as GetTabInfo returned. The new field is not indexed.
			boolean[] indexFlag = new boolean[createTabInfo.length];

			for (int i = 0; i < getTabInfo.length; i++) {
				indexFlag[i] = tabHeadInfo.IndexFlag[i];
				createTabInfo[i] = getTabInfo[i];
			}
			createTabInfo[createTabInfo.length - 1] = addInfo;
			indexFlag[createTabInfo.length - 1] = false;
			tabHeadInfo.nTotalFieldNum = createTabInfo.length;
			tabHeadInfo.IndexFlag = indexFlag;
			boolean result = HelloNeon.SaveTabInfo(tabPath, tabHeadInfo,
					createTabInfo);
			// Every existing row starts with FINISH set to '0', which setDuozhiXuanRan maps to the
			// "0" color.
			String updateSql = " update DefTabRTS set FINISH= '0'";
			RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").getDb().m_sqliteDb
					.execSQL(updateSql);
			if (result) {
				setDuozhiXuanRan(updateLayer, showColor);
			}

			// Drops the cached database entry for the layer path so that later access sees the new
			// field.
			GeoDbUtil.getIGeoDbHelper().removeDbMap(layerPath);

			// Deletes the layer's .xml sibling, if present, before the display properties are read
			// again from the native side.
			String xmlPath = layerPath + ".xml";
			File xmlFile = new File(xmlPath);
			if (xmlFile.exists()) {
				xmlFile.delete();
			}

			// Reloads the layer's display settings and its full field list so that FINISH shows up
			// in them.
			ShowFieldInfo[] showFieldInfos = HelloNeon.GetAttriteWriteSet(updateLayer.GetLayerPath());
			updateLayer.setDisplayProperty(showFieldInfos);

			ShowFieldInfo[] showAllFieldInfos = GeoConversion.GetAllShowFieldInfo(tabPath);

			updateLayer.setAllDisplayProperty(showAllFieldInfos);

			return showColor;
		}
		return showColor;
	}

	/**
	 * Configures the native UNIQUE_RENDER_FINISHED style for the layer: the first ramp in
	 * ColorRamp.IndexArray, a single render field FINISH with the values "0", "1" and empty all
	 * drawn, and their colors. It then refreshes the render.
	 */
	private void setDuozhiXuanRan(IVectorLayer updateLayer, int showColor) {
		String layerPath = updateLayer.GetLayerPath();
		int indexColor = ColorRamp.IndexArray[0];
		HelloNeon.SetUniqueRenderColorRampIndex(layerPath, indexColor,
				new StructDef.RenderStyle(
						StructDef.RenderType.UNIQUE_RENDER_FINISHED));

		// One field with three values; each value has a matching color entry in uniqueValueColors
		// below.
		RenderFieldInfo[] renderFieldInfos = new RenderFieldInfo[1];

		RenderFieldInfo fieldInfo = new RenderFieldInfo();
		fieldInfo._name = "FINISH";
		RenderFieldValueInfo[] renderFieldValueInfos = new RenderFieldValueInfo[3];
		RenderFieldValueInfo Info_0 = new RenderFieldValueInfo();
		Info_0._isRender = true;
		Info_0._value = "0";
		renderFieldValueInfos[0] = Info_0;

		RenderFieldValueInfo Info_1 = new RenderFieldValueInfo();
		Info_1._isRender = true;
		Info_1._value = "1";
		renderFieldValueInfos[1] = Info_1;

		RenderFieldValueInfo Info_ = new RenderFieldValueInfo();
		Info_._isRender = true;
		Info_._value = "";
		renderFieldValueInfos[2] = Info_;

		fieldInfo._values = renderFieldValueInfos;

		renderFieldInfos[0] = fieldInfo;

		HelloNeon.SetUniqueRenderFields(layerPath, renderFieldInfos,
				new StructDef.RenderStyle(
						StructDef.RenderType.UNIQUE_RENDER_FINISHED));

		// The "1" value takes showColor. The other two follow the same shape-type rule as the
		// worker thread in save.
		UniqueValueColor[] uniqueValueColors = new UniqueValueColor[3];
		UniqueValueColor wanchengColor = new UniqueValueColor();
		wanchengColor.setUniqueColor(showColor);
		wanchengColor.setUniqueValue("1");
		uniqueValueColors[0] = wanchengColor;

		UniqueValueColor noWanchengColor = new UniqueValueColor();
		if (updateLayer.getShapType() == 2) {
			noWanchengColor.setUniqueColor(updateLayer.getSimpleRenderColor() == 0 ? Color.BLACK : updateLayer.getSimpleRenderColor());
		} else {
			noWanchengColor.setUniqueColorStr("NoColor");
		}
		noWanchengColor.setUniqueValue("0");
		uniqueValueColors[1] = noWanchengColor;

		UniqueValueColor kongColor = new UniqueValueColor();
		if (updateLayer.getShapType() == 2) {
			kongColor.setUniqueColor(updateLayer.getSimpleRenderColor() == 0 ? Color.BLACK : updateLayer.getSimpleRenderColor());
		} else {
			kongColor.setUniqueColorStr("NoColor");
		}
		kongColor.setUniqueValue("");
		uniqueValueColors[2] = kongColor;
		HelloNeon.SetUniqueValueColor(layerPath, uniqueValueColors,
				new StructDef.RenderStyle(
						StructDef.RenderType.UNIQUE_RENDER_FINISHED));
		// Applied last, so the native side refreshes with the field, ramp and colors already set.
		HelloNeon.UniqueRenderUpdate(layerPath, new StructDef.RenderStyle(StructDef.RenderType.UNIQUE_RENDER_FINISHED));
	}
	
	
	/**
	 * Persists the layer after save has applied the settings. It must run on the UI thread and
	 * needs the map from RtsApp, because the project file is written for all of the map's vector
	 * layers.
	 */
	private void saveData(){
		m_map=RtsApp.getIMapFragmenty().getIMap();
		
		// Converts the layer's outline and note colors to the native color format just before
		// writing.
		iVectorLayer.setOutLineColor(HelloNeon.andToWinColor(iVectorLayer.getOutLineColor()));
		iVectorLayer.setNoteColor(HelloNeon.andToWinColor(iVectorLayer.getNoteColor()));
		
		IVectorLayer[] vectorLayers = m_map.getVectorLayers();
		
		HelloNeon.SaveAttriteWriteSet(iVectorLayer.GetLayerPath(), iVectorLayer.getDisplayProperty());
		// Writes every vector layer in the map to the project file, not only the edited layer.
		HelloNeon.SaveRmpEx(PathFile.getRmpPath(), null, vectorLayers);
		upLayerColor.setColor(iVectorLayer);
	}


	/**
	 * Returns false before the first dialogShow, when no dialog has been built yet.
	 */
	public boolean isShowDialog() {
		return dialog != null ? dialog.isShowing() : false;
	}

	/**
	 * Callback that receives the edited layer once its settings have been written.
	 */
	public interface UpdateLayerColor {
		void setColor(IVectorLayer iVectorLayer);
	}
	

}
