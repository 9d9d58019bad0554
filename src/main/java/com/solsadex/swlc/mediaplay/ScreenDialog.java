/*
 * Shows a full-screen dialog that lists screenshot media items in a grid and lets the user select
 * all of them, delete them, or export the selected ones. showDialog builds the window, registers
 * with EventBus, looks up the views, and then starts a MediaPlayTask. The task's callback fills
 * screenList, creates the adapter and only then attaches the listeners. screenList is the one
 * shared list. The adapter's selection callback, the delete callback from MediaPlayUtils and
 * EventBus messages all replace its contents in place. selectAllType records whether the next tap
 * on select-all selects every item (true) or clears them (false).
 */
package com.solsadex.swlc.mediaplay;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.solsadex.swlc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenDialog extends MediaPlayBaseDialog implements View.OnClickListener {
    private Dialog dialog;
    private ImageView screen__photo_check_all_image;

    private LinearLayout screen__photo_check_all;

    private GridView screen_photo_gridView;

    private Context mContext;
    private List<MediaBean> screenList;
    private MediaPlayPhotoAdapter<MediaBean> mediaPhotoAdapter;
    //全选的图标状态
    private boolean selectAllType = true;
    /**
     * Scratch counter used only inside onSelectPhotoAll. It is reset to 0 after every count so
     * each callback starts from zero.
     */
    private int selectAllNumber = 0;
    private MediaPlayUtils mediaPlayGetNameUidUtils;
    private MediaPlayExportExcelDataDialog exportDataDialog;

    private MediaPlayTask mediaPlayTask;
    /**
     * Query parameters for MediaPlayTask. The type value "5" is the same code passed to the
     * adapter and the export dialog, and it is the only dataType accepted from EventBus messages.
     */
    private HashMap<String, String> hashMap;

    public ScreenDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public Dialog setDialog(float width, float height, float gravity, boolean left) {
        return super.setDialog(width, height, gravity, left);
    }

    @Override
    public int setLayout() {
        return R.layout.bs_activity_screen;
    }


    /**
     * The dialog must be created before initView, because every findViewById goes through it.
     * Registration is checked first so that showing the dialog again does not register the same
     * subscriber twice.
     */
    public void showDialog() {
        dialog = setDialog(1.0f, 1.0f, 1.0f, false);
        dialog.show();
        /*注册eventdust*/
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before setData, because the task callback sets the adapter on
        // screen_photo_gridView.
        initView();
        setData();
    }

    @Override
    public void initView() {

        TextView mediaplay_screen_title = (TextView) dialog.findViewById(R.id.mediaplay_scenn_title);
        mediaplay_screen_title.setText(R.string.jtwjlb);
        TextView mediaplay_screen_back = (TextView) dialog.findViewById(R.id.mediaplay_screen_back);
        mediaplay_screen_back.setText(R.string.fanhui);
        mediaplay_screen_back.setOnClickListener(this);
        /*全选的按钮监听*/
        screen__photo_check_all = (LinearLayout) dialog.findViewById(R.id.screen__photo_check_all);
        screen__photo_check_all.setOnClickListener(this);
        /*全选点击的图标*/
        screen__photo_check_all_image = (ImageView) dialog.findViewById(R.id.screen__photo_check_all_image);
        /*截屏的删除的按钮监听*/
        LinearLayout screen__photo_delect = (LinearLayout) dialog.findViewById(R.id.screen__photo_delect);
        screen__photo_delect.setOnClickListener(this);
        /*截屏的导出按钮监听*/
        LinearLayout screen__photo_export = (LinearLayout) dialog.findViewById(R.id.screen__photo_export);
        screen__photo_export.setOnClickListener(this);

        screen_photo_gridView = (GridView) dialog.findViewById(R.id.screen_photo_gridView);
    }

    @Override
    public void setData() {
        mediaPlayGetNameUidUtils = new MediaPlayUtils();

        hashMap = new HashMap<>();
        hashMap.put("rygid", "");
        hashMap.put("layerPath", "");
        hashMap.put("type", "5");
        /*条目的数据*/
        screenList = new ArrayList<>();
        // The loaded items reach the dialog only through the OnBackResultListener attached below.
        mediaPlayTask = new MediaPlayTask(mContext);
        mediaPlayTask.execute(hashMap);
        mediaPlayTask.setOnBackResultListener(new MediaPlayTask.OnBackResultListener() {
            @Override
            public void onBackData(List<MediaBean> mediaPlayBeans) {

                // Copies the items into the existing screenList instead of keeping the task's
                // list, so every later replacement works on one list object.
                screenList.clear();
                for (int i = 0; i < mediaPlayBeans.size(); i++) {
                    screenList.add(mediaPlayBeans.get(i));
                }

                // If the task still reports RUNNING when it hands over its data, it is cancelled
                // with interruption so it does no further work.
                if (mediaPlayTask != null && mediaPlayTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mediaPlayTask.cancel(true);
                }
                mediaPhotoAdapter = new MediaPlayPhotoAdapter<>(mContext, 5);
                mediaPhotoAdapter.setList(screenList);
                screen_photo_gridView.setAdapter(mediaPhotoAdapter);
                // setListener dereferences mediaPhotoAdapter, which exists only from this point
                // on. Calling it any earlier would throw a NullPointerException.
                setListener();
            }
        });
    }

    @Override
    public void setListener() {
        mediaPhotoAdapter.setOnclickPhotoSelectAllListener(new MediaPlayPhotoAdapter.OnclickPhotoSelectAllListener() {
            @Override
            public void onSelectPhotoAll(List<MediaBean> diodeBeanList) {
                screenList.clear();
                screenList.addAll(diodeBeanList);

                for (MediaBean diodeBean : screenList) {
                    if (diodeBean.isSelect()) {
                        selectAllNumber++;
                    }
                }
                if (selectAllNumber < screenList.size()) {
                    screen__photo_check_all.setBackgroundResource(R.drawable.corner_round_gray);
                    screen__photo_check_all_image.setImageResource(R.drawable.bg_select_false);
                    selectAllType = true;
                }
                if (selectAllNumber == screenList.size()) {
                    selectAllType = false;
                    screen__photo_check_all.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
                    screen__photo_check_all_image.setImageResource(R.drawable.bg_select_true);
                }

                // Reset here because the counter is a field and would otherwise keep adding up
                // across callbacks.
                selectAllNumber = 0;

            }
        });

        mediaPlayGetNameUidUtils.setOnClickDelectAudioListener(new MediaPlayUtils.OnClickDelectAudioListener() {
            @Override
            public void onDelectAudio(List<MediaBean> delectList) {

                if (delectList.size() == 0) {
                    screen__photo_check_all.setBackgroundResource(R.drawable.corner_round_gray);
                    screen__photo_check_all_image.setImageResource(R.drawable.bg_select_false);
                    selectAllType = true;
                }
                screenList.clear();
                screenList.addAll(delectList);
                mediaPhotoAdapter.setList(screenList);
                mediaPhotoAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Back unregisters from EventBus before dismissing, so a dismissed dialog gets no more
        // messages. showDialog registers again the next time it is shown.
        int id = v.getId();
        if (id == R.id.mediaplay_screen_back) {
            // 注销eventdust
            EventBus.getDefault().unregister(this);
            dialog.dismiss();
        } else if (id == R.id.screen__photo_check_all) {
            /*全选裁图*/
            selectPhotoAll();
        } else if (id == R.id.screen__photo_delect) {

            // The whole list is passed, and the result comes back through onDelectAudio, which was
            // set in setListener.
            mediaPlayGetNameUidUtils.delect(mContext, screenList);

        } else if (id == R.id.screen__photo_export) {
            exportData();
        }
    }

    /**
     * Only messages with dataType 5 change screenList. A non-empty list replaces the contents and
     * an empty one clears them. For any other type the list stays as it is, but the adapter is
     * still refreshed.
     */
    @Subscribe
    public void getEventBus(MediaPlayMessageData mediaPlayMessageData) {
        if (mediaPlayMessageData != null && mediaPlayMessageData.dataList.size() > 0 && mediaPlayMessageData.dataType == 5) {
            screenList.clear();
            screenList.addAll(mediaPlayMessageData.dataList);
        } else if (mediaPlayMessageData != null && mediaPlayMessageData.dataList.size() == 0 && mediaPlayMessageData.dataType == 5) {
            screenList.clear();
        }

        mediaPhotoAdapter.setList(screenList);
        mediaPhotoAdapter.notifyDataSetChanged();
    }

    /*选择全部裁图*/
    private void selectPhotoAll() {
        // A tap toggles between selecting and clearing every item, and flips selectAllType so the
        // next tap does the opposite. An empty or null list only shows a toast.
        if (screenList != null && screenList.size() > 0) {
            if (selectAllType) {
                for (MediaBean diodeBean : screenList) {
                    diodeBean.setSelect(true);
                }
                selectAllType = false;
                screen__photo_check_all.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
                screen__photo_check_all_image.setImageResource(R.drawable.bg_select_true);
            } else {
                for (MediaBean diodeBean : screenList) {
                    diodeBean.setSelect(false);
                }
                selectAllType = true;
                screen__photo_check_all.setBackgroundResource(R.drawable.corner_round_gray);
                screen__photo_check_all_image.setImageResource(R.drawable.bg_select_false);
            }

            mediaPhotoAdapter.setList(screenList);
            mediaPhotoAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.mysjkxz));
        }
    }

    /*导出*/
    private void exportData() {

        // Only items marked selected are exported. The export dialog is created on the first
        // export and reused afterwards. A separate toast is shown for "nothing selected" and for
        // "list empty".
        if (screenList != null && screenList.size() > 0) {
            ArrayList<MediaBean> exportDataList = new ArrayList<>();
            for (MediaBean diodeBean : screenList) {
                if (diodeBean.isSelect()) {
                    exportDataList.add(diodeBean);
                }
            }

            if (exportDataList.size() > 0) {
                if (exportDataDialog == null) {
                    exportDataDialog = new MediaPlayExportExcelDataDialog(mContext);
                }
                exportDataDialog.initDialog(5, exportDataList);

            } else {
                ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.qxzxydcdsj));
            }
        } else {
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.dcsjbnwk));
        }
    }
}
