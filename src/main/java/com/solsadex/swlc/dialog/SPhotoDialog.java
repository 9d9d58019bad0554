/*
 * Shows a list of media photos in a dialog that takes 90% of the screen: one large PhotoView above
 * a horizontal RecyclerView strip of thumbnails. The constructor builds the dialog and its views
 * once, and each showDialog call refills the shared data list, loads the first photo and attaches
 * a new MyAdapter. The adapter's callback goes to getpictureByID, which moves the isselect flag
 * from lastposition to the tapped item and loads that photo. Tapping the large photo shows or
 * hides the strip, and the back button closes the dialog. showDialog must run with a non-empty
 * list before getpictureByID, because adapter is only created there.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.media.HackyViewPager;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.media.Medio;
import com.solsadex.swlc.media.MyAdapter;
import com.solsadex.swlc.media.slideView.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片信息显示的Dialog
 * 
 */
public class SPhotoDialog implements View.OnClickListener {
	
	
	private Context context;
	private Dialog dialog;
    /**
     * True while the thumbnail strip is hidden; each showDialog sets it back to false.
     */
    protected boolean isquping;
    /**
     * Null until the first showDialog with a non-empty list; a new adapter is made on every such
     * call.
     */
    private MyAdapter adapter;
    /**
	 * 照片信息显示的Dialog需要外界的方法
	 */
	private ISelectPicDate iSelectPicDate;
	private YhBaseDialog baseDialog;

    private TextView tv_title_name;
    private Button bt_leadpic_back;
    private Button bt_leadpic_save;
    private LinearLayout ll_leadpic_title;
    private RelativeLayout rl_leadpic_title1;
    private PhotoView pv_show_img;
    private RecyclerView rv_list;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Images are cached in memory only and decoded as RGB_565, which uses 2 bytes per pixel
     * instead of 4 for ARGB_8888, and are scaled to exactly fit the target view.
     */
    private DisplayImageOptions localOptions;

	/**
	 * This single list instance is handed to every MyAdapter, so showDialog clears and refills it
	 * in place instead of replacing it.
	 */
	private List<Medio> data = new ArrayList<>();

	private DisplayMetrics display;

	/**
	 * Column names filled by initOther.
	 */
	private List<String> chaxun;

	private String sqlWhere;

	/**
	 * Index of the item whose isselect flag getpictureByID last set; that flag is cleared on the
	 * next selection.
	 */
	private int lastposition = 0;

	public SPhotoDialog(Context context) {
		super();
		this.context = context;
		baseDialog = new YhBaseDialog(context);
		display = context.getResources().getDisplayMetrics();
		localOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new SimpleBitmapDisplayer()).build();
		// Runs after display and baseDialog are assigned, because initView uses both to build the
		// dialog.
		initView();
		initOther();
	}


	/**
	 * Registers a callback of type ISelectPicDate and keeps it in iSelectPicDate.
	 */
	public void setISelectPicDate(ISelectPicDate iSelectPicDate) {
		this.iSelectPicDate = iSelectPicDate;
	}

    /**
     * 初始化控件
     */
    private void initView() {
        // The int cast truncates the size: on a 1080x1920 screen the dialog is 972x1728.
        dialog = baseDialog.getDialog(R.layout.bs_dialog_show_image,
                (int) (display.widthPixels * 0.9),
                (int) (display.heightPixels * 0.9));
        HackyViewPager hvp_show_img = (HackyViewPager) dialog
                .findViewById(R.id.hvp_show_img);
        pv_show_img = (PhotoView) dialog.findViewById(R.id.pv_show_img);
        rv_list = (RecyclerView) dialog.findViewById(R.id.rv_list);
        bt_leadpic_back = (Button) dialog.findViewById(R.id.bt_leadpic_back);
        bt_leadpic_save = (Button) dialog.findViewById(R.id.bt_leadpic_save);
        ll_leadpic_title = (LinearLayout) dialog.findViewById(R.id.ll_leadpic_title);
        rl_leadpic_title1 = (RelativeLayout) dialog.findViewById(R.id.rl_leadpic_title1);
        tv_title_name = (TextView) dialog.findViewById(R.id.tv_title_name);
        // The layout also holds a pager and a second title bar; this dialog shows the single
        // PhotoView and the first title bar and hides the other two.
        pv_show_img.setVisibility(View.VISIBLE);
        hvp_show_img.setVisibility(View.GONE);
        ll_leadpic_title.setVisibility(View.VISIBLE);
        rl_leadpic_title1.setVisibility(View.GONE);

        bt_leadpic_back.setOnClickListener(this);
        bt_leadpic_save.setOnClickListener(this);
        pv_show_img.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so it is not handled here.
                return false;
            }
        });
        pv_show_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap flips the flag, so taps alternate between hiding and showing the strip.
                isquping = !isquping;
                if (isquping) {
                    rv_list.setVisibility(View.GONE);
                } else {
                    rv_list.setVisibility(View.VISIBLE);
                }
            }
        });
        linearLayoutManager = new LinearLayoutManager(context);
        // The thumbnails scroll left to right in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_list.setLayoutManager(linearLayoutManager);
    }

	private void initOther() {
		chaxun = new ArrayList<>();
		chaxun.add("path");
		chaxun.add("lat");
		chaxun.add("log");
		// Filter text that matches rows where neither log nor lat is -1.
		sqlWhere = "where log !=-1 and lat !=-1";
	}


    /**
     * 显示图片
     */
    public void showDialog(List<Medio> mediaList) {
        // Resets the per-show state, because the same dialog object is reused across calls.
        isquping = false;
        lastposition = 0;
        rv_list.setVisibility(View.VISIBLE);
        // The save button is hidden in this dialog.
        bt_leadpic_save.setVisibility(View.GONE);
        tv_title_name.setText(R.string.zhaopianxianshi);
        if (data != null) {
            data.clear();
        }
        data.addAll(mediaList);
        // An empty list shows a toast and dismisses the dialog without ever showing it, and the
        // adapter is left unchanged.
        if (data.size() == 0) {
            Toast.makeText(context, R.string.myzpwj, Toast.LENGTH_LONG).show();
            lastposition = 0;
            dialog.dismiss();
        } else {

            ImageLoader.getInstance().displayImage("file://" + MediaFileUtils.mediapath + data.get(0).getPath(), pv_show_img, localOptions);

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
     * position must be a valid index into data. Example: with lastposition 0 and a tap on item 3,
     * item 0 becomes unselected, item 3 becomes selected, the whole list is redrawn, item 3's
     * photo loads, and lastposition becomes 3.
     */
    public void getpictureByID(int position) {
        data.get(lastposition).setIsselect(false);
        data.get(position).setIsselect(true);
        adapter.notifyDataSetChanged();
        ImageLoader.getInstance().displayImage("file://" + MediaFileUtils.mediapath + data.get(position).getPath(), pv_show_img, localOptions);
        lastposition = position;

    }

	@Override
	public void onClick(View v) {
		// Only the back button has an action; any other id, including the save button, falls to
		// default and does nothing.
		switch (v.getId()) {
        case R.id.bt_leadpic_back:
            lastposition = 0;
            dialog.dismiss();
            break;

        default:
            break;
		}
	}

	public interface ISelectPicDate {
		void onSelectPic();
	}

}
