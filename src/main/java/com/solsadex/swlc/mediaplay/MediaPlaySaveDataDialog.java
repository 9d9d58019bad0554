/*
 * Shows a dialog where the user names, describes and saves a newly captured media item of one of
 * five kinds (sketch, audio, photo, video, screenshot), or deletes it. setDialogData shows the
 * dialog and then runs initView, setData and setListener in that order, so mediaBean and
 * picNameUpdate must be set before it runs. The save button dispatches on mediaType to a per-type
 * method, which checks for a file name clash, renames or places the file and sets the bean's
 * relative path. saveData then writes the file and inserts a "medio" row on a worker thread and
 * reports to the handler on the main thread. The handler reloads all items of that type through
 * MediaPlayTask, posts them on EventBus and dismisses the dialog.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.utilpalette.DrawView;
import org.greenrobot.eventbus.EventBus;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.utils.DpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * mediaplay 保存文件   音频 照片 视频 截图 草图
 */
@SuppressLint("ResourceAsColor")
public class MediaPlaySaveDataDialog extends MediaPlayBaseDialog implements
        View.OnClickListener {

    private Context mContext;
    private TextView save_mediaplay_title;
    private EditText save_media_file_name;
    private EditText save_media_file_miaoshu;

    /**
     * Mirrors the checked state of xianshiweizhi, because clicking a checked RadioButton does not
     * uncheck it; onClick flips this flag and the button together.
     */
    private boolean weizhiButton = false;
    private Dialog dialog;
    /**
     * Any other value leaves the title unset and makes the save button do nothing.
     */
    private int mediaType = 0;// 1.草图 2.音频 3.照片 4.视频 5.截图
    private ImageView save_media_file_save_image;

    private DrawView MyDrawView;

    private Bitmap drawBitmap;

    private HashMap<String, String> hashMap;
    /**
     * Rotation passed to rotaingImageView when a photo is saved; set through setPhotoBitmap.
     */
    private int bitmapAngle;
    /**
     * Handler message codes: 2 means the photo could not be written, 1 means a save of any type
     * succeeded and its row was inserted.
     */
    private static final int PAIZHAOSHIBAI = 2;
    private static final int AUDIOSAVEDATA = 1;
    /**
     * Full path of the captured source photo; it is rotated into the target path and deleted only
     * after that succeeds.
     */
    private String mediaPath;
    private MediaBean mediaBean;
    /**
     * Thumbnail size passed to getSmallBitmap, the screen width divided by 60; a 1080 px wide
     * screen gives 18.
     */
    private int smallBitmapSize;
    private MediaPlayTask mediaPlayTask;
    private String fileName;
    // 是否显示位置
    private RadioButton xianshiweizhi;
    /**
     * The bean's xbpath with a trailing "/", or "" when it has none; it goes between the type
     * folder and the file name for sketch, audio, photo and video, but not for screenshots.
     */
    private String xbPath;
    private DisplayMetrics display;
    private int screenWidth;
    private int screenheight;

    /**
     * Passed unchanged to saveScreen when a screenshot is written.
     */
    private String radioStr;
    private ImageView save_media_file_delete_image;
    private ProgressDialog progressDialog;
    private IMapView m_mainMapV;

    private boolean picNameUpdate = true;// 保存文件时，名字是否可以改变

    /**
     * Caches the screen size in pixels for photo rotation; no views exist until setDialogData
     * runs.
     */
    public MediaPlaySaveDataDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // 获取屏幕像素
        display = mContext.getResources().getDisplayMetrics();
        screenWidth = display.widthPixels;
        screenheight = display.heightPixels;
    }

    @Override
    public Dialog setDialog(float withRatio, float heightRatio,
                            float directionRatio, boolean isAnim) {
        return super.setDialog(withRatio, heightRatio, directionRatio, isAnim);
    }

    /**
     * The MyDrawView argument is not stored; sketches use the view given to setBitmap. The dialog
     * is shown before initView looks up its child views, and setData needs those views.
     */
    public void setDialogData(DrawView MyDrawView, int mediaType,
                              MediaBean mediaBean) {
        this.mediaType = mediaType;
        this.mediaBean = mediaBean;

        if (!"".equals(this.mediaBean.getXbpath())) {
            xbPath = this.mediaBean.getXbpath() + "/";
        } else {
            xbPath = "";
        }

        // 设置缩略图大小
        int screenWidth = DpUtil.getScreenWidth(mContext); // 屏幕宽度
        // Example: a 1080 px wide screen gives 1080 / 60 = 18.
        smallBitmapSize = screenWidth / 60;
        dialog = this.setDialog(0.9f, 0f, 0.9f, false);
        dialog.show();
        this.initView();
        this.setData();
        this.setListener();
    }

    /**
     * 保存文件时，名字是否可以改变
     *
     * @param picNameUpdate
     */
    public void setPicNameUpdate(boolean picNameUpdate) {
        this.picNameUpdate = picNameUpdate;
    }

    // 设置截图、草图
    public void setBitmap(DrawView MyDrawView, Bitmap drawBitmap) {
        this.drawBitmap = drawBitmap;
        this.MyDrawView = MyDrawView;
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_save_mediaplay_data;
    }

    @Override
    public void initView() {
        save_mediaplay_title = (TextView) dialog
                .findViewById(R.id.save_mediaplay_title);
        save_media_file_name = (EditText) dialog
                .findViewById(R.id.save_media_file_name);
        // 设置编辑文件名是否可以改变
        save_media_file_name.setText(mediaBean.getName());
        // When false, the field is read-only and the bean keeps its current name.
        save_media_file_name.setEnabled(picNameUpdate);
        save_media_file_miaoshu = (EditText) dialog
                .findViewById(R.id.save_media_file_miaoshu);
        LinearLayout save_media_file_delete = (LinearLayout) dialog
                .findViewById(R.id.save_media_file_delete);
        save_media_file_delete.setOnClickListener(this);
        save_media_file_delete_image = (ImageView) dialog
                .findViewById(R.id.save_media_file_delete_image);
        LinearLayout save_media_file_save = (LinearLayout) dialog
                .findViewById(R.id.save_media_file_save);
        save_media_file_save.setOnClickListener(this);
        save_media_file_save_image = (ImageView) dialog
                .findViewById(R.id.save_media_file_save_image);
        xianshiweizhi = (RadioButton) dialog.findViewById(R.id.xianshiweizhi);
        xianshiweizhi.setOnClickListener(this);
    }

    @Override
    public void setData() {
        // The returned bean replaces the field, so all later reads and the inserted row use it.
        mediaBean = MediaPlayUtils.getAngle(mContext, mediaBean);
        if (mediaType == 1) {
            save_mediaplay_title.setText(R.string.bchzctwj);
        } else if (mediaType == 2) {
            save_mediaplay_title.setText(R.string.bclzypwj);
        } else if (mediaType == 3) {
            save_mediaplay_title.setText(R.string.bcpszpwj);
        } else if (mediaType == 4) {
            save_mediaplay_title.setText(R.string.bclzspwj);
        } else if (mediaType == 5) {
            save_mediaplay_title.setText(R.string.bcjtwj);
        }
        // 拍照且有小班路径时 显示位置控件
        if (mediaType == 3 && xbPath != "") {
            xianshiweizhi.setVisibility(View.VISIBLE);
            // 没有纬度时不可选
            if (mediaBean.getLat() == "") {
                xianshiweizhi.setEnabled(false);
            } else {
                xianshiweizhi.setEnabled(true);
            }
        } else {
            xianshiweizhi.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        // Runs on every dismissal (save, failure, delete or back), so the edit cache is removed in
        // all of these cases.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // 关闭时，删除编辑缓存文件
                File copyfile = new File(MediaFileUtils.path_caotu
                        + "sgtCache/" + "Edit/" + mediaBean.getId() + ".cache");
                if (copyfile.exists()) {
                    copyfile.delete();
                    // File.delete on a directory only succeeds when it is empty, so the Edit
                    // folder stays if other cache files remain in it.
                    copyfile.getParentFile().delete();//删除Edit 文件夹
                }
            }
        });

    }

    // 拍照，保存文件，旋转图片角度
    public void setPhotoBitmap(int angle) {
        this.bitmapAngle = angle;
    }

    /**
     * Stores the full path of the source photo read by saveData.
     */
    public void setPhotoBitmapByte(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_media_file_delete:
                delectFile();
                break;
            case R.id.save_media_file_save:
                saveDrawFile();
                break;
            case R.id.xianshiweizhi:
                // Toggles by hand so a second click clears the location choice.
                if (!weizhiButton) {
                    xianshiweizhi.setChecked(true);
                    weizhiButton = true;
                } else {
                    xianshiweizhi.setChecked(false);
                    weizhiButton = false;
                }
                break;
        }
    }

    /**
     * Removes the media file at mediapath plus the bean path and closes the dialog; no database
     * row is touched here. Dismissal also runs the cache cleanup.
     */
    private void delectFile() {
        save_media_file_delete_image.setImageResource(R.drawable.bt_delete_down);
        File file = new File(MediaFileUtils.mediapath + mediaBean.getPath());
        if (file.exists()) {
            file.delete();
        }
        dialog.dismiss();
    }

    private void saveDrawFile() {
        save_media_file_save_image.setImageResource(R.drawable.bt_save_down);

        // Trimmed first, so a name made only of spaces counts as empty.
        fileName = save_media_file_name.getText().toString().trim();
        // 首先保存文件名称为空判断
        if (fileName.equals("")) {
            // With an empty name the dialog stays open and nothing is saved.
            ToastUtils.showToast(mContext,
                    mContext.getResources().getString(R.string.wjmbnwk));
        } else if (mediaType == 1) {
            this.saveDraw();
        } else if (mediaType == 2) {
            this.saveAudio();
        } else if (mediaType == 3) {
            this.savePhoto();
        } else if (mediaType == 4) {
            this.saveVideo();
        } else if (mediaType == 5) {
            this.saveScreen();
        }
    }

    /**
     * The clash check is skipped when the name is unchanged, since the existing file is then the
     * item's own. Example: xbPath "A1/" and name "rec" give the path path_audio + "A1/rec.amr".
     */
    private void saveAudio() {
        // 音频判断是否重名
        if (!mediaBean.getName().equals(fileName)) {
            File file2 = new File(MediaFileUtils.mediapath
                    + MediaFileUtils.path_audio + xbPath + fileName + ".amr");
            if (file2.exists()) {
                ToastUtils.showToast(mContext,
                        fileName
                                + mContext.getResources().getString(
                                R.string.ypwjmyjcz));
                return;
            }
        }
        File oldfile = new File(MediaFileUtils.mediapath + mediaBean.getPath());
        File newfile = new File(MediaFileUtils.mediapath
                + MediaFileUtils.path_audio + xbPath + fileName + ".amr");
        if (!((MediaFileUtils.mediapath + xbPath).equals(MediaFileUtils.mediapath
                + MediaFileUtils.path_audio + xbPath + fileName + ".amr"))) {
            // The result of renameTo is not checked; the bean path is updated either way.
            oldfile.renameTo(newfile);
        }
        mediaBean.setPath(MediaFileUtils.path_audio + xbPath + fileName
                + ".amr");
        this.saveData();
    }

    /**
     * Any existing file with this name is refused, even an unchanged name, because the sketch PNG
     * is only written later by exportPictrue in saveData.
     */
    private void saveDraw() {
        File filedraw = new File(MediaFileUtils.mediapath
                + MediaFileUtils.path_caotu + xbPath + fileName + ".png");
        if (filedraw.exists()) {
            ToastUtils.showToast(mContext,
                    fileName
                            + mContext.getResources().getString(
                            R.string.htwjycz));
        } else {
            mediaBean.setPath(MediaFileUtils.path_caotu + xbPath + fileName
                    + ".png");
            this.saveData();
        }
    }

    private void savePhoto() {
        File photopath = new File(MediaFileUtils.mediapath
                + MediaFileUtils.path_photo + xbPath);
        // The folder is created here so rotaingImageView can write the photo into it.
        if (!photopath.exists()) {
            photopath.mkdirs();
        }
        // 拍照保存文件时，文件名存在是重名判断
        if (!mediaBean.getName().equals(fileName)) {
            File file2 = new File(MediaFileUtils.mediapath
                    + MediaFileUtils.path_photo + xbPath + fileName + ".png");
            if (file2.exists()) {
                ToastUtils.showToast(mContext,
                        fileName + ""
                                + mContext.getResources().getString(
                                R.string.zpwjmycz));
                return;
            }
        }
        mediaBean.setPath(MediaFileUtils.path_photo + xbPath + fileName
                + ".png");
        // 没有小班路径时 不记录是否显示位置
        if (xbPath != "") {
            boolean xianshiweizhi = this.xianshiweizhi.isChecked();
            mediaBean.setXianshiweizhi(xianshiweizhi + "");
        } else {
            mediaBean.setXianshiweizhi("");
        }
        this.saveData();
    }

    /**
     * Same flow as saveAudio, with the .mp4 extension under path_video.
     */
    private void saveVideo() {
        // 视频保存文件时，文件名存在是否重名判断
        if (!mediaBean.getName().equals(fileName)) {
            File file2 = new File(MediaFileUtils.mediapath
                    + MediaFileUtils.path_video + xbPath + fileName + ".mp4");
            if (file2.exists()) {
                ToastUtils.showToast(mContext,
                        fileName
                                + mContext.getResources().getString(
                                R.string.spwjmycz));
                return;
            }
        }

        File oldfile = new File(MediaFileUtils.mediapath + mediaBean.getPath());
        File newfile = new File(MediaFileUtils.mediapath
                + MediaFileUtils.path_video + xbPath + fileName + ".mp4");
        if (!((MediaFileUtils.mediapath + xbPath).equals(MediaFileUtils.mediapath
                + MediaFileUtils.path_audio + xbPath + fileName + ".mp4"))) {
            oldfile.renameTo(newfile);
        }
        mediaBean.setPath(MediaFileUtils.path_video + xbPath + fileName
                + ".mp4");
        this.saveData();
    }

    /**
     * Screenshots ignore xbPath and refuse any existing name, since the file is only written in
     * saveData.
     */
    private void saveScreen() {
        File filedraw = new File(MediaFileUtils.mediapath
                + MediaFileUtils.path_screen + fileName + ".png");
        if (filedraw.exists()) {
            ToastUtils.showToast(mContext,
                    fileName
                            + mContext.getResources().getString(
                            R.string.jtwjycz));
        } else {
            mediaBean.setPath(MediaFileUtils.path_screen + fileName + ".png");
            this.saveData();
        }
    }

    /**
     * 保存数据
     */
    private void saveData() {
        // Shown on the calling thread and dismissed by the handler on both the success and the
        // failure path.
        this.progressDialog = ProgressDialog
                .show(mContext,
                        "",
                        mContext.getResources().getString(R.string.zzbcsj) + "...");
        // The name, description and type are set before the thread starts; the thread reads the
        // bean's path, which the per-type method has already set.
        mediaBean.setName(fileName);
        mediaBean.setDesc(save_media_file_miaoshu.getText().toString().trim());
        mediaBean.setType(mediaType + "");
        // 开启新线程 保存文件
        new Thread(new Runnable() {
            // Stays false for every type except photos, where it holds rotaingImageView's result;
            // so non-photo types always reach the insert branch.
            private boolean pictureType=false;

            @Override
            public void run() {

                if (mediaType == 1) {
                    // 保存草图图片
                    MyDrawView.exportPictrue(MediaFileUtils.mediapath
                            + mediaBean.getPath());
                } else if (mediaType == 3) {
                    // 保存照片
                 pictureType = MediaPlaySaveCameraTextUtils.rotaingImageView(
                            bitmapAngle, mediaPath, mediaBean, mContext,
                            screenWidth, screenheight);
                } else if (mediaType == 5) {
                    // 保存截图
                    File file = new File(MediaFileUtils.mediapath
                            + mediaBean.getPath());
                    MediaPlaySaveCameraTextUtils.saveScreen(file, mContext, m_mainMapV, radioStr);
                }

                //如果是照片且保存成功，删除原图片
                if (mediaType == 3 && pictureType) {
                    File file = new File(mediaPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                if (!pictureType && mediaType == 3) {
                    // 保存文件失败
                    Message message = new Message();
                    message.what = PAIZHAOSHIBAI;
                    handler.sendMessage(message);
                } else {
                    // 保存文件成功，存入数据库
                    hashMap = new HashMap<String, String>();
                    hashMap.put("type", mediaType + "");
                    hashMap.put("rygid", mediaBean.getRygid());
                    hashMap.put("layerPath", mediaBean.getFourstr());
                    // Thumbnails are made only for image types (sketch, photo, screenshot).
                    if (mediaType == 1 || mediaType == 3 || mediaType == 5) {
                        mediaBean.setSuoluetu(MediaPlayUtils.getSmallBitmap(
                                mContext, mediaBean.getPath(), smallBitmapSize));
                    }
                    File size = new File(MediaFileUtils.mediapath
                            + mediaBean.getPath());
                    // Size is read from the file after it is written or renamed, so it reflects
                    // the stored file.
                    mediaBean.setSize(MediaFileUtils.getByte(size.length()));
                    RtsApp.getSigleDbHelper()
                            .GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
                            .insert(MediaPlayUtils.getMediaBeanMap(mediaBean));
                    Message message = new Message();
                    message.what = AUDIOSAVEDATA;
                    message.obj = hashMap;
                    handler.sendMessage(message);
                }

            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUDIOSAVEDATA:
                    if (drawBitmap != null) {
                        drawBitmap.recycle();
                        drawBitmap = null;
                    }
                    mediaPlayTask = new MediaPlayTask(
                            mContext);
                    // Setting the listener after execute still works, because onPostExecute is
                    // posted to this same main looper and cannot run before this handleMessage
                    // returns.
                    mediaPlayTask.execute((HashMap<String, String>) msg.obj);

                    mediaPlayTask
                            .setOnBackResultListener(new MediaPlayTask.OnBackResultListener() {

                                @Override
                                public void onBackData(List<MediaBean> query) {

                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Subscribers receive the reloaded list for this media type.
                                    EventBus.getDefault().post(
                                            new MediaPlayMessageData(query,
                                                    mediaType));
                                    if (mediaPlayTask != null) {
                                        if (mediaPlayTask.getStatus() == AsyncTask.Status.RUNNING) {
                                            mediaPlayTask
                                                    .cancel(true);
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                    break;
                // No row is inserted on this path; the user sees a toast and the dialog closes.
                case PAIZHAOSHIBAI://照片保存失败
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(mContext,
                            mContext.getString(R.string.scsytpsb));
                    dialog.dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    public void setRadioStr(String radioStr) {
        this.radioStr = radioStr;
    }

    /**
     * Map view passed to saveScreen; it is needed only for screenshots.
     */
    public void setMapView(IMapView Mapv) {
        this.m_mainMapV = Mapv;
    }

    /**
     * False until setDialogData has created the dialog.
     */
    public boolean isSHowDialog() {
        return dialog != null ? dialog.isShowing() : false;
    }

}
