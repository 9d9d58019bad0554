/*
 * Builds file locations for captured media under one media folder held in static fields.
 * getMediaFileUtils must run first: it fills mediapath and the five subfolder names and creates
 * those folders. The other helpers concatenate these fields, so before that call their paths begin
 * with the text "null". The video helpers share state: GetVideoUri stores the file name in
 * videoName, and saveVideoImage later reads it to save a frame next to the video.
 */
package com.solsadex.swlc.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class MediaFileUtils {
	/**
	 * Subfolder names from string resources, each ending in "/", relative to mediapath.
	 */
	public static String path_caotu;
	public static String path_photo;
	public static String path_video;
	public static String path_audio;
	public static String path_screen;
	public static String dbpath;
	public static String mediapath;
	public static String path;
	public static String syspath;
	/**
	 * Name, relative to the video folder, of the last file set up by GetVideoUri; saveVideoImage
	 * reads it.
	 */
	public static String videoName;
	public static void getMediaFileUtils(Context context){
		String rmppath = Utils.GetRmpPath(context);
		// An empty path from Utils.GetRmpPath skips all setup and leaves every field unchanged.
		if (rmppath.length() > 0) {
		   mediapath=PathFile.getMideaPath();
		   path_photo=context.getString(R.string.zhaopian)+"/";
		   path_video=context.getString(R.string.shipin)+"/";
		   path_audio=context.getString(R.string.yuyin)+"/";
		   path_caotu=context.getString(R.string.caotu)+"/";
		   path_screen=context.getString(R.string.jietu)+"/";
		   dbpath =mediapath+"medi.db";
		   // mediapath is expected to end with a separator, and dropping its last character names
		   // the folder itself. mkdir creates one level only, so the parent folder must already
		   // exist.
		   File mediapathfile=new File(mediapath.substring(0,mediapath.length()-1));
			   if(!mediapathfile.exists()){
			   mediapathfile.mkdir();
			   }
			//照片
			File path_photofile=new File(mediapath+path_photo.substring(0,path_photo.length()-1));
			if(!path_photofile.exists()){
			   path_photofile.mkdir();
			   }
			//视频
			File path_videofile=new File(mediapath+path_video.substring(0,path_video.length()-1));
			if(!path_videofile.exists()){
			   path_videofile.mkdir();
			   }
			//音频
			File path_audiofile=new File(mediapath+path_audio.substring(0,path_audio.length()-1));
			if(!path_audiofile.exists()){
			   path_audiofile.mkdir();
			   }
			//草图
			File path_caotufile=new File(mediapath+path_caotu.substring(0,path_caotu.length()-1));
			if(!path_caotufile.exists()){
			   path_caotufile.mkdir();
			   }
			//截图
			File path_screenfile=new File(mediapath+path_screen.substring(0,path_screen.length()-1));
			if(!path_screenfile.exists()){
			   path_screenfile.mkdir();
			   }
		}
	}
	
	
	
	
	
	
	
	
	
	/**
	 * 获取字符串拼接时间，精确到秒
	 * @param date
	 * @return
	 */
	public static String getDateforment(long date){
		// The long is taken as epoch milliseconds and formatted in the default time zone, so two
		// calls within the same second give the same text.
		SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return sdf.format(date);
	}
	
	/**
	 * 获取回退草图url
	 * @param shtName
	 * @return
	 */
    public static File gethuituUrl(String shtName,String[] paths){
    	File file;
    	 // When paths is not null, its first element names a subfolder of the sketch folder, so
    	 // the array must hold at least one element.
    	 if(paths!=null){
  	    	file=new File(mediapath+path_caotu+paths[0]+"/"+"DR-"+shtName+".png");
    	  }else{
    		file=new File(mediapath+path_caotu+"DR-"+shtName+".png");
    	  }
    	  // Any existing file of that name is deleted and an empty one created, so the caller gets
    	  // a fresh file. If creation fails, the error is only printed and the File is still
    	  // returned.
    	  if(file.exists()){
    		  file.delete();
    	  }
	      if (!file.getParentFile().exists()) {
			   file.getParentFile().mkdirs();
		  }
	      try {
			file.createNewFile();
	 	 } catch (IOException e) {
			 e.printStackTrace();
	 	 }
    	return file;
    }
    
    
    
    
    
    /**
     *  
     * @return
     * SD卡的状态是否可用
     */
	public static boolean SDIsUse()
	{
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 照片uri
	 * @return
	 */
	public static Uri GetPhotoUri(String time,String path){
			// path is put before the file name and may contain subfolders; only the parent folders
			// are created here, not the file itself, unlike GetVideoUri.
			String fileName = "PH-"+time+".png";
			File file=new File(mediapath+path_photo,path+fileName);
			if (!file.getParentFile().exists()) {
				   file.getParentFile().mkdirs();
			}
		return Uri.fromFile(file);
	}
    /**
     * 视频uri
     * @return
     */
	public static Uri GetVideoUri(String time,String path){
		 // Remembered for saveVideoImage, so a second call before saving changes which video gets
		 // its frame saved.
		 videoName = path+"VI-"+time+".mp4";
		 File file=new File(mediapath+path_video,videoName);
		 if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		  }
		  if(!file.exists()){
			  try {
				file.createNewFile();
			} catch (IOException e) {
				 e.printStackTrace();
			}
		  }
			return Uri.fromFile(file);
		
	}
	
	/**
	 * 视频第一帧保存为图片
	 */
	public static void GetVideoPhotoUri(Bitmap bitmap,String name) {
		FileOutputStream out;
		// name must contain a dot: everything before the first dot is kept and ".png" added, so
		// "VI-x.mp4" becomes "VI-x.png" in the video folder. A name without a dot throws
		// StringIndexOutOfBoundsException.
		String fileName=name.substring(0,name.indexOf("."));
		String pathName=mediapath+path_video+fileName+".png";
		try {
			out =new FileOutputStream(pathName);
			if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("NewApi")
	public static void saveVideoImage() {
		 // If the last video from GetVideoUri cannot be opened or yields no frame, nothing is
		 // saved and no error is reported.
		 MediaMetadataRetriever media = new MediaMetadataRetriever();  
		try {
			media.setDataSource(mediapath+path_video+videoName);
		 } catch(Exception e) {
			return ;
		 }
		Bitmap bitmap = media.getFrameAtTime();
		if (bitmap == null) {
			return;
		}
		GetVideoPhotoUri(bitmap,videoName);
	}
	/**
	 * 音频uri
	 * @return
	 */
	public static String GetAudioUri(){
		// Returns only a file name, "AU-" plus the time stamp plus ".amr"; the caller adds the
		// folder.
		String time = getDateforment(System.currentTimeMillis());
		return "AU-"+time+".amr";
	}
	/**
	 * 存储音频
	 */
	public static void saveAudio(AssetFileDescriptor videoAsset) {
		try {
			Date date=new Date();
			// These names carry no AU- prefix, unlike GetAudioUri names, and two saves in the same
			// second write to the same file.
			SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
			String time=format.format(date);
			String fileName=time+".amr";
			FileInputStream fis=videoAsset.createInputStream();
			// The file is written to the audio folder. Any IOException is silently dropped.
			FileOutputStream fos=new FileOutputStream(mediapath+path_audio+fileName);
			// Copies in 1 KB chunks until read returns 0 or -1.
			byte[] buf=new byte[1024];
			int len=0;
			while((len=fis.read(buf))>0){
				fos.write(buf, 0, len);
			}
			fis.close();
			fos.close();
		} catch (IOException e) {
		}
	}
	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String path){
		File file=new File(path);
		boolean isdelete=false;
		// Returns true when the path existed at call time; the outcome of delete() does not change
		// the result.
		if (file.exists()){
			file.delete();
			isdelete=true;
		}
		return isdelete;
	}
	public static String getUUID(){
		// Random UUID as 36 characters of hex digits and dashes.
		return UUID.randomUUID().toString();
	}
	/**
	 * Uses MB above 1 MB and KB otherwise, both at two decimals rounded away from zero (rounding
	 * mode 0). For example, 1572864 bytes gives "1.5 MB", and exactly 1048576 gives 1.0, which is
	 * not above 1, so the result is "1024.0 KB". 1000 bytes gives "0.98 KB".
	 */
	public static String getByte(long bytes){
		String size = null;
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal kilobyte = new BigDecimal(1048576);
		float returnValue = filesize.divide(kilobyte, 2, 0).floatValue();
		if (returnValue > 1)
			size = (returnValue + " MB");
			else
			{
				BigDecimal kilobyteb = new BigDecimal(1024);
				returnValue = filesize.divide(kilobyteb, 2, 0).floatValue();
				size = (returnValue + " KB");
			}
		
		return size;

	}
}
