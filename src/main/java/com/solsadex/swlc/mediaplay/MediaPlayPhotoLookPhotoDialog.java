/*
 * A full-screen dialog that pages through a list of media items in a ViewPager and keeps a
 * one-based "current/total" counter. It also lets the user delete the item on screen.
 * setDialogData is the entry point: it stores the list and start index, shows the dialog, then
 * runs initView, setData and setListener in that order, because each later step uses views or data
 * set up by the earlier ones. A confirmed delete removes the file and its database row on a worker
 * thread, then sends a message to the handler. The handler reloads the list with MediaPlayTask,
 * refills dataList, broadcasts it over EventBus and refreshes the pager or closes the dialog.
 * itemIndex is the shared current position: page changes write it, and the counter and delete read
 * it.
 */
package com.solsadex.swlc.mediaplay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MediaPlayPhotoLookPhotoDialog extends MediaPlayBaseDialog implements View.OnClickListener {
    private TextView mediaplay_look_number;
    private ViewPager mediaplay_look_viewpager;
    private List<MediaBean> dataList;
    private int mediaType;
    private String ryGid;
    private String layerPath;
    private int numbereInedx;
    private Dialog dialog;
    private SharedPreferences sp;
    private MediaPlayPhotoLookPhotoAdapter mediaPlayPhotoAdapter;
    private int itemIndex;
    private Context mContext;
    private MediaPlayTask mediaPlayDrawTask;
    /**
     * Message code the delete thread sends so that the handler runs the reload.
     */
    private final static int DELECTDATATYPE = 1;
    /**
     * Built with the no-argument Handler, so handleMessage runs on the looper of the thread that
     * constructs the dialog rather than on the delete thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELECTDATATYPE:
                    // Query parameters for the reload, all as strings; for example, mediaType 3 is
                    // sent as "3".
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("rygid", ryGid);
                    hashMap.put("layerPath", layerPath);
                    hashMap.put("type", mediaType + "");
                    mediaPlayDrawTask = new MediaPlayTask(mContext);
                    mediaPlayDrawTask.execute(hashMap);
                    // The reloaded list arrives through this listener.
                    mediaPlayDrawTask
                            .setOnBackResultListener(new MediaPlayTask.OnBackResultListener() {

                                @Override
                                public void onBackData(
                                        List<MediaBean> linkedList) {
                                    // dataList is refilled in place rather than replaced, because
                                    // it is the same list object given to the adapter in setData
                                    // and passed in by the caller.
                                    dataList.clear();
                                    for (int i = 0; i < linkedList.size(); i++) {
                                        dataList.add(linkedList.get(i));
                                    }
                                    // Other subscribers receive the fresh list together with its
                                    // media type.
                                    EventBus.getDefault().post(new MediaPlayMessageData(linkedList, mediaType));

                                    if (dataList.size() > 0) {
                                        // The counter keeps the page position held before the
                                        // delete; for example, itemIndex 2 with 5 items left shows
                                        // "3/5".
                                        mediaplay_look_number.setText((itemIndex + 1) + "/" + dataList.size());

                                        mediaPlayPhotoAdapter.notifyDataSetChanged();//刷新页面
                                    } else {
                                        // When nothing is left to show, the viewer closes.
                                        dialog.dismiss();
                                    }

                                    // The task is cancelled only while it still reports RUNNING.
                                    if (mediaPlayDrawTask != null
                                            && mediaPlayDrawTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        mediaPlayDrawTask.cancel(true);
                                    }
                                }
                            });
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Only the context is stored here; the views do not exist until setDialogData builds and shows
     * the dialog.
     */
    public MediaPlayPhotoLookPhotoDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public Dialog setDialog(float width_picent, float height_picent,
                            float alpha_, boolean cancleable) {

        return super.setDialog(width_picent, height_picent, alpha_, cancleable);
    }

    /**
     * numbereInedx is the zero-based start page. It is kept unchanged for setData, while itemIndex
     * starts equal to it and then follows the user's paging.
     */
    public void setDialogData(List<MediaBean> linkedList2, int numbereInedx, int dataType) {
        this.mediaType = dataType;
        this.dataList = linkedList2;
        this.numbereInedx = numbereInedx;
        this.itemIndex = numbereInedx;

        // The dialog is shown before initView because initView looks up its views through this
        // dialog.
        dialog = setDialog(1f, 1f, 1f, true);
        dialog.show();

        initView();
        setData();
        setListener();
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_mediaplay_photo_lookphoto;
    }

    @Override
    public void initView() {
        // The back and delete buttons both route to onClick; the pager and counter are kept in
        // fields for setData and the listeners.
        TextView mediaplay_look_back = (TextView) dialog.findViewById(R.id.mediaplay_look_back);
        mediaplay_look_back.setOnClickListener(this);
        TextView mediaplay_look_delect = (TextView) dialog.findViewById(R.id.mediaplay_look_delect);
        mediaplay_look_delect.setOnClickListener(this);
        mediaplay_look_viewpager = (ViewPager) dialog.findViewById(R.id.mediaplay_look_viewpager);
        mediaplay_look_number = (TextView) dialog.findViewById(R.id.mediaplay_look_number);

    }

    @Override
    public void setData() {
        // Both ids fall back to empty strings when they are absent from preferences.
        sp = mContext.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
        ryGid = sp.getString("rygid", "");
        layerPath = sp.getString("layerPath", "");
        // The adapter is created only once, so later calls reuse it with the list it was first
        // given.
        if (mediaPlayPhotoAdapter == null) {
            mediaPlayPhotoAdapter = new MediaPlayPhotoLookPhotoAdapter(mContext, dataList);
        }
        // For type 5, the reload query is sent with empty rygid and layerPath.
        if (mediaType == 5) {
            ryGid = "";
            layerPath = "";
        }
        mediaplay_look_viewpager.setAdapter(mediaPlayPhotoAdapter);
        mediaplay_look_viewpager.setCurrentItem(numbereInedx);
        // The counter is one-based; for example, start index 0 of 4 items shows "1/4".
        mediaplay_look_number.setText((numbereInedx + 1) + "/" + dataList.size());
    }

    @Override
    public void setListener() {
        // Only page selection matters here; the scroll callbacks are left empty.
        mediaplay_look_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Deleting reads this position to choose which item to remove.
                itemIndex = position;
                mediaplay_look_number.setText((position + 1) + "/" + dataList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mediaplay_look_back) {
            dialog.dismiss();
        } else if (id == R.id.mediaplay_look_delect) {
            // An empty list shows a toast instead of the confirmation dialog.
            if (dataList.size() > 0) {
                delect();
            } else {
                com.solsadex.swlc.mediaplay.ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.sjbnwk));
            }
        }
    }

    //提示是否删除
    private void delect() {
        new AlertDialog.Builder(mContext).setTitle(R.string.shanchuzhaopian)
                .setMessage(mContext.getResources().getString(R.string.nqdyscgzp))
                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        //删除当前照片文件及数据库记录
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The file path is the media root prefix followed by the item's
                                // stored path; the file is deleted only when it exists.
                                File delectFile = new File(MediaFileUtils.mediapath + dataList.get(itemIndex).getPath());
                                if (delectFile.exists()) {
                                    delectFile.delete();
                                }
                                String path = dataList.get(itemIndex).getPath();
                                // Single quotes are doubled so that the path can sit inside the
                                // SQL string literal; for example, a'b.jpg becomes 'a''b.jpg'.
                                RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
                                        .delete("where path='" + String.valueOf(path).replace("'", "''") + "'");

                                // The file and database work stays on this thread, while the
                                // reload and view updates are handed to the handler.
                                Message message = new Message();
                                message.what = DELECTDATATYPE;
                                handler.sendMessage(message);
                            }
                        }).start();


                    }
                }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling closes only the confirmation prompt; the viewer stays open.
                dialog.dismiss();

            }
        }).show();
    }
}
