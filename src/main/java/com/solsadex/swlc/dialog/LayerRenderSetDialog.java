/*
 * Shows a dialog for editing a vector layer's outline color, note color, outline width and display
 * level. Color changes go to the layer as soon as they are picked in ColorPickerDialog. The width
 * and level spinners are applied only by save, which runs on save, on back and on cancel alike, so
 * every way of closing applies them. Both spinners start on the entry whose text matches the
 * layer's current value.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;

public class LayerRenderSetDialog {
	/**
	 * save parses the selected text with Integer.valueOf, so every entry must be a plain integer.
	 */
	String[] linewidth = new String[] { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9" };
	/**
	 * Entry 0 is a label, not a number, and save stores -1 for it; every other entry is parsed as
	 * an int, and the largest, 50000000, fits.
	 */
	String[] showLevel = new String[] { "无控制", "500", "1000", "2500", "5000",
			"10000", "25000", "50000", "100000", "250000", "500000", "1000000",
			"2500000", "5000000", "10000000", "25000000", "50000000" };
	private TextView tv_dialog_title;
	private Button bt_dialog_back;
	private Button bt_dialog_save;
	private ImageButton ib_layerColor;
	private ImageButton ib_sgColor;
	private NiceSpinner spin_lineWidth;
	private NiceSpinner spin_showLevel;
	private Dialog dialog;
	IVectorLayer iVectorLayer;
	private Context myContext;
	BaseDialog baseDialog;
	private String qxzbzys;
	private String qxztcys;

	public LayerRenderSetDialog(Context context){
		myContext=context;
		baseDialog=new BaseDialog(myContext);
		qxzbzys=myContext.getString(R.string.qxzbzys);
		qxztcys=myContext.getString(R.string.qxztcys);
	}
	
	int width;
	int height;

	public void dialogShow(IVectorLayer layer) {
		this.iVectorLayer=layer;
		
		DisplayMetrics dm = myContext.getResources().getDisplayMetrics();
		width = (int) (dm.widthPixels * 0.9);
		height = (int) (dm.heightPixels * 0.7);
		// For example, a 1080×1920 screen gives a 972×1344 dialog.
		dialog=baseDialog.getDialog(R.layout.bs_dialog_layer_render_set, width, height);
		tv_dialog_title=(TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back=(Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save=(Button) dialog.findViewById(R.id.bt_dialog_save);
		bt_dialog_save.setBackgroundResource(R.drawable.selector_cjmb);
		tv_dialog_title.setText("图层渲染");
		ib_layerColor=(ImageButton) dialog.findViewById(R.id.ib_layerColor);
		ib_sgColor=(ImageButton) dialog.findViewById(R.id.ib_sgColor);
		spin_lineWidth=(NiceSpinner) dialog.findViewById(R.id.spin_lineWidth);
		spin_showLevel=(NiceSpinner) dialog.findViewById(R.id.spin_showLevel);
		
		ib_layerColor.setBackgroundColor(iVectorLayer.getOutLineColor());
		ib_layerColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the layer's current color, and a picked color is set on the
				// layer right away, not in save.
				new ColorPickerDialog(myContext, iVectorLayer.getOutLineColor(),qxztcys,new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						ib_layerColor.setBackgroundColor(color);
						iVectorLayer.setOutLineColor(color);
					}
				}).show();
			}
		});

		SpinnerWindow.show(myContext, spin_lineWidth, linewidth);
		
		// Matching is by text, so a width outside 0–9 matches nothing and the spinner keeps
		// whatever SpinnerWindow.show selected.
		for (int i = 0; i < linewidth.length; i++) {
			String itemStr = linewidth[i];
			if (itemStr.equals(String.valueOf(iVectorLayer.getOutLineWidth())
					.toString())) {
				spin_lineWidth.setSelectedIndex(i);
			}
		}

		SpinnerWindow.show(myContext, spin_showLevel, showLevel);
		// A stored -1 matches no entry, because entry 0 is a label, so the spinner keeps its
		// initial selection and save writes whatever that entry means.
		for (int i = 0; i < showLevel.length; i++) {
			String itemStr = showLevel[i];
			if (itemStr.equals(String.valueOf(iVectorLayer.getM_nLevel())
					.toString())) {
				spin_showLevel.setSelectedIndex(i);
			}
		}

		ib_sgColor.setBackgroundColor(iVectorLayer.getNoteColor());
		ib_sgColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ColorPickerDialog(myContext, iVectorLayer.getNoteColor(),qxzbzys, new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						ib_sgColor.setBackgroundColor(color);
						iVectorLayer.setNoteColor(color);
					}
				}).show();
			}
		});
		
		bt_dialog_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				dialog.dismiss();
			}
		});
		
		bt_dialog_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				dialog.dismiss();
			}
		});
		
		
		// Cancelling saves too, so the width and level are applied even when the dialog is
		// dismissed without a button.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				save();
				dialog.dismiss();
			}
		});
		
	}

	/**
	 * Example: picking "2500" stores level 2500, while picking entry 0 stores -1.
	 */
	private void save() {
		// 线宽
		iVectorLayer.setOutLineWidth(Integer.valueOf(spin_lineWidth.getText().toString()));
		// 显示范围
		int showLevelPosi = spin_showLevel.getSelectedIndex();
		if (showLevelPosi == 0) {
			iVectorLayer.setM_nLevel(-1);
		} else {
			int level = Integer.valueOf(spin_showLevel.getText().toString());
			iVectorLayer.setM_nLevel(level);
		}
	}
}
