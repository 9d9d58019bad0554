/*
 * Reads one map tile from a tile package archive. GetTileBytes turns a level, row and column into
 * the paths of an index file and a data file inside the archive at tpkPath. It reads the tile's
 * offset from the index, then reads the length-prefixed tile bytes stored at that offset. All
 * archive access goes through UpZipEngine and InputStreamUtil, which get the map view and scale,
 * and each failure the method detects gives null.
 */
package com.solsadex.swlc.utils;

import com.example.neonstatic.IMapView;
import com.solsadex.swlc.engine.UpZipEngine;

import java.io.File;
import java.io.InputStream;

public class TpkUtils {

	
    public byte[] GetTileBytesExplores(String input_path,int level,int row,int column) {
    	    String bundlesDir = input_path + "\\" + "_alllayers";
            // Level 5 gives "00005", cut to "05", so "L05". Only the last two digits are kept, so
            // level 123 gives "L23".
            String l = "0000" + level;
            l = l.substring(l.length() - 2);
            l = "L" + l;
            
            // Row 255 gives hex "ff", padded to "0000000ff" and cut to eight digits, so
            // "R000000ff". The column is formed the same way.
            String Hexstr = Integer.toHexString(row);
            String r_str = "0000000" + Hexstr;
            r_str = r_str.substring(r_str.length() - 8);
            r_str = "R" + r_str;

            String c_str = "0000000" + Integer.toHexString(column);
            c_str = c_str.substring(c_str.length() - 8);
            c_str = "C" + c_str;
            String bundleout = bundlesDir + "\\" + l+ "\\"+ r_str + "\\" + c_str + ".png";
            File file = new File(bundleout);
            if (!file.exists()) {
                return null;
            }
            else {
                return null;
            }
     }
     /**
      * Tiles are grouped 128 by 128. A bundle is named after its group's first row and column, and
      * the tile's slot in it is looked up in the index file.
      */
     public static byte[] GetTileBytes(String tpkPath,String input_path,int level,int row,int column,IMapView m_mainMapV,double mapScale) {
    	 byte[] buffer = null;
    	 try {
	    	 	// input_path is joined here with no separator, so it must already end with one.
	    	 	String bundlesDir = input_path + "_alllayers";
	            String l = "0000" + level;
	            l = l.substring(l.length() - 2);
	            l = "L" + l;
	            // Row 300 rounds down to 256, which is hex "100", padded to "000100" and cut to
	            // "0100", giving "R0100".
	            int rGroup = 128 * (row / 128);
	            String rStr = Integer.toHexString(rGroup);
	            // short hex values are padded to 4 digits, longer ones are kept as they are
	            if (rStr.length() <= 4) {
	            	rStr = "000" + rStr;
	            	if (rStr.length() > 4){
	            		rStr = rStr.substring(rStr.length() - 4);
	            	}
	            }
	            rStr = "R" + rStr;
	            // When the view's current ratio no longer equals mapScale, null is returned before
	            // any archive access, so a request made at an earlier scale is dropped.
	            double nscale = m_mainMapV.GetMapRadio();
	            if (mapScale != nscale) {
	            	return null;
	            }
	            
	            int cGroup = 128 * (column / 128);
	            String r1 = Integer.toHexString(cGroup);
	            if (r1.length() <= 4) {
	            	r1 = "000" + r1;
	            	if (r1.length() > 4){
	            		r1 = r1.substring(r1.length() - 4);
	            	}
	            }

	            String cStr = "C" + r1 ;
	            // Level 5, row 300, column 130 gives .../L05/R0100C0080, plus ".bundlx" for the
	            // index and ".bundle" for the data.
	            String bundlePathStr =  bundlesDir + "/" + l + "/"+ rStr + "" +cStr;
	            String bundlxStr = bundlePathStr + ".bundlx";
	            String bundleStr = bundlePathStr + ".bundle";

	            if (!UpZipEngine.existsFile(tpkPath,bundlxStr, m_mainMapV, mapScale)  || !UpZipEngine.existsFile(tpkPath,bundleStr, m_mainMapV, mapScale)) {
	                return null;
	            }
	            // Slots run column by column: that tile gets (130-128)*128 + (300-256) = 300, so
	            // its index entry starts at byte 300*5+16 = 1516.
	            int index = (column - cGroup) * 128 + (row - rGroup);

	            InputStream isBundlxInputStream = UpZipEngine.readTpkFile(tpkPath,bundlxStr, m_mainMapV, mapScale);
	            if(isBundlxInputStream != null){
	            	
	            	// bundlx: 16-byte header followed by a 5-byte offset per tile
		            long num    = index * 5 + 16;
		            long resultNum = InputStreamUtil.skipBytesFromStream(isBundlxInputStream, num, m_mainMapV, mapScale);
	            
		            if(resultNum == num){
		            	buffer = new byte[5];
		            	isBundlxInputStream.read(buffer, 0, 5);
		            	
		            	// This is a little-endian 40-bit offset into the data file: bytes 10 02 00
		            	// 00 00 (hex) give 16 + 2*256 = 528. A double holds any such sum exactly
		            	// before the cast.
		            	long offset = (long) ((0xFF & buffer[0]) + 256.0 * (0xFF & buffer[1]) + 65536.0* (0xFF & buffer[2]) + 16777216.0 * (0xFF & buffer[3]) + 4294967296.0 * (0xFF & buffer[4]));
		            	InputStream isBundleInputStream = UpZipEngine.readTpkFile(tpkPath,bundleStr, m_mainMapV, mapScale);
		            	if(isBundleInputStream != null){
		            		long numLe = offset;
		            		long resultNumLe = InputStreamUtil.skipBytesFromStream(isBundleInputStream, numLe, m_mainMapV, mapScale);
		            		
		            		if(resultNumLe == numLe){
		            			byte[] bit = new byte[4];
		            			isBundleInputStream.read(bit, 0, 4);
		            			// This is the four-byte little-endian length of the tile data. A
		            			// top byte of 0x80 or more makes it negative, so the allocation
		            			// throws and the catch returns null.
		            			int srcLengh = (0xFF & bit[0])  + 256  * (0xFF & bit[1])+ 65536 * (0xFF & bit[2]) + 16777216 * (0xFF & bit[3]);
		            			byte[] srcBuffer = new byte[srcLengh];
		            			// A single read call may return fewer than srcLengh bytes, so
		            			// reads repeat until the buffer is full or the stream ends.
		            			int readTotal = 0;
		            			while (readTotal < srcLengh) {
		            				int n = isBundleInputStream.read(srcBuffer, readTotal, srcLengh - readTotal);
		            				if (n < 0) {
		            					break;
		            				}
		            				readTotal += n;
		            			}
		            			buffer = srcBuffer;
		            		
		            			if(isBundleInputStream!= null){
		            				isBundleInputStream.close();
		            			}
		            			
		            			if (isBundlxInputStream !=null){
		            				isBundlxInputStream.close();
		            			}
		            		}else{
		            			if(isBundleInputStream!= null){
		            				isBundleInputStream.close();
		            			}
		            			
		            			buffer = null;
		            		}
		            	}else{
		            		buffer = null;
		            	}
		            	
		            	
		            }else{
		            	if (isBundlxInputStream !=null){
	        				isBundlxInputStream.close();
	        			}
		            	buffer = null;
		            }
	            }else{
	            	buffer = null;
	            }
	            
    	 } catch (Exception e1) {
    		 buffer = null;
    	 }
    	 return buffer;
     }
     
}
