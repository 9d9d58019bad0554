package com.garnovex.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GarnoVexManager implements LocationListener {
	/** 
	* Current hierarchy state value 
	*/
	public static final String GARNOVEXSatInLock = "GARNOVEXSatLock";		//地图界面 卫星锁定的数量
	public static final String GARNOVEXGpsInLock = "GARNOVEXGpsInLock";
	public static final String GARNOVEXGlonassInLock = "GARNOVEXGlonassInLock";
	public static final String GARNOVEXBdInLock = "GARNOVEXBdInLock";
	public static final String GARNOVEXGaileoInLock = "GARNOVEXGaileoInLock";
	public static final String GARNOVEXSatInView = "GARNOVEXSatInView";
	public static final String GARNOVEXSolutionState = "GARNOVEXSolutionState";
	public static final String GARNOVEXAgeOfDiff = "GARNOVEXAgeOfDiff";
	public static final String GARNOVEXAntennaInfo = "GARNOVEXAntennaInfo";   //天线高度
	public static final String GARNOVEXOtherInfo = "GARNOVEXOtherInfo";
	
	public static final String SOUTHGNSSRTCMReturn = "SOUTHGNSRTCMReturn";		//rtcm返回值
	public static final String SOUTHGNSSRTCMHaveProj = "SOUTHGNSSRTCMHaveProj";
	public static final String SOUTHGNSSRTCMResultXx = "SOUTHGNSSRTCMResultXx";
	public static final String SOUTHGNSSRTCMResultYy = "SOUTHGNSSRTCMResultYy";
	public static final String SOUTHGNSSRTCMResultZh = "SOUTHGNSSRTCMResultZh";
	
	public static final int GARNOVEX_EVENT_FIX = 0x06f;//Define the event type when the position is determined		111

	private static GarnoVexManager mGnssManager  = null;
	private static Context mContext = null;
	
	private LocationManager mLocationManager; 
	private boolean mbRequest = false;							// Tags associated with LocationListener
	
	private List<LocationListener> mListeners = new ArrayList<LocationListener>(); 	//Callback, hold LocationListener collection
	
	private static final String MOCK_LOCATION_PROVIDER = LocationManager.GPS_PROVIDER;
	
	final String gpsSettingAction = "com.garnovex.setting.SettingPageGnssInfoActivity";
	final String gpsPack = "com.garnovex.southgnssserver";

	
	//***************************************************************************************
	/// 
	/// <summary>
	/// 	构造函数.
	/// </summary>
	///***************************************************************************************
	public GarnoVexManager()
	{
		
	}
	//***************************************************************************************
	/// 
	/// <summary>
	/// 	获取对象
	/// </summary>
	///***************************************************************************************
	public static GarnoVexManager getInstence(Context context)
	{
		//如果未创建，创建对象
		
		if(mGnssManager == null)
		{
			mGnssManager = new GarnoVexManager();
		}
		mContext = context;
		return mGnssManager;
	}
	//***************************************************************************************
	/// 
	/// <summary>
	/// 	向回调list 添加元素
	/// </summary>
	/// <param name="listener">LocationListener 类型的实例 </param>
	///***************************************************************************************
	public void addListener(LocationListener listener) 
	{ 
	    synchronized (mListeners) 
	    { 
	    	//If the list does not contain the element, add the
	    	//element to the list
	        if (!mListeners.contains(listener)) { 
	            mListeners.add(listener); 
	        } 
	    } 
	} 
	//***************************************************************************************
	/// 
	/// <summary>
	/// 	回调list 删除元素
	/// </summary>
	/// <param name="listener">LocationListener 类型的实例 </param>
	///***************************************************************************************
	public void removeListener(LocationListener listener) 
	{ 
	    synchronized (mListeners) 
	    { 
			//Remove an element from the list of callbacks
	        mListeners.remove(listener); 
	    } 
	} 
	//***************************************************************************************
	/// 
	/// <summary>
	/// 	初始化LocationManager和callback.</summary>
	///***************************************************************************************
	public void initialize() 
	{  
		if(mContext == null)		//Cannot obtain system services.如果未获取到服务，不允许初始化
		{
			return;
		}
		
		if(mbRequest == true)   //Request already initialized 如果已经初始化，返回
		{
			return;
		}
		
		// If the user turns off and turns on, the system service needs to be retrieved again
		//如果当用户关闭关闭时 需要重新检测 系统服务
			mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE); 
	       //Call the function to request location 

		requestLocationUpdates(mLocationManager, 0, (float) 0, this);//Callback registration 
	} 
	//***************************************************************************************
	/// 
	/// <summary>
	/// 	请求位置 </summary>
	/// <param name="manager">LocationManager 类型的实例.</param>
	/// <param name="minTime">获取位置的最小时间间隔.</param>
	/// <param name="minDistance">获取位置的最小间隔.</param>
	/// <param name="listener">位置获取回调实例.</param>
	/// <returns>是否成功请求.</returns>
	///***************************************************************************************
	public boolean requestLocationUpdates(LocationManager manager, long minTime, float minDistance, LocationListener listener) 
	{ 
		boolean ret = false;	  
		
		//先检测SouthGnssServer 是否安装，如果安装了 再看是否打开GPS  
		
		if(getAppInfo() == false)  		//如果没有安装 直接返回 
		{
			return ret;
		}
		
	    if(manager.isProviderEnabled("gps")) //If the gps positioning information is opened
    	{			        
	    	//Request location information from GPS positioning
	    	manager.requestLocationUpdates(MOCK_LOCATION_PROVIDER, minTime, minDistance, listener);
	    	mbRequest = true;
	    	ret = true;	            
	    }  		
	   
	    return ret;
	}

	
	//***************************************************************************************
	/// 
	/// <summary>
	/// 	初始化蓝牙信息显示界面</summary>
	/// <returns>蓝牙信息显示界面是否初始化成功</returns>
	///***************************************************************************************
  	public boolean startGnssInfo() 
  	{
  		boolean ret = false;
  		
  		ComponentName componetName = null;
  		
  		if(getAppInfo() == true)  //如果有软件包 直接调起
  		{         
	        if(mLocationManager == null)
	        {
	        	mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	        }
	        if(mLocationManager != null && mLocationManager.isProviderEnabled("gps")) //If the gps positioning information is opened
	        {
		  		componetName = new ComponentName(gpsPack,"com.garnovex.setting.SettingPageGnssInfoActivity"); 
	        }
	        else{

	        	componetName = new ComponentName(gpsPack,"com.garnovex.southgnssserver.GarnoVexServerActivity");
	        }


	        try
	        {	        	
	    	  	Intent i = new Intent();
	    	  	i.setComponent(componetName);   
			  	i.putExtra("SOUTHSERVER", false);	
		  		mContext.startActivity(i);
	        }		
	        catch (Exception ex) 
	        {	  	
	        }
		    ret = true;
  		}else    //没有安装的话 安装SouthGnssServer.apk
		{
			DownLoad();
		}    
  		return ret;
  	}

	//***************************************************************************************
	/// 
	/// <summary>
	/// 	初始化蓝牙信息显示界面</summary>
	/// <returns>蓝牙信息显示界面是否初始化成功</returns>
	///***************************************************************************************
	public boolean startGnss()
	{
		boolean ret = false; //Initialization fails by default

		ComponentName componetName = null;   			  			
		if(getAppInfo() == true)
		{
			componetName =  new ComponentName(gpsPack,"com.garnovex.southgnssserver.GarnoVexServerActivity"); 

			try  
			{
				Intent i = new Intent();
				i.setComponent(componetName);   
				i.putExtra("SOUTHSERVER", false);	
				mContext.startActivity(i);
			}		
			catch (Exception ex){		
			}		

			ret = true;
		} 
		else 
		{
			DownLoad();
		}  
		return ret;
	}

	//***************************************************************************************
	/// 
	/// <summary>
	/// 	初始化蓝牙信息显示界面</summary>
	/// <returns>蓝牙信息显示界面是否初始化成功</returns>
	///***************************************************************************************
	public boolean startGnss(int nFunction,String strSN)
	{
		boolean ret = false; //Initialization fails by default

		ComponentName componetName = null;   			  			
		if(getAppInfo() == true)
		{
			componetName =  new ComponentName(gpsPack,"com.garnovex.southgnssserver.GarnoVexServerActivity"); 

			try  
			{
				Intent i = new Intent();
				i.setComponent(componetName);   
				i.putExtra("SOUTHSERVER", false);	
				i.putExtra("SOUTHGNSSREGISTERFUNCTION", nFunction);
				i.putExtra("SOUTHGNSSREGISTERCODE", strSN);
				mContext.startActivity(i);
			}		
			catch (Exception ex){		
			}		

			ret = true;
		} 
		else 
		{
			DownLoad();
		}  
		return ret;
	}
	
	
	//***************************************************************************************
	/// 
	/// <summary>
	/// 	获取SouthGnssServer对应的应用程序信息。</summary>
	/// <returns>GarnoVexServer对应的应用程序信息是否获取成功</returns>
	///***************************************************************************************
  	private boolean  getAppInfo()
  	{
  		List<PackageInfo> packageInfo = new ArrayList<PackageInfo>();//Give a little initial value, otherwise picky compilation will not pass		
  		boolean bFind = false;
  	   try   
	  {
		    packageInfo = mContext.getPackageManager().getInstalledPackages(0);		    
	    } 
	  catch (Exception e) 
	  {
	  	
	    }	

	    //On some handsets can not capture
	    if(packageInfo.size()==0) 
	    {     
	   	 try 
		{
			 packageInfo = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);	  	 
	     }  
		 catch(Exception e)		 
		 {		  
	     }      
	   } 
	
	  if(packageInfo.size()>0) //If the total number of packages is greater than zero
	  { 	 
		//Start traversing whether the GnssServer package exists 
			for(PackageInfo pn:packageInfo)
			{
				String strPackageName = pn.packageName;
				// Determine if the package name begins with GarnoVexServerString.
				if(strPackageName.startsWith("com.garnovex.southgnssserver"))
				{
					bFind = true;
					break;
				}
			}    	
	  }
	  else
	  {	
	  	// Package list unavailable: assume the server is installed
		bFind = true;
	  }	
  	return bFind;    	      	
	}
	//***************************************************************************************
	/// 
	/// <summary>
	/// 	下载Assets目录下的apk,并启动安装.
	/// </summary>
	///***************************************************************************************
	private static void DownLoad() 
	{
		boolean ret = false;		
		File fileDir = mContext.getFilesDir(); // Obtain the apk file under the internal memory
		String cachePath = (new StringBuilder(String.valueOf(fileDir.getAbsolutePath()))).append("/GarnoVexServer.apk").toString();

		ret = retrieveApkFromAssets(mContext, "GarnoVexServer.apk", cachePath);// Get apk file from assets 
		if (ret) // After the installation file is obtained, install the file
		{
			try 
			{	    
				String cmd = "chmod 644 " + cachePath;
				Runtime.getRuntime().exec(cmd);			
			} 
			catch (IOException e) 
			{				
				e.printStackTrace();
			}		
			Log.e("APK", cachePath);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse((new StringBuilder("file://")).append(cachePath).toString()),"application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);			
		}
	}
	
	//***************************************************************************************
	/// 
	/// <summary>
	/// 	从asset目录下获取apk文件.
	/// </summary>
	/// <param name="context">主窗口上下文</param>
	/// <param name="fileName">文件路径</param>
	/// <param name="path">下载SouthServer.apk的路径</param>
	/// <returns>是否成功获取文件</returns>
	///***************************************************************************************
	private static boolean retrieveApkFromAssets(Context context, String fileName, String path) 	
	{
		boolean bRet = false;
		try 
		{
			File file = new File(path);

			file.createNewFile();
			InputStream is = context.getAssets().open(fileName);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) != -1) {
				fos.write(temp, 0, i);
			}
			fos.flush();
			fos.close();
			is.close();
			bRet = true;
		} 
		catch (IOException e) 
		{
			Toast.makeText(context,e.getMessage(), 2000).show();
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

			builder.setMessage(e.getMessage());
			builder.show();
			e.printStackTrace();
		}
		return bRet;
	}

	public void onLocationChanged(Location location)
	{
		synchronized(mListeners) 
		{ 
			for(LocationListener listener: mListeners) 
			{ 
				listener.onLocationChanged(location); 
			} 
		}
	}
	
	
	public void onProviderDisabled(String provider) 
	{
        //If the location is lost, restart to retrieve the position of the neighborhood.
		mbRequest = false;
    	initialize();
    	
		synchronized(mListeners) 
		{ 
			
			for(LocationListener listener: mListeners) 
			{ 
				listener.onProviderDisabled(provider); 
			} 
		}
	}


	public void onProviderEnabled(String provider) 
	{
		synchronized(mListeners) 
		{ 

			for(LocationListener listener: mListeners) 
			{ 
				listener.onProviderEnabled(provider); 
			} 
		}
	}


	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		synchronized(mListeners) 
		{ 
			for(LocationListener listener: mListeners) 
			{ 
				listener.onStatusChanged(provider, status, extras); 
			} 
		}

	}
	
	
	
}
