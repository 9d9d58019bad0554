/*
 * Draws video frames onto a SurfaceTexture through OpenGL ES 2.0. Each public method only posts a
 * task to one HandlerThread, so EGL setup, frame hand-off, drawing and teardown run in posting
 * order. The constructor picks the YUV or RGB program and queues EGL creation. updateFrame passes
 * a copy of the frame to the program, and requestRender queues one draw that fits the quad to the
 * view and swaps buffers.
 */
package com.qualerex.cloudroomvideosdk;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.ByteBuffer;

/**
 * 在 SurfaceTexture 上用 OpenGL ES 2.0 绘制视频帧（YUV420P 或 RGBA），
 * 所有 GL 操作在渲染器自己的线程执行
 */
class CRGLFrameRender {

	private static final String TAG = "CRGLFrameRender";

	private final HandlerThread mThread;
	private final Handler mHandler;
	private final CRGLProgram mProgram;

	/**
	 * EGL handles are read and written only inside posted tasks, so all access happens on the
	 * render thread; EGL_NO_SURFACE means setup failed or has not run.
	 */
	private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
	private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;
	private boolean mKeepAspectRatio = true;

	CRGLFrameRender(CRGLProgram.PROGRAM_TYPE programType, final SurfaceTexture surface) {
		mProgram = (programType == CRGLProgram.PROGRAM_TYPE.RGB) ? new RGBProgram() : new YUVProgram();
		mThread = new HandlerThread(TAG);
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The program is built only after the context is current, since GL calls need one;
				// if setup fails, no program is built.
				if (initEGL(surface)) {
					mProgram.initProgram();
				}
			}
		});
	}

	public void setKeepAspectRatio(final boolean keepAspectRatio) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mKeepAspectRatio = keepAspectRatio;
			}
		});
	}

	public void requestRender() {
		// Removing a queued draw first merges bursts, so three calls before the thread reaches
		// them give one draw.
		mHandler.removeCallbacks(mDrawRunnable);
		mHandler.post(mDrawRunnable);
	}

	public void onSurfaceChanged(final int width, final int height) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mSurfaceWidth = width;
				mSurfaceHeight = height;
				// Before EGL setup there is no context to set a viewport on; the size is still
				// kept for aspect fitting.
				if (mEglSurface != EGL14.EGL_NO_SURFACE) {
					GLES20.glViewport(0, 0, width, height);
				}
			}
		});
	}

	public void updateFrame(byte[] dataBytes, final int width, final int height) {
		// The copy is taken on the caller's thread, so the caller may reuse its buffer as soon as
		// this returns; null passes through and the program ignores it.
		final byte[] frame = (dataBytes == null) ? null : dataBytes.clone();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgram.updateFrame(frame, width, height);
			}
		});
	}

	public void clearRender() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgram.clearBuffer();
			}
		});
	}

	public void onDestroy() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The program is released while the context is still current, before releaseEGL;
				// once the thread quits, tasks posted later are dropped.
				mProgram.uninitProgram();
				releaseEGL();
				mThread.quit();
			}
		});
	}

	private final Runnable mDrawRunnable = new Runnable() {
		@Override
		public void run() {
			// Skips the draw when there is no window surface, as after a failed initEGL.
			if (mEglSurface == EGL14.EGL_NO_SURFACE) {
				return;
			}
			GLES20.glClearColor(0f, 0f, 0f, 1f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			// With no frame, or after clearRender, only the black clear is shown.
			if (mProgram.mShowBytes != null) {
				updateCoordinates();
				mProgram.drawFrame();
			}
			EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
		}
	};

	// Keeping the aspect ratio shrinks the drawn quad on the longer side of the view.
	private void updateCoordinates() {
		float x = 1f, y = 1f;
		if (mKeepAspectRatio && mSurfaceWidth > 0 && mSurfaceHeight > 0
				&& mProgram.mVideoWidth > 0 && mProgram.mVideoHeight > 0) {
			float viewRatio = (float) mSurfaceWidth / mSurfaceHeight;
			float videoRatio = (float) mProgram.mVideoWidth / mProgram.mVideoHeight;
			// For a 1080x1920 view (0.5625) and 640x480 video (1.333), the video is wider, so y =
			// 0.5625 / 1.333 ≈ 0.42: the quad fills the width and 42% of the height.
			if (videoRatio > viewRatio) {
				y = viewRatio / videoRatio;
			} else {
				x = videoRatio / viewRatio;
			}
		}
		mProgram.setCoordinates(-x, -y, x, y);
	}

	private boolean initEGL(SurfaceTexture surface) {
		mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		if (mEglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
			return false;
		}
		// Asks for 8-bit red, green and blue and an OpenGL ES 2 renderable config; only the first
		// match is taken.
		int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		if (!EGL14.eglChooseConfig(mEglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
			return false;
		}
		int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
		mEglContext = EGL14.eglCreateContext(mEglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
		mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
		if (mEglContext == null || mEglSurface == null || mEglSurface == EGL14.EGL_NO_SURFACE) {
			mEglSurface = EGL14.EGL_NO_SURFACE;
			return false;
		}
		// The result of making the context current decides whether the program gets built.
		return EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
	}

	private void releaseEGL() {
		if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
			// Unbinds the context before destroying it and the surface; afterwards every handle is
			// reset, so a second call skips all EGL work.
			EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			if (mEglSurface != EGL14.EGL_NO_SURFACE) {
				EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
			}
			if (mEglContext != EGL14.EGL_NO_CONTEXT) {
				EGL14.eglDestroyContext(mEglDisplay, mEglContext);
			}
			EGL14.eglTerminate(mEglDisplay);
		}
		mEglDisplay = EGL14.EGL_NO_DISPLAY;
		mEglContext = EGL14.EGL_NO_CONTEXT;
		mEglSurface = EGL14.EGL_NO_SURFACE;
	}

	/**
	 * Shared by both programs: passes each vertex through unchanged and hands its texture
	 * coordinate to the fragment shader.
	 */
	private static final String VERTEX_SHADER =
			"attribute vec4 vPosition;\n" +
			"attribute vec2 a_texCoord;\n" +
			"varying vec2 tc;\n" +
			"void main() {\n" +
			"  gl_Position = vPosition;\n" +
			"  tc = a_texCoord;\n" +
			"}\n";

	/** 三个平面（Y、U、V）各一个亮度纹理 */
	private static class YUVProgram extends CRGLProgram {
		/**
		 * Reads each plane from its red channel, shifts U and V to centre on zero, then converts
		 * to RGB with fixed weights.
		 */
		private static final String FRAGMENT_SHADER =
				"precision mediump float;\n" +
				"uniform sampler2D tex_y;\n" +
				"uniform sampler2D tex_u;\n" +
				"uniform sampler2D tex_v;\n" +
				"varying vec2 tc;\n" +
				"void main() {\n" +
				"  float y = texture2D(tex_y, tc).r;\n" +
				"  float u = texture2D(tex_u, tc).r - 0.5;\n" +
				"  float v = texture2D(tex_v, tc).r - 0.5;\n" +
				"  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.770 * u, 1.0);\n" +
				"}\n";
		/**
		 * Sampler i is bound to texture unit i in drawFrame, so this order must match the plane
		 * order Y, U, V.
		 */
		private final String[] mSamplers = {"tex_y", "tex_u", "tex_v"};

		@Override
		protected void initProgram() {
			mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
			mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
			mCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
		}

		@Override
		protected void uninitProgram() {
			release();
		}

		@Override
		protected void updateFrame(byte[] dataBytes, int width, int height) {
			// A 640x480 frame needs 640*480*3/2 = 460800 bytes; shorter ones are dropped and the
			// last good frame stays.
			if (dataBytes == null || dataBytes.length < width * height * 3 / 2) {
				return;
			}
			// Compared before the new size is stored, so the check sees the previous frame's size.
			if (width != mVideoWidth || height != mVideoHeight) {
				clearTextures();
			}
			mVideoWidth = width;
			mVideoHeight = height;
			mShowBytes = dataBytes;
		}

		@Override
		protected void drawFrame() {
			if (mProgram <= 0 || mShowBytes == null) {
				return;
			}
			GLES20.glUseProgram(mProgram);
			// Textures are created on the first draw, when the context is current on this thread.
			if (mTextureIds == null) {
				mTextureIds = new int[3];
				GLES20.glGenTextures(3, mTextureIds, 0);
			}
			int ySize = mVideoWidth * mVideoHeight;
			ByteBuffer buffer = ByteBuffer.wrap(mShowBytes);
			// For 640x480, Y is 640x480 at 0, U is 320x240 at 307200, and V is 320x240 at 384000.
			int[] offsets = {0, ySize, ySize + ySize / 4};
			int[] widths = {mVideoWidth, mVideoWidth / 2, mVideoWidth / 2};
			int[] heights = {mVideoHeight, mVideoHeight / 2, mVideoHeight / 2};
			for (int i = 0; i < 3; i++) {
				updateTexture(GLES20.GL_TEXTURE0 + i, mTextureIds[i], buffer, offsets[i],
						GLES20.GL_LUMINANCE, widths[i], heights[i]);
				GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, mSamplers[i]), i);
			}
			drawQuad(this);
		}

		@Override
		protected void clearBuffer() {
			mShowBytes = null;
		}
	}

	/** 一个 RGBA 纹理 */
	private static class RGBProgram extends CRGLProgram {
		private static final String FRAGMENT_SHADER =
				"precision mediump float;\n" +
				"uniform sampler2D tex_rgb;\n" +
				"varying vec2 tc;\n" +
				"void main() {\n" +
				"  gl_FragColor = texture2D(tex_rgb, tc);\n" +
				"}\n";

		@Override
		protected void initProgram() {
			mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
			mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
			mCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
		}

		@Override
		protected void uninitProgram() {
			release();
		}

		@Override
		protected void updateFrame(byte[] dataBytes, int width, int height) {
			// RGBA takes 4 bytes per pixel, so a 1280x720 frame needs 3686400 bytes.
			if (dataBytes == null || dataBytes.length < width * height * 4) {
				return;
			}
			mVideoWidth = width;
			mVideoHeight = height;
			mShowBytes = dataBytes;
		}

		@Override
		protected void drawFrame() {
			if (mProgram <= 0 || mShowBytes == null) {
				return;
			}
			GLES20.glUseProgram(mProgram);
			if (mTextureIds == null) {
				mTextureIds = new int[1];
				GLES20.glGenTextures(1, mTextureIds, 0);
			}
			updateTexture(GLES20.GL_TEXTURE0, mTextureIds[0], ByteBuffer.wrap(mShowBytes), 0,
					GLES20.GL_RGBA, mVideoWidth, mVideoHeight);
			GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "tex_rgb"), 0);
			drawQuad(this);
		}

		@Override
		protected void clearBuffer() {
			mShowBytes = null;
		}
	}

	private static void drawQuad(CRGLProgram program) {
		GLES20.glEnableVertexAttribArray(program.mPositionHandle);
		// Two floats per vertex give an 8-byte stride; the four vertices form two triangles as a
		// strip.
		GLES20.glVertexAttribPointer(program.mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, program.mVerticeBuffer);
		GLES20.glEnableVertexAttribArray(program.mCoordHandle);
		GLES20.glVertexAttribPointer(program.mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, program.mCoordBuffer);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(program.mPositionHandle);
		GLES20.glDisableVertexAttribArray(program.mCoordHandle);
	}
}
