/*
 * Lets the user choose the color for a simple or finished unique render of a vector layer.
 * dialogShow stores the layer, render type and starting color, then builds a dialog 90% of the
 * screen wide and 30% high. The render type picks the title and the prompt passed to the color
 * picker. A color button opens ColorPickerDialog, and each color it reports is shown on the button
 * and kept in currentColor. Save passes currentColor and the render type to the IQueding callback,
 * which must already be set through setIQueding.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.StructDef;
import com.solsadex.swlc.R;

/**
 * 渲染的颜色选择Dialog
 */
public class SampleRenderDialog {

	private Dialog dialog;
	private Button bt_dialog_back;
	private Button bt_dialog_save;
	private Context myContext;
	private TextView tv_dialog_title;

	int width;
	int height;
	BaseDialog baseDialog;
	String[] linewidth={"1","2","3","4","5","6","7","8","9"};

	private IQueding iQueding;
	private ImageButton ib_fillColor;
	private int color;//初始颜色
	private int currentColor;//选择的颜色
	private StructDef.RenderType renderType;
	private String jdxrsz;
	private String qxztcys;
	private String wcztxrsz;
	private String qxzwcztys;
	private String showColorTxt="";
	IVectorLayer iVectorLayer;
	public SampleRenderDialog(Context context) {
		this.myContext = context;
		baseDialog = new BaseDialog(myContext);
		// The four labels are read from resources once here and reused on every dialogShow.
		jdxrsz=myContext.getString(R.string.jdxrsz);
		qxztcys=myContext.getString(R.string.qxztcys);
		wcztxrsz= myContext.getString(R.string.wcztxrsz);
		qxzwcztys=myContext.getString(R.string.qxzwcztys);
	}


	/**
	 * 显示渲染颜色设置Dialog
	 */
	public void dialogShow(IVectorLayer iVectorLayer,StructDef.RenderType m_renderType,int m_color) {
		this.iVectorLayer=iVectorLayer;
		renderType=m_renderType;
		color=m_color;
		this.currentColor=color;
			// Example: a 1080x1920 screen gives a 972x576 dialog.
			DisplayMetrics dm = myContext.getResources().getDisplayMetrics();
			width = (int) (dm.widthPixels * 0.9);
			height = (int) (dm.heightPixels * 0.3);
			dialog = baseDialog.getDialog(R.layout.bs_dialog_sample_render, width, height);
			tv_dialog_title=(TextView) dialog.findViewById(R.id.tv_dialog_title);
			bt_dialog_back=(Button) dialog.findViewById(R.id.bt_dialog_back);
			bt_dialog_save=(Button) dialog.findViewById(R.id.bt_dialog_save);

			bt_dialog_save.setBackgroundResource(R.drawable.selector_cjmb);

			// For any other render type the title keeps its layout text, and showColorTxt keeps
			// its previous value, which is "" at first.
			if (renderType == StructDef.RenderType.SIMPLE_RENDER) {
				tv_dialog_title.setText(jdxrsz);
				showColorTxt=qxztcys;
			} else if(renderType == StructDef.RenderType.UNIQUE_RENDER_FINISHED){
				tv_dialog_title.setText(wcztxrsz);
				showColorTxt=qxzwcztys;
			}

			ib_fillColor=(ImageButton) dialog.findViewById(R.id.ib_fillColor);
			// The preview starts at the starting color until the picker reports a change.
			ib_fillColor.setBackgroundColor(color);
			ib_fillColor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The picker always opens at the starting color field, not at currentColor.
					// Inside colorChanged, color is the listener's parameter, which hides the
					// field, so the field itself is never changed.
					new ColorPickerDialog(myContext, color, showColorTxt, new ColorPickerDialog.OnColorChangedListener() {

								@Override
								public void colorChanged(int color) {
									ib_fillColor.setBackgroundColor(color);
									currentColor=color;
								}
							}
					).show();
				}


			});

			// Back closes the dialog without calling the callback, so the chosen color is dropped.
			bt_dialog_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			bt_dialog_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Throws NullPointerException if setIQueding was not called before save is
					// tapped.
					iQueding.queding(currentColor,renderType);
					dialog.dismiss();
				}
			});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
	}

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}
	public interface IQueding {
		public void queding(int color,StructDef.RenderType m_RenderType);
	}
}
