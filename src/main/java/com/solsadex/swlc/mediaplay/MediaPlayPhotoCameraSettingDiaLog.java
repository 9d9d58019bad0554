/*
 * A full-screen dialog lets the user pick camera options for the current camera and stores them in
 * SharedPreferences. setDialogData shows the dialog and wires it up, and onClick routes each row
 * tap to a loader that fills one shared string list with the choices for that row. Tapping a list
 * entry only records it in a pending field chosen by selectType, and nothing is written for those
 * picks until Save. saveSetting then commits each non-empty pick under its own key, posts the
 * string "1" on the default EventBus and closes the dialog. cameraOrientation decides which rows
 * load entries: 1 for the preview and photo rows, 0 for the "later" rows.
 */
package com.solsadex.swlc.mediaplay;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.solsadex.swlc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图像摄像头分辨率设置
 */

public class MediaPlayPhotoCameraSettingDiaLog extends MediaPlayBaseDialog implements View.OnClickListener {

    private MediaPlaySettingItemView camera_setting_private;
    private MediaPlaySettingItemView camera_setting_photo;
    private MediaPlaySettingItemView camera_setting_private_later;
    private MediaPlaySettingItemView camera_setting_photo_later;
    private MediaPlaySettingItemView camera_setting_light;
    private MediaPlaySettingItemView camera_setting_zoom;
    private MediaPlaySettingItemView camera_setting_jujiao;
    private Dialog dialog;
    private Camera mCamera;
    private ListView camera_setting_listview;
    private MediaPlayPhotoCameraSettingAdapter<String> settingAdapter;
    /**
     * Records which row filled the list: 1 preview, 2 photo, 3 flash, 4 zoom, 5 focus, 6 later
     * preview, 7 later photo; 0 until a row is tapped, so item clicks are then ignored.
     */
    private int selectType = 0;
    /**
     * Each select field holds a pending choice, and saveSetting writes only the ones that are no
     * longer the initial empty string.
     */
    private String selectPreviewData = "";
    private String selectPictureData = "";
    private String selectPreviewLaterData = "";
    private String selectPictureLaterData = "";
    private String selectLightData = "";
    private String selectZoomData = "";
    private String selectJuJiao = "";
    /**
     * One list instance serves every row: each loader clears and refills it, and it was handed to
     * the adapter once in setData.
     */
    private List<String> previewList;
    private Context mContext;
    private CameraSizeComparator sizeComparator;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Row order matters: setTextBackGround uses 1-based positions into this list, so private=1,
     * photo=2, private_later=3, photo_later=4, light=5, zoom=6, jujiao=7.
     */
    private ArrayList<MediaPlaySettingItemView> textList;
    /**
     * Set from the cameraType argument; 0 enables the rows that the click comments label as rear
     * camera, 1 enables the preview and photo rows.
     */
    private int cameraOrientation;


    /**
     * Only stores the context; nothing is built until setDialogData is called.
     */
    public MediaPlayPhotoCameraSettingDiaLog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Delegates unchanged to the base dialog; kept so it can be called here with the deprecation
     * warning suppressed.
     */
    @SuppressWarnings("deprecation")
    @Override
    public Dialog setDialog(float pw, float ph, float pf, boolean cancelType) {
        return super.setDialog(pw, ph, pf, cancelType);
    }

    /**
     * Entry point that must run before any click, since onClick reads mCamera and the views set up
     * here.
     */
    public void setDialogData(Camera camera, int cameraType) {
        this.cameraOrientation = cameraType;
        mCamera = camera;
        // The dialog is created and shown first because initView finds every view through
        // dialog.findViewById, setData needs those views, and setListener needs the list view and
        // adapter from setData.
        dialog = setDialog(1f, 1f, 1f, false);
        dialog.show();
        initView();
        setData();
        setListener();
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_mediaplay_photo_camera_setting;
    }

    /**
     * Binds every setting row plus the back and save buttons to this class's onClick, so all taps
     * go through one switch on view id.
     */
    @Override
    public void initView() {
        camera_setting_private = (MediaPlaySettingItemView) dialog.findViewById(R.id.camera_setting_private);
        camera_setting_private.setOnClickListener(this);
        camera_setting_photo = (MediaPlaySettingItemView) dialog.findViewById(R.id.camera_setting_photo);
        camera_setting_photo.setOnClickListener(this);
        camera_setting_private_later = (MediaPlaySettingItemView) dialog.findViewById(R.id.camera_setting_private_later);
        camera_setting_private_later.setOnClickListener(this);
        camera_setting_photo_later = (MediaPlaySettingItemView) dialog.findViewById(R.id.camera_setting_photo_later);
        camera_setting_photo_later.setOnClickListener(this);
        camera_setting_light = (MediaPlaySettingItemView) dialog.findViewById(R.id.camera_setting_light);
        camera_setting_light.setOnClickListener(this);
        camera_setting_zoom = (MediaPlaySettingItemView) dialog.findViewById(R.id.camera_setting_zoom);
        camera_setting_zoom.setOnClickListener(this);
        camera_setting_jujiao = (MediaPlaySettingItemView) dialog.findViewById(R.id.camera_setting_jujiao);
        camera_setting_jujiao.setOnClickListener(this);
        TextView mediaplay_setting_back = (TextView) dialog.findViewById(R.id.mediaplay_setting_back);
        mediaplay_setting_back.setOnClickListener(this);
        TextView mediaplay_setting_save = (TextView) dialog.findViewById(R.id.mediaplay_setting_save);
        mediaplay_setting_save.setOnClickListener(this);
        camera_setting_listview = (ListView) dialog.findViewById(R.id.camera_setting_listview);
    }

    @Override
    public void setData() {
        // The same preferences file is read here for labels and written later by getLight and
        // saveSetting.
        sp = mContext.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
        edit = sp.edit();
        // Saved values are shown in parentheses on their rows, but resolution rows only for the
        // matching orientation: preview and photo when 1, the later rows when 0.
        if (sp.getString("previewList", "") != "" && cameraOrientation == 1) {
            camera_setting_private.setTextPass("(" + sp.getString("previewList", "") + ")");
        }
        if (sp.getString("pictureList", "") != "" && cameraOrientation == 1) {
            camera_setting_photo.setTextPass("(" + sp.getString("pictureList", "") + ")");
        }
        if (sp.getString("private_later", "") != "" && cameraOrientation == 0) {
            camera_setting_private_later.setTextPass("(" + sp.getString("private_later", "") + ")");
        }
        if (sp.getString("picture_later", "") != "" && cameraOrientation == 0) {
            camera_setting_photo_later.setTextPass("(" + sp.getString("picture_later", "") + ")");
        }
        // The flash label appears only if getLight has earlier stored "true" under the flag for
        // this orientation; both orientations share the single camera_light value.
        if (sp.getString("camera_light", "") != "" && sp.getString("camera_lightback_type", "").equals("true") && cameraOrientation == 0) {
            camera_setting_light.setTextPass("(" + sp.getString("camera_light", "") + ")");
        }
        if (sp.getString("camera_light", "") != "" && sp.getString("camera_light_type", "").equals("true") && cameraOrientation == 1) {
            camera_setting_light.setTextPass("(" + sp.getString("camera_light", "") + ")");
        }
        // Zoom and focus labels do not depend on orientation.
        if (sp.getString("camera_zoom", "") != "") {
            camera_setting_zoom.setTextPass("(" + sp.getString("camera_zoom", "") + ")");
        }
        if (sp.getString("camera_jujiao", "") != "") {
            camera_setting_jujiao.setTextPass("(" + sp.getString("camera_jujiao", "") + ")");
        }
        // The list starts empty, so nothing is shown until a row is tapped.
        previewList = new ArrayList<>();
        settingAdapter = new MediaPlayPhotoCameraSettingAdapter<>(mContext, previewList);
        camera_setting_listview.setAdapter(settingAdapter);
        sizeComparator = new CameraSizeComparator();
        // Built after initView so every entry refers to a row view already bound.
        textList = new ArrayList<>();
        textList.add(camera_setting_private);
        textList.add(camera_setting_photo);
        textList.add(camera_setting_private_later);
        textList.add(camera_setting_photo_later);
        textList.add(camera_setting_light);
        textList.add(camera_setting_zoom);
        textList.add(camera_setting_jujiao);
    }

    @Override
    public void setListener() {
        // An item tap stores the string at that position into the pending field picked by
        // selectType; for types 1, 2, 6 and 7 it is stored only when the orientation also matches.
        camera_setting_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectType == 1 && cameraOrientation == 1) {
                    selectPreviewData = previewList.get(position);
                } else if (selectType == 2 && cameraOrientation == 1) {
                    selectPictureData = previewList.get(position);
                } else if (selectType == 3) {
                    selectLightData = previewList.get(position);
                } else if (selectType == 4) {
                    selectZoomData = previewList.get(position);
                } else if (selectType == 5) {
                    selectJuJiao = previewList.get(position);
                } else if (selectType == 6 && cameraOrientation == 0) {
                    selectPreviewLaterData = previewList.get(position);
                } else if (selectType == 7 && cameraOrientation == 0) {
                    selectPictureLaterData = previewList.get(position);
                }
                // Passes the tapped position to the adapter and redraws, whether or not a pending
                // field was changed.
                settingAdapter.getSelectItem(position);
                settingAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each settings row loads its own choices into the shared list; back closes without saving,
     * and save commits the pending picks.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_setting_private) {//预览分辨率
            getPreviewSizes();
        } else if (id == R.id.camera_setting_photo) {//拍照分辨率
            getPictureSizes();
        } else if (id == R.id.camera_setting_private_later) {//后置摄像头预览分辨率
            getPreviewLaterSizes();
        } else if (id == R.id.camera_setting_photo_later) {//后置摄像头拍照分辨率
            getPictureLaterSizes();
        } else if (id == R.id.camera_setting_light) {//闪光灯
            getLight();
        } else if (id == R.id.camera_setting_zoom) {//数字缩放
            getZoom();
        } else if (id == R.id.camera_setting_jujiao) {//是否开启聚焦
            getJuJiao();
        } else if (id == R.id.mediaplay_setting_back) {
            dialog.dismiss();
        } else if (id == R.id.mediaplay_setting_save) {
            saveSetting();
        }
    }

    /**
     * Sets selectType 1 and highlights row 1, then lists the camera's supported preview sizes as
     * "WIDTHxHEIGHT" strings sorted by width.
     */
    private void getPreviewSizes() {
        selectType = 1;
        setTextBackGround(textList, 1);
        if (cameraOrientation == 1) {
            previewList.clear();
            // Reads parameters from the camera passed to setDialogData, so that camera must still
            // be open.
            List<Camera.Size> sizes = mCamera.getParameters().getSupportedPreviewSizes();
            // Sorting by width ascending turns, for example, 1920x1080, 640x480, 1280x720 into
            // 640x480, 1280x720, 1920x1080.
            Collections.sort(sizes, sizeComparator);
            for (Camera.Size size : sizes) {
                previewList.add(size.width + "x" + size.height);
            }
            // Passes -1 rather than a row position, since the newly filled list has no picked
            // entry yet.
            settingAdapter.getSelectItem(-1);
            settingAdapter.notifyDataSetChanged();
        } else {
            previewList.clear();
            settingAdapter.getSelectItem(-1);
            settingAdapter.notifyDataSetChanged();
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.qxzqzsxt));
        }
    }

    /**
     * Same flow as getPreviewSizes but with supported picture sizes, selectType 2 and row 2
     * highlighted.
     */
    private void getPictureSizes() {
        selectType = 2;
        setTextBackGround(textList, 2);
        if (cameraOrientation == 1) {
            previewList.clear();
            List<Camera.Size> sizes = mCamera.getParameters().getSupportedPictureSizes();
            Collections.sort(sizes, sizeComparator);
            for (Camera.Size size : sizes) {
                previewList.add(size.width + "x" + size.height);
            }
            settingAdapter.getSelectItem(-1);
            settingAdapter.notifyDataSetChanged();
        } else {
            previewList.clear();
            settingAdapter.getSelectItem(-1);
            settingAdapter.notifyDataSetChanged();
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.qxzqzsxt));
        }
    }

    /**
     * selectType (6) and the highlight position (3) differ on purpose: the first keys the pending
     * field, the second indexes textList.
     */
    private void getPreviewLaterSizes() {
        selectType = 6;
        // Highlights textList position 3, the private_later row.
        setTextBackGround(textList, 3);
        if (cameraOrientation == 0) {
            previewList.clear();
            List<Camera.Size> sizes = mCamera.getParameters().getSupportedPreviewSizes();
            Collections.sort(sizes, sizeComparator);
            for (Camera.Size size : sizes) {
                previewList.add(size.width + "x" + size.height);
            }
            settingAdapter.getSelectItem(-1);
            settingAdapter.notifyDataSetChanged();
        } else {
            previewList.clear();
            settingAdapter.getSelectItem(-1);
            settingAdapter.notifyDataSetChanged();
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.qxzhzsxt));
        }
    }

    /**
     * Later photo sizes use selectType 7 with highlight position 4 and are offered only when
     * cameraOrientation is 0.
     */
    private void getPictureLaterSizes() {
        selectType = 7;
        setTextBackGround(textList, 4);
        if (cameraOrientation == 0) {
            previewList.clear();
            List<Camera.Size> sizes = mCamera.getParameters().getSupportedPictureSizes();
            Collections.sort(sizes, sizeComparator);
            for (Camera.Size size : sizes) {
                previewList.add(size.width + "x" + size.height);
            }
            settingAdapter.getSelectItem(-1);
            settingAdapter.notifyDataSetChanged();
        } else {
            previewList.clear();
            settingAdapter.getSelectItem(-1);
            settingAdapter.notifyDataSetChanged();
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.qxzhzsxt));
        }
    }

    /**
     * Builds the flash list from the supported modes in a fixed order: on, off, auto, torch,
     * adding a label only for modes the camera reports.
     */
    private void getLight() {
        selectType = 3;
        previewList.clear();
        setTextBackGround(textList, 5);
        List<String> modes = mCamera.getParameters().getSupportedFlashModes();
        // getSupportedFlashModes returns null when the camera has no flash, so both null and empty
        // lead to the toast branch.
        if (modes != null && modes.size() > 0) {
            if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                previewList.add(mContext.getResources().getString(R.string.pzkqsgd));
            }
            if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                previewList.add(mContext.getResources().getString(R.string.pzgbsgd));
            }
            if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                previewList.add(mContext.getResources().getString(R.string.zidongmoshi));
            }
            if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                previewList.add(mContext.getResources().getString(R.string.sdtms));
            }
        }
        // A non-empty list stores "true" under the flag for the current orientation at once,
        // before any save, and setData later relies on that flag to show the flash label.
        if (previewList.size() > 0 && cameraOrientation == 0) {
            settingAdapter.getSelectItem(-1);
            edit.putString("camera_lightback_type", "true").commit();//true代表有闪光灯 false代表无闪光灯
        } else if (previewList.size() > 0 && cameraOrientation == 1) {
            settingAdapter.getSelectItem(-1);
            edit.putString("camera_light_type", "true").commit();//true代表有闪光灯 false代表无闪光灯
        } else {
            // Nothing was added, so the list stays empty and only the toast is shown.
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.dqsxtbzcsgd));
        }
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Zoom offers two fixed localized labels, and the chosen label text itself is what saveSetting
     * stores.
     */
    private void getZoom() {
        selectType = 4;
        previewList.clear();
        previewList.add(mContext.getResources().getString(R.string.kqsssf));
        previewList.add(mContext.getResources().getString(R.string.gbsssf));
        setTextBackGround(textList, 6);
        settingAdapter.getSelectItem(-1);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Focus works like zoom: two fixed labels, selectType 5, and highlight position 7.
     */
    private void getJuJiao() {
        selectType = 5;
        previewList.clear();
        previewList.add(mContext.getResources().getString(R.string.kaiqijujiao));
        previewList.add(mContext.getResources().getString(R.string.guanbijujiao));
        setTextBackGround(textList, 7);
        settingAdapter.getSelectItem(-1);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Each commit writes one key at a time, and fields never picked in this session keep their
     * earlier stored values.
     */
    private void saveSetting() {
        if (selectPreviewData != "") {
            edit.putString("previewList", selectPreviewData).commit();
        }
        if (selectPictureData != "") {
            edit.putString("pictureList", selectPictureData).commit();
        }
        if (selectLightData != "") {
            edit.putString("camera_light", selectLightData).commit();
        }
        if (selectZoomData != "") {
            edit.putString("camera_zoom", selectZoomData).commit();
        }
        if (selectJuJiao != "") {
            edit.putString("camera_jujiao", selectJuJiao).commit();
        }
        if (selectPreviewLaterData != "") {
            edit.putString("private_later", selectPreviewLaterData).commit();
        }
        if (selectPictureLaterData != "") {
            edit.putString("picture_later", selectPictureLaterData).commit();
        }
        // Posts the string "1" so subscribers know new settings were saved, then closes the
        // dialog.
        EventBus.getDefault().post("1");
        dialog.dismiss();
    }

    /**
     * Gives the row at the 1-based position the yellow background and every other row white, so
     * exactly one row looks active.
     */
    private void setTextBackGround(ArrayList<MediaPlaySettingItemView> list, int posiont) {
        // The loop runs from 1 to size and reads index i - 1; with seven rows and position 5 the
        // light row at index 4 turns yellow.
        for (int i = 1; i < list.size() + 1; i++) {
            if (i == posiont) {
                list.get(i - 1).setBackgroundResource(R.color.yellow_textcolor);
            } else {
                list.get(i - 1).setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * Orders sizes by width only; heights are never compared.
     */
    public class CameraSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Equal widths compare as 0, and Collections.sort is stable, so sizes sharing a width
            // keep the order the camera reported.
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
