/*
 * Shows a full-screen camera dialog that previews a device camera on a TextureView and lets the
 * user focus, take a picture, retake it, switch between back and front cameras and save the shot
 * as a rotated PNG. The camera opens when the texture surface becomes available, and preview and
 * picture sizes and flash mode come from SharedPreferences. Pressing capture starts an autofocus
 * whose callback takes the picture, and the JPEG callback swaps the button set to retake/save.
 * Saving runs on a worker thread that reports back through the Handler with message codes 6 to 9.
 * A settings change arrives as the EventBus string "1", and dismissing releases the camera and
 * notifies a listener.
 */
package com.solsadex.swlc.mediaplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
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

public class CameraDialog2 extends DialogFragment implements TextureView.SurfaceTextureListener, View.OnClickListener {
    private Context mContext;
    private View dialog;
    private TextureView camera_surfView;
    private ImageView camera_back;
    private ImageView camera_capture;
    private ImageView camera_again;
    private ImageView camera_save;
    private ImageView camera_select;
    private ImageView camera_setting;
    private RelativeLayout camera_capture_parent;
    /**
     * Set in Capture and cleared on every return to preview; while true, taps on the preview no
     * longer start a focus.
     */
    private boolean pictureType = false;//表示当前状态是否已经进行拍照
    /**
     * Set when the capture button starts autofocus and cleared in the picture callback or on
     * reset, so repeated presses cannot queue a second shot.
     */
    private boolean pictureTypeTwo = false;
    private Camera mCamera;
    private Camera.Parameters parameters;
    /**
     * Reset to 0 in releaseCamera; it also selects which stored size and flash preferences
     * initParameters applies.
     */
    private int cameraPosition = 0;//0表示后置，1表示前置
    private SurfaceTexture mSurfaceTexture;
    private String medioPath;
    private DisplayMetrics display;
    /**
     * Screen size read in onCreateView and handed to getbitmapYs when the saved picture is scaled.
     */
    private int screenWidth,screenheight;
    /**
     * JPEG bytes delivered by onPictureTaken; the save thread reads them, and they are cleared
     * after a save, a failure or a retake.
     */
    private byte[] bitmapByte;
    private ProgressDialog progressDialog;
    /**
     * Formatted capture timestamp, taken in Capture and passed to the save listener together with
     * the file path.
     */
    private String fileTime;
    /**
     * Display orientation from getDisplayOrientation, recomputed whenever preview is set up, and
     * used as the rotation when the picture is saved.
     */
    private int cameraAngle;
    private MediaPlayPhotoCameraSettingDiaLog settingDiaLog;
    /**
     * True when the focus preference is empty or equals R.string.kaiqijujiao; only then does a tap
     * on the preview trigger autofocus.
     */
    private boolean jujiaoType=false;
    /**
     * Finger spacing from the previous touch event, compared with the current one to decide the
     * zoom direction.
     */
    private float  startSpacing;
   private OnClickSavePhotoListener onClickSavePhotoListener;
    private SharedPreferences sp;
   /**
    * An empty string means no stored choice; initParameters then uses camera defaults for sizes,
    * and the touch listener allows pinch zoom.
    */
   private String camera_lightType="",camera_zoomType="",camera_jujiaoType="";//闪光灯状态，变焦，聚焦
    //表示拍照时从sp中获取相应的缓存的sp
    //前置摄像头
    private String camera_qianPrivateType="",camera_qianPictureoType="";
    //后置摄像头
    private String camera_houPrivateType="",camera_houPictureType="";
    //对焦完成后是否拍照
    private boolean autoType=false;
    /**
     * Debounces button presses, each button using its own key string.
     */
    private FastClickUtils fastClickUtils;
    private OnClickDismissDialog onClickDismissDialog;


    /**
     * Receives the save thread's result codes on the looper of the thread that built the fragment:
     * 6 saved, 7 scaling gave no bitmap, 8 rotation gave no bitmap, 9 writing the file failed.
     * Each case first dismisses the progress dialog shown in the save branch.
     */
    private Handler mHander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Success: the listener gets the capture time and PNG path, then the camera is
                // released and the dialog closes.
                case 6:
                       progressDialog.dismiss();
                       if (onClickSavePhotoListener!=null){
                           onClickSavePhotoListener.savePhoto(fileTime,medioPath);
                       }
                       bitmapByte=null;
                       cameraDimess();
                      break;
                // recycleView clears the picture and restarts preview with the capture buttons
                // shown again.
                case 7:
                      progressDialog.dismiss();
                       ToastUtils.showToast(mContext,mContext.getString(R.string.scyszpsbqcxpz));
                      recycleView();
                      break;
                // Same reset as recycleView, written out here after a toast.
                case 8:
                      progressDialog.dismiss();
                       bitmapByte=null;
                      ToastUtils.showToast(mContext,"创建本地图片失败");
                      setStartPreview();
                      pictureTypeTwo=false;
                      pictureType=false;
                     camera_back.setVisibility(View.VISIBLE);
                    camera_capture.setVisibility(View.VISIBLE);
                    camera_capture_parent.setVisibility(View.VISIBLE);
                    camera_select.setVisibility(View.VISIBLE);
                    camera_setting.setVisibility(View.GONE);
                     camera_again.setVisibility(View.GONE);
                    camera_save.setVisibility(View.GONE);
                    break;
                // Reached after an IOException while writing; the partial file is left at
                // medioPath.
                case 9:
                     progressDialog.dismiss();
                      bitmapByte=null;
                    ToastUtils.showToast(mContext,"生成本地图片失败");
                    setStartPreview();
                       pictureTypeTwo=false;
                      pictureType=false;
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
     * The context is kept for resources, preferences, toasts and the progress dialog. The
     * no-argument constructor is used when the fragment is recreated, and the context is then
     * taken from the activity in onCreate.
     */
    public CameraDialog2() {
    }

    /**
     * The context is used for resources, preferences, toasts and the progress dialog.
     */
    public CameraDialog2(Context context) {
        mContext=context;
    }

    /**
     * Falls back to the activity as context when the fragment was created through the no-argument
     * constructor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext==null){
            mContext=getActivity();
        }
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with a black theme without a title bar.
        int dialogTheme= android.R.style.Theme_Black_NoTitleBar;
        int dialogStyle= 0;
        setStyle(dialogStyle,dialogTheme);
    }

    /**
     * Window flags and size must be set before the view is returned so the dialog fills the screen
     * with hardware acceleration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        dialog=inflater.inflate(R.layout.activity_camera,container,false);
        // Screen metrics are captured here, before any save can run, because the save thread
        // scales the picture to them.
        display = mContext.getResources().getDisplayMetrics();
        screenWidth=display.widthPixels;
        screenheight=display.heightPixels;
        AutoUtils.autoSize(dialog);
        // This registration is undone in cameraDimess() or, at the latest, in onDestroyView().
        EventBus.getDefault().register(this);
        // Created before initView, since the click handlers wired there use it.
        fastClickUtils=new FastClickUtils();
        initView();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * cameraDimess may already have unregistered, so the check avoids a second unregister.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Finds each control and routes its clicks to onClick, registers the surface listener that
     * opens the camera, then loads preferences and installs touch, focus and key listeners.
     */
    public void initView() {
        camera_surfView= (TextureView) dialog.findViewById(R.id.camera_surfView);
        camera_surfView.setOnClickListener(this);
        camera_surfView.setSurfaceTextureListener(this);
        camera_capture= (ImageView) dialog.findViewById(R.id.camera_capture);
        camera_capture.setOnClickListener(this);
        camera_back= (ImageView) dialog.findViewById(R.id.camera_back);
        camera_back.setOnClickListener(this);
        camera_again= (ImageView) dialog.findViewById(R.id.camera_again);
        camera_again.setOnClickListener(this);
        camera_save= (ImageView) dialog.findViewById(R.id.camera_save);
        camera_save.setOnClickListener(this);
        camera_select= (ImageView) dialog.findViewById(R.id.camera_select);
        camera_select.setOnClickListener(this);
        camera_setting= (ImageView) dialog.findViewById(R.id.camera_settings);
        camera_setting.setOnClickListener(this);
        camera_capture_parent= (RelativeLayout) dialog.findViewById(R.id.camera_capture_parent);
        setData();
        setListener();
    }
    /**
     * Copies the stored camera choices into fields; the settings dialog is created here so the
     * settings button can use it later.
     */
    public void setData(){
        settingDiaLog=new MediaPlayPhotoCameraSettingDiaLog(mContext);
        // Mode 0 is Context.MODE_PRIVATE; this preferences file is reread in getSettingData.
        sp = mContext.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", 0);
        //从SharedPreferences设置中读操作
        if(sp.getString("camera_light", "")!=""){
            camera_lightType=sp.getString("camera_light", "");
        }
        if(sp.getString("camera_zoom", "")!=""){
            camera_zoomType=sp.getString("camera_zoom", "");
        }
        if(sp.getString("camera_jujiao", "")!=""){
            camera_jujiaoType=sp.getString("camera_jujiao", "");
        }
       if (sp.getString("previewList", "")!=""){
           camera_qianPrivateType=sp.getString("previewList", "");
       }
        if (sp.getString("pictureList", "")!=""){
            camera_qianPictureoType=sp.getString("pictureList", "");
        }
        if (sp.getString("private_later", "")!=""){
           camera_houPrivateType=sp.getString("private_later", "");
        }
        if (sp.getString("picture_later", "")!=""){
            camera_houPictureType=sp.getString("picture_later", "");
        }
       }

    public void setListener(){
        // Pinch zoom runs only with more than one pointer and when zoom is unset or equals
        // R.string.kqsssf. Returning false lets the view still deliver clicks, so a single-finger
        // tap reaches onClick.
        camera_surfView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((camera_zoomType.equals("")||camera_zoomType.equals(mContext.getResources().getString(R.string.kqsssf)))&& event.getPointerCount() != 1) {
                    // ACTION_MASK drops the pointer index bits so the action can be matched
                    // against DOWN and MOVE.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            startSpacing = MediaPlayUtils.getSpacing(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float endSpacing = MediaPlayUtils.getSpacing(event);
                            // Each MOVE compares against the previous spacing, so spreading
                            // fingers from 200 to 230 pixels gives one zoom-in step and pinching
                            // back to 210 gives one zoom-out step.
                            if(endSpacing > startSpacing){
                                MediaPlayUtils.setCameraZoom(true,mCamera,mContext);
                            }else if(endSpacing < startSpacing) {
                                MediaPlayUtils.setCameraZoom(false,mCamera,mContext);
                            }
                            startSpacing = endSpacing;
                            break;

                    }
                }
                return false;
            }
        });
        // The focus result is ignored: when autoType was set by the capture button, the picture is
        // taken whether focus succeeded or not, while a tap-to-focus leaves autoType false and
        // only focuses.
        autoFocusCallback= new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (autoType){
                    Capture();
                }
            }
        };

        // The back key is consumed on both down and up, so only the on-screen back button can
        // close the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Fills parameters from the camera's current values and the stored choices for the active
     * camera only. A stored size such as "1280x720" splits on "x" into 1280 by 720, and an empty
     * one uses MediaPlayUtils' default, which must have the same form. Nothing reaches the camera
     * until the caller calls setParameters.
     */
    private void initParameters() {
        parameters = mCamera.getParameters();
        // The front-camera pair applies only when cameraPosition is 1.
        if(!camera_qianPrivateType.equals("") && cameraPosition==1){
            //前置
            String[] split = camera_qianPrivateType.split("x");
            parameters.setPreviewSize(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
        }else if(camera_qianPrivateType.equals("") && cameraPosition==1){
            //默认
            String cameraPreviewList = MediaPlayUtils.getCameraPreviewList(mCamera);
            String[] split = cameraPreviewList.split("x");
            parameters.setPreviewSize(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
        }
                if(!camera_qianPictureoType.equals("") && cameraPosition==1){
            //前置
            String[] split = camera_qianPictureoType.split("x");
            parameters.setPictureSize(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
        }else if(camera_qianPictureoType.equals("") && cameraPosition==1){
            //默认
            String cameraPreviewList = MediaPlayUtils.getCameraPictureList(mCamera);
            String[] split = cameraPreviewList.split("x");
            parameters.setPictureSize(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
        }

        // The back-camera pair applies only when cameraPosition is 0.
        if(!camera_houPrivateType.equals("") && cameraPosition==0){
            //后置
            String[] split = camera_houPrivateType.split("x");
            parameters.setPreviewSize(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
        }else if(camera_houPrivateType.equals("") && cameraPosition==0){
            //默认
            String cameraPreviewList = MediaPlayUtils.getCameraPreviewList(mCamera);
            String[] split = cameraPreviewList.split("x");
            parameters.setPreviewSize(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
        }
        if(!camera_houPictureType.equals("") && cameraPosition==0){
            //后置
            String[] split = camera_houPictureType.split("x");
            parameters.setPictureSize(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
        }else if(camera_houPictureType.equals("") && cameraPosition==0){
            //默认
            String cameraPreviewList = MediaPlayUtils.getCameraPictureList(mCamera);
            String[] split = cameraPreviewList.split("x");
            parameters.setPictureSize(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
        }
        //闪光灯
        if (camera_lightType.equals(mContext.getResources().getString(R.string.pzkqsgd)) && sp.getString("camera_lightback_type", "").equals("true")&& cameraPosition==0){
            //开启闪光灯
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        }else if(camera_lightType.equals(mContext.getResources().getString(R.string.pzgbsgd)) && sp.getString("camera_lightback_type", "").equals("true")&& cameraPosition==0){
            //关闭闪光灯
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }else if(camera_lightType.equals(mContext.getResources().getString(R.string.zidongmoshi)) && sp.getString("camera_lightback_type", "").equals("true")&& cameraPosition==0){
            //自动
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }else if(camera_lightType.equals(mContext.getResources().getString(R.string.sdtms)) && sp.getString("camera_lightback_type", "").equals("true")&& cameraPosition==0){
            //手电筒
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }else if(cameraPosition==0 && mCamera.getParameters().getSupportedFlashModes()!=null){
            // For the back camera, any case not matched above uses AUTO flash, but only when the
            // camera reports flash modes at all.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }
         // Front-camera flash follows camera_light_type instead of camera_lightback_type; with
         // that flag not "true", the flash mode is left as read from the camera.
         if (camera_lightType.equals(mContext.getResources().getString(R.string.pzkqsgd)) && sp.getString("camera_light_type", "").equals("true")&& cameraPosition==1){
            //开启闪光灯
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        }else if(camera_lightType.equals(mContext.getResources().getString(R.string.pzgbsgd)) && sp.getString("camera_light_type", "").equals("true")&& cameraPosition==1){
            //关闭闪光灯
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }else if(camera_lightType.equals(mContext.getResources().getString(R.string.zidongmoshi)) && sp.getString("camera_light_type", "").equals("true")&& cameraPosition==1){
            //自动
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }else if(camera_lightType.equals(mContext.getResources().getString(R.string.sdtms)) && sp.getString("camera_light_type", "").equals("true")&& cameraPosition==1){
            //手电筒
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }else if(sp.getString("camera_light_type", "").equals("true")&& cameraPosition==1){
            // The flag is "true" but the stored label matches none of the four, so AUTO is used.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }
        // Pictures are requested as JPEG at full quality; the save path decodes these bytes.
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
    }
    /**
     * Assigned in setListener and reused by every autofocus request.
     */
    private Camera.AutoFocusCallback autoFocusCallback;
    /**
     * Each branch is debounced by its own key, except surface taps, which are filtered by the
     * picture and focus flags.
     */
    @Override
    public void onClick(View v) {
     int id = v.getId();
     if (id == R.id.camera_surfView) {
             // Tap-to-focus works only during live preview and when focus is enabled; autoType
             // stays false, so no picture follows.
             if (!pictureType && jujiaoType){
                 mCamera.autoFocus(autoFocusCallback);
             }
     } else if (id == R.id.camera_capture) {
             // Both flags are set before autofocus because the picture is taken from the focus
             // callback through Capture.
             if (!fastClickUtils.isFastClick("camera_capture") && !pictureTypeTwo){
               autoType=true;
                 pictureTypeTwo=true;
                 mCamera.autoFocus(autoFocusCallback);
             }
     } else if (id == R.id.camera_back) {
               if (!fastClickUtils.isFastClick("camera_back")){
                   cameraDimess();
               }
     } else if (id == R.id.camera_again) {
             // Drops the captured bytes and restarts preview, since the camera stops previewing
             // once a picture is taken.
             if (!fastClickUtils.isFastClick("camera_again")) {
                 bitmapByte = null;
                 pictureTypeTwo = false;
                 pictureType = false;
                 setStartPreview();
                 camera_back.setVisibility(View.VISIBLE);
                 camera_capture.setVisibility(View.VISIBLE);
                 camera_capture_parent.setVisibility(View.VISIBLE);
                 camera_select.setVisibility(View.VISIBLE);
                 camera_setting.setVisibility(View.GONE);
                 camera_again.setVisibility(View.GONE);
                 camera_save.setVisibility(View.GONE);
             }
     } else if (id == R.id.camera_save) {
             if (!fastClickUtils.isFastClick("camera_save")) {
                 // An empty or missing byte array skips saving and goes back to preview.
                 if (bitmapByte != null && bitmapByte.length > 0) {
                     // Dismissed by whichever handler case the save thread ends with.
                     progressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.zzsczp));
                     // Named from the current milliseconds with a .png suffix to match the PNG
                     // compression below.
                     medioPath = PathFile.getMideaPath() + System.currentTimeMillis() + ".png";
                     // Decoding, rotating and writing run off the UI thread; the outcome reaches
                     // the UI only as a Handler message.
                     new Thread(new Runnable() {
                         @Override
                         public void run() {
                             BitmapFactory.Options options = new BitmapFactory.Options();
                             // Bounds-only decoding fills outWidth and outHeight without
                             // allocating pixels; getbitmapYs uses them with the screen size.
                             options.inJustDecodeBounds = true;
                             options.inMutable = true;
                             BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length, options);
                             Bitmap bitmapYs = MediaPlaySaveCameraTextUtils.getbitmapYs(options, bitmapByte, screenWidth, screenheight);
                             if (bitmapYs != null) {
                                 // For the front camera the field itself is negated, for example
                                 // 90 becoming -90, so the picture turns the other way;
                                 // setStartPreview computes it again the next time preview starts.
                                 if(cameraPosition==0){
                                     cameraAngle=cameraAngle;
                                 }else if(cameraPosition==1){
                                     //前置摄像头反向旋转
                                     cameraAngle=-cameraAngle;
                                 }
                                 Bitmap bitmap= RtsApp.getMyLoder().rotateBitmapByDegree(bitmapYs, cameraAngle);
                                 if (bitmapYs!=null){
                                     // The scaled source is freed right after rotation, so the
                                     // rotated copy is the only one kept.
                                     bitmapYs.recycle();
                                 }
                                 if (bitmap != null) {
                                     File f = new File(medioPath);
                                     try {
                                         FileOutputStream fos = new FileOutputStream(f);
                                         bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                         fos.flush();
                                         fos.close();
                                     } catch (IOException e) {
                                         e.printStackTrace();
                                         // Returning skips the success message; the finally block
                                         // still frees the rotated bitmap.
                                         mHander.sendEmptyMessage(9);
                                         return;
                                     } finally {
                                         if (bitmap!=null){
                                             bitmap.recycle();
                                         }
                                     }
                                     // Sent only when the stream was written and closed without an
                                     // exception.
                                     mHander.sendEmptyMessage(6);
                                 }else {
                                     mHander.sendEmptyMessage(8);
                                 }
                             } else {
                                 mHander.sendEmptyMessage(7);
                             }
                         }
                     }).start();
                 } else {
                     ToastUtils.showToast(mContext,"生成图片数组失败");
                     recycleView();
                 }
             }
     } else if (id == R.id.camera_select) {
             if (!fastClickUtils.isFastClick("camera_select")){
                 returnCamera();
             }
     } else if (id == R.id.camera_settings) {
             if (!fastClickUtils.isFastClick("camera_settings")) {
               // The settings dialog receives the open camera and its facing; getSettingData
               // reacts when the string event "1" is posted.
               settingDiaLog.setDialogData(mCamera,cameraPosition);
             }
     }
    }
    /**
     * The no-argument Camera.open opens the first back-facing camera, matching the reset of
     * cameraPosition to 0.
     */
    private Camera getCamera(){
        mCamera= Camera.open();
        return mCamera;
    }
    /**
     * Binds the preview texture, sets orientation, then applies parameters between stopPreview and
     * startPreview, because sizes cannot change while preview runs. If setPreviewTexture throws,
     * none of the later steps run and preview stays off.
     */
    private void setStartPreview(){
        try {
            mCamera.setPreviewTexture(mSurfaceTexture);
            cameraAngle=MediaPlayUtils.getDisplayOrientation(mContext);
            mCamera.setDisplayOrientation(cameraAngle);
                initParameters();
                mCamera.stopPreview();
                mCamera.setParameters(parameters);
            mCamera.startPreview();
            if (camera_jujiaoType.equals(mContext.getResources().getString(R.string.kaiqijujiao)) ||camera_jujiaoType.equals("")){
                jujiaoType=true;
            }else {
                jujiaoType=false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs from the autofocus callback; clearing autoType keeps later focus taps from shooting
     * again.
     */
    public void Capture() {
        pictureType=true;
        autoType=false;
        long photoTime=System.currentTimeMillis();
        fileTime= MediaFileUtils.getDateforment(photoTime);
        // Only the JPEG callback is given; no shutter or raw data is requested.
        mCamera.takePicture(null, null, mPictureCallback);
    }
    /**
     * Keeps the bytes and shows only the retake and save buttons until the user chooses.
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            bitmapByte=data;

            camera_back.setVisibility(View.GONE);
            camera_capture.setVisibility(View.GONE);
            camera_capture_parent.setVisibility(View.GONE);
            camera_select.setVisibility(View.GONE);
            camera_setting.setVisibility(View.GONE);
            camera_again.setVisibility(View.VISIBLE);
            camera_save.setVisibility(View.VISIBLE);
            pictureTypeTwo=false;
        }
    };
    /**
     * Runs on the main thread for EventBus string events, reacting only to "1". All seven choices
     * are reread, empty values included, the parameters are reapplied to the running preview, and
     * with focus enabled one focus pass starts without taking a picture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSettingData(String eventType){
    if (eventType.equals("1")){
        camera_qianPrivateType=sp.getString("previewList", "");
        camera_qianPictureoType=sp.getString("pictureList", "");
        camera_houPrivateType=sp.getString("private_later", "");
        camera_houPictureType=sp.getString("picture_later", "");
        camera_lightType=sp.getString("camera_light", "");
        camera_zoomType=sp.getString("camera_zoom", "");
        camera_jujiaoType=sp.getString("camera_jujiao", "");
        initParameters();
        mCamera.stopPreview();
        mCamera.setParameters(parameters);
        mCamera.startPreview();
        if (camera_jujiaoType.equals(mContext.getResources().getString(R.string.kaiqijujiao)) ||camera_jujiaoType.equals("")){
            jujiaoType=true;
            mCamera.autoFocus(autoFocusCallback);
        }else {
            jujiaoType=false;
        }
    }
    }
    /**
     * Toggles between back and front cameras. The current camera is stopped and released before
     * the other is opened, and the stored choices for the new side are applied. With no camera
     * open and position 0, nothing happens.
     */
    private void returnCamera(){
        if (mCamera!=null && cameraPosition==0){
            mCamera.stopPreview();
            mCamera.release();
            mCamera=null;
            // The new camera has not started preview yet, so parameters are set without a
            // stopPreview first.
            mCamera=Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            cameraPosition=1;
            try {
                mCamera.setPreviewTexture(mSurfaceTexture);
                cameraAngle=MediaPlayUtils.getDisplayOrientation(mContext);
                mCamera.setDisplayOrientation(cameraAngle);
                initParameters();
                mCamera.setParameters(parameters);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.startPreview();
            if (camera_jujiaoType.equals(mContext.getResources().getString(R.string.kaiqijujiao)) ||camera_jujiaoType.equals("")){
                jujiaoType=true;
                mCamera.autoFocus(autoFocusCallback);
            }else {
                jujiaoType=false;
            }
        }else if (cameraPosition==1){
            mCamera.stopPreview();
            mCamera.release();
            mCamera=null;
            mCamera=Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraPosition=0;
            try {
                mCamera.setPreviewTexture(mSurfaceTexture);
                cameraAngle=MediaPlayUtils.getDisplayOrientation(mContext);
                mCamera.setDisplayOrientation(cameraAngle);
                initParameters();
                mCamera.setParameters(parameters);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.startPreview();
            if (camera_jujiaoType.equals(mContext.getResources().getString(R.string.kaiqijujiao)) ||camera_jujiaoType.equals("")){
                jujiaoType=true;
                mCamera.autoFocus(autoFocusCallback);
            }else {
                jujiaoType=false;
            }
        }

    }
    /**
     * Clearing the preview callback before stopping and releasing keeps frames from arriving at a
     * released camera; the position goes back to back-facing.
     */
    private void releaseCamera(){
        if(mCamera!=null){
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera=null;
            cameraPosition=0;
        }
    }
    /**
     * Removes the EventBus registration, which onDestroyView also removes if still present. It
     * also releases the camera and notifies the dismiss listener before dismissing.
     */
    private void cameraDimess(){
        releaseCamera();
        EventBus.getDefault().unregister(this);
        if (onClickDismissDialog!=null){
            onClickDismissDialog.dismissDialog();
        }
        dismiss();
    }
    /**
     * The listener is called on the main path after a PNG is written, with the capture time and
     * file path.
     */
    public void setOnClickSavePhotoListener(OnClickSavePhotoListener savePhotoListener){
        this.onClickSavePhotoListener=savePhotoListener;
    }
    /**
     * Called in cameraDimess before the dialog is dismissed.
     */
    public void setOnClickDismissDialog(OnClickDismissDialog onClickDismissDialog){
        this.onClickDismissDialog=onClickDismissDialog;
    }
    /**
     * Opens the back camera only when none is held, then starts preview and shows the capture
     * controls with settings hidden.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture=surface;
        if (mCamera==null){
            mCamera=getCamera();
            if (null==mSurfaceTexture){
                return;
            }
            if (null==mSurfaceTexture){
                return;
            }
            setStartPreview();
            pictureTypeTwo=false;
            pictureType=false;
            camera_back.setVisibility(View.VISIBLE);
            camera_capture.setVisibility(View.VISIBLE);
            camera_capture_parent.setVisibility(View.VISIBLE);
            camera_select.setVisibility(View.VISIBLE);
            camera_setting.setVisibility(View.GONE);
            camera_again.setVisibility(View.GONE);
            camera_save.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Releases the camera when the surface goes away; returning true lets the TextureView release
     * the SurfaceTexture, and the next available surface opens a camera again.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    /**
     * Implemented by the host to learn that the dialog is closing.
     */
    public interface OnClickDismissDialog{
        public void dismissDialog();
    }
    /**
     * Receives the formatted capture time and the path of the written PNG.
     */
    public interface OnClickSavePhotoListener{
        public void savePhoto(String fileTime, String mediaPath);
    }
    /**
     * Returns to live preview after a failed save, clearing the picture and both capture flags and
     * restoring the capture controls.
     */
    private void recycleView(){
            bitmapByte = null;
            setStartPreview();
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
