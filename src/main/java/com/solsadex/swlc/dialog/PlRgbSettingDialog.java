/*
 * Collects raster layers into a checkable list and, when confirmed, applies one setting to every
 * checked layer. The `where` argument picks the setting: mode 1 sets a three-band RGB combination,
 * a background colour value and an alpha for rendering; mode 2 sets a min/max visible level.
 * `showDialog` must run first, because it builds the list and dialog that `initView` and `onClick`
 * read. `onClick` then routes every button and field tap, and the sure button writes to the layers
 * through the `HelloNeon` static calls and the layer setters. The two level spinners narrow each
 * other's choice lists whenever one of them changes.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.RgbListAdapter;
import com.solsadex.swlc.dialog.ColorPickerDialog.OnColorChangedListener;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlRgbSettingDialog implements OnClickListener {
	private Context mContext;
	private YhBaseDialog baseDialog;
	private Dialog dialog;
	private TextView tv_new_title;
	private TextView tv_line_sure,tv_line_back,tv_layer_rgbsetting,tv_lucency;
	private int width,height;
	private LinearLayout ll_xuanran,ll_poduanzuhe,ll_showLevel;
	private EditText et_rgbsetting_red,et_rgbsetting_green,et_rgbsetting_blue;
	private RelativeLayout rl_guolvse,rl_all_select;
	private ImageView iv_red_arrow,iv_green_arrow,iv_blue_arrow,iv_guolvse,iv_all_select;
	private View hengxian;
	private ListView lv_RgbList;
	/**
	 * Flag behind the select-all toggle; it is never reset between `showDialog` calls, so a reused
	 * instance opens with the icon of the last toggle.
	 */
	private boolean allSelect = false;
	/**
	 * Mode passed to `showDialog`: 1 for the render setting, 2 for the visible-level setting; any
	 * other value leaves the layer list empty.
	 */
	private int where;
	/**
	 * Band numbers offered by the three single-choice pickers.
	 */
	private String[] counts;
	private String szhsbd;
	private String szlsbd;
	private String sznsbd;
	private String sgglysxz;
	private String quxiao;
	private String wukongzhi;
	private FastClickUtils fastClickUtils;
	private AlertDialog.Builder builder;
	private List<IRasterLayer> allIRaster;
	/**
	 * Red, green and blue parts of the background colour, kept as an array so it can be passed
	 * straight to `SetRasterBackgroundDataValue`.
	 */
	private int[] guolvColors;
	/**
	 * Entry 0 is the localized no-value text and the rest are ascending numeric levels, so every
	 * entry but the first parses as an int.
	 */
	private String[] showLevel=null;
	private RgbListAdapter rgbListAdapter;
	
	private NiceSpinner spin_shange_plshowMin,spin_shange_plshowMax;
	/**
	 * Working copies of `showLevel` behind the two spinners; the listeners clear and refill them
	 * in place.
	 */
	private List<String> minBlList;
	private List<String> maxBlList;
	private SeekBar sb_lucency;

	/**
	 * Loads the localized labels once, so the dialog itself can be rebuilt by each `showDialog`
	 * call without reloading them.
	 */
	public PlRgbSettingDialog(Context mContext) {
		this.mContext=mContext;
		baseDialog=new YhBaseDialog(mContext);
		
		width=DpUtil.getScreenWidth(mContext);
		height=DpUtil.getScreenHeight(mContext);
		
		counts=new String[]{"1","2","3"};
		szhsbd=mContext.getString(R.string.szhsbd);
		szlsbd=mContext.getString(R.string.szlsbd);
		sznsbd=mContext.getString(R.string.sznsbd);
		sgglysxz=mContext.getString(R.string.sgglysxz);
		quxiao=mContext.getString(R.string.quxiao);
		wukongzhi=mContext.getString(R.string.wukongzhi);
		showLevel=new String[]{wukongzhi,"500","1000","2500","5000","10000","25000","50000","100000","250000","500000","1000000","2500000","5000000","10000000","25000000","50000000"};
	}

	public boolean isShowDialog() {
		if (dialog != null) {
			return dialog.isShowing();
		} else {
			return false;
		}
	}
	
	/**
	 * Mode 1 keeps only layers whose band count is above 0; mode 2 keeps every layer.
	 */
	public void showDialog(IRasterLayer[] m_allIRaster,int where) {
		this.where=where;
		allIRaster=new ArrayList<IRasterLayer>();
		for(IRasterLayer iRasterLayer:m_allIRaster){
			if (where==1) {
				int pdTimes=HelloNeon.GetRasterBandCount(iRasterLayer.GetLayerPath());
				if (pdTimes>0) {
					allIRaster.add(iRasterLayer);
				}
			}else if (where==2) {
				allIRaster.add(iRasterLayer);
			}
		}
		// The adapter shares `allIRaster`, so the select-all loop and the sure button see the same
		// layer objects the list shows.
		rgbListAdapter=new RgbListAdapter(mContext,allIRaster);
		
		// The dialog is 90% of the screen width and wraps its content in height.
		dialog = baseDialog.getDialog(R.layout.bs_dialog_pl_rgbsetting, (int) (width * 0.9), LayoutParams.WRAP_CONTENT);
		// Not cancelable, so it closes only through the back or sure buttons, which both call
		// dismiss.
		this.dialog.setCancelable(false);

		fastClickUtils=new FastClickUtils();
		
		// Must follow `getDialog`, since every `findViewById` in `initView` goes through `dialog`.
		initView(where);
		builder=new AlertDialog.Builder(mContext);
		
		dialog.show();
	}

	/**
	 * Switches labels and sections by mode, sets the default values and wires the listeners.
	 */
	private void initView(int where) {
		tv_layer_rgbsetting=(TextView) dialog.findViewById(R.id.tv_layer_rgbsetting);
		tv_line_back = (TextView) dialog.findViewById(R.id.tv_line_back);
		tv_line_sure = (TextView) dialog.findViewById(R.id.tv_line_sure);
		ll_xuanran = (LinearLayout) dialog.findViewById(R.id.ll_xuanran);
		ll_showLevel=(LinearLayout) dialog.findViewById(R.id.ll_showLevel);
		tv_new_title = (TextView) dialog.findViewById(R.id.tv_new_title);
		
		String oktext =mContext.getString(R.string.xuanran);
		String titile =mContext.getString(R.string.sgtcxrsz);
		// Mode 1 shows the render section and hides the level section; mode 2 does the reverse.
		if (where==1) {
			titile=mContext.getString(R.string.sgtcxrsz);
			oktext=mContext.getString(R.string.xuanran);
			ll_xuanran.setVisibility(View.VISIBLE);
			ll_showLevel.setVisibility(View.GONE);
		}else if (where==2) {
			oktext=mContext.getString(R.string.shezhi);
			titile=mContext.getString(R.string.sgtcxsblsz);
			ll_xuanran.setVisibility(View.GONE);
			ll_showLevel.setVisibility(View.VISIBLE);
		}
		
		tv_line_sure.setText(oktext);
		tv_new_title.setText(titile);
		
		et_rgbsetting_red = (EditText) dialog.findViewById(R.id.et_rgbsetting_red);
		et_rgbsetting_green = (EditText) dialog.findViewById(R.id.et_rgbsetting_green);
		et_rgbsetting_blue = (EditText) dialog.findViewById(R.id.et_rgbsetting_blue);
		
		iv_red_arrow = (ImageView) dialog.findViewById(R.id.iv_red_arrow);
		iv_green_arrow = (ImageView) dialog.findViewById(R.id.iv_green_arrow);
		iv_blue_arrow = (ImageView) dialog.findViewById(R.id.iv_blue_arrow);
		iv_guolvse = (ImageView) dialog.findViewById(R.id.iv_guolvse);
		
		ll_poduanzuhe = (LinearLayout) dialog.findViewById(R.id.ll_poduanzuhe);
		rl_guolvse = (RelativeLayout) dialog.findViewById(R.id.rl_guolvse);
		hengxian = dialog.findViewById(R.id.hengxian);
		
		ll_poduanzuhe.setVisibility(View.VISIBLE);
		rl_guolvse.setVisibility(View.VISIBLE);
		hengxian.setVisibility(View.VISIBLE);
		
		iv_guolvse.setOnClickListener(this);
		tv_line_back.setOnClickListener(this);
		tv_line_sure.setOnClickListener(this);
		et_rgbsetting_red.setOnClickListener(this);
		et_rgbsetting_green.setOnClickListener(this);
		et_rgbsetting_blue.setOnClickListener(this);
		iv_red_arrow.setOnClickListener(this);
		iv_green_arrow.setOnClickListener(this);
		iv_blue_arrow.setOnClickListener(this);
		sb_lucency=(SeekBar) dialog.findViewById(R.id.sb_lucency);
		tv_lucency=(TextView) dialog.findViewById(R.id.tv_lucency);
		// Transparency starts at 0 on each open, so alpha is 255 unless the user moves the bar.
		int alpha=0;
		sb_lucency.setProgress(alpha);
		tv_lucency.setText(new StringBuilder(String.valueOf(0)).append("%"));
		
		sb_lucency.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				sb_lucency.setProgress(progress);
				// Shown as a share of 255, e.g. progress 128 gives 128*100/255 = 50%.
				tv_lucency.setText(new StringBuilder(String.valueOf(progress * 100 / 255)).append("%"));
			}
		});
		
		// Black is the default background colour; the picker callback replaces both this array and
		// the preview swatch.
		guolvColors=Utils.ColorToRGB(Color.BLACK);
		iv_guolvse.setBackgroundColor(Color.BLACK);
		// Default combination is band 3 on red, 2 on green, 1 on blue.
		et_rgbsetting_red.setText("3");
		et_rgbsetting_green.setText("2");
		et_rgbsetting_blue.setText("1");
		
		lv_RgbList=(ListView) dialog.findViewById(R.id.lv_RgbList);
		lv_RgbList.setAdapter(rgbListAdapter);
		
		rl_all_select = (RelativeLayout) dialog.findViewById(R.id.rl_all_select);
		iv_all_select = (ImageView) dialog.findViewById(R.id.iv_all_select);
		
		if (allSelect) {
			iv_all_select.setBackgroundResource(R.drawable.bg_select_true);
		}else {
			iv_all_select.setBackgroundResource(R.drawable.bg_select_false);
		}
		rl_all_select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes the new flag onto every layer, then refreshes the list so each row's
				// check mark matches.
				allSelect=!allSelect;
				if (allIRaster!=null&&allIRaster.size()>0) {
					for (IRasterLayer iRasterLayer:allIRaster) {
						iRasterLayer.setSelect(allSelect);
					}
					rgbListAdapter.notifyDataSetChanged();
				}
				if (allSelect) {
					iv_all_select.setBackgroundResource(R.drawable.bg_select_true);
				}else {
					iv_all_select.setBackgroundResource(R.drawable.bg_select_false);
				}
			}
		});
		
		// Each list starts as a fresh copy of every level, so narrowing one never alters
		// `showLevel`.
		minBlList=new ArrayList<String>();
		minBlList=new ArrayList<String>(Arrays.asList(showLevel));
		maxBlList=new ArrayList<String>();
		maxBlList=new ArrayList<String>(Arrays.asList(showLevel));
		spin_shange_plshowMin=(NiceSpinner) dialog.findViewById(R.id.spin_shange_plshowMin);
		spin_shange_plshowMax=(NiceSpinner) dialog.findViewById(R.id.spin_shange_plshowMax);
		spin_shange_plshowMin.setStrToShowStr(wukongzhi, "");
		SpinnerWindow.show(mContext,spin_shange_plshowMin, minBlList);
	
		spin_shange_plshowMin.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes minBlList, which the max spinner may have narrowed.
				String currentlevel=minBlList.get(position);
				maxBlList.clear();
				// A numeric minimum keeps the no-value entry plus only levels strictly below it;
				// e.g. choosing 5000 leaves the entries no-value, 500, 1000 and 2500 for the
				// maximum.
				if (!currentlevel.equals(wukongzhi)) {
					int level=Integer.valueOf(currentlevel);
					for (int i = 0; i < showLevel.length; i++) {
						if (showLevel[i].equals(wukongzhi)) {
							maxBlList.add(showLevel[i]);
						}else {
							if (level>Integer.valueOf(showLevel[i])) {
								maxBlList.add(showLevel[i]);
							}
						}
					}
				}else {
					// Choosing no-value for the minimum restores the full list for the maximum.
					maxBlList.addAll(new ArrayList<String>(Arrays.asList(showLevel)));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		spin_shange_plshowMax.setStrToShowStr(wukongzhi, "");
		SpinnerWindow.show(mContext,spin_shange_plshowMax, maxBlList);
		spin_shange_plshowMax.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes maxBlList, which the min spinner may have narrowed.
				String currentlevel=maxBlList.get(position);
				minBlList.clear();
				// A numeric maximum keeps the no-value entry plus only levels strictly above it;
				// e.g. 1000 leaves no-value, 2500, 5000 and upward for the minimum.
				if (!currentlevel.equals(wukongzhi)) {
					int level=Integer.valueOf(currentlevel);
					for (int i = 0; i < showLevel.length; i++) {
						if (showLevel[i].equals(wukongzhi)) {
							minBlList.add(showLevel[i]);
						}else {
							if (level<Integer.valueOf(showLevel[i])) {
								minBlList.add(showLevel[i]);
							}
						}
					}
				}else {
					minBlList.addAll(new ArrayList<String>(Arrays.asList(showLevel)));
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		// Band indexes in red, green, blue order; a slot stays 0 when its field is empty.
		int[] selectInt=new int[3];
		if (v.getId() == R.id.tv_line_back) {
			dialog.dismiss();
		}else if (v.getId() == R.id.tv_line_sure) {
			if (where==1) {
				String redStr = et_rgbsetting_red.getText().toString().trim();
				String greenStr = et_rgbsetting_green.getText().toString().trim();
				String blueStr = et_rgbsetting_blue.getText().toString().trim();
				if(!redStr.equals("")){
					int red=Integer.parseInt(redStr);
					selectInt[0]=red;
				}
				if(!greenStr.equals("")){
					int green=Integer.parseInt(greenStr);
					selectInt[1]=green;
				}
				if(!blueStr.equals("")){
					int blue=Integer.parseInt(blueStr);
					selectInt[2]=blue;
				}
				// The bar measures transparency, so alpha is its inverse: progress 64 (shown as
				// 25%) gives alpha 191.
				int progress=sb_lucency.getProgress();
				if (allIRaster!=null&&allIRaster.size()>0) {
					for(IRasterLayer iRasterLayer:allIRaster){
						if (iRasterLayer.getSelect()) {
							int pdTimes=HelloNeon.GetRasterBandCount(iRasterLayer.GetLayerPath());
							// The band combination is sent only for layers with more than one
							// band; single-band layers get just the background value, and both
							// kinds get the alpha.
							if (pdTimes>1) {
								HelloNeon.SetRasterBandCombination(iRasterLayer.GetLayerPath(), selectInt);
								HelloNeon.SetRasterBackgroundDataValue(iRasterLayer.GetLayerPath(), guolvColors);
							}else if (pdTimes==1) {
								HelloNeon.SetRasterBackgroundDataValue(iRasterLayer.GetLayerPath(), guolvColors);
							}
							iRasterLayer.setAlpha(255-progress);
						}
					}
				}
				
				// Runs once after every checked layer is updated, and also when none is checked.
				Utils.saveRasterLayer2Rmp();
			}else if (where==2) {
				// -1 is passed for a bound whose spinner text is empty.
				int zuixiao=-1;
				int zuida=-1;
				String plshowMinStr=spin_shange_plshowMin.getText().toString();
				// `Integer.valueOf` needs the spinner text to be one of the numeric levels.
				if (plshowMinStr != null && !"".equals(plshowMinStr)) {
					zuixiao=Integer.valueOf(plshowMinStr);
				}
				String plshowMaxStr=spin_shange_plshowMax.getText().toString();
				if (plshowMaxStr!=null&&!"".equals(plshowMaxStr)) {
					zuida=Integer.valueOf(plshowMaxStr);
				}
				if (allIRaster != null && allIRaster.size() > 0) {
					for (IRasterLayer iRasterLayer : allIRaster) {
						if (iRasterLayer.getSelect()) {
							iRasterLayer.setVisibleLevelMin(zuixiao);
							iRasterLayer.setVisibleLevelMax(zuida);
						}
					}
				}
			}
			// Reached in every mode once the sure branch finishes, so the dialog closes even when
			// nothing was applied.
			dialog.dismiss();
		}else if (v.getId() == R.id.et_rgbsetting_red) {
			// Tapping a band field opens the same picker as its arrow.
			onClick(iv_red_arrow);
		}else if (v.getId() == R.id.et_rgbsetting_green) {
			onClick(iv_green_arrow);
		}else if (v.getId() == R.id.et_rgbsetting_blue) {
			onClick(iv_blue_arrow);
		}else if (v.getId() == R.id.iv_red_arrow) {
			// 打开单选对话框
			if (!fastClickUtils.isFastClick("iv_sheng_arrow")) {
				// The one shared builder is given a new title, items and cancel button on each
				// call, and `create` builds a new dialog each time.
				builder.setTitle(szhsbd);
				// Preselects index 2 ("3"), which matches the default red band and not the field's
				// current text; the choice is written to the field and closes the picker.
				builder
						.setSingleChoiceItems(counts, 2,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										et_rgbsetting_red.setText(counts[which]);
										dialog.dismiss();
									}
								}).setNegativeButton(quxiao,
								null);
				builder.create().show();
			}
		}else if (v.getId() == R.id.iv_green_arrow) {
			if (!fastClickUtils.isFastClick("iv_shi_arrow")) {
				builder.setTitle(szlsbd);
				// Preselects index 1 ("2"), the default green band.
				builder
						.setSingleChoiceItems(counts, 1,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										et_rgbsetting_green.setText(counts[which]);
										dialog.dismiss();
									}
								}).setNegativeButton(quxiao,
								null);
				builder.create().show();
			}
		}else if (v.getId() == R.id.iv_blue_arrow) {
			if (!fastClickUtils.isFastClick("iv_xian_arrow")) {
				builder.setTitle(sznsbd);
				// Preselects index 0 ("1"), the default blue band.
				builder
						.setSingleChoiceItems(counts, 0,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										et_rgbsetting_blue.setText(counts[which]);
										dialog.dismiss();
									}
								}).setNegativeButton(quxiao,
								null);
				builder.create().show();
			}
		}else if (v.getId() == R.id.iv_guolvse) {
			// Opens the picker on the current background colour; the new colour only updates state
			// and the swatch, and reaches the layers when sure is pressed.
			int showColor=Utils.RgbToColor(guolvColors);
			new ColorPickerDialog(mContext, showColor, sgglysxz, new OnColorChangedListener() {
				@Override
				public void colorChanged(int color) {
					guolvColors = Utils.ColorToRGB(color);
					iv_guolvse.setBackgroundColor(color);
				}
			}).show();
		}
		
	}
	
	
}
