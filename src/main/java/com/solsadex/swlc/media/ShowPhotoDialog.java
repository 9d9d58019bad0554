/*
 * Shows a list of Medio images full screen in a ViewPager inside a dialog, starting at a given
 * index, with buttons to close the dialog or delete the shown image. dialogShow builds the dialog
 * and attaches MyPageAdapter over the list. onPageSelected then keeps mposition on the visible
 * page, and the delete handler reads that index. A confirmed delete removes the file under
 * mediapath and the matching database row, then posts the Medio on the default EventBus and
 * refreshes the pages.
 */
package com.solsadex.swlc.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.solsadex.swlc.mediaplay.ToastUtils;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.BaseDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowPhotoDialog implements ViewPager.OnPageChangeListener {
	private Context mContext;
	private HackyViewPager iv;
	private Dialog dialog;
	private TextView tv_close,tv_delect;
	private MyPageAdapter pageadapter;
	/**
	 * Index of the page on screen. It is set by dialogShow and by onPageSelected and read when
	 * deleting.
	 */
	private  int mposition;  //当前position
	private  int lastposition;  //当前position
	/**
	 * Replaced by reference with the caller's list in dialogShow.
	 */
	private  List<Medio> mdata = new ArrayList<Medio>();  //所有数据集合
	/**
	 * Created on the first delete tap and reused afterwards. Title, message and buttons are set
	 * again on every use.
	 */
	protected AlertDialog.Builder builder;
	private BaseDialog baseDialog;
	
	public ShowPhotoDialog(Context context){
		this.mContext =context;

	}
	
	public void dialogShow(final int position,List<Medio> data){
		this.mdata = data;
		this.mposition = position;
		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_dialog_show_image); 
		// The window is sized after show(), once it exists, so the dialog fills the screen.
		dialog.show();
		Window window =dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		tv_close = (TextView) dialog.findViewById(R.id.tv_close);
		tv_delect = (TextView) dialog.findViewById(R.id.tv_delect);
		iv  = (HackyViewPager) dialog.findViewById(R.id.hvp_show_img);
		// Keeps one page on each side loaded beside the visible one.
		iv.setOffscreenPageLimit(1);
		pageadapter = new MyPageAdapter(mContext, mdata, this);
		iv.setAdapter(pageadapter);
		// The jump happens before the page listener is attached, so onPageSelected does not run
		// for it and mposition keeps the value set above.
		getpictureByID(position);
		iv.setOnPageChangeListener(this);
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				// Drops the pager and adapter references once the dialog closes.
				pageadapter =null;
				iv=null;
				System.gc();
			}
		});
		
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}
		});
		
		tv_delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty list no confirmation is shown, only a toast.
				if(mdata.size() >0){
					if (builder == null) {
						builder = new AlertDialog.Builder(mContext);
					}
					builder.setTitle("系统提示");
					builder.setMessage("您确定要删除吗?");
					builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}); 
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uses mposition, so the image deleted is the page currently shown.
							Medio m = mdata.get(mposition);
							File e = new File(MediaFileUtils.mediapath+m.getPath());
							if(e.exists()){
								e.delete();
							}
							// Removes the database record whose id column equals the item's uuid.
							RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath,"medio").delete("where id= '"+m.getUuid()+"'");
							// Posts the deleted Medio so subscribers on the default bus can react.
							EventBus.getDefault().post(m);
							pageadapter.notifyDataSetChanged();
						}
					});
					AlertDialog dialog=builder.create();
					// Touching outside the confirmation does not dismiss it; the user must pick a
					// button.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}else{
					ToastUtils.showToast(mContext, "没有照片文件");
				}

			}
		});
	}
	
	/**
	 * Moves the pager to the given index; ViewPager clamps values outside the page range.
	 */
	public void getpictureByID(int id){
		iv.setCurrentItem(id);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg) {
		lastposition =arg;
		mposition = arg;
	}
	
	
}
