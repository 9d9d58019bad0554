/*
 * Base for OpenGL ES 2.0 programs that draw a video frame as one textured quad filling the
 * viewport. The constructor fills two native-order direct buffers with the quad's corner positions
 * and matching texture coordinates, and setCoordinates can later shrink or move that quad.
 * Subclasses supply the init, update, draw and clear steps. They build on createProgram and
 * loadShader to compile and link, updateTexture to upload pixels, and release to delete the GL
 * objects and buffers this class tracks. All GL calls need the caller's GL context to be current.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@SuppressLint("DefaultLocale")
abstract class CRGLProgram {
    /**
     * Marks a handle that has not been created yet or has been released, while GL's own failure
     * value is 0.
     */
    protected static final int NULL_VALUE = -1;//空句柄

    private static final String TAG = "CRGLProgram";

    public static enum PROGRAM_TYPE {RGB, YUV}//帧数据类型

    //顶点矩阵
    private static final float[] DEFAULT_VERTEX_VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    //纹理矩阵
    private static final float[] DEFAULT_TEXTURE_VERTICES = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    protected int mPositionHandle = NULL_VALUE;//顶点位置句柄
    protected int mProgram = NULL_VALUE;
    protected int mCoordHandle = NULL_VALUE;

    protected int mVideoWidth = NULL_VALUE;
    protected int mVideoHeight = NULL_VALUE;

    protected int mVertexShader = NULL_VALUE;//顶点着色器
    protected int mPixelShader = NULL_VALUE;//片元着色器

    protected byte[] mShowBytes = null;
    protected int[] mTextureIds = null;


    protected ByteBuffer mCoordBuffer = null;
    protected ByteBuffer mVerticeBuffer = null;

    protected int createProgram(String vertexShaderCode, String pixelShaderCode) {

        // The shader handles are kept in fields so release can delete them even when linking
        // fails; a failed load leaves 0 here.
        mVertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);//加载顶点着色器
        mPixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, pixelShaderCode);//加载片元着色器

        int program = GLES20.glCreateProgram();//创建程序
        if (program != 0) {
            GLES20.glAttachShader(program, mVertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, mPixelShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);//链接着色器
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);//保存链接情况到linkStatus
            // The info log is read before the program is deleted, and 0 is returned so callers
            // treat creation and link failures alike.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: ");
                Log.e(TAG, GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    abstract protected void initProgram();

    abstract protected void uninitProgram();

    abstract protected void updateFrame(byte[] dataBytes, int width, int height);

    CRGLProgram() {
        mVerticeBuffer = createDirectBuffer(DEFAULT_VERTEX_VERTICES);
        // Both buffers hold 8 floats in the corner order bottom-left, bottom-right, top-left,
        // top-right. Texture v is 1 at the bottom and 0 at the top, so the first uploaded row, the
        // image's top row, appears at the top of the screen.
        mCoordBuffer = createDirectBuffer(DEFAULT_TEXTURE_VERTICES);
    }

    abstract protected void drawFrame();

    abstract protected void clearBuffer();

    /**
     * 加载着色器
     */
    protected static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);//设置着色器代码
            GLES20.glCompileShader(shader);//编译
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);//加载和编译结果信息传输到compiled中
            // Returns 0 when the shader cannot be created or does not compile, and a failed shader
            // is deleted before returning.
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader " + shaderType + ":");
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * 更新纹理
     */
    protected void updateTexture(int textureId, int textureData, Buffer buffer, int offset,
                                 int bufferFormat, int width, int height) {
        if (buffer != null) {
            try {
                // Setting the position to offset makes glTexImage2D read from that byte on, and
                // any exception during the upload is caught and ignored.
                buffer.position(offset);
                // textureId is a texture unit constant such as GL_TEXTURE0, and textureData is the
                // texture name bound to that unit.
                GLES20.glActiveTexture(textureId);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureData);//加载纹理
                checkGlError("glBindTexture");
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,
                        0,
                        bufferFormat,
                        width,
                        height,
                        0,
                        bufferFormat,
                        GLES20.GL_UNSIGNED_BYTE,
                        buffer
                );
                checkGlError("glTexImage2D");
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);//纹理过滤
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);//纹理过滤
                // Clamp-to-edge wrapping with non-mipmapped filtering is what GLES 2.0 needs for
                // textures whose sides are not powers of two, such as 640x360.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);  //纹理环绕模式
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 生成一个直接缓冲
     */
    private static ByteBuffer createDirectBuffer(float[] vertices) {
        ByteBuffer tmpBuffer = null;
        // Four bytes per float means 8 floats give 32 bytes, and native byte order is what GL
        // expects when reading client memory.
        tmpBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        tmpBuffer.order(ByteOrder.nativeOrder());
        tmpBuffer.asFloatBuffer().put(vertices);
        tmpBuffer.position(0);
        return tmpBuffer;
    }

    /**
     * 为每一个矩阵设置坐标
     */
    public void setCoordinates(float x0, float y0, float x1, float y1) {
        // (x0,y0) and (x1,y1) are opposite corners in clip space, written in the default corner
        // order. For example, (-0.5,-1,0.5,1) keeps full height but covers only the middle half of
        // the width. This must not run after release, which nulls the buffer.
        FloatBuffer buffer = mVerticeBuffer.asFloatBuffer();
        buffer.put(0, x0);
        buffer.put(1, y0);
        buffer.put(2, x1);
        buffer.put(3, y0);
        buffer.put(4, x0);
        buffer.put(5, y1);
        buffer.put(6, x1);
        buffer.put(7, y1);
        mVerticeBuffer.position(0);
    }

    protected void clearTextures() {
        if (mTextureIds != null) {
            GLES20.glDeleteTextures(mTextureIds.length, mTextureIds, 0);
        }
        mTextureIds = null;
    }

    /**
     * 检测openGL的错误
     */
    protected static void checkGlError(String glOperation) {
        int error;
        // glGetError returns one recorded flag per call, so it is polled until GL_NO_ERROR to log
        // and clear every flag.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, "checkGlError option:"
                    + glOperation + ": glError " + error + " ErrorString:" + GLUtils.getEGLErrorString(error));
        }
    }

    /**
     * 资源释放
     */
    protected void release() {
        // Textures go first, then the shaders and the program. Handles are reset to NULL_VALUE so
        // a second release skips those GL deletes.
        clearTextures();
        if (mVertexShader >= 0) {
            GLES20.glDeleteShader(mVertexShader);
            mVertexShader = NULL_VALUE;
        }
        if (mPixelShader >= 0) {
            GLES20.glDeleteShader(mPixelShader);
            mPixelShader = NULL_VALUE;
        }
        if (mProgram > 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = NULL_VALUE;
        }
        if (mCoordBuffer != null) {
            mCoordBuffer.clear();
            mCoordBuffer = null;
        }
        if (mVerticeBuffer != null) {
            mVerticeBuffer.clear();
            mVerticeBuffer = null;
        }
        mShowBytes = null;
    }
}
