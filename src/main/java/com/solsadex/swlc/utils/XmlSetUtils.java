/*
 * Reads and writes per-layer field configuration XML with dom4j and pushes the chosen fields into
 * the native layer. setLayerFields finds <mapDatePath><layer>.xml and takes its showName list from
 * XmlUtils.getpzListByXML. It matches that list against the layer's display properties and passes
 * the matching database field names to HelloNeon.SetInheritedAttributes. createPzXmlByMap writes
 * showInfos/showInfo records with five tags; getpzListByXML reads all five back as maps, and
 * getQueryListByXML reads only dbName and showName. Every reader gets its parser from
 * createSaxReader, which turns off external entity and DTD loading.
 */
package com.solsadex.swlc.utils;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.ShowFieldInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static helpers and keeps no state between calls.
 */
public class XmlSetUtils {
	/**
	 * Does nothing when the layer's XML file is absent. A read failure is printed and leaves the
	 * show-name list empty, so the layer then receives an empty field array.
	 */
	public static void setLayerFields(IVectorLayer vecLayer) {
		String layerName = vecLayer.GetLayerName();
		// Drops the last extension, e.g. roads.shp becomes roads. The name must contain a dot,
		// because otherwise lastIndexOf returns -1 and substring(0, -1) throws.
		layerName = layerName.substring(0, layerName.lastIndexOf("."));
		// The directory from PathFile is joined with no separator added, e.g. <dir>roads.xml.
		String xmlpath = PathFile.getMapDatePath() + layerName + ".xml";
		List<String> forwardList = new ArrayList<String>();
		List<Map<String, String>> selectList = new ArrayList<Map<String, String>>();
		File file = new File(xmlpath);
		if (file.exists()) {
			try {
				forwardList = XmlUtils.getpzListByXML(xmlpath);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			// Fields are matched by their display name (getStrFieldMS) against each showName in
			// the file. A name listed twice adds the field twice, so its dbName also appears twice
			// in the array.
			if (vecLayer.getDisplayProperty() != null && forwardList.size() > 0) {
				for (int i = 0; i < vecLayer.getDisplayProperty().length; i++) {
					ShowFieldInfo field = vecLayer.getDisplayProperty()[i];
					String dataName = field.getStrFieldName();
					String showNames = field.getStrFieldMS();
					Map<String, String> map = new HashMap<String, String>();
					map.put("dbName", dataName);
					map.put("showName", showNames);
					for (int j = 0; j < forwardList.size(); j++) {
						if (forwardList.get(j).equals(showNames)) {
							selectList.add(map);
						}
					}
				}

			}
			// The array follows the order of the layer's display properties, not the order of the
			// file.
			String[] selfiledStr = new String[selectList.size()];
			for (int i = 0; i < selectList.size(); i++) {

				selfiledStr[i] = selectList.get(i).get("dbName");
			}
			HelloNeon.SetInheritedAttributes(vecLayer.GetLayerPath(), selfiledStr);

		}

	}

	/**
	 * @功能:根据xml文件查询出属性信息
	 * @param 参数1:xml文件路径
	 */
	public static List<Map<String, String>> getpzListByXML(String path)
			throws DocumentException {

		// 定义一个集合，并初始化
		List<Map<String, String>> models = new ArrayList<Map<String, String>>();
		// SAXReader 对象
		SAXReader saxReader = createSaxReader();
		// 读取指定的xml文件
		Document document = saxReader.read(new File(path));
		// 获取根节点对象
		Element root = document.getRootElement();
		// 获取根节点下的子节点showInfo
		List<Element> childList = root.elements();
		// Every child must carry all five tags, since their text is read without null checks. An
		// empty root returns the same empty list.
		if (childList != null && childList.size() > 0) {
			for (Element element : childList) {// 循环所有的子节点
												// 然后包装成Map添加到集合中
				// 按照标签的名字获取标签存入到Map中 最后再把Map添加到集合中
				Element dbElement = element.element("dbName");
				Element showNameElement = element.element("showName");
				Element bxelement = element.element("isBx");
				Element enableelement = element.element("isenable");
				Element selectelement = element.element("isselect");
				Map<String, String> map = new HashMap<String, String>();
				map.put("dbName", dbElement.getTextTrim());
				map.put("showName", showNameElement.getTextTrim());
				map.put("isBx", bxelement.getTextTrim());
				map.put("isenable", enableelement.getTextTrim());
				map.put("isselect", selectelement.getTextTrim());

				models.add(map);
			}

			return models;
		}

		return models;
	}

	/**
	 * 功能:根据List<Map>和路径生成xml文件
	 * 
	 * @param Description
	 *            1:xml文件路径 参数2:属性集合
	 */
	public static void createPzXmlByMap(String path,
			List<Map<String, String>> models) throws IOException {
		// Any old file is removed and the document is rebuilt from models alone, so records not
		// passed in are lost.
		File file = new File(path);
		// 判断路径是否有这个xml文件 有就删除
		if (file.exists()) {
			file.delete();
		}
		// 添加根节点 showInfos
		Element root = DocumentHelper.createElement("showInfos");
		// 创建文档对象
		Document document = DocumentHelper.createDocument(root);
		// A null or empty list still writes a file holding only an empty showInfos root.
		if (models != null && models.size() > 0) {
			for (int i = 0; i < models.size(); i++) {
				// isselect must be non-null, and isenable too whenever isselect is not true, since
				// equals is called on them. E.g. isselect=false with isenable=true is dropped,
				// while isenable=false is kept whatever isselect says.
				Map<String, String> modle = models.get(i);
				// 只写入已选择或不可用的属性
				if ((modle.get("isselect").equals("true"))
						|| (modle.get("isenable").equals("false"))) {
					Element element1 = root.addElement("showInfo");
					// 添加数据到每个节点 相当于写标签
					element1.addElement("dbName").addText(modle.get("dbName"));
					element1.addElement("showName").addText(modle.get("showName"));
					element1.addElement("isBx").addText(modle.get("isBx"));
					element1.addElement("isenable").addText(modle.get("isenable"));
					element1.addElement("isselect").addText(modle.get("isselect"));
				}
			}
		}
		// 格式化xml的内容
		OutputFormat format = new OutputFormat("    ", true);
		// Output uses a four-space indent, newlines and UTF-8.
		format.setEncoding("utf-8");
		// 创建写对象 目标文件 XMLWriter
		XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(path), format);
		// 将dom4j创建的xml对象写入到xml文件中
		xmlWriter.write(document);
		xmlWriter.close();
	}

	/**
	 * 功能: 查询xml配置文件中 的查询字段
	 * 
	 * @param path
	 * @return 读取失败时返回null
	 */
	public static List<Map<String, String>> getQueryListByXML(String path) {
		// Returns null only when parsing fails, while a readable file without children gives an
		// empty list, so callers must tell the two apart.
		try {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			// 初始化SAXReader 对象
			SAXReader saxReader = createSaxReader();
			// 读取指定的xml文件
			Document document = saxReader.read(new File(path));
			// 获取根节点对象
			Element root = document.getRootElement();
			// 获取根节点下的子节点showInfo
			List<Element> childList = root.elements();
			// Only dbName and showName are read, so files from either createPzXmlByMap can be
			// queried; both tags must be present.
			if (childList != null && childList.size() > 0) {
				for (Element element : childList) {// 循环所有的子节点
													// 然后包装成Map添加到集合中
					// 按照标签的名字获取标签存入到Map中 最后再把Map添加到集合中
					Element dbElement = element.element("dbName");
					Element showNameElement = element.element("showName");
					Map<String, String> map = new HashMap<String, String>();
					map.put("dbName", dbElement.getTextTrim());
					map.put("showName", showNameElement.getTextTrim());
					list.add(map);
				}

				return list;
			}

			return list;
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Builds the parser for every reader here. Each external-entity and external-DTD feature is
	 * switched off where the underlying parser supports it, and unsupported ones are skipped.
	 */
	private static SAXReader createSaxReader() {
		SAXReader saxReader = new SAXReader();
		String[] disabledFeatures = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : disabledFeatures) {
			try {
				saxReader.setFeature(feature, false);
			} catch (SAXException e) {
				// 解析器不支持该特性时忽略
			}
		}
		// Any entity the parser still requests is answered with an in-memory reader, so no system
		// id is opened.
		saxReader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return saxReader;
	}

}
