/*
 * Keeps the points drawn with the current tool both in an in-memory list and in the pointInfo03
 * table of CachePointInfo3.db, which is copied from the app assets the first time the instance is
 * built. getPoints picks the point type, loads that type's rows in numeric shunxu order and stores
 * the type in actionType. Every later add, undo, clear and reverse call filters on actionType, so
 * getPoints should run first. Each change is applied to both the list and the table.
 */
package com.solsadex.swlc.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.example.neonstatic.GEOPOINT;
import com.solsadex.swlc.a.PointCache;
import com.solsadex.swlc.a.RtsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 当前绘制工具栏画过的点
 *
 */
public class CurrentDrawPointCacheUtils {

	/**
	 * Created lazily on the first getInstance call. Every later call returns this same object.
	 */
	private static CurrentDrawPointCacheUtils currentDrawPointCacheUtils;
	/**
	 * Until getPoints sets it, this is null, and string concatenation turns it into the text
	 * 'null' in every where clause.
	 */
	private String actionType;
	/**
	 * Holds the rows of actionType in ascending shunxu order. The last entry is the one
	 * cancelAction removes.
	 */
	private List<PointCache> currentPointList;
	private SimpleDateFormat dateFormat;
	
	private CurrentDrawPointCacheUtils(Context context){
		// Runs before any query so that the database file is at the path. An existing file is left
		// untouched.
		CopyFile(context,PathFile.getMapDatePath(),"CachePointInfo3.db");//复制pointinfo数据到指定路径
		currentPointList = new ArrayList<PointCache>();
	}
	
	/**
	 * 获取实例
	 * @param context
	 * @return
	 */
	public static CurrentDrawPointCacheUtils getInstance(Context context){
		
		// A context passed on any later call is ignored.
		if(currentDrawPointCacheUtils==null){
			currentDrawPointCacheUtils = new CurrentDrawPointCacheUtils(context);
		}
		return currentDrawPointCacheUtils;
	}
	
	
	/**
	 * 添加一个点
	 * @param geopoint
	 */
	public void addPoint(GEOPOINT geopoint) {
		
		PointCache pointCache = new PointCache();
		pointCache.setPoint(geopoint);
		pointCache.setType(actionType);
		pointCache.setId(Utils.getUUID());
		
		//查询现在的顺续值
		int max = getMax();
		
		// The order value is the row count for this type plus one, stored as text. For example,
		// three rows give "4".
		pointCache.setShunxu((max + 1) + "");
		
		currentPointList.add(pointCache);
		addPoints2Db(pointCache);
		
	}


	/**
	 * 删除所有点
	 */
	public void removeAllPoint() {
		// The delete runs off the calling thread. The list is cleared inside that thread after the
		// delete, not when this method returns.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String where = "where type = '" + actionType + "'";
				String clearSql = "delete from 'pointInfo03' "+ where;
				RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getMapDatePath()+"CachePointInfo3.db","pointInfo03").dbExe(clearSql);
				currentPointList.clear();
			}
		}).start();
	
	}


	/**
	 * 撤回动作
	 */
	public void cancelAction() {
		
		// With an empty list there is nothing to undo and no database call is made.
		if(currentPointList.size() > 0){
			//删除列表最后一个点
			PointCache pointCache = currentPointList.get(currentPointList.size()-1);
			
			// Matches the row by order value and type rather than by id.
			RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getMapDatePath()+"CachePointInfo3.db","pointInfo03").delete("where shunxu = '" +pointCache.getShunxu()+"' and type = '" + actionType + "'");
			currentPointList.remove(pointCache);
		}
	}


	/**
	 * 恢复动作
	 * @param geopoint
	 */
	public void recoverAction(GEOPOINT geopoint) {
		
		// Redo inserts the point again as a new row, with a fresh id and the next order value.
		addPoint(geopoint);
	}

	
	/**
	 * 查询数据
	 * @return
	 */
	public List<GEOPOINT> getPoints(String type) {
		actionType = type;
		// Cleared so that the list holds only the rows of the newly chosen type.
		currentPointList.clear();
		List<GEOPOINT> pointList = new ArrayList<GEOPOINT>();
		String where = "where type = '" + type + "'";
		
		// Casting shunxu to int sorts "10" after "9" instead of the text order, which would put
		// "10" before "9".
		List<LinkedHashMap<String,String>> points = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getMapDatePath()+"CachePointInfo3.db","pointInfo03").query(null, where, "order by cast(shunxu as int)");
		
		if(points!=null && points.size() > 0){
			for(LinkedHashMap<String, String> map : points){
				String id = map.get("id");
				String x = map.get("x");
				String y = map.get("y");
				String type_db = map.get("type");
				String shunxu = map.get("shunxu");
				
				GEOPOINT point = new GEOPOINT();
				// Double.parseDouble throws on a null or non-numeric x or y.
				point.setX(Double.parseDouble(x));
				point.setY(Double.parseDouble(y));
				
				// The returned list and the cached entries share the same GEOPOINT objects.
				pointList.add(point);
				
				PointCache pointCache = new PointCache();
				pointCache.setId(id);
				pointCache.setPoint(point);
				pointCache.setType(type_db);
				pointCache.setShunxu(shunxu);
				
				currentPointList.add(pointCache);
			}
		}
		return pointList;
	}

	
	/**
	 * 添加数据到数据库
	 * @param pointCache
	 */
	private void addPoints2Db(PointCache pointCache){
		
		
		GEOPOINT geopoint = pointCache.getPoint();
		double x = geopoint.getX();
		double y = geopoint.getY();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", pointCache.getId());
		map.put("x", x+"");
		map.put("y", y+"");
		map.put("type", pointCache.getType());
		
		map.put("shunxu", pointCache.getShunxu());
		RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getMapDatePath()+"CachePointInfo3.db","pointInfo03").insert(map);
	}
	
	/**
	 * 查询数据的数量
	 * @return
	 */
	private int getMax(){
		int max = 0;
		// Counts the rows of this type, aliased as shunxu so the result is read back under that
		// key.
		List<String> fields = Arrays.asList("count(shunxu) as shunxu");
		String where = "where type = '" + actionType + "'";
		List<LinkedHashMap<String,String>> query = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getMapDatePath()+"CachePointInfo3.db","pointInfo03").query(fields, where, null);
		String maxstr = "";
		if(query!=null && query.size() > 0){
			maxstr = query.get(0).get("shunxu");
		}
		
		// A missing result leaves maxstr empty. The parse then throws, the catch swallows it, and
		// max stays 0.
		try {
			max = Integer.parseInt(maxstr);
		} catch (Exception e) {
			
		}
		return max;
	}
	
	/**
	 * 数据倒序排列
	 */
	public void refreshReverse() {
		
		List<PointCache> temp = new ArrayList<PointCache>();
		StringBuilder sbx = new StringBuilder();
		// Builds a single UPDATE with one CASE branch per cached id, so every order value is
		// swapped in one statement.
		sbx.append("update pointInfo03 set shunxu = case ");
		
	  for(int i = 0; i< currentPointList.size(); i++){
		  PointCache pointCache = currentPointList.get(i);
		  String id = pointCache.getId();
		  // Each id takes the order value of its mirror entry. With values 1, 2 and 3, the first
		  // id gets 3, the middle keeps 2 and the last gets 1.
		  int index = currentPointList.size() - 1 - i;
		  PointCache pointCacheReverse = currentPointList.get(index);
		  String shunxu = pointCacheReverse.getShunxu();
		  sbx.append(" when id = '"+id+"' then '"+shunxu+"' ");
		  
		  PointCache pointCacheTemp = new PointCache();
		  pointCacheTemp.setId(id);
		  pointCacheTemp.setPoint(pointCache.getPoint());
		  pointCacheTemp.setType(pointCache.getType());
		  pointCacheTemp.setShunxu(shunxu);
		  
		  temp.add(pointCacheTemp);
	  }
		  
	sbx.append(" end ");
	sbx.append("where type = '" + actionType + "'");
	RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getMapDatePath()+"CachePointInfo3.db","pointInfo03").dbExe(sbx.toString());
		
		 // Reversed so the list stays in ascending shunxu order: the former last point, now
		 // holding 1, comes first.
		 Collections.reverse(temp);
		 currentPointList.clear();
		 currentPointList.addAll(temp);
		  
	}
	
	private void CopyFile(Context context, String myFilepath, String FileName_template) {
		// The directory and the name are joined by plain concatenation, so myFilepath must end
		// with a separator.
		File destFile = new File(myFilepath+FileName_template);
		boolean exists = destFile.exists();
		try {
			// A failed copy is logged and its partial file removed; queries then run against whatever is at the path.
			if(!exists){
				InputStream myInput;
				AssetManager assetManager = context.getAssets();
				myInput = assetManager.open(FileName_template);
				File f = new File(myFilepath);
				if (!f.exists()) {
					f.mkdirs();
				}
				String outFileName = myFilepath+FileName_template;
				OutputStream myOutput = new FileOutputStream(outFileName);

				byte[] buffer = new byte[1024];

				int length;
				// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				// Close the streams
				myOutput.flush();
				myOutput.close();
				myInput.close();
		}
		} catch (IOException e) {

			e.printStackTrace();
			if (!exists) {
				destFile.delete();
			}
		}
	}
}
