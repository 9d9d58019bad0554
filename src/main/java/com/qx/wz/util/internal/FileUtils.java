/*
 * Path-based helpers that check, write, read, empty and delete files. Both saveFile variants open
 * their target through createFileStream, which creates the file if needed and opens it for
 * appending, so repeated saves add to an existing file rather than replace it. Most failures are
 * caught, logged under TAG and reported as false or null instead of exceptions.
 */
package com.qx.wz.util.internal;

import android.text.TextUtils;
import android.util.Log;

import com.qx.wz.util.WzUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {

    private static String TAG = "FileUtils";

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return  file.exists();
    }

    /**
     * 建立一个文件流
     */
    public static OutputStream createFileStream(String filePath) {
        try {
            // A failure to create the file is only printed; the FileOutputStream constructor below
            // still tries the path, and an error there is logged and gives null.
            File mFile = new File(filePath);
            if (!mFile.exists()) {
                try{
                    mFile.createNewFile();
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }

            // The true argument opens in append mode, so existing bytes stay and new writes go
            // after them.
            return new FileOutputStream(mFile,true);
        } catch (Exception e) {
            Log.e(TAG, WzUtils.getExceptionMsg(e));
        }
        return null;
    }

    /**
     * 保存文件
     */
    public static Boolean saveFile(String filePath,InputStream inputStream){
        if(TextUtils.isEmpty(filePath)){
            Log.e(TAG, "filePath is null ");
            return false;
        }
        OutputStream out = createFileStream(filePath);
        try {
            // Copies in 4096-byte chunks until read returns -1; a 10000-byte stream takes three
            // passes of 4096, 4096 and 1808 bytes.
            byte[] buf = new byte[4096];
            int temp;
            // inputStream is read to its end but not closed here, so the caller keeps ownership of
            // it.
            while ((temp = inputStream.read(buf)) != -1) {
                out.write(buf, 0, temp);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // This close runs on success and failure alike; if it throws, the return false in
                // finally overrides the true already returned from the try block.
                out.close();
            } catch (Exception e) {
                Log.e(TAG, WzUtils.getExceptionMsg(e));
                return false;
            }

        }
        return false;
    }

    /**
     * 保存文件
     */
    public static Boolean saveFile(String filePath, String content) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "filePath is null ");
            return false;
        }
        OutputStream out = createFileStream(filePath);
        try {
            // getBytes encodes with the platform default charset.
            out.write(content.getBytes());
            out.close();
            return true;
        } catch (Exception e) {
            Log.e(TAG, WzUtils.getExceptionMsg(e));
        }
        return false;
    }

    /**
     * 读文件
     */
    public static String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "filePath is null ");
            return null;
        }
        StringBuffer fileData = null;
        try {
            File mFile = new File(filePath);
            if (mFile.isFile() && mFile.exists()) {
                // The file is decoded as GBK, so text written in another encoding may read back
                // altered.
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(mFile), "GBK");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                fileData = new StringBuffer();
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    // readLine strips line terminators and none are added back, so a file holding
                    // "ab", a newline and "cd" reads as "abcd".
                    fileData.append(lineTxt);
                }
                inputStreamReader.close();
            }
        } catch (Exception e) {
            Log.e(TAG, WzUtils.getExceptionMsg(e));
        }
        // null means an empty path, a path that is not an existing regular file, or a failure
        // before the buffer was made; an empty file gives an empty string.
        return (fileData != null) ? fileData.toString() : null;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        boolean bfalg = false;
        try {
            File mFile = new File(filePath);
            // A missing path or a directory is left alone and the method still returns true; false
            // comes only from an exception, such as a null path making the File constructor throw.
            if (mFile.isFile() && mFile.exists()) {
                mFile.delete();
            }
            bfalg = true;
        } catch (Exception e) {
            Log.e(TAG, WzUtils.getExceptionMsg(e));
        }
        return bfalg;
    }

    /**
     * 清空文件内容
     */
    public static void clearFile(String filePath) {
        try {
            File mFile = new File(filePath);
            if (mFile.isFile() && mFile.exists()) {
                // A FileWriter opened without the append flag truncates the file to zero length,
                // and writing an empty string adds nothing back.
                FileWriter fw = new FileWriter(mFile);
                fw.write("");
                fw.close();
            }
        } catch (Exception e) {
            Log.e(TAG, WzUtils.getExceptionMsg(e));
        }
    }
}
