/*
 * Shows a list of strings, one per row, painting the row whose index was stored through
 * getSelectItem yellow and every other row white.
 */
package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.List;

/**
 * 拍照设置适配器
 */
public class MediaPlayPhotoCameraSettingAdapter<T> extends MediaPlayBaseAdapter<T> {

	private List<String> dataList;

	/**
	 * -1 matches no position, so all rows stay white until an index is set.
	 */
	private int selectItem = -1;

	public MediaPlayPhotoCameraSettingAdapter(Context context, List<T> list) {
		super(context, list);
		dataList = (List<String>) list;
	}

	@Override
	public int getContentView() {

		return R.layout.dialog_mediaplay_photo_camerasetting_listview_item;
	}

	/**
	 * Only stores the index; the caller must refresh the list to repaint.
	 */
	public void getSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public void onInitView(View view, int position) {

		TextView data_text = get(view, R.id.camera_setting_list_text);
		data_text.setText(dataList.get(position));
		// With selectItem 2, only the third row turns yellow.
		if (selectItem == position) {
			data_text.setBackgroundResource(R.color.yellow_textcolor);
		} else {
			data_text.setBackgroundResource(R.color.white);
		}
	}
}
