/*
 * Shows video frames in a TextureView by passing them to a CRGLFrameRender that exists only while
 * the surface texture does: it is built in onSurfaceTextureAvailable and destroyed in
 * onSurfaceTextureDestroyed or finalize. update records each frame's size and time and drops
 * frames that are too short or arrive while the view is hidden. It then passes the data on and
 * asks for a redraw. The program type from init(type) and the aspect-ratio flag are applied when
 * the renderer is built, so they can be set earlier. Snapshots come from the subclass's
 * getDrawingImg and are saved as a compressed file or a Base64 string.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

abstract class CRGLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CRGLTextureView";

    protected static Handler mMainHandler = new Handler();

    private CRGLFrameRender mGLFrameRender = null;
    private CRGLProgram.PROGRAM_TYPE mProgramType = CRGLProgram.PROGRAM_TYPE.YUV;

    public CRGLTextureView(Context cx) {
        super(cx);
        init();
    }

    public CRGLTextureView(Context cx, AttributeSet attr) {
        super(cx, attr);
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);
    }

    /**
     * Affects only a renderer created later; an existing one keeps the type it was built with.
     */
    protected void init(CRGLProgram.PROGRAM_TYPE pragramType) {
        mProgramType = pragramType;
    }

    public void setZOrderMediaOverlay(boolean isOnTop) {
    }

    //显示画面是否裁减
    private boolean keepAspectRatio = true;

    public boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    /**
     * Forwarded only when the value changes; without a renderer the value is kept and applied in
     * onSurfaceTextureAvailable.
     */
    public void setKeepAspectRatio(boolean keepAspectRatio) {
        if (this.keepAspectRatio != keepAspectRatio) {
            this.keepAspectRatio = keepAspectRatio;
            if (mGLFrameRender != null) {
                mGLFrameRender.setKeepAspectRatio(keepAspectRatio);
            }
        }
    }

    public void requestRender() {
        if (mGLFrameRender != null) {
            mGLFrameRender.requestRender();
        }
    }

    /**
     * Creation is skipped if a renderer already exists, but its size is still updated to the new
     * surface.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        createFrameRender();
        if (mGLFrameRender != null) {
            mGLFrameRender.onSurfaceChanged(width, height);
            mGLFrameRender.setKeepAspectRatio(keepAspectRatio);
        }
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        destoryFrameRender();
        // Returning true lets TextureView release the SurfaceTexture itself once the renderer is
        // gone.
        return true;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mGLFrameRender != null) {
            mGLFrameRender.onSurfaceChanged(width, height);
        }
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    protected void update(final byte[] dataBytes, final int w, final int h, final long frameTime) {
        // Size and time are recorded before the checks, so the getters report the latest frame
        // even when it is not drawn.
        mPicFrameWidth = w;
        mPicFrameHeight = h;
        mPicFrameTime = frameTime;

        if (getVisibility() != View.VISIBLE) return;

        if (dataBytes != null) {
            // The data must hold at least width*height*3/2 bytes, for example 460800 for 640x480.
            // Shorter frames are dropped, while null data still goes to the renderer.
            int size = w * h * 3 / 2;
            if (dataBytes.length < size) {
                return;
            }
        }

        if (mGLFrameRender != null) {
            mGLFrameRender.updateFrame(dataBytes, w, h);
        }

        requestRender();
    }

    @Override
    protected void finalize() throws Throwable {
        destoryFrameRender();
    }

    private void createFrameRender() {
        if (mGLFrameRender == null) {
            mGLFrameRender = new CRGLFrameRender(mProgramType, getSurfaceTexture());
        }
    }

    private void destoryFrameRender() {
        if (mGLFrameRender != null) {
            mGLFrameRender.onDestroy();
            mGLFrameRender = null;
        }
    }

    /**
     * 清除界面，重置图片宽度高度，重置帧渲染器
     */
    public void clear() {
        // Zero sizes make isPicEmpty return true until the next update.
        mPicFrameWidth = 0;
        mPicFrameHeight = 0;
        mPicFrameTime = 0;
        if (mGLFrameRender != null) {
            mGLFrameRender.clearRender();
        }

        // The redraw of the cleared view is requested only while the view is visible.
        if (getVisibility() == View.VISIBLE) {
            requestRender();
        }
    }

    /**
     * 保存视图图片到文件 pathFileName文件路径名称 format保存格式图片
     */
    public int savePicToFile(String pathFileName, Bitmap.CompressFormat format) {
        Bitmap bitmap = null;
        BufferedOutputStream bos = null;
        try {
            File file = null;
            bitmap = getDrawingBitmap();
            file = new File(pathFileName);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is passed for every format. Any failure, including a null bitmap when
            // there is no image, ends in -1.
            bitmap.compress(format, 100, bos);
            bos.flush();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled and the stream closed on both success and failure.
            try {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
            }
        }
        return -1;
    }


    /**
     * 视图图片到base64string format保存格式图片
     */
    public String savePicToBase64(Bitmap.CompressFormat format) {
        Bitmap bitmap = null;
        ByteArrayOutputStream bos = null;
        String base64String = null;
        try {
            bitmap = getDrawingBitmap();
            bos = new ByteArrayOutputStream();
            bitmap.compress(format, 100, bos);
            // Base64.DEFAULT wraps the output with line breaks, and null is returned if any step
            // fails.
            base64String = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
            }
        }
        return base64String;
    }

    /**
     * 实现生成位图
     */
    private Bitmap getDrawingBitmap() {
        Bitmap bitmap = null;
        ScreenShareImg ssi = getDrawingImg();
        // Returns null when the subclass has no image, which makes both save methods fail.
        if (ssi != null) {
            bitmap = Bitmap.createBitmap(ssi.rgbDat, ssi.rgbWidth, ssi.rgbHeight, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * 获取帧宽度
     */
    public int getPicWidth() {
        return mPicFrameWidth;
    }

    /**
     * 获取帧高度
     */
    public int getPicHeight() {
        return mPicFrameHeight;
    }

    /**
     * 获取帧时间
     */
    public long getPicFrameTime() {
        return mPicFrameTime;
    }

    /**
     * 返回图片是否为空
     */
    public boolean isPicEmpty() {
        // True before any frame, after clear, or after a frame with a zero or negative side.
        return mPicFrameWidth <= 0 || mPicFrameHeight <= 0;
    }

    //原始数据的宽度
    private int mPicFrameWidth = 0;
    //原始数据的高度
    private int mPicFrameHeight = 0;
    //原始图片的时间
    private long mPicFrameTime = 0;

    abstract protected ScreenShareImg getDrawingImg();
}
