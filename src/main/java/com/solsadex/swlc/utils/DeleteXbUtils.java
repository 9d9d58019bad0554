/*
 * Before handing the deletion to HelloNeon.DeleteXB, records each id's rygid and Uid from
 * DefTabRTS into deleteTable. This happens only for layers whose id contains RtsApp.DC_TYPE, using
 * the .db file beside the layer file. The method returns the result of that call.
 */
package com.solsadex.swlc.utils;

import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.a.IxbDelete;
import com.solsadex.swlc.a.RtsApp;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class DeleteXbUtils implements IxbDelete {
  
	@Override
	public int DeleteXB(String jlayeridt, long[] xbids) {
		
		if(jlayeridt.contains(RtsApp.DC_TYPE)){
			// Swaps the extension after the last dot, so "dir/layer.x" becomes "dir/layer.db".
			String dbPath = jlayeridt.substring(0, jlayeridt.lastIndexOf(".")) + ".db";
			
			if(xbids!=null && xbids.length > 0){
				for(long xbid : xbids){
					
					String where = " where rygid=" + xbid;
					List<LinkedHashMap<String,String>> datas = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").query(Arrays.asList("rygid","Uid"), where, "");
					
					// Only the first matching row is copied. Ids with no row are skipped.
					if(datas!=null && datas.size() > 0){
						LinkedHashMap<String, String> map = datas.get(0);
						RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"deleteTable").insert(map);
					}
					
				}
			}
		}
		
		
		// Called for every layer, whether or not rows were recorded above.
		return HelloNeon.DeleteXB(jlayeridt, xbids);
	}

}
