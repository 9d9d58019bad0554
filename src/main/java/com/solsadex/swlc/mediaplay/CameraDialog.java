/*
 * Shows a full-screen camera dialog that previews one lens, takes a JPEG after autofocus, and lets
 * the user retake the shot or save it as a rotated PNG. Lens sizes, flash, zoom and tap-focus
 * settings are read from SharedPreferences in setData, reread when the EventBus string "1"
 * arrives, and applied by initParameters before each preview start. The buttons move the view
 * between a live state (capture, back, lens switch) and a review state (again, save). Capture and
 * the picture callback share flags that keep one shot in flight at a time. Saving runs on a worker
 * thread that reports back through mHander with codes 6 to 9, and closing goes through
 * cameraDimess.
 */
package com.solsadex.swlc.mediaplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraDialog extends DialogFragment implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Context from the constructor, used for resources, preferences, the progress dialog and
     * toasts.
     */
    private Context mContext;
    private View dialog;
    private Camera mCamera;
    private Camera.Parameters parameters;
    private SurfaceHolder mHolder;
    /**
     * True from Capture until the view returns to live preview; while it is true, taps on the
     * preview do not request autofocus.
     */
    private boolean pictureType = false;
    /**
     * 0 selects the lens opened by Camera.open() and 1 selects lens index 1; it also chooses which
     * stored sizes and flash preference initParameters applies.
     */
    private int cameraPosition;
    private int screenWidth;
    private int screenheight;
    private DisplayMetrics display;
    private ImageView camera_save, camera_back, camera_capture, camera_again, camera_setting;
    private ImageView camera_select;
    private SurfaceView camera_surfView;
    /**
     * Setting strings from preferences; an empty value means nothing is stored, and
     * initParameters, the zoom check and the focus check then use their default behaviour.
     */
    private String camera_lightType = "";
    private String camera_zoomType = "";
    private String camera_jujiaoType = "";
    private String camera_qianPrivateType = "";
    private String camera_qianPictureoType = "";
    private String camera_houPrivateType = "";
    private String camera_houPictureType = "";
    /**
     * Recomputed on each preview start from camera_jujiaoType; when true, a tap on the preview
     * requests autofocus.
     */
    private boolean jujiaoType = false;
    private Camera.AutoFocusCallback autoFocusCallback;
    /**
     * Set by the capture button so that the next autofocus result takes a picture; Capture clears
     * it, so focus-only taps never shoot.
     */
    private boolean autoType = false;
    private ProgressDialog progressDialog;
    private SharedPreferences sp;
    private String medioPath;
    private String fileTime;
    private MediaPlayPhotoCameraSettingDiaLog settingDiaLog;
    private OnClickDismissDialog onClickDismissDialog;
    private OnClickSavePhotoListener onClickSavePhotoListener;
    /**
     * Display orientation in degrees from MediaPlayUtils.getDisplayOrientation, recomputed on each
     * preview start; the save thread negates it for lens 1 before rotating.
     */
    private int cameraAngle;
    /**
     * JPEG bytes of the last picture; non-null only between onPictureTaken and a retake, a save or
     * a failure.
     */
    private byte[] bitmapByte;
    /**
     * Set when the capture button starts a shot and cleared when the picture arrives or the view
     * is reset, so repeated taps cannot start a second autofocus-and-capture.
     */
    private boolean pictureTypeTwo = false;
    private RelativeLayout camera_capture_parent;
    private FastClickUtils fastClickUtils;
    /**
     * Finger spacing from the last two-finger event handled; it is the baseline for the next zoom
     * step.
     */
    private float startSpacing;

    /**
     * Keeps the context only; views are built in onCreateView and the camera is opened in
     * onResume.
     */
    public CameraDialog(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title black theme, together with the full-size window set in onCreateView, lets
        // the preview cover the display.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The window matches its parent in both directions so the layout fills the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog = inflater.inflate(R.layout.activity_camera, container, false);
        // Screen size in pixels is cached for the save thread, which passes it to getbitmapYs to
        // scale the photo.
        display = mContext.getResources().getDisplayMetrics();
        screenWidth = display.widthPixels;
        screenheight = display.heightPixels;
        AutoUtils.autoSize(dialog);
        // Paired with the unregister in cameraDimess; while registered, getSettingData receives
        // settings-changed events.
        EventBus.getDefault().register(this);
        fastClickUtils = new FastClickUtils();
        // initView needs the inflated layout, and it adds the surface callback that starts and
        // releases the camera.
        initView();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is null on the first resume and after surfaceDestroyed released it, so coming
        // back to the screen reopens the lens chosen by cameraPosition.
        if (mCamera == null) { // 免得每次都重新创建
            mCamera = getCamera();
            // mHolder is set during onCreateView, so the preview starts here and the controls
            // return to the live layout; surfaceCreated starts it again once the surface exists.
            if (mHolder != null) {
                setStartPreview(mCamera, mHolder);
                pictureTypeTwo = false;
                pictureType = false;
                camera_back.setVisibility(View.VISIBLE);
                camera_capture.setVisibility(View.VISIBLE);
                camera_capture_parent.setVisibility(View.VISIBLE);
                camera_select.setVisibility(View.VISIBLE);
                camera_setting.setVisibility(View.GONE);
                camera_again.setVisibility(View.GONE);
                camera_save.setVisibility(View.GONE);
            }
        }
    }


    public void initView() {
        camera_surfView = (SurfaceView) dialog.findViewById(R.id.camera_surfView);
        camera_surfView.setOnClickListener(this);
        mHolder = camera_surfView.getHolder();
        // The callback ties preview start to surfaceCreated and surfaceChanged, and camera release
        // to surfaceDestroyed.
        mHolder.addCallback(this);
        camera_capture = (ImageView) dialog.findViewById(R.id.camera_capture);
        camera_capture.setOnClickListener(this);
        camera_back = (ImageView) dialog.findViewById(R.id.camera_back);
        camera_back.setOnClickListener(this);
        camera_again = (ImageView) dialog.findViewById(R.id.camera_again);
        camera_again.setOnClickListener(this);
        camera_save = (ImageView) dialog.findViewById(R.id.camera_save);
        camera_save.setOnClickListener(this);
        camera_select = (ImageView) dialog.findViewById(R.id.camera_select);
        camera_select.setOnClickListener(this);
        camera_setting = (ImageView) dialog.findViewById(R.id.camera_settings);
        camera_setting.setOnClickListener(this);
        camera_capture_parent = (RelativeLayout) dialog.findViewById(R.id.camera_capture_parent);
        // The stored settings must be loaded before any preview starts, because initParameters
        // reads these fields.
        setData();
        setListener();
    }

    public void setData() {
        // Built once here; the settings button later hands it the current camera and lens index.
        settingDiaLog = new MediaPlayPhotoCameraSettingDiaLog(mContext);
        // Mode 0 is Context.MODE_PRIVATE.
        sp = mContext.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", 0);
        // Each field ends up holding its stored string, or the empty default when the key is
        // missing.
        if (sp.getString("camera_light", "") != "") {
            camera_lightType = sp.getString("camera_light", "");
        }
        if (sp.getString("camera_zoom", "") != "") {
            camera_zoomType = sp.getString("camera_zoom", "");
        }
        if (sp.getString("camera_jujiao", "") != "") {
            camera_jujiaoType = sp.getString("camera_jujiao", "");
        }
        if (sp.getString("previewList", "") != "") {
            camera_qianPrivateType = sp.getString("previewList", "");
        }
        if (sp.getString("pictureList", "") != "") {
            camera_qianPictureoType = sp.getString("pictureList", "");
        }


        if (sp.getString("private_later", "") != "") {
            camera_houPrivateType = sp.getString("private_later", "");
        }
        if (sp.getString("picture_later", "") != "") {
            camera_houPictureType = sp.getString("picture_later", "");
        }
    }

    public void setListener() {
        //设置预览区域的双指缩放监听器
        camera_surfView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //开启或者哪一平时才允许缩放
                if (camera_zoomType.equals("") || camera_zoomType.equals(mContext.getResources().getString(R.string.kqsssf))) {
                    if (event.getPointerCount() == 1) { // 一根手指时
                        // Single-finger events are left to the view, so taps still reach onClick.
                        return false;
                    } else {
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN: // 双指触摸
                                startSpacing = MediaPlayUtils.getSpacing(event); //计算两指按下时坐标间距
                                break;
                            // Each move compares the new finger spacing with the previous one:
                            // going from 200 to 230 zooms one step in, going from 230 to 210 zooms
                            // one step out, and an equal value does nothing.
                            case MotionEvent.ACTION_MOVE:
                                float moveSpacing = MediaPlayUtils.getSpacing(event);
                                if (moveSpacing > startSpacing) {
                                    MediaPlayUtils.setCameraZoom(true, mCamera, mContext);
                                } else if (moveSpacing < startSpacing) {
                                    MediaPlayUtils.setCameraZoom(false, mCamera, mContext);
                                }
                                // Saving the new spacing makes each step relative to the last move
                                // event, not to the first touch.
                                startSpacing = moveSpacing;
                                break;
                        }
                    }
                }
                // Returns false in every case, so zoom handling never consumes the event.
                return false;
            }
        });

        autoFocusCallback = new Camera.AutoFocusCallback() {

            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // Only a shot started by the capture button takes a picture here; the success flag
                // is not checked, so the picture is taken even when focusing fails.
                if (autoType) {
                    Capture();
                }
            }
        };

        // 屏蔽返回键
        getDialog()
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Both the down and the up event of the back key are consumed, so the
                        // dialog closes only through the camera_back view, which runs
                        // cameraDimess.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    //初始化相机参数
    private void initParameters() {
        // Starts from the camera's current parameters; the changes take effect only when a caller
        // passes them to setParameters, as setStartPreview, getSettingData and returnCamera do.
        parameters = mCamera.getParameters(); // 获取各项参数

        // For lens 1, a stored "WxH" string such as "1280x720" is split on "x" into 1280 and 720
        // for the preview size; with nothing stored, the string comes from
        // MediaPlayUtils.getCameraPreviewList.
        if (camera_qianPrivateType != "" && cameraPosition == 1) {
            String[] strings = camera_qianPrivateType.split("x");
            parameters.setPreviewSize(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])); // 设置预览照片的大小
        } else if (camera_qianPrivateType.equals("") && cameraPosition == 1) {
            String[] strings = MediaPlayUtils.getCameraPreviewList(mCamera).split("x");
            parameters.setPreviewSize(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])); // 设置预览照片的大小
        }
        // Picture size for lens 1 follows the same rule, with MediaPlayUtils.getCameraPictureList
        // supplying the value when nothing is stored.
        if (camera_qianPictureoType != "" && cameraPosition == 1) {
            String[] strings = camera_qianPictureoType.split("x");
            parameters.setPictureSize(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])); // 设置保存的图片尺寸
        } else if (camera_qianPictureoType.equals("") && cameraPosition == 1) {
            String[] strings = MediaPlayUtils.getCameraPictureList(mCamera).split("x");
            parameters.setPictureSize(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])); // 设置保存的图片尺寸
        }
        // Lens 0 reads its own pair of stored sizes, so each lens keeps separate size settings.
        if (camera_houPrivateType != "" && cameraPosition == 0) {
            String[] strings = camera_houPrivateType.split("x");
            parameters.setPreviewSize(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])); // 设置预览照片的大小
        } else if (camera_houPrivateType.equals("") && cameraPosition == 0) {
            String[] strings = MediaPlayUtils.getCameraPreviewList(mCamera).split("x");
            parameters.setPreviewSize(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])); // 设置预览照片的大小
        }
        if (camera_houPictureType != "" && cameraPosition == 0) {
            String[] strings = camera_houPictureType.split("x");
            parameters.setPictureSize(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])); // 设置保存的图片尺寸
        } else if (camera_houPictureType.equals("") && cameraPosition == 0) {
            String[] strings = MediaPlayUtils.getCameraPictureList(mCamera).split("x");
            parameters.setPictureSize(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])); // 设置保存的图片尺寸
        }

        // Lens 0 takes its flash mode from camera_lightType only when camera_lightback_type is
        // "true". Otherwise it falls back to auto if the device lists flash modes, and it keeps
        // the current mode if the list is null.
        if (camera_lightType.equals(mContext.getResources().getString(R.string.pzkqsgd)) && sp.getString("camera_lightback_type", "").equals("true") && cameraPosition == 0) {
            parameters.setFlashMode("on");
        } else if (camera_lightType.equals(mContext.getResources().getString(R.string.pzgbsgd)) && sp.getString("camera_lightback_type", "").equals("true") && cameraPosition == 0) {
            parameters.setFlashMode("off");
        } else if (camera_lightType.equals(mContext.getResources().getString(R.string.zidongmoshi)) && sp.getString("camera_lightback_type", "").equals("true") && cameraPosition == 0) {
            parameters.setFlashMode("auto");
        } else if (camera_lightType.equals(mContext.getResources().getString(R.string.sdtms)) && sp.getString("camera_lightback_type", "").equals("true") && cameraPosition == 0) {
            parameters.setFlashMode("torch");
        } else if (cameraPosition == 0 && mCamera.getParameters().getSupportedFlashModes() != null) {
            parameters.setFlashMode("auto");
        }
        // Lens 1 uses the same mapping, gated by camera_light_type. Its auto fallback also needs
        // that preference to be "true", so when it is unset no flash mode is set.
        if (camera_lightType.equals(mContext.getResources().getString(R.string.pzkqsgd)) && sp.getString("camera_light_type", "").equals("true") && cameraPosition == 1) {
            parameters.setFlashMode("on");
        } else if (camera_lightType.equals(mContext.getResources().getString(R.string.pzgbsgd)) && sp.getString("camera_light_type", "").equals("true") && cameraPosition == 1) {
            parameters.setFlashMode("off");
        } else if (camera_lightType.equals(mContext.getResources().getString(R.string.zidongmoshi)) && sp.getString("camera_light_type", "").equals("true") && cameraPosition == 1) {
            parameters.setFlashMode("auto");
        } else if (camera_lightType.equals(mContext.getResources().getString(R.string.sdtms)) && sp.getString("camera_light_type", "").equals("true") && cameraPosition == 1) {
            parameters.setFlashMode("torch");
        } else if (sp.getString("camera_light_type", "").equals("true") && cameraPosition == 1) {
            parameters.setFlashMode("auto");
        }
        // JPEG output is what bitmapByte receives and what the save thread decodes with
        // BitmapFactory.
        parameters.setPictureFormat(ImageFormat.JPEG); // 设置照片的输出格式
        parameters.setJpegQuality(100); // 设置照片质量

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_surfView://预览区域
                // Taps focus only during live preview; autoType is false here, so the autofocus
                // callback does not shoot.
                if (!pictureType) {
                    if (jujiaoType) {
                        mCamera.autoFocus(autoFocusCallback);
                    }
                }
                break;
            case R.id.camera_capture://拍摄按钮
                // Each isFastClick call has its own key, so each button is debounced separately.
                if (!fastClickUtils.isFastClick("camera_capture")) {
                    if (!pictureTypeTwo) {
                        // Sequence: the flag blocks repeats, autoType arms the callback, autofocus
                        // completes, Capture takes the picture, and onPictureTaken clears the
                        // flag.
                        pictureTypeTwo = true;
                        autoType = true;
                        mCamera.autoFocus(autoFocusCallback);
                    }
                }
                break;
            case R.id.camera_back://关闭按钮
                if (!fastClickUtils.isFastClick("camera_back")) {
                    cameraDimess();
                }
                break;
            case R.id.camera_again://重新拍摄
                if (!fastClickUtils.isFastClick("camera_again")) {
                    // Dropping the bytes and restarting the preview returns to the live layout, as
                    // recycleView does.
                    bitmapByte = null;
                    pictureTypeTwo = false;
                    pictureType = false;
                    setStartPreview(mCamera, mHolder);
                    camera_back.setVisibility(View.VISIBLE);
                    camera_capture.setVisibility(View.VISIBLE);
                    camera_capture_parent.setVisibility(View.VISIBLE);
                    camera_select.setVisibility(View.VISIBLE);
                    camera_setting.setVisibility(View.GONE);
                    camera_again.setVisibility(View.GONE);
                    camera_save.setVisibility(View.GONE);
                }
                break;
            case R.id.camera_save://保存按钮
                if (!fastClickUtils.isFastClick("camera_save")) {
                    // Saving starts only once picture bytes exist; empty bytes show a toast and
                    // return to live preview.
                    if (bitmapByte != null && bitmapByte.length > 0) {
                        // The progress dialog stays up until mHander handles the worker's result
                        // code.
                        progressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.zzsczp));
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The file name is the save time in milliseconds plus ".png",
                                // placed under PathFile.getMideaPath; the capture time sent to the
                                // listener is kept separately in fileTime.
                                medioPath = new StringBuilder(String.valueOf(PathFile.getMideaPath())).append(System.currentTimeMillis()).append(".png").toString();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // With inJustDecodeBounds set, this decode only fills in the image
                                // size and returns no bitmap; getbitmapYs then uses those bounds
                                // and the screen size to build the scaled bitmap.
                                options.inJustDecodeBounds = true;
                                options.inMutable = true;
                                BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length, options);
                                Bitmap bitmap = MediaPlaySaveCameraTextUtils.getbitmapYs(options, bitmapByte, screenWidth, screenheight);
                                if (bitmap != null) {
                                    // Rotation follows the preview orientation: with cameraAngle
                                    // 90, lens 0 is rotated by 90 and lens 1 by -90. Paths that
                                    // restart the preview recompute cameraAngle, so the negation
                                    // is not carried into later shots.
                                    if (cameraPosition == 0) {//后摄
                                        cameraAngle = cameraAngle;
                                    } else if (cameraPosition == 1) {//前摄
                                        cameraAngle = -cameraAngle;
                                    }
                                    Bitmap bitmap1 = RtsApp.getMyLoder().rotateBitmapByDegree(bitmap, cameraAngle);
                                    if (bitmap != null) {
                                        // The source bitmap is recycled once the rotated copy has
                                        // been requested.
                                        bitmap.recycle();
                                    }
                                    if (bitmap1 != null) {
                                        File f = new File(medioPath);
                                        try {
                                            // The PNG is written with quality 90; the finally
                                            // block recycles the rotated bitmap whether or not the
                                            // write succeeds.
                                            FileOutputStream fileOutputStream = new FileOutputStream(f);
                                            bitmap1.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                                            fileOutputStream.flush();
                                            fileOutputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // On a write failure the worker sends code 9 and
                                            // returns, so code 6 is sent only after the file has
                                            // been written and closed.
                                            mHander.sendEmptyMessage(9);
                                            return;
                                        } finally {
                                            if (bitmap1 != null) {
                                                bitmap1.recycle();
                                            }
                                        }
                                        // Code 6 means the file was saved, 8 means rotation
                                        // returned null, and 7 means scaling returned null.
                                        mHander.sendEmptyMessage(6);
                                    } else {
                                        mHander.sendEmptyMessage(8);
                                    }
                                } else {
                                    mHander.sendEmptyMessage(7);
                                }
                            }
                        }).start();
                    } else {
                        ToastUtils.showToast(mContext, "生成图片数组失败");
                        recycleView();
                    }
                }
                break;
            case R.id.camera_select://切换摄像头
                if (!fastClickUtils.isFastClick("camera_select")) {
                    // Releases the current lens and opens the other one; see returnCamera.
                    returnCamera(mHolder);
                }
                break;
            case R.id.camera_settings:
                if (!fastClickUtils.isFastClick("camera_settings")) {
                    // Hands the settings dialog the live camera and lens index; its changes come
                    // back as the EventBus message "1".
                    settingDiaLog.setDialogData(mCamera, cameraPosition);
                }
                break;
        }
    }

    /**
     * A Handler built without a Looper argument binds to the thread that constructs the dialog, so
     * these UI changes run there rather than on the save thread.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    progressDialog.dismiss();
                    // The listener gets the capture time and the written path; it must be set
                    // before saving, because it is called without a null check.
                    onClickSavePhotoListener.savePhoto(fileTime, medioPath);
                    bitmapByte = null;
                    // Closing after a successful save also releases the camera through
                    // cameraDimess.
                    cameraDimess();
                    break;
                case 7:
                    progressDialog.dismiss();
                    ToastUtils.showToast(mContext, mContext.getString(R.string.scyszpsbqcxpz));
                    recycleView();
                    break;
                case 8:
                    progressDialog.dismiss();
                    bitmapByte = null;
                    ToastUtils.showToast(mContext, "创建本地图片失败");
                    // Codes 8 and 9 reset the view the same way recycleView does and differ only
                    // in their toast.
                    setStartPreview(mCamera, mHolder);
                    pictureTypeTwo = false;
                    pictureType = false;
                    camera_back.setVisibility(View.VISIBLE);
                    camera_capture.setVisibility(View.VISIBLE);
                    camera_capture_parent.setVisibility(View.VISIBLE);
                    camera_select.setVisibility(View.VISIBLE);
                    camera_setting.setVisibility(View.GONE);
                    camera_again.setVisibility(View.GONE);
                    camera_save.setVisibility(View.GONE);
                    break;
                case 9:
                    progressDialog.dismiss();
                    bitmapByte = null;
                    ToastUtils.showToast(mContext, "生成本地图片失败");
                    setStartPreview(mCamera, mHolder);
                    pictureTypeTwo = false;
                    pictureType = false;
                    camera_back.setVisibility(View.VISIBLE);
                    camera_capture.setVisibility(View.VISIBLE);
                    camera_capture_parent.setVisibility(View.VISIBLE);
                    camera_select.setVisibility(View.VISIBLE);
                    camera_setting.setVisibility(View.GONE);
                    camera_again.setVisibility(View.GONE);
                    camera_save.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Camera.open() with no argument opens the first back-facing camera. This matches
     * cameraPosition 0, which is the default value. Lens 1 is reopened when it was selected.
     */
    private Camera getCamera() {
        // The opened camera is stored in the field as well as returned, so the assignment in
        // onResume sees the same instance.
        mCamera = cameraPosition == 1 ? Camera.open(1) : Camera.open();
        return mCamera;
    }

    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        try {
            // Uses the mHolder field rather than the holder argument; every caller passes mHolder.
            camera.setPreviewDisplay(mHolder);
            // Orientation is recomputed on each start, so both the preview and the saved rotation
            // follow the current display.
            cameraAngle = MediaPlayUtils.getDisplayOrientation(mContext);
            camera.setDisplayOrientation(cameraAngle);
            //相机旋转角度
            initParameters();
            // The preview is stopped before setParameters because the preview size cannot change
            // while a preview runs, and it is restarted with the new values.
            camera.stopPreview();
            camera.setParameters(parameters);
            camera.startPreview();
            // Tap focus is enabled when no preference is stored or when it equals the
            // R.string.kaiqijujiao text.
            if (camera_jujiaoType.equals(mContext.getResources().getString(R.string.kaiqijujiao)) || camera_jujiaoType.equals("")) {
                jujiaoType = true;
            } else {
                jujiaoType = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Surface creation and each size change restart the preview with the current parameters.
        setStartPreview(mCamera, mHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        setStartPreview(mCamera, mHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releasing here leaves mCamera null, which lets onResume reopen the camera.
        releaseCamera();
    }


    /**
     * 拍照
     */
    public void Capture() {
        // pictureType stays true during review and blocks tap focus; clearing autoType stops later
        // autofocus results from shooting again.
        pictureType = true;
        autoType = false;
        long time = System.currentTimeMillis();
        fileTime = MediaFileUtils.getDateforment(time);
        // Only the JPEG callback is supplied, so only mPictureCallback receives data; takePicture
        // stops the preview, so the captured frame stays on screen until a retake restarts it.
        mCamera.takePicture(null, null, mPictureCallback);
    }

    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            // Switches to the review layout, where only the retake and save buttons remain;
            // clearing pictureTypeTwo cannot start a new shot because the capture button is
            // hidden.
            bitmapByte = bytes;
            camera_back.setVisibility(View.GONE);
            camera_capture.setVisibility(View.GONE);
            camera_capture_parent.setVisibility(View.GONE);
            camera_select.setVisibility(View.GONE);
            camera_setting.setVisibility(View.GONE);
            camera_again.setVisibility(View.VISIBLE);
            camera_save.setVisibility(View.VISIBLE);
            pictureTypeTwo = false;
        }
    };

    /**
     * Runs on the main thread, and only the message "1" is handled: every setting is reread, the
     * parameters are reapplied with a preview restart, and autofocus runs if it is enabled.
     * Because the fields are assigned directly, a key missing from preferences resets its field to
     * empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSettingData(String message) {
        if (message.equals("1")) {
            camera_qianPrivateType = sp.getString("previewList", "");
            camera_qianPictureoType = sp.getString("pictureList", "");
            camera_houPrivateType = sp.getString("private_later", "");
            camera_houPictureType = sp.getString("picture_later", "");
            camera_lightType = sp.getString("camera_light", "");
            camera_zoomType = sp.getString("camera_zoom", "");
            camera_jujiaoType = sp.getString("camera_jujiao", "");
            initParameters();
            mCamera.stopPreview();
            mCamera.setParameters(parameters);
            mCamera.startPreview();
            if (camera_jujiaoType.equals(mContext.getResources().getString(R.string.kaiqijujiao)) || camera_jujiaoType.equals("")) {
                jujiaoType = true;
                mCamera.autoFocus(autoFocusCallback);
            } else {
                jujiaoType = false;
            }
        }
    }


    private void returnCamera(SurfaceHolder mHolder) {
        // Each branch releases the open camera before opening the other, since Camera.open fails
        // while the camera is still held; lens 0 switches to index 1 and lens 1 to index 0.
        if (mCamera != null && cameraPosition == 0) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mCamera = Camera.open(1);
            // cameraPosition is updated before initParameters so that the new lens's sizes and
            // flash settings are applied.
            cameraPosition = 1;
            try {
                mCamera.setPreviewDisplay(mHolder);
                cameraAngle = MediaPlayUtils.getDisplayOrientation(mContext);
                mCamera.setDisplayOrientation(cameraAngle);
                initParameters();
                // A freshly opened camera is not previewing, so its parameters are set without
                // stopPreview.
                mCamera.setParameters(parameters);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.startPreview();
            if (camera_jujiaoType.equals(mContext.getResources().getString(R.string.kaiqijujiao)) || camera_jujiaoType.equals("")) {
                jujiaoType = true;
                // When focus is enabled, autofocus starts right after the switch; autoType is
                // false, so it does not shoot.
                mCamera.autoFocus(autoFocusCallback);
            } else {
                jujiaoType = false;
            }
        } else if (cameraPosition == 1) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mCamera = Camera.open(0);
            cameraPosition = 0;
            try {
                mCamera.setPreviewDisplay(mHolder);
                cameraAngle = MediaPlayUtils.getDisplayOrientation(mContext);
                mCamera.setDisplayOrientation(cameraAngle);
                initParameters();
                mCamera.setParameters(parameters);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.startPreview();
            if (camera_jujiaoType.equals(mContext.getResources().getString(R.string.kaiqijujiao)) || camera_jujiaoType.equals("")) {
                jujiaoType = true;
                mCamera.autoFocus(autoFocusCallback);
            } else {
                jujiaoType = false;
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clears the preview callback before stopping and releasing; setting mCamera to null
            // marks the camera as closed for onResume.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 销毁当前界面点击取消按钮
     */
    private void cameraDimess() {
        // Order: the camera is freed, EventBus is unregistered so getSettingData no longer fires,
        // the listener is notified, and the fragment is dismissed. onClickDismissDialog must be
        // set before the dialog can close, because it is called without a null check.
        releaseCamera();
        EventBus.getDefault().unregister(this);
        onClickDismissDialog.dismissDialog();
        dismiss();
    }

    /**
     * Receives the capture time string from fileTime and the path of the written PNG.
     */
    public interface OnClickSavePhotoListener {
        public void savePhoto(String time, String path);
    }

    public void setOnClickSavePhotoListener(OnClickSavePhotoListener onClickSavePhotoListener) {
        this.onClickSavePhotoListener = onClickSavePhotoListener;
    }

    public interface OnClickDismissDialog {
        public void dismissDialog();
    }

    public void setOnClickDismissDialog(OnClickDismissDialog onClickDismissDialog) {
        this.onClickDismissDialog = onClickDismissDialog;
    }

    /**
     * 恢复原来的界面并且回收此次Bitmap
     */
    private void recycleView() {
        // Same reset as the retake button: drops the bytes, restarts the preview with the current
        // parameters and restores the live-state controls.
        bitmapByte = null;
        setStartPreview(mCamera, mHolder);
        pictureTypeTwo = false;
        pictureType = false;
        camera_back.setVisibility(View.VISIBLE);
        camera_capture.setVisibility(View.VISIBLE);
        camera_capture_parent.setVisibility(View.VISIBLE);
        camera_select.setVisibility(View.VISIBLE);
        camera_setting.setVisibility(View.GONE);
        camera_again.setVisibility(View.GONE);
        camera_save.setVisibility(View.GONE);
    }
}
