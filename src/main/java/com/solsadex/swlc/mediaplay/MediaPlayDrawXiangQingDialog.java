/*
 * Shows a read-only details dialog for one media entry. initDialog stores the media type and bean,
 * builds and shows the dialog through the base class, then initView fills the title and the rows
 * from the bean. The type picks the title string in setData and decides whether the coordinate and
 * altitude rows appear.
 */
package com.solsadex.swlc.mediaplay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.media.MediaFileUtils;

public class MediaPlayDrawXiangQingDialog extends MediaPlayBaseDialog {

	private Dialog dialog;
	private int mediaType;
	private TextView mediaplay_Article_title;
	private MediaBean mediaBean;

	public MediaPlayDrawXiangQingDialog(Context context) {
		super(context);
	}

	/**
	 * 設置dialog
	 */
	@Override
	public Dialog setDialog(float pw, float ph, float pf, boolean cancel) {
		return super.setDialog(pw, ph, pf, cancel);
	}
	
	/**
	* 1:草图；2：录音；3；拍照；4：视频；5：截图
	*/
	public void initDialog(int type, MediaBean mBean) {
		// Both fields must be set before initView runs, because it reads them to fill the title
		// and rows.
		mediaType = type;
		mediaBean = mBean;
		dialog = setDialog(0.8f, 0.0f, 0.9f, true);
		dialog.show();
		initView();
	}

	@Override
	public int setLayout() {
		return R.layout.dialog_mediaplay_xiangqing_view;
	}

	@Override
	public void initView() {
		mediaplay_Article_title = (TextView) dialog.findViewById(R.id.mediaplay_Article_title);
		// setData needs mediaplay_Article_title, so it is called only after that lookup; a type
		// outside 1 to 5 leaves the title text from the layout unchanged.
		setData();
		MediaPlayDrawArticleItemView mediaplay_Article_item_name = (MediaPlayDrawArticleItemView) dialog
				.findViewById(R.id.mediaplay_Article_item_name);
		// Name, time, size, description and path are filled for every type.
		mediaplay_Article_item_name.setTextContent(mediaBean.getName());
		MediaPlayDrawArticleItemView mediaplay_Article_item_time = (MediaPlayDrawArticleItemView) dialog
				.findViewById(R.id.mediaplay_Article_item_time);
		mediaplay_Article_item_time.setTextContent(mediaBean.getTime());
		MediaPlayDrawArticleItemView mediaplay_Article_item_size = (MediaPlayDrawArticleItemView) dialog
				.findViewById(R.id.mediaplay_Article_item_size);
		mediaplay_Article_item_size.setTextContent(mediaBean.getSize());
		MediaPlayDrawArticleItemView mediaplay_Article_item_crentx = (MediaPlayDrawArticleItemView) dialog
				.findViewById(R.id.mediaplay_Article_item_crentx);
		MediaPlayDrawArticleItemView mediaplay_Article_item_crenty = (MediaPlayDrawArticleItemView) dialog
				.findViewById(R.id.mediaplay_Article_item_crenty);
		MediaPlayDrawArticleItemView mediaplay_Article_item_alt = (MediaPlayDrawArticleItemView) dialog
				.findViewById(R.id.mediaplay_Article_item_alt);
		MediaPlayDrawArticleItemView mediaplay_Article_item_desc = (MediaPlayDrawArticleItemView) dialog
				.findViewById(R.id.mediaplay_Article_item_desc);
		mediaplay_Article_item_desc.setTextContent(mediaBean.getDesc());
		MediaPlayDrawArticleItemView mediaplay_Article_item_path = (MediaPlayDrawArticleItemView) dialog
				.findViewById(R.id.mediaplay_Article_item_path);
		// The shown path is MediaFileUtils.mediapath with the bean's stored path appended.
		mediaplay_Article_item_path.setTextContent(MediaFileUtils.mediapath + mediaBean.getPath());
		// Type 5 hides the x, y and altitude rows. Every other type shows them, with getLog in the
		// x row, getLat in the y row and getAlt in the altitude row. Each row is set explicitly to
		// VISIBLE or GONE, so the result does not rest on the layout's default.
		if (mediaType == 5) {
			mediaplay_Article_item_crentx.setVisibility(View.GONE);
			mediaplay_Article_item_alt.setVisibility(View.GONE);
			mediaplay_Article_item_crenty.setVisibility(View.GONE);
		} else {
			mediaplay_Article_item_crentx.setVisibility(View.VISIBLE);
			mediaplay_Article_item_crentx.setTextContent(mediaBean.getLog());
			mediaplay_Article_item_crenty.setVisibility(View.VISIBLE);
			mediaplay_Article_item_crenty.setTextContent(mediaBean.getLat());
			mediaplay_Article_item_alt.setTextContent(mediaBean.getAlt());
			mediaplay_Article_item_alt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setData() {
		if (mediaType == 1) {
			mediaplay_Article_title.setText(R.string.caotuxiangqing);
		} else if (mediaType == 2) {
			mediaplay_Article_title.setText(R.string.luyinxiangqing);
		} else if (mediaType == 3) {
			mediaplay_Article_title.setText(R.string.zhaopianxiangqing);
		} else if (mediaType == 4) {
			mediaplay_Article_title.setText(R.string.shipinxiangqing);
		} else if (mediaType == 5) {
			mediaplay_Article_title.setText(R.string.jietuxiangqing);
		}
	}

	@Override
	public void setListener() {

	}
}
