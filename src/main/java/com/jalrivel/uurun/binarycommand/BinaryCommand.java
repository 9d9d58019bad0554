/*
 * Wraps a native codec, loaded from the binarycommand library, that takes incoming bytes for
 * decoding and builds outgoing command byte arrays. The constructor creates a native instance and
 * keeps its int handle, which every later native call passes back. The listener given at
 * construction goes to the native side, and its onDecode receives a command type and a string.
 * After close sets the handle to 0, updateBinaryBytes returns false, each encode method returns
 * null, and further close calls do nothing.
 */
package com.jalrivel.uurun.binarycommand;

import android.util.Log;

public class BinaryCommand
{
    public interface IBinaryDecodeListener
    {
        void onDecode(int commandType, String commandJsonValue);
    }

    private final String TAG = "BinaryCommand";

    /**
     * 0 means there is no native instance: before the constructor assigns it, after close, or if
     * createInstance itself returned 0.
     */
    private int mHandle = 0;

    private native int createInstance(IBinaryDecodeListener onDecodeListener);

    private native void deleteInstance(int handle);

    private native void update(int handle, byte[] srcBinaryBytes, int length);

    private native byte[] encodeBinaryCommand0X0101Reboot(int handle);
    private native byte[] encodeBinaryCommand0X0101Shutdown(int handle);
    private native byte[] encodeBinaryCommand0X0101GetTerminalInfo(int handle);
    private native byte[] encodeBinaryCommand0X0101Regist(int handle, String terminalIdString);
    private native byte[] encodeBinaryCommand0X0306(int handle, byte[] data, int length);
    private native byte[] encodeBinaryCommand0X0303GetConfig(int handle);
    private native byte[] encodeBinaryCommand0X0303SetConfig(int handle, String strJson);

    public BinaryCommand(IBinaryDecodeListener onDecodeListener)
    {
        Log.i(TAG, "create");
        mHandle = createInstance(onDecodeListener);
    }

    /**
     * A true result means only that the bytes were handed to native code, not that a command was
     * decoded.
     */
    public boolean updateBinaryBytes(byte[] srcBinaryBytes, int length)
    {
        if (mHandle == 0) return false;
        update(mHandle, srcBinaryBytes, length);
        return true;
    }

    public byte[] encodeBinaryCommand0X0101Reboot()
    {
        return (mHandle == 0) ? null : encodeBinaryCommand0X0101Reboot(mHandle);
    }

    public byte[] encodeBinaryCommand0X0101Shutdown()
    {
        return (mHandle == 0) ? null : encodeBinaryCommand0X0101Shutdown(mHandle);
    }

    public byte[] encodeBinaryCommand0X0101GetTerminalInfo()
    {
        return (mHandle == 0) ? null : encodeBinaryCommand0X0101GetTerminalInfo(mHandle);
    }

    public byte[] encodeBinaryCommand0X0101Regist(String terminalIdString)
    {
        return (mHandle == 0) ? null : encodeBinaryCommand0X0101Regist(mHandle, terminalIdString);
    }

    public byte[] encodeBinaryCommand0X0306(byte[] data, int length)
    {
        return (mHandle == 0) ? null : encodeBinaryCommand0X0306(mHandle, data, length);
    }

    public byte[] encodeBinaryCommand0X0303GetConfig()
    {
        return (mHandle == 0) ? null : encodeBinaryCommand0X0303GetConfig(mHandle);
    }

    public byte[] encodeBinaryCommand0X0303SetConfig(String strJson)
    {
        return (mHandle == 0) ? null : encodeBinaryCommand0X0303SetConfig(mHandle, strJson);
    }

    /**
     * Zeroing the handle after deleteInstance keeps a second close, or the later finalize, from
     * deleting the same instance twice.
     */
    public void close()
    {
        if (mHandle != 0)
        {
            Log.i(TAG, "delete");
            deleteInstance(mHandle);
            mHandle = 0;
        }
    }

    /**
     * Frees the native instance if the owner never called close; the garbage collector decides
     * when finalization runs, so calling close releases it sooner.
     */
    @Override
    public void finalize()
    {
        close();
    }

    /**
     * Loads the native library when the class is initialized, before any constructor can call
     * createInstance; if the library is missing, loadLibrary throws UnsatisfiedLinkError and the
     * class cannot be used.
     */
    static
    {
        System.loadLibrary("binarycommand");
    }
}
