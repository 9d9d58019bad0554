/*
 * Shows a dialog for picking one geotagged photo or media record and adding its location as a
 * navigation point. showDialog reloads the "medio" table each time it opens, keeps records of type
 * 1, 3 or 5 with usable coordinates (newest first), and shows them as a horizontal thumbnail strip
 * beside a large preview of the first one. Tapping a thumbnail calls getpictureByID, which moves
 * the selection flag and the preview. lastposition is the state shared between selection and the
 * save button, which turns the selected record's coordinates into a GEOPOINT, adds it through
 * NavigationUtil, notifies the listener and closes.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.HackyViewPager;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.media.Medio;
import com.solsadex.swlc.media.MyAdapter;
import com.solsadex.swlc.media.slideView.PhotoView;
import com.solsadex.swlc.utils.NavigationUtil;

import java.util.ArrayList;
import java.util.List;

public class LeadPicDialog implements View.OnClickListener {
	private Dialog dialog;
	private RecyclerView rv_list;
	private Context context;
	private DisplayMetrics display;
	private DisplayImageOptions localOptions;
	private PhotoView pv_show_img;
	private YhBaseDialog baseDialog;
	private List<Medio> data = new ArrayList<Medio>();
	private MyAdapter adapter;
	private LinearLayoutManager linearLayoutManager;
	private Button bt_leadpic_back;
	private Button bt_leadpic_save;
	private LinearLayout ll_leadpic_title;
	private RelativeLayout rl_leadpic_title1;
	/**
	 * Index into data of the selected item; reset to 0 on each opening, updated by getpictureByID
	 * and read by the save button.
	 */
	private int lastposition = 0;
	/**
	 * True while the thumbnail strip is hidden; tapping the preview flips it.
	 */
	protected boolean isquping;
	private String sqlWhere;
	private List<String> chaxun;
	private ISelectPicDate iSelectPicDate;

	/**
	 * Must be set before the save button is used, since onClick calls this listener directly.
	 */
	public void setISelectPicDate(ISelectPicDate iQueding) {
		this.iSelectPicDate = iQueding;
	}

	public LeadPicDialog(Context context) {
		this.context = context;
		this.baseDialog = new YhBaseDialog(context);
		display = context.getResources().getDisplayMetrics();
		// Images are cached in memory only and decoded as RGB_565, which uses 2 bytes per pixel
		// instead of 4.
		localOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new SimpleBitmapDisplayer()).build();
		initView();
		initOther();
	}

	private void initView() {
		// The dialog takes 90% of the screen, truncated by the cast, e.g. 1080x1920 gives
		// 972x1728.
		dialog = baseDialog.getDialog(R.layout.bs_dialog_show_image,
				(int) (display.widthPixels * 0.9),
				(int) (display.heightPixels * 0.9));
		HackyViewPager hvp_show_img = (HackyViewPager) dialog
				.findViewById(R.id.hvp_show_img);
		pv_show_img = (PhotoView) dialog.findViewById(R.id.pv_show_img);
		rv_list = (RecyclerView) dialog.findViewById(R.id.rv_list);
		bt_leadpic_back = (Button) dialog.findViewById(R.id.bt_leadpic_back);
		bt_leadpic_save = (Button) dialog.findViewById(R.id.bt_leadpic_save);
		ll_leadpic_title = (LinearLayout) dialog
				.findViewById(R.id.ll_leadpic_title);
		rl_leadpic_title1 = (RelativeLayout) dialog
				.findViewById(R.id.rl_leadpic_title1);
		// The layout holds both a pager and a single PhotoView; this dialog uses only the
		// PhotoView and the first title bar.
		pv_show_img.setVisibility(View.VISIBLE);
		hvp_show_img.setVisibility(View.GONE);
		ll_leadpic_title.setVisibility(View.VISIBLE);
		rl_leadpic_title1.setVisibility(View.GONE);
		bt_leadpic_back.setOnClickListener(this);
		bt_leadpic_save.setOnClickListener(this);
		pv_show_img.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		pv_show_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isquping = !isquping;
				if (isquping) {
					rv_list.setVisibility(View.GONE);
				} else {
					rv_list.setVisibility(View.VISIBLE);
				}
			}
		});

		linearLayoutManager = new LinearLayoutManager(context);
		// 设置布局管理器
		linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
		rv_list.setLayoutManager(linearLayoutManager);
	}

	private void initOther() {
		chaxun = new ArrayList<String>();
		chaxun.add("path");
		chaxun.add("lat");
		chaxun.add("log");
		sqlWhere="where log !=-1 and lat !=-1";
	}

	/**
	 * Resets state so each opening starts with the strip visible and item 0 selected, matching
	 * getmediaList, which flags only index 0.
	 */
	public void showDialog() {
		isquping = false;
		lastposition = 0;
		rv_list.setVisibility(View.VISIBLE);
		if (data != null) {
			data.clear();
		}
		List<Medio> mediaList = getmediaList();
		data.addAll(mediaList);
		// With no qualifying media a toast is shown and the dialog is not displayed.
		if (data.size() == 0) {
			Toast.makeText(context, context.getString(R.string.myzpwj), Toast.LENGTH_LONG)
					.show();
			dialog.dismiss();
		} else {
			ImageLoader
					.getInstance()
					.displayImage("file://" + MediaFileUtils.mediapath + data.get(0).getPath(),
							pv_show_img,localOptions);
			// A new adapter is built on every opening over the same data list.
			adapter = new MyAdapter(data, context);
			adapter.setOnSetvisityPic(new MyAdapter.OnSetvisityPic() {

				@Override
				public void setvisity(int position) {
					getpictureByID(position);
				}
			});
			rv_list.setAdapter(adapter);
			dialog.show();
		}
	}

	/**
	 * 获得图片列表,筛选有地图坐标的
	 */
	private List<Medio> getmediaList() {
		// Reads every row of the "medio" table ordered by time, newest first; filtering happens
		// below.
		List<ContentValues> reslut = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
				.getQuery(null, "", " order by time desc");
		List<Medio> medias=new ArrayList<Medio>();
		if(reslut.size()>0){
			for (ContentValues contentValues : reslut) {
				String type = contentValues.getAsString("type");
				String lat = contentValues.getAsString("lat");
				String log = contentValues.getAsString("log");
				// Keeps only types 1, 3 and 5 whose lat and log are neither "-1" nor empty, e.g.
				// lat "30.5" with log "-1" is dropped.
				if (type.equals("1")||type.equals("3")||type.equals("5")){
					if((!lat.equals("-1"))&&(!log.equals("-1"))&&(!lat.equals(""))&&(!log.equals(""))){//如果坐标不为-1就添加
						Medio media = new Medio();
						media.setPath(contentValues.getAsString("path"));
						media.setLat(contentValues.getAsString("lat"));
						media.setLog(contentValues.getAsString("log"));
						medias.add(media);
						}
				}
			}
		}
		// Flags the first record as selected and all others as not; both returns give the same
		// list, empty when nothing qualifies.
		if(medias.size()>0){
			for (int i = 0; i < medias.size(); i++) {
				if(i==0){
					medias.get(0).setIsselect(true);
				}else{
					medias.get(i).setIsselect(false);
				}
			}
			return medias;
		}
		return medias;
	}

	/**
	 * Clears the flag at the old index, sets it at the new one, redraws the strip and loads the
	 * preview; if position equals lastposition the item ends up selected.
	 */
	public void getpictureByID(int position) {
			data.get(lastposition).setIsselect(false);
			data.get(position).setIsselect(true);
			adapter.notifyDataSetChanged();
			ImageLoader.getInstance().displayImage("file://"+MediaFileUtils.mediapath + data.get(position).getPath(),pv_show_img,localOptions);
			lastposition=position;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_leadpic_back) {
			dialog.dismiss();
		} else if (id == R.id.bt_leadpic_save) {
			Medio medio = data.get(lastposition);
			// log is passed first and lat second to the GEOPOINT constructor; a non-numeric value
			// makes parseDouble throw.
			double log = Double.parseDouble(medio.getLog());
			double lat = Double.parseDouble(medio.getLat());
			GEOPOINT newNavigiton=new GEOPOINT(log,lat);
			NavigationUtil.getInstance().addNavigationPoint(null, newNavigiton, null, false);
			iSelectPicDate.onSelectPic();
			dialog.dismiss();
		}
	}

	/**
	 * Called after the chosen point has been added as a navigation point.
	 */
	public interface ISelectPicDate {
		void onSelectPic();
	}
}
