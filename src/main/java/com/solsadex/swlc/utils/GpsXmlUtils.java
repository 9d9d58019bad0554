/*
 * Saves and loads a flat GPS configuration as an XML file whose root "gpsPeizhi" holds one child
 * element per key. The writer deletes any existing file and writes each map entry as an element,
 * in the map's iteration order. The reader starts from a fixed set of defaults and overwrites them
 * with every child element it finds. I/O and parse failures are printed and swallowed, so callers
 * get no error signal.
 */
package com.solsadex.swlc.utils;

import android.content.ContentValues;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class GpsXmlUtils {	
	/**
	 * 创建Gps配置文件，并写入XML标记<br>
	 * 说明：写入结合Map<key,value>
	 * @param path
	 * 		xml路径
	 * @param xmlRecord
	 * 		Map<key,value> 要写入的
	 */
	public static void createGpsPzXmlByMap(String path,Map<String,String> xmlRecord){
		File file=new File(path);
		if(file.exists()){
			file.delete();
		}
		
		try {
			Element bookStore = DocumentHelper.createElement("gpsPeizhi"); // 结点
			Document document = DocumentHelper.createDocument(bookStore);
			//遍历集合
			if(xmlRecord!=null && xmlRecord.size()>0 ){
				// 迭代器:
		        Iterator<String> it=xmlRecord.keySet().iterator();
				while(it.hasNext()){
					String key=it.next();
					String value=xmlRecord.get(key);
					// Each key becomes an element name, so keys must be valid XML element names.
					bookStore.addElement(key).addText(value);
				}
			}
			
			//设置书写文档的格式
			OutputFormat format = new OutputFormat("    ", true);
			//设置编码——>UTF-8
			format.setEncoding("utf-8");// 设置编码
			// The file was deleted above, so it is recreated from scratch with only the map's
			// entries.
			XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(path),  format);		//文件路径
			xmlWriter.write(document);// 输出到xml文件
			xmlWriter.close();	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取XML配置文件，并把各标签中的值写到特定结构MAP集合中
	 * @param path
	 * 			配置文件路径
	 * @return
	 */
	public static ContentValues getGpspzMapByXML(String path){
		
		
		// Defaults cover every known key when the file is missing, unparsable or empty.
		ContentValues xmlRecord=new ContentValues();
		
		//初始化参数
		xmlRecord.put("GPS_TYPE", "无参");
		xmlRecord.put("GPS_FANGSHI", "空间XYZ");
		
		// Defaults mix Integer zeros with strings, but values read from the file are always
		// strings, so callers must accept both types for the same key.
		xmlRecord.put("GPS_DX", 0);
		xmlRecord.put("GPS_DY", 0);
		xmlRecord.put("GPS_DZ", 0);
		xmlRecord.put("IsCustomized", "false");
		xmlRecord.put("GPS_DA", 0);
		xmlRecord.put("GPS_DF", 0);
		xmlRecord.put("GPS_EX", 0);
		xmlRecord.put("GPS_EY", 0);
		xmlRecord.put("GPS_EZ", 0);
		xmlRecord.put("GPS_SCALE", 0);
		xmlRecord.put("GPS_ALPHA", 0);
		
		SAXReader saxReader;
		try {
			saxReader = new SAXReader();
			Document document = saxReader.read(new File(path)); 
			Element root = document.getRootElement();	//获取根节点
			List<Element> childList=root.elements();
			if(childList!=null && childList.size()>0){
				for (Element element : childList) {
					String key=element.getName();
					String value=element.getTextTrim();
					// Keys not in the defaults are added too; for duplicate element names the last
					// one wins.
					xmlRecord.put(key, value);
				}	
				return xmlRecord;
			}
		} catch (DocumentException e) {
			// A missing file or bad XML falls through and returns only the defaults.
			e.printStackTrace();
		}
		
		return xmlRecord;
		
	}
	
	
	
}
