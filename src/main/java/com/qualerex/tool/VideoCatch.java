/*
 * Wraps the android.hardware.Camera API to open a camera by id, set preview size, format and frame
 * rate, start preview onto a SurfaceTexture, and pass the newest preview frames to a caller that
 * polls getRawData. Frames arrive in onPreviewFrame, which keeps the two latest frames in
 * mCurData1 and mCurData2 and gives the oldest back to the camera's buffer queue. getRawData hands
 * out the older held frame and keeps it as mJniUseData until the next call re-queues it. The
 * expected order is initByDevId, then startCap, then repeated getRawData, then stopCap or destroy.
 * If frames stall for a second, getRawData restarts preview, and if that throws it reopens the
 * camera and replays the saved capture settings and parameters. Static helpers list cameras and
 * report capabilities as delimited strings.
 */
package com.qualerex.tool;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance registers itself as both the preview callback (startCap via setPreviewCallback) and
 * the autofocus callback (startCap via autoFocus).
 */
@SuppressLint({ "NewApi", "DefaultLocale" })
public class VideoCatch implements Camera.PreviewCallback, Camera.AutoFocusCallback
{
    // Key of the zoom array in the JSON from getLocalVideoParams, and the only parameter name
    // setLocalVideoParam accepts.
    public static final String PARAM_ZOOM = "zoom";
    // 预览缓冲区数量
    private static final int PRE_DATA_COUNT = 4;
    private static final String TAG = "VideoCatch";
    // Camera fps ranges are in frames per second times 1000, so a range maximum of 30000 divides
    // to 30 fps, and a wanted 15 fps multiplies to 15000.
    private static final int RATE_SCALE = 1000;
    // Texture name passed to the SurfaceTexture constructor below; this class reads no images from
    // that texture, only from preview callbacks.
    private static final int MAGIC_TEXTURE_ID = 10;
    // Static and shared by all instances: once set, instances constructed afterwards use it as the
    // preview target instead of their own texture.
    private static SurfaceTexture mPreviewTexture = null;
    // Read only by rotateDegree; while true the degree comes from the camera and display
    // orientation, otherwise it is 0.
    private static boolean mBSupportPortrait = true;
    // Static, so one lock serves every instance; it is taken only through lock() and unlock().
    private static ReentrantReadWriteLock mCameraLock = new ReentrantReadWriteLock();
    // The preview target given to setPreviewTexture in startCap; the constructor replaces it when
    // a shared texture has been set.
    public SurfaceTexture mSurfaceTexture = new SurfaceTexture(MAGIC_TEXTURE_ID);
    // 是否使用预分配缓冲区接收预览数据
    private boolean mBUseBuffers = true;
    // 上次数据时间
    private long mLastDataTime = 0;
    // 摄像头ID
    private int mDevId = -1;
    // 视频采集参数
    private int preRate = 15, preFormat = -1, preWidth = 0, preHeight = 0;
    // Parameters accepted by setLocalVideoParam, kept so resetPreview can reapply them after
    // reopening the camera; destroy empties it.
    private HashMap<String, String> preParams = new HashMap<String, String>();
    private Camera mCamera = null;
    // 此锁用于保护缓冲区
    private ReentrantReadWriteLock mBuffersLock = new ReentrantReadWriteLock();
    // 四块缓冲区
    private byte[][] mBufferDatas = new byte[PRE_DATA_COUNT][];
    // 最近两帧预览数据
    private byte[] mCurData1 = null, mCurData2 = null;
    // 当前交给JNI使用的数据
    private byte[] mJniUseData = null;
    // True from a successful startCap until stopCap; while false, getRawData hands out no frame.
    private boolean mBPreview = false;
    // True while this instance is registered as preview callback; addCallbackBuffer queues nothing
    // while it is false, so buffers given back after a stop are dropped.
    private boolean mBPreviewCallback = false;
    private BaseHelper mBaseHelper = null;
    private Camera.CameraInfo mCameraInfo = null;
    private ActivityManager mActivityManager = null;
    private String mAppPackageName = null;
    // Frame counter and window start for the fps log written by countFps.
    private int mFpsCount = 0;
    private long mTime = 0;

    public VideoCatch(BaseHelper baseHelper)
    {
        mBaseHelper = baseHelper;
        mBPreview = false;
        mCamera = null;

        // A shared texture set through setPreviewTexture takes priority over the texture this
        // instance created.
        if (null != mPreviewTexture)
        {
            mSurfaceTexture = mPreviewTexture;
        }
        // For this OEM key, preview uses setPreviewCallback, where the camera supplies a new array
        // per frame, instead of recycling the four preallocated buffers.
        if ("BEXA".equals(mBaseHelper.GetOemKey()))
        {
            mBUseBuffers = false;
        }
        Context context = mBaseHelper.GetAppContext();
        // Cached for isAppBackground, which getRawData calls when preview has stalled.
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mAppPackageName = context.getPackageName();
    }

    public static SurfaceTexture getPreviewTexture()
    {
        return mPreviewTexture;
    }

    public static void setPreviewTexture(SurfaceTexture mPreviewTexture1)
    {
        mPreviewTexture = mPreviewTexture1;
    }

    // Builds "id:name;" pairs, e.g. two cameras give
    // "0:CAMERA_FACING_BACK;1:CAMERA_FACING_FRONT;"; with no cameras the result is an empty
    // string.
    public static String EnumerateDeviceNames()
    {
        String devInfo = "";
        int camNum = Camera.getNumberOfCameras();
        if (camNum > 0)
        {
            devInfo = "";
            for (int i = 0; i < camNum; i++)
            {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                String devID = i + "";
                String devName = VideoCatch.getDevName(info.facing);
                devInfo += devID + ":" + devName + ";";
            }
        }
        return devInfo;
    }

    public static String GetDeviceCapabilities(int devId)
    {
        String capStr = "";
        try
        {
            // A single open attempt, so a busy camera leads straight to an empty result; the
            // camera is released after its capabilities are read.
            Camera camera = openCamera(devId, 1);
            if (null != camera)
            {
                capStr = CameraDeviceCapabilities(camera);
                closeCamera(camera);
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        return capStr;
    }

    private static String CameraDeviceCapabilities(Camera camera)
    {
        MeetingTool.javaLog(MeetingTool.LOG_LEVEL.DEBUG, "CameraDeviceCapabilities camera:" + camera);
        String capStr = "";
        if (null == camera)
        {
            return capStr;
        }

        // One entry per preview size, preview format and distinct max fps, as
        // "width:height:format:fps;", e.g. size 640x480, one format f and max rates 15 and 30 give
        // "640:480:f:15;640:480:f:30;" (the order of rates follows HashSet iteration).
        StringBuffer info = new StringBuffer("");
        try
        {
            Camera.Parameters param = camera.getParameters();
            List<int[]> rates = param.getSupportedPreviewFpsRange();
            List<Camera.Size> sizes = param.getSupportedPreviewSizes();
            // 包含采数据格式
            List<Integer> formats = param.getSupportedPreviewFormats();
            Set<Integer> macRates = new HashSet<Integer>();
            int i;
            for (i = 0; i < rates.size(); i++)
            {
                // Only the upper bound of each range counts, and the set drops duplicates: ranges
                // [15000,30000] and [30000,30000] yield the single rate 30.
                Integer value = rates.get(i)[1] / RATE_SCALE;
                macRates.add(value);
            }
            MeetingTool.javaLog(MeetingTool.LOG_LEVEL.DEBUG, "CameraDeviceCapabilities macRates:" + macRates.size() +
                                                 " previewSizes:" + sizes.size() + " previewFormats:" + formats
                    .size());
            for (i = 0; i < sizes.size(); i++)
            {
                Camera.Size size = sizes.get(i);
                for (int k = 0; k < formats.size(); k++)
                {
                    Integer k2 = formats.get(k);
                    for (Integer fps : macRates)
                    {
                        info.append(size.width + ":" + size.height + ":" + k2 + ":" + (int) fps + ";");
                    }
                }
            }
        }
        catch (Exception e)
        {
            // On an exception, whatever was appended before it is still returned, so the string
            // can be partial.
            e.printStackTrace();
        }
        capStr = info.toString();
        return capStr;
    }

    public void lock()
    {
        // The write lock belongs to the calling thread, so unlock must run on the same thread that
        // called lock.
        mCameraLock.writeLock().lock();
    }

    public void unlock()
    {
        mCameraLock.writeLock().unlock();
    }

    public String GetDeviceCapabilities()
    {
        // Returns an empty string when no camera is open.
        return VideoCatch.CameraDeviceCapabilities(mCamera);
    }

    // 尝试为视频设备开启读写权限
    static boolean VideoRoot(int deviceId)
    {
        // If the process can already read and write /dev/videoN for this id, no command is run.
        String file = "/dev/video" + deviceId;
        File fd = new File(file);
        if (fd.canWrite() && fd.canRead())
        {
            return true;
        }
        // Otherwise the result is whatever AndroidTool.suCommand reports for the chmod command.
        return AndroidTool.suCommand("chmod 777 " + file);
    }

    // 是否需要上下翻转
    public boolean bNeedUpsideDown()
    {

        // Flips when exactly one of two holds: the camera is mounted at 180° (orientation/90 ==
        // 2), or the display is rotated 180° or 270°. E.g. orientation 270 gives 3, so no camera
        // flip, and display rotation 270 then makes the result true.
        Display display = ((WindowManager)
                mBaseHelper.GetAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        boolean needUpsideDown = false;
        int rotation = display.getRotation();
        int directionScreen = 0;
        if (null != mCameraInfo)
        {
            // Without camera info (before a successful initByDevId) the camera counts as mounted
            // at 0°.
            directionScreen = (mCameraInfo.orientation % 360) / 90;
        }
        boolean bLanCam = (2 == directionScreen);
        boolean bLanPho = (Surface.ROTATION_180 == rotation || Surface.ROTATION_270 == rotation);
        if (bLanCam != bLanPho)
        {
            needUpsideDown = true;
        }
        return needUpsideDown;
    }

    public boolean isFacingFront()
    {
        Camera.CameraInfo info = mCameraInfo;
        // Needs mCameraInfo, which only a successful initByDevId sets.
        return Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing;
    }

    // 计算图片角度
    public int rotateDegree()
    {
        int result;
        if (!mBSupportPortrait)
        {
            result = 0;
        }
        else
        {
            Camera.CameraInfo info = mCameraInfo;
            Display display = ((WindowManager)
                    mBaseHelper.GetAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int rotation = display.getRotation();
            int degrees = 0;
            switch (rotation)
            {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            // 前置与后置摄像头的角度计算方向相反
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing)
            {
                // Front camera: orientation 270 with display at 90° gives (270+90)%360 = 0; unlike
                // updateRotation, no mirror compensation is applied here.
                result = (info.orientation + degrees) % 360;
            }
            else
            {
                // Back camera: orientation 90 with display at 270° gives (90-270+360)%360 = 180;
                // adding 360 keeps the value from going negative.
                result = (info.orientation - degrees + 360) % 360;
            }

        }
        return result;
    }

    // Applies settings in three separate steps: size and format first, where a failure returns
    // false and leaves the saved values as they were; then the legacy frame rate, whose errors are
    // ignored; then an fps range. The result is true only if the camera reports the requested
    // format afterwards, and false when no camera is open.
    public boolean updateFrameInfo(int rate, int format, int width, int height)
    {
        boolean rslt = false;
        if (null != mCamera)
        {
            rslt = true;
            do
            {
                // 一定需要采数据格式
                Camera.Parameters param;
                try
                {
                    param = mCamera.getParameters();
                    param.setPreviewSize(width, height);
                    param.setPreviewFormat(format);
                    mCamera.setParameters(param);
                }
                catch (Exception e)
                {
                    rslt = false;
                    break;
                }
                // Saved before the rate steps so resetPreview can replay size and format even if
                // the rate setup fails.
                preFormat = format;
                preWidth = width;
                preHeight = height;
                try
                {
                    param = mCamera.getParameters();
                    param.setPreviewFrameRate(rate);
                    mCamera.setParameters(param);
                    MeetingTool.javaLog(MeetingTool.LOG_LEVEL.DEBUG, "setPreviewFrameRate:" + rate);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    param = mCamera.getParameters();
                    int wantRate = rate * RATE_SCALE;
                    List<int[]> rates = param.getSupportedPreviewFpsRange();
                    List<int[]> bottomRates = new ArrayList<int[]>();
                    // 获得大等wantRate的帧率
                    for (int[] aRate : rates)
                    {
                        if (aRate[1] >= wantRate)
                        {
                            bottomRates.add(aRate);
                        }
                    }
                    // The first supported range is the starting candidate; in the else branch it
                    // is also the fallback when no range reaches the wanted rate.
                    int[] findRate = rates.get(0);
                    // 获得合适的帧率区间
                    if (bottomRates.size() > 0)
                    {
                        // Picks the range with the smallest max that still reaches the wanted
                        // rate; ties keep the earlier range. E.g. want 15 (15000) with
                        // [7000,15000], [15000,30000], [30000,30000] selects [7000,15000].
                        findRate = bottomRates.get(0);
                        for (int i = 0; i < rates.size(); i++)
                        {
                            int[] tmprate = rates.get(i);
                            if ((tmprate[1] >= wantRate) && (tmprate[1] < findRate[1]))
                            {
                                findRate = tmprate;
                            }
                        }
                    }
                    else
                    {
                        // No range reaches the wanted rate, so the highest max is taken: wanting
                        // 60 from the ranges above selects [15000,30000], the first one with max
                        // 30000.
                        for (int i = 0; i < rates.size(); i++)
                        {
                            int[] tmprate = rates.get(i);
                            if (tmprate[1] > findRate[1])
                            {
                                findRate = tmprate;
                            }
                        }
                    }

                    param.setPreviewFpsRange(findRate[0], findRate[1]);
                    mCamera.setParameters(param);
                    MeetingTool.javaLog(MeetingTool.LOG_LEVEL.DEBUG, "setPreviewFpsRange:" + findRate[0] + "-" + findRate[1]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                // Stored even if both rate attempts failed, so a reset asks for the same rate
                // again.
                preRate = rate;
                // This call sits outside any try, so an exception here reaches the caller;
                // startCap catches it and returns false.
                param = mCamera.getParameters();
                int realFormat = param.getPreviewFormat();
                // Reading the format back means a setParameters that did not apply the requested
                // format yields false even though nothing threw.
                rslt = (realFormat == format);
            } while (false);
        }
        return rslt;
    }

    public boolean startCap(int rate, int format, int width, int height)
    {
        boolean rslt = false;
        try
        {
            // Any running preview is stopped first, so startCap also works as a restart with new
            // settings.
            stopCap();
            if (null != mCamera)
            {
                StringBuffer parameters = new StringBuffer();
                parameters.append("startCap  rate:").append(rate).append("  format:").append(format).append("  width:")
                        .append(width).append("  height:").append(height);
                MeetingTool.javaLog(MeetingTool.LOG_LEVEL.DEBUG, parameters.toString());
                if (updateFrameInfo(rate, format, width, height))
                {
                    if (mBUseBuffers)
                    {
                        Camera.Parameters param = mCamera.getParameters();
                        // The buffer size uses the format read back from the camera, e.g. 640x480
                        // at 12 bits per pixel gives 307200 * 12 / 8 = 460800 bytes.
                        int frameSize = width * height;
                        frameSize = frameSize * ImageFormat.getBitsPerPixel(param.getPreviewFormat()) / 8;
                        // Must come before setPreviewCallback, which queues every entry of
                        // mBufferDatas with the camera. Without buffer mode no arrays are made
                        // here, and addCallbackBuffer skips null entries.
                        initBuffers(frameSize);
                    }
                    setFocusMode(mCamera);
                    setPreviewCallback(this);
                    // setDisplayOrientation affects only the on-screen preview, not the byte
                    // arrays given to onPreviewFrame.
                    updateRotation();
                    this.mCamera.setPreviewTexture(mSurfaceTexture);
                    this.mCamera.startPreview();
                    mBPreview = true;
                    // Zero turns off stall detection in getRawData until it hands out its first
                    // frame.
                    mLastDataTime = 0;
                    clearCountFps();
                    // A one-off autofocus; onAutoFocus then switches to continuous focus.
                    mCamera.autoFocus(this);
                    rslt = true;
                }
            }
        }
        catch (Exception e)
        {
            // 打开失败
            e.printStackTrace();
        }
        return rslt;
    }

    private void initBuffers(int bufferSize)
    {
        // Fresh arrays each time, so buffers sized for an earlier resolution are not reused.
        mBuffersLock.writeLock().lock();
        for (int i = 0; i < PRE_DATA_COUNT; i++)
        {
            mBufferDatas[i] = new byte[bufferSize];
        }
        mBuffersLock.writeLock().unlock();
        // Clears the slots so no reference to an old array survives; the arrays are not given back
        // to the camera.
        initBufferState();
    }

    private void initBufferState()
    {
        mBuffersLock.writeLock().lock();
        mCurData1 = null;
        mCurData2 = null;
        mJniUseData = null;
        mBuffersLock.writeLock().unlock();
    }

    private void updateRotation()
    {
        try
        {
            // Does nothing before initByDevId has set the camera info, and exceptions are only
            // logged.
            if (null != mCamera && null != mCameraInfo)
            {
                WindowManager wm = (WindowManager) mBaseHelper.GetAppContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                int rotation = wm.getDefaultDisplay().getRotation();
                int degrees = 0;
                switch (rotation)
                {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                }
                int result;

                if (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraInfo.facing)
                {
                    result = (mCameraInfo.orientation + degrees) % 360;
                    // Front camera: orientation 270 with display at 0° gives 270, then 360-270 =
                    // 90 after mirror compensation.
                    result = (360 - result) % 360; // compensate the mirror
                }
                else
                {
                    // Back camera: orientation 90 with display at 90° gives (90-90+360)%360 = 0.
                    result = (mCameraInfo.orientation - degrees + 360) % 360;
                }
                mCamera.setDisplayOrientation(result);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void stopCap()
    {
        try
        {
            if (null != mCamera)
            {
                if (mBPreview)
                {
                    // Unregistering first clears mBPreviewCallback, so frames handed back later
                    // are no longer queued with the camera.
                    setPreviewCallback(null);
                    mCamera.stopPreview();
                }
            }
        }
        catch (Exception e)
        {
            // 关闭异常
            e.printStackTrace();
        }
        // Flags are reset even when the camera calls throw, so this is a no-op when nothing was
        // started.
        mBPreview = false;
        mBPreviewCallback = false;
        mLastDataTime = 0;
    }

    public void destroy()
    {
        stopCap();
        // Release happens after the preview has stopped and the callback is cleared.
        closeCamera(mCamera);
        mCamera = null;
        mCameraInfo = null;
        // Saved parameters go too; resetPreview copies them before calling initByDevId, which
        // calls this.
        preParams.clear();
    }

    public boolean checkSession()
    {
        return true;
    }

    public boolean isRunning()
    {
        return mBPreview;
    }

    private static String getDevName(int devType)
    {
        String devName;
        // Maps the facing constant to the label used by EnumerateDeviceNames.
        if (devType == Camera.CameraInfo.CAMERA_FACING_BACK)
        {
            devName = "CAMERA_FACING_BACK";
        }
        else if (devType == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            devName = "CAMERA_FACING_FRONT";
        }
        else
        {
            devName = "CAMERA_FACING_UNKNOW";
        }
        return devName;
    }

    // Makes up to tryCount attempts with 200 ms between them and returns null if all fail. With 15
    // tries that is at most 14 pauses, about 2.8 s. An interrupted pause ends the retries, and the
    // logged count is the number of failures.
    private static Camera openCamera(int devId, int tryCount)
    {
        Camera camera = null;
        int i = 0;
        while (true)
        {
            try
            {
                camera = Camera.open(devId);
            }
            catch (Exception e)
            {
                Log.i(VideoCatch.TAG, "openCamera fail");
                i++;
                if (i < tryCount)
                {
                    try
                    {
                        Thread.sleep(200);
                        continue;
                    }
                    catch (InterruptedException e1)
                    {

                    }
                }
            }
            break;
        }
        MeetingTool.javaLog(
                MeetingTool.LOG_LEVEL.DEBUG, "openCamera tryCount:" + i + " rslt:" + (null != camera)
        );
        return camera;
    }

    private static void closeCamera(Camera camera)
    {
        if (null != camera)
        {
            try
            {
                // Errors on release are only printed; the caller still drops its reference.
                camera.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public boolean initByDevId(int devId)
    {
        // Releases any camera already held, including one with the same id, before opening again.
        destroy();
        boolean rslt = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(devId, info);
        // Up to 15 attempts, for a camera that may still be held elsewhere.
        mCamera = openCamera(devId, 15);
        rslt = initDevParameters();
        if (rslt)
        {
            // Id and info are stored only on success; after a failure mCameraInfo stays null
            // (cleared by destroy) and mDevId keeps its previous value.
            mCameraInfo = info;
            mDevId = devId;
        }
        MeetingTool.javaLog(MeetingTool.LOG_LEVEL.DEBUG, "initByDevId:" + devId + " rslt:" + rslt + " mCamera:" + mCamera);
        return rslt;
    }

    private boolean initDevParameters()
    {
        boolean rslt = false;
        do
        {
            if (null == mCamera)
            {
                break;
            }
            // Success depends only on the camera being open; the landscape setting is best effort
            // and its failure is ignored.
            rslt = true;
            try
            {
                Camera.Parameters param = mCamera.getParameters();
                param.set("orientation", "landscape");
                mCamera.setParameters(param);
            }
            catch (Exception e)
            {
            }
        } while (false);
        return rslt;
    }

    private void setPreviewCallback(Camera.PreviewCallback callback)
    {
        do
        {
            if (null == mCamera)
            {
                break;
            }
            // The write lock keeps onPreviewFrame and getRawData from moving slots while the
            // callback and queue change.
            mBuffersLock.writeLock().lock();
            // Set before the loop because addCallbackBuffer queues nothing while this flag is
            // false.
            mBPreviewCallback = (null != callback);
            if (mBUseBuffers)
            {
                mCamera.setPreviewCallbackWithBuffer(callback);
                if (mBPreviewCallback)
                {
                    for (byte[] buf : mBufferDatas)
                    {
                        addCallbackBuffer(buf);
                    }
                }
            }
            else
            {
                mCamera.setPreviewCallback(callback);
            }
            mBuffersLock.writeLock().unlock();
            // Takes the write lock again after it was released, and drops slot references that
            // belong to the previous registration.
            initBufferState();
        } while (false);
    }

    // A returned array stays valid only until the next call, which gives it back to the camera to
    // be overwritten. E.g. frames A then B arrive: the first call returns A, the next re-queues A
    // and returns B, and a third with no new frame returns null.
    public byte[] getRawData()
    {
        if (null != mJniUseData)
        {
            addCallbackBuffer(mJniUseData);
            mJniUseData = null;
        }
        // 当前数据
        boolean bApdateCamera = false;
        mBuffersLock.readLock().lock();
        do
        {
            if (!mBPreview)
            {
                // Not previewing: the previous frame was already re-queued above, so null is
                // returned.
                break;
            }
            // The older held frame is handed out first, so frames come out in arrival order.
            if (null != mCurData1)
            {
                mLastDataTime = System.currentTimeMillis();
                mJniUseData = mCurData1;
                mCurData1 = null;
                break;
            }
            if (null != mCurData2)
            {
                mLastDataTime = System.currentTimeMillis();
                mJniUseData = mCurData2;
                mCurData2 = null;
                break;
            }
            // 长时间没有读到数据
            if (mLastDataTime > 0 && (System.currentTimeMillis() - mLastDataTime) >= 1000)
            {
                mLastDataTime = System.currentTimeMillis();
                // No restart is tried while the app is not in the foreground.
                if (!isAppBackground())
                {
                    try
                    {
                        mCamera.startPreview();
                    }
                    catch (Exception e)
                    {
                        bApdateCamera = true;
                    }
                }
            }
        } while (false);
        // Released before resetPreview, which takes the write lock through initByDevId and
        // setPreviewCallback; a ReentrantReadWriteLock cannot upgrade a held read lock, so calling
        // it under the lock would block forever.
        mBuffersLock.readLock().unlock();
        // 重新预览失败时重新初始化摄像头
        if (bApdateCamera)
        {
            resetPreview();

        }
        return mJniUseData;
    }

    // 重新初始化
    private void resetPreview()
    {
        // Copied first because initByDevId calls destroy, which empties preParams.
        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(preParams);
        if (!initByDevId(mDevId))
        {
            Log.d(VideoCatch.TAG, "reset camera initByDevId fail");
        }
        else if (!startCap(preRate, preFormat,
                preWidth, preHeight))
        {
            Log.d(VideoCatch.TAG, "reset camera startCap fail");
        }
        else
        {
            Set<String> paramKeys = params.keySet();
            for (String param : paramKeys)
            {
                String val = params.get(param);
                // Each saved parameter is reapplied, and a success stores it in preParams again.
                setLocalVideoParam(param, val);
            }
        }
    }

    public void deviceOrientationChanged()
    {

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        // 不做上下翻动处理
        mBuffersLock.writeLock().lock();
        addCallbackBuffer(mCurData1);
        mCurData1 = mCurData2;
        mCurData2 = data;
        mBuffersLock.writeLock().unlock();
        // Runs outside the lock; it only touches the fps counters.
        countFps();
    }

    private void addCallbackBuffer(byte[] buf)
    {
        // In plain callback mode nothing is queued and old arrays are simply left to garbage
        // collection.
        if (mBUseBuffers && null != buf && mBPreviewCallback)
        {
            mCamera.addCallbackBuffer(buf);
        }
    }

    private void clearCountFps()
    {
        mFpsCount = 0;
    }

    private void countFps()
    {
        // The first frame in a window only records the start time.
        if (mFpsCount == 0)
        {
            mTime = System.currentTimeMillis();
            mFpsCount++;
        }
        else if (System.currentTimeMillis() - mTime >= 3000)
        {
            // Logs the average over the roughly 3 s window with integer division, e.g. 46 frames
            // gives 15. Garbage collection is also requested once per window.
            MeetingTool.javaLog(MeetingTool.LOG_LEVEL.DEBUG, "countFps:" + mFpsCount / 3);
            mFpsCount = 0;
            System.gc();
        }
        else
        {
            mFpsCount++;
        }
    }

    @Override
    public void onAutoFocus(boolean qualityOk, Camera camera)
    {
        try
        {
            // 设置连续聚焦
            setFocusMode(camera);
            // 继续预览
            camera.startPreview();
            // 取消聚焦
            camera.cancelAutoFocus();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setFocusMode(Camera camera)
    {
        try
        {
            android.hardware.Camera.Parameters param;
            param = camera.getParameters();
            // Flash off and focus mode go out in one setParameters, so if either is rejected
            // neither is applied, and the exception is ignored.
            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            // 连续聚焦
            param.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            camera.setParameters(param);
        }
        catch (Exception e)
        {
        }
    }

    public String getLocalVideoParams()
    {
        String params = "";
        if (null != mCamera)
        {
            try
            {
                // Gives e.g. {"zoom":[100,150,200]}, where each ratio is the zoom factor times
                // 100. It is "{}" without zoom support and an empty string with no camera.
                JSONObject json = new JSONObject();
                Camera.Parameters cameraParam = mCamera.getParameters();
                if (cameraParam.isZoomSupported())
                {
                    List<Integer> zoomratios = cameraParam.getZoomRatios();
                    JSONArray zoomJson = new JSONArray(zoomratios);
                    json.put(VideoCatch.PARAM_ZOOM, zoomJson);
                }
                params = json.toString();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            Log.d(VideoCatch.TAG, "getLocalVideoParams:" + params);
        }
        return params;
    }

    // Only the zoom key is handled; any other name, an empty name or value, or no open camera
    // gives false.
    public boolean setLocalVideoParam(String param, String value)
    {
        boolean bSuccess = false;
        if (null != mCamera)
        {
            if (TextUtils.isEmpty(param) || TextUtils.isEmpty(value))
            {
                return false;
            }
            if (param.equals(VideoCatch.PARAM_ZOOM))
            {
                try
                {
                    Camera.Parameters cameraparam = mCamera.getParameters();
                    List<Integer> zoomratios = cameraparam.getZoomRatios();
                    Log.d(VideoCatch.TAG, "setLocalVideoParameter:" + zoomratios);
                    // The value must be one of the reported ratios, not an index: with ratios
                    // [100,150,200], "150" maps to zoom index 1. A non-numeric value throws, is
                    // caught, and gives false.
                    int index = Integer.parseInt(value);
                    if (zoomratios.contains(index))
                    {

                        if (cameraparam.isSmoothZoomSupported())
                        {
                            mCamera.startSmoothZoom(zoomratios.indexOf(index));
                        }
                        else
                        {
                            cameraparam.setZoom(zoomratios.indexOf(index));
                            mCamera.setParameters(cameraparam);
                        }
                        // Stored only on success, so resetPreview replays only accepted values.
                        preParams.put(param, value);
                        mCamera.startPreview();
                        bSuccess = true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return bSuccess;
    }

    private boolean isAppBackground()
    {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        boolean bBackground = false;
        // The app counts as background only if a process named after the package has an importance
        // other than foreground; with no matching process the result is false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            if (appProcess.processName.equals(mAppPackageName))
            {
                bBackground = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND != appProcess.importance;
            }
        }
        return bBackground;
    }
}
