/*
 * Color picker dialog: a grid of eight fixed colors in which tapping one passes its ARGB value to
 * a listener and closes the dialog. showDialog builds the window through the base class, shows it,
 * then runs the view, data and listener setup in that order. The back button closes the dialog
 * without choosing a color.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongCall")
public class MediaPlayDrawColorDialog extends MediaPlayBaseDialog implements
		View.OnClickListener {
	/**
	 * Grey is Color.rgb(170, 170, 170), since 127 + 43 = 170.
	 */
	private int[] color = { 0xff000000, // black
			0xffff0000, // red
			0xff0000ff, // blue
			0xff00ff00,  // green
			Color.rgb(127+ 43, 127 + 43, 127 + 43), // grey
			0xffffff00, // yellow
			0xff00ffff, // cyan
			0xffff00ff // magenta
	};

	private Context mContext;
	private Dialog dialog;
	private List<Integer> colorList;
	private GridView mediaplay_draw_select_color;
	private MyDrawColorAdapter<Integer> myDrawColorAdapter;
	private OnDrawColorListener onDrawColorListener;

	public MediaPlayDrawColorDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 创建dialog
	 */
	public Dialog setDialog(float x, float y, float f, boolean flag) {
		return super.setDialog(x, y, f, flag);
	}
	
	
	public void showDialog(){
		// Width and height of 0 both mean wrap content, alpha is 0.9, and the dialog cannot be
		// cancelled, so choosing a color or pressing the back button is the only way to close it.
		dialog = setDialog(0f, 0, 0.9f, false);
		dialog.show();
		// initView must come before setData and setListener, which both use the grid it finds.
		initView();
		setData();
		setListener();
		
	}

	@Override
	public int setLayout() {
		return R.layout.dialog_mediaplay_draw_select_color;
	}

	@Override
	public void initView() {
		ImageButton back = (ImageButton) dialog.findViewById(R.id.dialog_draw_color_back);
		back.setOnClickListener(this);
		mediaplay_draw_select_color = (GridView) dialog.findViewById(R.id.mediaplay_draw_select_color);
	}

	@Override
	public void setData() {
		colorList = new ArrayList<Integer>();
		for (int i = 0; i < color.length; i++) {
			colorList.add(color[i]);
		}
		myDrawColorAdapter = new MyDrawColorAdapter<Integer>(mContext, colorList);
		mediaplay_draw_select_color.setAdapter(myDrawColorAdapter);
	}

	@Override
	public void setListener() {
		mediaplay_draw_select_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The listener is not null-checked, so setOnDrawColorListener must be called
				// before a color is tapped.
				onDrawColorListener.onDraw(colorList.get(position));
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_draw_color_back) {
			dialog.dismiss();
		}
	}

	/**
	 * Binds each grid cell's background to one color from the list.
	 */
	private class MyDrawColorAdapter<T> extends MediaPlayBaseAdapter<T> {
		private List<Integer> dataList;

		public MyDrawColorAdapter(Context context, List<T> list) {
			super(context, list);
			dataList= ( List<Integer>) list;
		}

		@Override
		public int getContentView() {
			return R.layout.dialog_mediaplay_draw_select_color_item;
		}

		@Override
		public void onInitView(View cv, int position) {
			TextView draw_select_color_item = (TextView) get(cv,R.id.draw_select_color_item);
			draw_select_color_item.setBackgroundColor(dataList.get(position));
		}
	}

	public void setOnDrawColorListener(OnDrawColorListener ondraw) {
		this.onDrawColorListener = ondraw;
	}

	public interface OnDrawColorListener {
		void onDraw(int color);
	}
}
