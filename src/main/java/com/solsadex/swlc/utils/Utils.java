/*
 * Static helpers for a mapping app, working with the native map engine and the app's singletons.
 * Project creation makes a project folder and an rmp file, then turns template layer models into
 * f2x layers, registers each in the rmp and copies its .idt sidecar. The remaining methods cover
 * several areas: recursive deletion and copying of files and asset files, SharedPreferences
 * settings keyed by the current rmp path, and building the file tree for a tree view. They also
 * cover unit and polygon-mode lookups, colour packing, zone and azimuth arithmetic, and version
 * comparison.
 */
package com.solsadex.swlc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.neonstatic.CoorTransMethod;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.treeview.IViewTreeNode;
import com.example.neonstatic.treeview.Node;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webmap.TileMapInfoCls;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.sort.SortUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.dom4j.DocumentException;

public class Utils {
/**
 * Looks for the tile config under either config file name in dirPath, which must end with a
 * separator because the name is appended by concatenation. When one exists, it reads the tile info
 * using the current map's coordinate system and builds a rect from the left/top and right/bottom
 * corners. Returns null when neither file exists or the info cannot be read.
 */
public static dRECT getConfigRect(String dirPath)
{
	dRECT rect=null;
	File ConFile=new File(dirPath+TileMapInfoCls.M_ConfigName);
	if(!ConFile.exists()){
	ConFile=new File(dirPath+TileMapInfoCls.M_ConfigName2);
	}
	if(ConFile.exists()){
	TileMapInfoCls info=TileMapInfoCls.getTileInfoFromFile(dirPath,RtsApp.getIMapFragmenty().getIMap().GetMapCoor());
	if(info!=null){
	GEOPOINT leftTop=new GEOPOINT(info.getLeftCenterlong(),info.getTopCenterLati());
	GEOPOINT rightButtom=new GEOPOINT(info.getRighX(),info.getEndY());
	rect=new dRECT(leftTop.getX(),rightButtom.getX(),leftTop.getY(),rightButtom.getY());
	}}
	return rect;
}
/**
 * Uses the first path from PathFile.getAllSdPaths() with a trailing "/" as the native drawing
 * root. The native class is initialised and given that directory only when the folder exists, and
 * true is returned only in that case.
 */
public static boolean SetDrwDir(Context context)
{
	boolean isNxs=false;
	String dataRoot=PathFile.getAllSdPaths()[0];
	String m_drwDirString=dataRoot+"/";
	File stortFile=new File(m_drwDirString);
	if(stortFile.exists()){
		HelloNeon.nativeClassInit(context);
		HelloNeon.SetDrwDir(m_drwDirString);
		isNxs=true;
	}
	
  return isNxs;
}
	/**
	 * Does its work only when gcPath does not exist yet; for an existing folder it returns "".
	 * gcPath is joined by concatenation, so it needs a trailing separator. The rmp path is
	 * returned once the folder is new, even when CreateRmp reports a non-zero result, and it is
	 * reset to "" only on a DocumentException while reading the template.
	 */
	public static String CreateGongcheng(String gcPath,String ModelPath,String shortName,dRECT rect,String coordStr,JNICoorSystems coor,String[] order_ceju){
		String rmpPath="";
		
		File file=new File(gcPath);
		if (!file.exists()) {
			file.mkdirs();
			rmpPath=gcPath+shortName;
			int result=GeoConversion.CreateRmp(rmpPath, rect, coordStr, coor,  order_ceju);
				// A zero result from CreateRmp is taken as success; only then is the data
				// subfolder made and the template processed.
				if (result==0) {
					String caijishuju=RtsApp.getContextObject().getString(R.string.caijishuju);
					String DataPath=gcPath+caijishuju+"/";
					file=new File(DataPath);
					file.mkdirs();
					try {
						// A ModelPath equal to the kongmuban string resource skips all layer
						// creation, leaving an rmp with no template layers.
						if(!RtsApp.getContextObject().getString(R.string.kongmuban).equals(ModelPath)){
                        List<CreateLayerModle> localLayerModles=XmlUtils.getMedelByXML(ModelPath);                
                        // 设置坐标系
                        HelloNeon.SetMapCoor(coor);
						if(localLayerModles!=null&&localLayerModles.size()>0){
							LayerIdentity layerIdentity=null;
							// Only models flagged as f2x whose source tab file exists produce a
							// layer; other models are passed over without notice.
							for(CreateLayerModle clm:localLayerModles){
								//处理f2x相关
								if(clm.isF2x()){
									File f=null;
									String f2xPath=DataPath+clm.getLocalSourceName()+".f2x";
									String sourceTab=clm.getSourcePath();
									f=new File(sourceTab);
									if(f.exists()){
										layerIdentity=GeoConversion.CreateF2xLayer(f2xPath, sourceTab, clm.getLayerType());
										// CreateF2xLayer reports its status through szLayerName,
										// so the name is checked for the two success markers
										// before it is overwritten with the f2x path further down.
										if(layerIdentity.szLayerName.equals("CreateNewLayer_Success")||layerIdentity.szLayerName.equals("Layer_exist")){
												// Takes the source tab's directory including its
												// trailing "/", for example "/a/b/x.tab" gives
												// "/a/b/", which CopyFile then joins with the .idt
												// file name.
												String yuanpath=sourceTab.substring(0, sourceTab.lastIndexOf("/")+1);
												String mubiaopath=DataPath;
												String filename=clm.getLocalSourceName()+".idt";
												String mcolor=clm.getColorStr();
												short writetype=clm.getM_swrite();
												if(layerIdentity!=null){
												// Layer type 2 gets a filled simple render in the
												// template colour; every other type gets no fill and
												// uses the colour as outline. Color.parseColor
												// throws IllegalArgumentException on a malformed
												// colour string, which this catch does not handle.
												if(clm.getLayerType()!=2){
												layerIdentity.setRenderType(StructDef.RenderType.NON_RENDER);//设置渲染类型
												layerIdentity.setOutLineColor(HelloNeon.andToWinColor(Color.parseColor(mcolor)));//设置轮廓线颜色
												}else{
														layerIdentity.setSimpleRenderColor(HelloNeon.andToWinColor(Color.parseColor(mcolor)));
														layerIdentity.setRenderType(StructDef.RenderType.SIMPLE_RENDER);//设置渲染类型
													}
												
												//图层名称改为f2x路径
												layerIdentity.szLayerName=f2xPath;
												layerIdentity.setAlpha(250);
												// Write type 0 makes the layer read-only and not
												// selectable, and 1 makes it editable. Any other
												// value leaves both flags as CreateF2xLayer returned
												// them.
												if(writetype==0){//只读，是否可选中
													layerIdentity.setCanEdit(false);
													layerIdentity.setCanSelect(0);
												}else if(writetype==1){//可读写
													layerIdentity.setCanEdit(true);
											}
												// The layer is registered in the rmp before its .idt
												// file is copied beside the f2x in the data folder,
												// under the same name.
												GeoConversion.AddF2xToRmp(rmpPath, layerIdentity);
												CopyFile(yuanpath, mubiaopath,filename,filename);//单个文件复制
											}
										}
										
									}
								}
								
							}
						}
						}
					} catch (DocumentException e) {
						e.printStackTrace();
						rmpPath="";
					}
				}
			}
		
		return rmpPath;
	}

	/**
	 * 随机生成 UUID
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Deletes depth first: files first, then each directory once its contents are gone. A path
	 * that is neither a file nor a directory, such as one that does not exist, is ignored.
	 */
	public static void deleteFile(String rootPath){
		File file = new File(rootPath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile()) {
			file.delete();
			file.length();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// 如果文件夹里面没有文件，直接删除
			if (files == null||files.length==0) {
				file.delete();
				return;
			}
			// 删除文件夹下所有文件(递归)
			for (File f : files) {
				deleteFile(f.getAbsolutePath());
			}
			// 成功删除文件夹
			file.delete();
			return;
		}
	}
	/**
	 * Same depth-first deletion, but after each file is deleted it sends the handler a message
	 * with what 4 and the file's absolute path as obj. Directories produce no message, so the
	 * receiver sees one message per file.
	 */
	public static void deleteFile(String rootPath,Handler handler){
		File file = new File(rootPath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile()) {
			String curfilepath=file.getAbsolutePath();
			file.delete();
			Message msg=Message.obtain(handler, 4, curfilepath);
			msg.sendToTarget();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// 如果文件夹里面没有文件，直接删除
			if (files == null||files.length==0) {
				file.delete();
				return;
			}

			// 删除文件夹下所有文件(递归)
			for (File f : files) {
				deleteFile(f.getAbsolutePath(),handler);
			}
			// 成功删除文件夹
			file.delete();
			return;
		}
	}
	
	/**
	 * Walks every file under rootPath recursively; each call receives l unchanged and returns
	 * nothing.
	 */
	public static void Filelength(String rootPath,long l){
		File file = new File(rootPath);
		if (file.isFile()) {
			long total=l+file.length();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null||files.length==0) {
				return;
			}
			// 遍历文件夹下所有文件(递归)
			for (File f : files) {
				Filelength(f.getAbsolutePath(),l);
			}
			return;
		}
	}
	
	/**
	 * Children are always removed through the one-argument overload; need decides only whether
	 * rootPath itself, as a directory, is deleted as well. With need false, a directory is emptied
	 * but kept.
	 */
	public static void deleteFile(String rootPath,boolean need){
		File file = new File(rootPath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// 如果文件夹里面没有文件，直接删除
			if (files == null||files.length==0) {
				if(need)
				file.delete();
				return;
			}

			// 删除文件夹下所有文件(递归)
			for (File f : files) {
				deleteFile(f.getAbsolutePath());
			}
			// 成功删除文件夹
			if(need)
			file.delete();
			return;
		}
	}

	
	/**
	 * 
	 * @param path  目标路径
	 * @param assname assets源文件名称（包含子文件夹）
	 * @param localName 文件名称
	 */
	public static void forceCopyFileFromAssets(String path,String assname,String localName){
		File mTileMapFile = new File(path+localName);
	 try {
		 	InputStream myInput = RtsApp.getInstance().getAssets().open(assname);
			File dictionary = new File(path);
			if (!dictionary.exists()) {
				dictionary.mkdirs();
			}
			String outFileName =path+localName;
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
	 }catch (IOException e) {
			e.printStackTrace();
		}
		
	}	
	
	/**
	 * 不限名称
	 * @param path
	 * @param name
	 */
	public static void CopyFileFromAssets(String path,String name){
		File mTileMapFile = new File(path+name);
		boolean isexit=mTileMapFile.exists();
		if(!isexit){
			try {
				InputStream myInput = RtsApp.getInstance().getAssets().open(name);
				File dictionary = new File(path);
				if (!dictionary.exists()) {
					dictionary.mkdirs();
				}
				String outFileName =path+name;
				OutputStream myOutput = new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Preferences are written with commit, which writes synchronously, so a following GetRmpPath
	 * call sees the new value. Mode 0 is Context.MODE_PRIVATE.
	 */
	public static void SetRmpPath(Context context,String rmpPath)
	{
		SharedPreferences preferences = context.getSharedPreferences("com.solsadex.tyxm", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("rmpPath", rmpPath);
		editor.commit();
	}

	public static String GetRmpPath(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("com.solsadex.tyxm", 0);
		return preferences.getString("rmpPath", "");
	}
	
	public static void SetRmpPathBiaoji(Context context,String rmpPath)
	{
		SharedPreferences preferences = context.getSharedPreferences("com.solsadex.tyxm", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("rmpPathbiaoji", rmpPath);
		editor.commit();
	}

	public static String GetRmpPathBiaoji(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("com.solsadex.tyxm", 0);
		return preferences.getString("rmpPathbiaoji", "");
	}
	
	/**
	 * The key is the current rmp path plus offlineName, so each project keeps its own value for
	 * the same offline map. An unset key returns "".
	 */
	public static String getCurrentLoadOfflineMap(Context context,String offlineName)
	{
		SharedPreferences preferences = context.getSharedPreferences("LoadOfflineMap", 0);
		offlineName=PathFile.getRmpPath()+offlineName;
		return preferences.getString(offlineName, "");
	}
	
	public static void setCurrentLoadOfflineMap(Context context,String offlineName,String str)
	{
		SharedPreferences preferences = context.getSharedPreferences("LoadOfflineMap", 0);
		offlineName=PathFile.getRmpPath()+offlineName;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(offlineName, str);
		 editor.commit();
	}
	
	
	/**
	 * Returns true only when every character's code lies in 45..57 inclusive and stops at the
	 * first one outside. An empty string returns true; null throws NullPointerException.
	 */
	public static boolean isfuhe(String str)
	{
		StringBuffer strBuf = new StringBuffer(); 
		boolean isfuhe=true;
		for (int i = 0; i < str.length(); i++) {
			char charAt = str.charAt(i);
			// 查看所需字符的Unicode编码 
			if(charAt>=45&&charAt<=57){
				isfuhe=true;
				continue;
			}else{
				isfuhe=false;
				break;
			}
		}
		return isfuhe;
	}
	
	/**
	 * 计算（X1,Y1)-->(X2,Y2)方向角
	 * 角度0-360
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return 角度
	 */
	public static double getAzimuth(double x1,double y1,double x2,double y2){
		double Az=0;
		
		double x=x2-x1;
		double y=y2-y1;
		double length=Math.sqrt(x*x+y*y);
		
		if (length==0)
		{
			return Az;
		}
		
		//x>0,0-180
		//X<0,180-360
		if (x>0)
		{	
			double cosA=y/length;
			double A=Math.acos(cosA);
			
			Az=Math.toDegrees(A);
		}
		else
		{
			double cosA=-1*y/length;
			double A=Math.acos(cosA);
			
			Az=Math.toDegrees(A)+180;
		}
		
		//normalize
		if (Az<0)
		{
			Az=Az+360;
		}
		else if(Az>360)
		{
			Az=Az-360;
		}
		
		return Az;
	}
	
	
	/**
	 * 获得封装后的ArrayAdapter
	 */
	public static ArrayAdapter<String> getSpinnerAdapter(Context context, String[] strs) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
	/**
	 * 获得封装后的ArrayAdapter
	 */
	public static ArrayAdapter<String> getSpinnerAdapter(final Context context,final List<String> s) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_style,s) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view=View.inflate(context,R.layout.spinner_item_layout, null);
				TextView tv=(TextView) view.findViewById(R.id.spinner_item_label);
				ImageView img=(ImageView) view.findViewById(R.id.spinner_item_checked_image);
				tv.setText(s.get(position));
				
				return view;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_item_layout);
		adapter.notifyDataSetChanged();
		return adapter;
	}
	
	
	/**
	 * 
	 * @param path
	 * @param linkedHashMap  节点数据集合（name、coorInfo、id）
	 * @return
	 */
	public static List<IViewTreeNode> getTreeNodes(String path, List<LinkedHashMap<String,String>> linkedHashMap) {
		 int id = 0;
		List<IViewTreeNode> mDatas=new ArrayList<>();
		Node root= new Node(id, -1, "all");
		if(linkedHashMap!=null&&linkedHashMap.size()>0){
			for(int i=0;i<linkedHashMap.size();i++){
				LinkedHashMap<String,String> m=linkedHashMap.get(i);
			   String nodename=m.get("name");
			   String coorInfo=m.get("coorInfo");
			   String idstr=m.get("id");
			   id=Integer.valueOf(idstr);
			   Node subnode= new Node(id, root.getId(), nodename,coorInfo);
		       subnode.setParent(root);
		       if(root!=null){
		    	   root.getChildren().add(subnode);
		       }
		       mDatas.add(subnode);
			}
		}
		
		
		getTrees(path, root, mDatas,linkedHashMap==null?0:linkedHashMap.size());
		root.setExpand(true);
		return mDatas;
	}
	
	
	
	
	/**
	 * 
	 * 获得树结构集合
	 * @return
	 */
	public static List<IViewTreeNode> getTreeNodes(String path) {
		 int id = 0;
		List<IViewTreeNode> mDatas=new ArrayList<>();
	   		Node root= new Node(id, -1, "all");
	   		getTrees(path, root, mDatas,0);
			root.setExpand(true);
		return mDatas;
	}
	
	
	
	
	//root 根节点
	public static void getTrees(String Path,Node root,List<IViewTreeNode> mDatas,int length2) {
		
			File[] files = new File(Path).listFiles();
			if(files==null||files.length<=0)
				return;
			List<File> s=new ArrayList<File>();
			for(File f:files){
				 s.add(f);
			}
			SortUtils.sortListFile(s);
			for (int i=0;i<s.size();i++) {
				File file=s.get(i);
				if(!file.canRead())
				{
					continue;
				}
				int id=root.getId()*10*(i+1)+i+1+length2;
				//表示文件夹+文件
				if(file.isFile()){
					String filename=file.getName();
					if(filename.contains(".")){
						filename=filename.substring(0, filename.lastIndexOf("."));
					}
					   Node node = new Node(id, root.getId(), filename,file.getAbsolutePath());
					   node.setParent(root);
					   if(root!=null){
						   root.getChildren().add(node);
					   }
					   mDatas.add(node);
				} else if (file.isDirectory()) {
					   String filename=file.getName();
					   String path=file.getAbsolutePath();
					   Node node = new Node(id, root.getId(), filename,path);
					   node.setParent(root);
					   if(root!=null)
					   { 
						   root.getChildren().add(node);
					   }
					   mDatas.add(node);
					   if(null!=path){
						  getTrees(path, node, mDatas,0); 
				    	}
				   }
			}
	}
	  
	 /**
     * 四舍五入到width位小数
     *
     * @param date  需要格式化的数字
     * @param width 小数点后位数
     * @return 四舍五入处理后的结果
     */
    public static  double roundHalfUp(double date, int width) {
        // new BigDecimal(double) takes the exact binary value, so 2.675 (stored just below it)
        // rounds to 2.67 at width 2, not 2.68.
        BigDecimal b = new BigDecimal(date);
        return b.setScale(width, BigDecimal.ROUND_HALF_UP).doubleValue();
    }  

    /**
     * Parsing the string keeps the decimal exact, so "2.675" at width 2 gives 2.68. The result
     * goes back through double, so trailing zeros are lost ("2.50" gives "2.5"), and values of 1e7
     * or more come out in E notation. A non-numeric string throws NumberFormatException.
     */
    public static String roundHalfUpToString(String date, int width) {
        BigDecimal b = new BigDecimal(date);
        double showdouble = b.setScale(width, BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.valueOf(showdouble);
    }
    
    /**字符串不生成科学计数
     * @param date
     * @return
     */
    public static String toPlainString(String date) {
        BigDecimal bigDecimal = new BigDecimal(date);
        return bigDecimal.toPlainString();
    }
   /**
    * 单个文件复制(不改名)
    * @param yuanpath
    * @param mubiaopath
    * @param filename
    */
	public static void CopyFile(String yuanpath,String mubiaopath,String filename)
	{
		try {
			File file = new File(yuanpath,filename);
			if (file.exists()) {
				InputStream myInput = new FileInputStream(file);
				File tabfile = new File(mubiaopath, filename);
				String outFileName = mubiaopath + filename;
				OutputStream myOutput = new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both arguments are full file paths; nothing happens when the source is missing. The target's
	 * parent folder must already exist, or FileNotFoundException is printed.
	 */
	public static void CopyFile(String yuanpath,String mubiaopath)
	{
		try {
			File file = new File(yuanpath);
			if (file.exists()) {
				InputStream myInput = new FileInputStream(file);
				File tabfile = new File(mubiaopath);
				String outFileName = mubiaopath;
				OutputStream myOutput = new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	/**
	 * Unlike CopyFile there is no existence check, so a missing source is reported only by the
	 * printed FileNotFoundException.
	 */
	public static void forceCopyFile(String yuanpath,String mubiaopath)
	{
		try {
			File file = new File(yuanpath);
			InputStream myInput = new FileInputStream(file);
			File tabfile = new File(mubiaopath);
			String outFileName = mubiaopath;
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	   * 单个文件复制（改名）
	   * @param yuanpath
	   * @param mubiaopath
	   * @param name
	   * @param objectname
	   */
	public static void CopyFile(String yuanpath,String mubiaopath,String name,String objectname){
		try {
			File file = new File(yuanpath,name);
			if (file.exists()) {
				InputStream myInput = new FileInputStream(file);
				File tabfile = new File(mubiaopath, name);
				String outFileName = mubiaopath + objectname;
				OutputStream myOutput = new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 初始化面积单位和距离单位
	 */
	public static void initAreaLenthDanwei(Context context)
	{
		// Both settings are stored as integer strings; a missing or non-numeric value throws
		// NumberFormatException before the map is updated.
		String area=SharedPrefUtils.getSysSetting(context, "sys_area");
		int ar=Integer.parseInt(area);
		RtsApp.getIMapFragmenty().getIMap().SetAreaUnit(ar);
		//初始化距离单位
		area=SharedPrefUtils.getSysSetting(context, "sys_length");
		ar=Integer.parseInt(area);
		RtsApp.getIMapFragmenty().getIMap().SetLenUnit(ar);
	}
	
	
	/**
	 * Maps the stored area code "0".."3" to its display string; any other stored value returns
	 * null. getCurrentSetLengthStr does the same for the codes "0" and "1".
	 */
	public static String getCurrentSetAreaStr(Context context)
	{   
		Map<String, String> s=new HashMap<String, String>();
		s.put("0", context.getString(R.string.gongqing));
		s.put("1", context.getString(R.string.pingfangmi));
		s.put("2", context.getString(R.string.mu));
		s.put("3", context.getString(R.string.pingfanggongli));
		 String dq=SharedPrefUtils.getSysSetting(context, "sys_area");
		 return s.get(dq);
	}
	
	
	
	public static String getCurrentSetLengthStr(Context context)
	{   
		Map<String, String> s=new HashMap<String, String>();
		s.put("0", context.getString(R.string.mi));
		s.put("1", context.getString(R.string.gongli));
		String dq=SharedPrefUtils.getSysSetting(context, "sys_length");
		return s.get(dq);
	}
	
	
	/**
	 * 将int颜色值转化成rgb值
	 * @param value
	 * @return
	 */
	public static int[] ColorToRGB(int value){
		
		// Drops alpha and returns {red, green, blue}, each 0..255. For example 0xFF336699 gives
		// {51, 102, 153}.
		return new int[]{value >> 16 & 0xFF,   
		    value >> 8 & 0xFF,   
		    value & 0xFF}
		;  
	}

	/**
	 * rgb转化int
	 * @param arg
	 * @return
	 */
	
	public static int RgbToColor(int[] arg){
		// Alpha is always 255. Red and green are masked, but blue is OR'd unmasked, so arg[2] must
		// stay within 0..255. For example {51, 102, 153} gives 0xFF336699.
		return (0xFF << 24) | ((arg[0] << 16) & 0xFF0000)| ((arg[1] << 8) & 0xFF00)| (arg[2]);
	}
	

	
	/**
	 * Stored under "Hxpyl" + current rmp path + map name, so values are kept per project and map.
	 * getHxPyl returns "" when unset, and setZxPyl/getZxPyl use the "Zxpyl" prefix the same way.
	 */
	public static void setHxPyl(Context context,String Hxpyl,String offlineMapName)
	{
		SharedPreferences shareSp = context.getSharedPreferences("com.solsadex.tyxm", 0);
		offlineMapName=PathFile.getRmpPath()+offlineMapName;
		SharedPreferences.Editor edit = shareSp.edit();
		edit.putString("Hxpyl"+offlineMapName, Hxpyl);
		edit.commit();
	}

	public static String getHxPyl(Context context,String offlineMapName)
	{
		SharedPreferences shareSp = context.getSharedPreferences("com.solsadex.tyxm", 0);
		offlineMapName=PathFile.getRmpPath()+offlineMapName;
		return shareSp.getString("Hxpyl"+offlineMapName, "");
	}
	
	
	public static void setZxPyl(Context context,String Zxpyl,String offlineMapName)
	{
		SharedPreferences shareSp = context.getSharedPreferences("com.solsadex.tyxm", 0);
		offlineMapName=PathFile.getRmpPath()+offlineMapName;
		SharedPreferences.Editor edit = shareSp.edit();
		edit.putString("Zxpyl"+offlineMapName, Zxpyl);
		edit.commit();
	}

	public static String getZxPyl(Context context,String offlineMapName)
	{
		SharedPreferences shareSp = context.getSharedPreferences("com.solsadex.tyxm", 0);
		offlineMapName=PathFile.getRmpPath()+offlineMapName;
		return shareSp.getString("Zxpyl"+offlineMapName, "");
	}
	
	
	
	
	/****
	 * 给颜色添加透明度
	 * @param color
	 * @param alpha
	 * @return
	 */
	
	public static int AddAlpha(int color,int alpha){
		int value=0;
		// Keeps only the low 24 RGB bits and puts alpha in the top byte. Example: color 0xFF336699
		// with alpha 0x80 gives 0x80336699; alpha must be 0..255 to stay in that byte.
		value = color & 0xFFFFFF;    
	    value = value | alpha << 24; 
	    return value;
	}
	
	/**
	 * 
	 * 根据分带方式和经度计算带号和中央经线
	 */
	public static int[] getJxAndDhByFdWd(boolean isSanfendai,double fdWd)
	{
		// orders[0] is the zone number and orders[1] the central meridian. For longitude 117.2 in
		// three-degree zones: ceil(115.7/3)=39, giving meridian 117. In six-degree zones:
		// ceil(19.53)=20, giving 6*20-3=117.
		int []orders=new int[2];
		//当前为三度带
		int N;
		int L;
		if (isSanfendai==true){
			N=(int) Math.ceil((fdWd-1.5)/3);
			L=3*N;
		}else{
			N=(int) Math.ceil(fdWd/6);
			L=6*N-3;
		}
		orders[0]=N;
		orders[1]=L;
		return orders;
	}
	
	
	public static String getCoorNameByMapCoor(JNICoorSystems mapCoors)
	{
	
	// The label starts with the ellipsoid name; an ellipsoid outside the four checked leaves it
	// empty.
	StringBuffer coorNameStr = new StringBuffer();
	JNICoorSystems.EllipseType coorType = mapCoors.getEllipse();
	
	if(coorType == JNICoorSystems.EllipseType.WGS84Ellip){
		coorNameStr.append("WGS84坐标");
	}else if(coorType == JNICoorSystems.EllipseType.XIAN80Ellip)
	{
		coorNameStr.append("西安80坐标");
	}else if(coorType == JNICoorSystems.EllipseType.BJ54Ellip){
		coorNameStr.append("北京54坐标");
	}else if(coorType == JNICoorSystems.EllipseType.CGCS2000Ellip)
	{
		coorNameStr.append("CGCS 2000坐标");
	}
	
	// Projected systems add "_3" for three-degree zones. When the Y offset exceeds 500000, they
	// then add "_Z_" and the offset divided by 1000000, for example 39500000 giving "_Z_39".
	// Otherwise they add "_" and the central longitude.
	if(mapCoors.isProject() == true)
	{
		if(mapCoors.getZoneType() == JNICoorSystems.ZoneType.ThreeZone)
		{
			coorNameStr.append("_3");
		}
		
		
		float yOffSet = mapCoors.getYOffSet();
		
		if(mapCoors.getYOffSet() > 500000)
		{
			coorNameStr.append("_Z");
			
			int daihao = (int) (yOffSet/1000000);
			coorNameStr.append("_"+daihao);
		}else{
			coorNameStr.append("_" + mapCoors.getNCenterLongitude());
		}
		
	}
	
	return coorNameStr.toString();
	}
	
	/**
	 * Ensures the trail line layer exists and is shown. When its f2x file is missing, it builds
	 * one from guiji.tab in the tab storage folder, adds it to the map and registers it in
	 * rmpPath. When the file is present, it is added to the map and registered in
	 * PathFile.getRmpPath().
	 */
	public static void createMoRenLayer(String rmpPath)
	{
			//处理cache中轨迹图层路径
	        String linewenjian=RtsApp.getContextObject().getString(R.string.linewenjian);
	        String guiji=RtsApp.getContextObject().getString(R.string.guiji);
	        String DataPath=PathFile.getTrailPath()+linewenjian+"/";
	        String guijiF2x=DataPath+guiji+".f2x";
			// Creates the parent folder first so CreateF2xLayer can write the f2x file into it.
			File f1=new File(guijiF2x);
			if(!f1.getParentFile().exists())
			{
				f1.getParentFile().mkdirs();
			}
			String dictionary=PathFile.getTabStoragePath();
			//轨迹图层不存在时，用默认目录下的guiji.tab新建
			if(!f1.exists())
			{
				CreateLayerModle clm=new CreateLayerModle();
				clm.setF2x(true);
				clm.setLayerType(2);
				clm.setSourcePath(dictionary+"guiji.tab");
				clm.setLocalSourceName(guiji);
				LayerIdentity layerIdentity=null;
				if(clm.isF2x()){
					File f=null;
					String f2xPath=DataPath+clm.getLocalSourceName()+".f2x";
					String sourceTab=clm.getSourcePath();
					f=new File(sourceTab);
					if(f.exists()){
						layerIdentity=GeoConversion.CreateF2xLayer(f2xPath, sourceTab, clm.getLayerType());
						if(layerIdentity.szLayerName.equals("CreateNewLayer_Success")||layerIdentity.szLayerName.equals("Layer_exist")){
								String yuanpath=sourceTab.substring(0, sourceTab.lastIndexOf("/")+1);
								String mubiaopath=DataPath;
								String filename=clm.getLocalSourceName()+".idt";
								String mcolor=clm.getColorStr();
								short writetype=clm.getM_swrite();
								if(layerIdentity!=null){
								layerIdentity.setOutLineColor(Color.parseColor(mcolor));//设置轮廓线颜色
								
								//图层名称改为f2x路径
								layerIdentity.szLayerName=f2xPath;
								layerIdentity.setAlpha(250);
								// Unlike template layers, the trail layer is always unselectable,
								// whatever its write type.
								layerIdentity.setCanSelect(0);
								if(writetype==0){//只读，是否可选中
									layerIdentity.setCanEdit(false);
								}else if(writetype==1){//可读写
									layerIdentity.setCanEdit(true);
								}
									
										RtsApp.getIMapFragmenty().getIMap().AddF2x(f2xPath);
										GeoConversion.AddF2xToRmp(rmpPath, layerIdentity);
										CopyFile(yuanpath, mubiaopath,filename,filename);//单个文件复制
								}
							}
					}
				}
			}else{
		     IVectorLayer mvectoryLayer=RtsApp.getIMapFragmenty().getIMap().AddF2x(guijiF2x);
			 if(mvectoryLayer!=null)
			 {
				 LayerIdentity choseLayer=(LayerIdentity) mvectoryLayer;
				 GeoConversion.AddF2xToRmp(PathFile.getRmpPath(), choseLayer);
			 }
			}
	}
	
	

	/**
	 * Replays the points cached for the active drawing tool into the geometry editor. Each point
	 * is copied into a new GEOPOINT, and a bounding rect is grown by union with a zero-size rect
	 * at each point. Message 15 is sent after all points are added, and the view zooms only when
	 * at least one point existed.
	 */
	public static void addGeoPointToGeoEditor(Context context,IMapView mapView,IGeometryEditor geoEditor,Handler m_handler,boolean isNewShp)
	{
		 String toolName=getToolName(mapView);
		 CurrentDrawPointCacheUtils currentDrawPointCacheUtils=CurrentDrawPointCacheUtils.getInstance(context);
		 //获取绘制的点集合
		 List<GEOPOINT> points=currentDrawPointCacheUtils.getPoints(toolName);
		 dRECT tempRect=null;
			for(GEOPOINT geopoint:points){
				double x=geopoint.getX();
				double y=geopoint.getY();
				GEOPOINT geopoint2=new GEOPOINT(x, y);
				geoEditor.AddLocalPoint(geopoint2);
				if(tempRect!=null){
			    dRECT temp=new dRECT(y, y,x, x);
				tempRect.union(temp);
				}else{
			    tempRect=new dRECT(y, y,x, x);
				}
			}
			
			m_handler.sendEmptyMessage(15);
			if(tempRect!=null){
				mapView.ZoomToExtent(tempRect);
			}
	
	}
	/**
	 *  绘制面或线或点时，需要获取一个name用来记录当前绘制的geo是哪类型的
	 * @param mapView
	 * @return
	 */
	private static  String getToolName(IMapView mapView){
		// Checks the tool names in this fixed order, so the first match wins when several are
		// active; "" is returned when none is in use.
		List<String> curUsingToolName = mapView.getToolManage().getUsingNames(true);//获取当前正在使用的工具名
		if(curUsingToolName.contains("新建资源宝图形")){
			return "新建资源宝图形";
		}else if(curUsingToolName.contains("边界更新")){
			return "边界更新";
		}else if(curUsingToolName.contains("分割图形")){
			return "分割图形";
		}else if(curUsingToolName.contains("公共边")){
			return "公共边";
		}else{
			return ""; 
		}
	}
	
	
	/**
	 * Compares the stored setting with the localized mode strings. Anything that matches none of
	 * them, including a missing setting, falls back to CLIP_MODE.
	 */
	public static StructDef.CreatePolygonMode getHuizhiMode(Context context){
		String huizhiType=SharedPrefUtils.getSysSetting(context, "绘制模式");
		String jianqie=RtsApp.getContextObject().getString(R.string.jianqie);
		StructDef.CreatePolygonMode cp=StructDef.CreatePolygonMode.CLIP_MODE;
		//默认剪切模式，另有自由、填补
		if((jianqie).equals(huizhiType)){
			cp=StructDef.CreatePolygonMode.CLIP_MODE;
		}else if(RtsApp.getContextObject().getString(R.string.ziyou).equals(huizhiType)){
			cp=StructDef.CreatePolygonMode.FREE_MODE;
		}else if(RtsApp.getContextObject().getString(R.string.tianbu).equals(huizhiType)){
			cp=StructDef.CreatePolygonMode.FILL_MODE;
		}
		return cp;
	}
	
	
	//保存rmp上面的栅格图层,rmp上面的矢量图层不需要
	public static void saveRasterLayer2Rmp(){
		// Saves only raster layers, passing an empty vector array. Nothing is written when there
		// is no current rmp path or no raster layer.
		IMap iMap=RtsApp.getIMapFragmenty().getIMap();
		String strrmppath=PathFile.getRmpPath();
		//把Rmp上的栅格图层保存到rmp文件中
		IRasterLayer [] rasterLayers=iMap.getRasterLayers();
		if(!TextUtils.isEmpty(strrmppath) && rasterLayers != null && rasterLayers.length > 0)
		{
			HelloNeon.SaveRmpEx(strrmppath, rasterLayers, new IVectorLayer[0]);
		}
	}
	
	/**
	 * 设置转换参数
	 */
	public static void SetCoordTransParas(CoorTransMethod method)
	{
		// The method is stored on the app object first, then handed to the native engine, so both
		// hold the same parameters.
		RtsApp.setCoorTransMethod(method);
		HelloNeon.SetCoordTransParas(method);
	}
	
	public static boolean CompareVersion(String strversion1,String strversion2){
		boolean isLower=false;
		//"1.0.1.2" "2.0.0.0" lower
		if(strversion1.equals(strversion2)){
			isLower=false;
		}else{
			String str1[]=strversion1.split("\\.");
			String str2[]=strversion2.split("\\.");
			int min=Math.min(str1.length, str2.length);
			int j=0;
			int result=0;
			for(;j<min;j++){
				 result=Integer.parseInt(str1[j])-Integer.parseInt(str2[j]);//不一样，就说明问题
				if(result!=0){
					break;
				}
			}
			 
			if(result==0){//说明min之前是一样的
				// A non-zero extra part in the first version makes it higher. This is checked
				// before the second version's extra parts are looked at.
				for(int i=j;i<str1.length;i++){
					int value=Integer.parseInt(str1[i]);
					if(value>0){
						return false;
					}
				}
				for(int i=j;i<str2.length;i++){
					int value=Integer.parseInt(str2[i]);
					if(value>0){
						return true;
					}
				}
			}else{//前面不一样，就说明问题
				if(result<=0){//后面是升级的版本
					isLower=true;
				}
			}
		}
		
		return isLower;
	}	

	/**
	 * 拷贝到深层目录,里面用递归,rootPath 源文件或文件夹,mubiaoPath 目标路径（到“/”结束即可）
	 * @param rootPath
	 * @param mubiaoPath
	 */
	public static void deepFile(String rootPath,String mubiaoPath){
		
		try {
			File rootFile = new File(rootPath);
			// 不是文件则按文件夹递归拷贝
			if (!rootFile.isFile()) {
				//判断文件夹是否存在
				File f=new File(mubiaoPath+"/"+rootFile.getName()+"/");
				if(!f.exists()){
					f.mkdirs();
				}
				File[] files = rootFile.listFiles();
				// 拷贝文件夹下所有文件(递归)
				for (File tempFile : files) {
					deepFile(tempFile.getAbsolutePath(),mubiaoPath+"/"+rootFile.getName()+"/");
				}
				return;
			}else{
				// The file keeps its own name inside the target folder mubiaoPath.
				CopyFile(rootPath,new File(mubiaoPath,rootFile.getName()).getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		};
	
	}
	
	
	/**
	 * 
	 * @param path  目标路径
	 * @param assname assets源文件名称（包含子文件夹）
	 * @param localName 文件名称
	 */
	public static void CopyAssets(String path,String assname,String localName){
		File mTileMapFile = new File(path+localName);
		boolean isexit=mTileMapFile.exists();
		if(!isexit){
	 try {
		 	InputStream myInput = RtsApp.getInstance().getAssets().open(assname);
			File dictionary = new File(path);
			if (!dictionary.exists()) {
				dictionary.mkdirs();
			}
			String outFileName =path+localName;
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
	 }catch (IOException e) {
			e.printStackTrace();
		}
		}
		
	}	
}
