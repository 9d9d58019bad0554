/*
 * Fragment page that lists videos in a ViewPager. Loading runs once, only when the view exists and
 * the page is visible, in either order. It reads rygid and layerPath from preferences and runs
 * MediaPlayTask with type "4". When the result arrives it fills videoList, builds the adapter and
 * MediaPlayUtils, and wires their listeners. The select-all button, cell taps, EventBus messages
 * and MediaPlayUtils deletions all rewrite the same videoList and refresh the adapter, with
 * selectAllType keeping the select-all button's look in step.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多媒体回放界面视频模块
 */
@SuppressLint("InflateParams")
public class MediaPlayVideoFragment extends Fragment implements View.OnClickListener {
    private View view;
    private boolean visibleHint;//在viewpager中必须参数(可见性判断)
    private Context activity;
    private boolean isViewCreat = false;//在初次加载的时候的标志位
    /**
     * true means the next select-all click selects every video; false means it clears them.
     */
    private boolean selectAllType = true;//全选的标志位
    /**
     * Scratch count of selected beans, reset to 0 after each use so the next tap counts from zero.
     */
    private int selectAllNumber = 0;//全选的对比
    private LinearLayout video_check_all;//视频的全选
    private ImageView video_check_all_image;//全选的图片
    private LinearLayout video_delect;//视频的删除
    private GridView video_gridView;//视频的展示的gridview
    private SharedPreferences sp;
    private HashMap<String, String> hashMap;
    private MediaPlayTask mediaPlayTask;
    private ArrayList<MediaBean> videoList;
    private MediaPlayVideoAdapter<MediaBean> mediaVideoAdapter;
    private MediaPlayUtils mediaPlayGetNameUidUtils;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root are dropped;
        // AutoUtils.autoSize then scales the views.
        view = inflater.inflate(R.layout.mediaplay_fragment_video, null);
        AutoUtils.autoSize(view);
        // The flag is set before loadingData so that a page already visible loads now; otherwise a
        // later setUserVisibleHint(true) does it.
        isViewCreat = true;
        loadingData();
        return view;
    }

    private void initView() {
        video_check_all = view.findViewById(R.id.video_check_all);
        video_check_all.setOnClickListener(this);//全选按钮
        video_check_all_image = view.findViewById(R.id.video_check_all_image);
        video_delect = view.findViewById(R.id.video_delect);
        video_delect.setOnClickListener(this);//删除按钮
        video_gridView = view.findViewById(R.id.video_gridView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_check_all://全选按钮点击事件
                selectVideoAll();
                break;
            case R.id.video_delect://删除按钮的点击事件
                // Null until the first task result, so a delete click before then does nothing.
                if (mediaPlayGetNameUidUtils != null) {
                    mediaPlayGetNameUidUtils.delect(activity, videoList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHint = getUserVisibleHint();
        if (visibleHint) {
            loadingData();
        } else {
            visibleHint = false;
        }
    }

    private void loadingData() {
        // Both flags are needed. Example: setUserVisibleHint(true) before onCreateView gives
        // visibleHint true and isViewCreat false, so nothing loads; onCreateView then sets
        // isViewCreat and the load runs.
        if (visibleHint && isViewCreat) {
            activity = getActivity();
            // Guarded because EventBus throws if the same subscriber registers twice, and this
            // block can run again when the view is recreated.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            hashMap = new HashMap<>();
            sp = activity.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
            hashMap.put("rygid", sp.getString("rygid", ""));
            hashMap.put("layerPath", sp.getString("layerPath", ""));
            hashMap.put("type", "4");
            // A fresh list each load; initData hands this same object to the adapter, so both
            // share it.
            videoList = new ArrayList<>();
            initView();
            mediaPlayTask = new MediaPlayTask(activity);
            mediaPlayTask.execute(hashMap);
            mediaPlayTask.setOnBackResultListener(new MediaPlayTask.OnBackResultListener() {
                @Override
                public void onBackData(List<MediaBean> list) {
                    // Copied into videoList instead of keeping the task's list, so the object the
                    // adapter shares stays the same one.
                    videoList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        videoList.add(list.get(i));
                    }
                    if (mediaPlayTask != null && mediaPlayTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mediaPlayTask.cancel(true);
                    }
                    // The adapter and MediaPlayUtils are built only after the first result. Before
                    // that, events that use them would hit null.
                    initData();
                    setListener();
                }
            });
            // Both flags are cleared so later visibility changes do not reload; a new load needs
            // onCreateView again and then visibility.
            visibleHint = false;
            isViewCreat = false;
        }
    }


    protected void setListener() {
        mediaVideoAdapter.setonclickVideoSelectAllListener(new MediaPlayVideoAdapter.OnclickVideoSelectAllListener() {
            @Override
            public void onSelectVideoAll(List<MediaBean> list) {
                // videoList and the adapter's list are one object, so this refills both from the
                // adapter's copy.
                videoList.clear();
                videoList.addAll(list);
                // Example: with 5 videos, 5 selected gives the all-selected look and selectAllType
                // false; 4 selected gives the unselected look and true. An empty list gives 0 == 0
                // and so the all-selected look.
                for (MediaBean bean : videoList) {
                    if (bean.isSelect()) {//如果点击，就将selectall加1
                        selectAllNumber++;
                    }
                }
                if (selectAllNumber < videoList.size()) {//如果少于所有的，全选按钮显示未全选效果
                    video_check_all.setBackgroundResource(R.drawable.corner_round_gray);
                    video_check_all_image.setImageResource(R.drawable.bg_select_false);
                    selectAllType = true;
                }
                if (selectAllNumber == videoList.size()) {//全选按钮变为全选效果
                    selectAllType = false;
                    video_check_all.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
                    video_check_all_image.setImageResource(R.drawable.bg_select_true);
                }
                selectAllNumber = 0;//重置对比的变量
            }
        });
        mediaPlayGetNameUidUtils.setOnClickDelectAudioListener(new MediaPlayUtils.OnClickDelectAudioListener() {
            @Override
            public void onDelectAudio(List<MediaBean> list) {
                //删除重置数据
                if (list.size() == 0) {
                    // With no videos left, the button goes back to its unselected look, so the
                    // next click would select all.
                    video_check_all.setBackgroundResource(R.drawable.corner_round_gray);
                    video_check_all_image.setImageResource(R.drawable.bg_select_false);
                    selectAllType = true;
                }
                videoList.clear();
                videoList.addAll(list);
                // Hands the same list back to the adapter before redrawing, so the grid shows the
                // list after deletion.
                mediaVideoAdapter.setList(videoList);
                mediaVideoAdapter.notifyDataSetChanged();
            }
        });
    }

    protected void initData() {
        // Both objects must exist before setListener, which attaches listeners to them.
        mediaPlayGetNameUidUtils = new MediaPlayUtils();//方法工具类
        mediaVideoAdapter = new MediaPlayVideoAdapter<>(activity);
        mediaVideoAdapter.setList(videoList);
        video_gridView.setAdapter(mediaVideoAdapter);
    }

    @Subscribe
    public void getEventBus(MediaPlayMessageData messageData) {
        // Only non-empty messages of type 4 replace the list; any other message leaves it as it
        // is, but the adapter is still refreshed.
        if (messageData != null && messageData.dataList.size() > 0 && messageData.dataType == 4) {
            videoList.clear();
            videoList.addAll(messageData.dataList);
        } else if (messageData != null && messageData.dataList.size() == 0) {
            int DataType = messageData.dataType;
            //根据DataType进行是什么事件，现在不需要
        }
        mediaVideoAdapter.setList(videoList);
        mediaVideoAdapter.notifyDataSetChanged();
    }

    private void selectVideoAll() {
        // On an empty or not-yet-loaded list, only a toast is shown and no state changes.
        if (videoList != null && videoList.size() > 0) {
            if (selectAllType) {//若不是全选状态
                for (MediaBean bean : videoList) {
                    bean.setSelect(true);
                }
                selectAllType = false;
                video_check_all.setBackgroundResource(R.drawable.corner_round_pressed_stroke_no);
                video_check_all_image.setImageResource(R.drawable.bg_select_true);
            } else {//若全选状态
                for (MediaBean bean : videoList) {
                    bean.setSelect(false);
                }
                selectAllType = true;
                video_check_all.setBackgroundResource(R.drawable.corner_round_gray);
                video_check_all_image.setImageResource(R.drawable.bg_select_false);
            }
            mediaVideoAdapter.setList(videoList);
            mediaVideoAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(activity, activity.getString(R.string.mysjkxz));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in loadingData, so a destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
    }
}
