/*
 * Stores layer models, field display settings and project (rmp) metadata as XML through dom4j.
 * createXmlByModles and getMedelByXML form a write/read pair over a layerModels document, keeping
 * the F2x flag as an isf2x attribute. The rmp readers (getLayerInfoByXML, getProjectByXML,
 * getCoor, getAllLayerNames) and deleteNode decode the file as GB2312 and look for VectorLayer,
 * RasterLayer and CoorInfo under the root. deleteNode then writes the file back in GB2312.
 * getpzListByXML supplies XmlSetUtils.setLayerFields with the display names of a showInfos file,
 * and every parser comes from createSaxReader.
 */
package com.solsadex.swlc.utils;

import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.engine.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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
 * Only static methods; no state is shared between calls.
 */
public class XmlUtils {
	/**
	 * 功能:根据List<CreateLayerModle>和路径生成xml文件
	 * 
	 * @param Description
	 *            1:xml文件路径 参数2:对象集合
	 */
	public static void createXmlByModles(String path,
			List<CreateLayerModle> models) throws IOException {
		// The target file is deleted and fully regenerated from models.
		File file = new File(path);
		// 判断路径是否有这个xml文件 有就删除
		if (file.exists()) {
			file.delete();
		}
		// 添加根节点 layerModels
		Element root = DocumentHelper.createElement("layerModels");
		// 创建文档对象
		Document document = DocumentHelper.createDocument(root);
		// With a null or empty list the file holds just an empty layerModels root.
		if (models != null && models.size() > 0) {
			for (CreateLayerModle modle : models) {
				// 添加每个layerModel节点
				Element element1 = root.addElement("layerModel");
				// The flag is written inverted: isF2x true becomes isf2x="0" and false becomes
				// "1". getMedelByXML maps "0" back to true, so both sides must change together.
				String isf2x;
				if (modle.isF2x()) {
					isf2x = "0";
				} else {
					isf2x = "1";
				}

				// 添加节点属性
				element1.addAttribute("isf2x", isf2x);
				// 添加数据到每个节点 相当于写标签
				element1.addElement("sourcePath").addText(modle.getSourcePath());
				// Non-String values become text through string concatenation, e.g. layerType 2 is
				// written as 2.
				element1.addElement("layerType")
						.addText(modle.getLayerType() + "");
				element1.addElement("localSourceName").addText(
						modle.getLocalSourceName());
				element1.addElement("colorStr").addText(modle.getColorStr());
				element1.addElement("mSwrite").addText(modle.getM_swrite() + "");
				element1.addElement("CanSelect").addText(
						modle.getCanSelect() + "");

			}
		}
		// 格式化xml的内容
		OutputFormat format = new OutputFormat("    ", true);
		// Four-space indented UTF-8 output, unlike the GB2312 used for the rmp files read below.
		format.setEncoding("utf-8");
		// 创建写对象 目标文件 XMLWriter
		XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(path), format);
		// 将dom4j创建的xml对象写入到xml文件中
		xmlWriter.write(document);
		xmlWriter.close();
	}

	/**
	 * @功能:根据xml文件查询出对象信息
	 * @param 参数1:xml文件路径
	 */
	public static List<CreateLayerModle> getMedelByXML(String path)
			throws DocumentException {

		// 定义一个集合，并初始化
		List<CreateLayerModle> models = new ArrayList<CreateLayerModle>();
		// SAXReader 对象
		SAXReader saxReader = createSaxReader();
		// 读取指定的xml文件
		Document document = saxReader.read(new File(path));
		// 获取根节点对象
		Element root = document.getRootElement();
		// 获取根节点下的子节点layerModel
		List<Element> childList = root.elements();
		// Each layerModel needs an isf2x attribute and the sourcePath, layerType, localSourceName
		// and CanSelect children, which are read without null checks. colorStr and mSwrite are
		// optional and leave the model's defaults when absent.
		if (childList != null && childList.size() > 0) {
			for (Element element : childList) {// 循环所有的layerModel
												// 然后从新包装成对象添加到集合中
				CreateLayerModle model = new CreateLayerModle();// 定义一个对象
																// 存储每个节点中的子节点和属性值
				// 取得节点layerModel的属性
				boolean f2x = false;
				if (element.attributeValue("isf2x").equals("0"))
					f2x = true;
				model.setF2x(f2x);
				// 按照标签的名字获取标签存入到CreateLayerModle对象中 最后再把对象添加到集合中
				Element sourcePath_elt = element.element("sourcePath");
				Element layerType_elt = element.element("layerType");
				Element localSourceName_elt = element
						.element("localSourceName");
				Element colorStr_elt = element.element("colorStr");
				Element mSwrite_elt = element.element("mSwrite");
				Element selectEle = element.element("CanSelect");
				model.setCanSelect(selectEle.getTextTrim());
				model.setSourcePath(sourcePath_elt.getTextTrim());
				// A non-numeric layerType throws NumberFormatException out of the method, whereas
				// the rmp reader below falls back to -1.
				model.setLayerType(Integer.parseInt(layerType_elt.getTextTrim()));
				model.setLocalSourceName(localSourceName_elt.getTextTrim());
				if (colorStr_elt != null) {
					model.setColorStr(colorStr_elt.getTextTrim());
				}

				if (mSwrite_elt != null) {
					// mSwrite must fit a short; larger or non-numeric text throws
					// NumberFormatException.
					model.setM_swrite(Short.parseShort(mSwrite_elt
							.getTextTrim()));
				}
				models.add(model);
			}

			return models;
		}

		return models;
	}

	/**
	 * 
	 * @功能:根据rmp文件查询出图层信息
	 * @param rmp
	 *            文件的路径
	 * @return 图层信息集合
	 * @throws DocumentException
	 * @throws FileNotFoundException
	 */
	public static List<Project.layerInfo> getLayerInfoByXML(String rmppath)
			throws DocumentException, FileNotFoundException {

		// Only an unsupported encoding is caught here. Parse errors propagate as DocumentException
		// after the finally block closes the stream.
		List<Project.layerInfo> models = new ArrayList<Project.layerInfo>();	// 定义一个集合，并初始化
		File f = new File(rmppath);

		// SAXReader 对象
		SAXReader saxReader = createSaxReader();
		// 读取指定的xml文件
		InputStream in = new FileInputStream(f);

		try {
			// The file is decoded as GB2312 whatever its XML declaration says, because the parser
			// is given characters, not bytes. The root must have a VectorLayer child. basePath
			// keeps everything through the last slash, e.g. /sdcard/proj/a.rmp gives
			// /sdcard/proj/, and a path with no slash gives a blank base.
			Element root = saxReader.read(new InputStreamReader(in, "GB2312"))
					.getRootElement();
			// 获取根节点对象

			// 获取根节点下的子节点VectorLayer集合
			List<Element> childList = root.element("VectorLayer").elements();
			// 获取rmp根路径
			String basePath = rmppath.substring(0, rmppath.lastIndexOf("/") + 1);
			if (childList != null && childList.size() > 0) {
				for (Element element : childList) {// 循环所有的Child 然后从新包装成对象添加到集合中
					Project.layerInfo layerinfo = new Project.layerInfo();

					String FileName = element.attributeValue("FileName");
					// LayerType stays -1 when the attribute is absent or not an integer.
					int layerType = -1;
					if (element.attributeValue("LayerType")!= null) {
						try {
							layerType = Integer.parseInt(element.attributeValue("LayerType"));
						} catch (NumberFormatException e) {
							layerType = -1;
							e.printStackTrace();
						}
					}
					String layerName = "";
					if (FileName != null) {
						layerName = FileName;
					}
					// Only names containing .f2x lose their extension, e.g. roads.f2x becomes
					// roads; other names keep theirs and still get .db appended.
					if (layerName.contains(".f2x")) {
						layerName = layerName.substring(0,
								layerName.lastIndexOf("."));
					}
					String dbPath = "";
					// A name that already contains a storage root from PathFile.getAllSdPaths
					// counts as absolute and is used as is; otherwise it is resolved against
					// basePath. E.g. with root /sdcard, /sdcard/gis/roads gives
					// /sdcard/gis/roads.db, while roads gives basePath plus roads.db.
					String[] str = PathFile.getAllSdPaths();
					// 图层名已包含存储卡路径时视为绝对路径，否则拼接rmp根路径
					if (str.length == 1) {
						if (!layerName.contains(str[0])) {
							dbPath = basePath + layerName + ".db";
						} else {
							dbPath = layerName + ".db";
						}
					} else if (str.length > 1) {
						// Only the first two roots are checked. A blank second root is skipped,
						// because contains("") is true for every string and would make every name
						// absolute.
						if (!layerName.contains(str[0])
								&& (str[1].equals("") || !layerName.contains(str[1]))) {
							dbPath = basePath + layerName + ".db";
						} else {
							dbPath = layerName + ".db";
						}
					} else {
						// With no roots reported, every name is resolved against basePath.
						dbPath = basePath + layerName + ".db";
					}
					
					// The layer name is cut to its last path segment only after dbPath is built,
					// so dbPath keeps the directory: /sdcard/gis/roads is stored as roads.
					if (layerName.contains("/")) {
						layerName = layerName.substring(
								layerName.lastIndexOf("/") + 1, layerName.length());
					}
					layerinfo.setDbPath(dbPath);
					layerinfo.setLayerName(layerName);
					layerinfo.setLayerType(layerType);
					models.add(layerinfo);
				}

				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return models;
	}

	/**
	 * @功能:根据rmp文件查询出工程信息
	 * @param rmp
	 *            文件的路径
	 * @return
	 * @throws DocumentException
	 */
	public static Project getProjectByXML(String rmppath)
			throws DocumentException {

		// Returns a Project even when the file is missing or unreadable as GB2312; only a
		// DocumentException escapes.
		File f = new File(rmppath);

		Project project = new Project();
		// SAXReader 对象
		SAXReader saxReader = createSaxReader();
		// 读取指定的xml文件
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			// 获取根节点对象
			Element root = saxReader.read(new InputStreamReader(in, "GB2312"))
					.getRootElement();
			// 获取根节点下的子节点CoorInfo

			Element coorElement = root.element("CoorInfo");
			// 获取 rmp create people
			String createPeo = "";
			// Author and Time default to empty strings when absent. The root must contain
			// CoorInfo, whose CoorName likewise defaults to empty.
			if (root.attributeValue("Author") != null) {
				createPeo = root.attributeValue("Author");
			}
			// 获取rmp create data
			String createData = "";
			if (root.attributeValue("Time") != null) {
				createData = root.attributeValue("Time");
			}
			// 获取 rmp 坐标系
			String coorStr = "";
			
			if (coorElement.attributeValue("CoorName") != null) {
				coorStr = coorElement.attributeValue("CoorName");
			}
			
			project.setCreatePeople(createPeo);
			project.setCreateData(createData);
			project.setSysCoorName(coorStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return project;
	}
	
	/**
	 * Any failure, including a missing file or CoorInfo element, yields an empty string. A
	 * CoorInfo without CoorString yields null, since dom4j returns null for an absent attribute.
	 */
	public static  String getCoor(String xmlPath){
		File f = new File(xmlPath);
		String coorString;
		// SAXReader 对象
		SAXReader saxReader = createSaxReader();
		// 读取指定的xml文件
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			Element root = saxReader.read(new InputStreamReader(in, "GB2312")).getRootElement();
			Element coorElement = root.element("CoorInfo");
			coorString = coorElement.attributeValue("CoorString");
		} catch (Exception e) {
			e.printStackTrace();
			coorString = "";
		}
		return coorString;
		
	}

	/**
	 * rastOrVect true selects VectorLayer and strips the name's extension, so the name must then
	 * contain a dot. false selects RasterLayer and matches the name whole.
	 */
	public static boolean deleteNode(String xmlPath, Boolean rastOrVect,
			String name) {
		File f = new File(xmlPath);
		// SAXReader 对象
		SAXReader saxReader = createSaxReader();
		InputStream in = null;
		Document document = null;
		// 读取指定的xml文件
		boolean tag = false;

		try {
			in = new FileInputStream(f);

			document = saxReader.read(new InputStreamReader(in, "GB2312"));
			Element root = document.getRootElement();
			String layerNode = "";
			if (rastOrVect) {
				layerNode = "VectorLayer";
				name = name.substring(0, name.lastIndexOf("."));
			} else {
				layerNode = "RasterLayer";
			}
			Element vectorLayerChild = root.element(layerNode);
			// 获取图层节点下的子节点集合
			List<Element> childList = vectorLayerChild.elements();
			if (childList != null && childList.size() > 0) {
				// Children are scanned from last to first, and only the first hit is removed, i.e.
				// the last one in document order. Matching is by substring, so road also matches
				// roads2.
				for (int i = childList.size() - 1; i >= 0; i--) {
					Element element = childList.get(i);
					new Project.layerInfo();
					String FileName = element.attributeValue("FileName");
					if (FileName != null && FileName.contains(name)) {
						vectorLayerChild.remove(element);
						break;
					}
				}

			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 读取失败时不覆盖原文件
		if (document == null) {
			return false;
		}

		// Once the document has been read, it is written back in GB2312 even when nothing matched
		// or a later step threw. The result is true only when this write succeeds.
		OutputFormat format = OutputFormat.createPrettyPrint(); // 美化格式
		format.setEncoding("GB2312");
		XMLWriter reWriet;
		try {
			reWriet = new XMLWriter(new FileOutputStream(xmlPath), format);
			reWriet.write(document);
			reWriet.close();
			tag = true;
		} catch (Exception e) {
			e.printStackTrace();
			tag = false;
		}
		return tag;
	}

	/**
	 * Returns the vector FileName values last to first, then the raster ones last to first; a
	 * child without FileName adds null. Both VectorLayer and RasterLayer must exist, otherwise the
	 * exception is printed and an empty list is returned.
	 */
	public static List<String> getAllLayerNames(String xmlPath) {
		File f = new File(xmlPath);

		// SAXReader 对象
		SAXReader saxReader = createSaxReader();
		List<String> namesList = new ArrayList<String>();
		try {
			InputStream in = new FileInputStream(f);
			Element root = saxReader.read(new InputStreamReader(in, "GB2312")).getRootElement();
			Element vectorLayerChild = root.element("VectorLayer");
			Element rasterLayerChild = root.element("RasterLayer");
			// 获取根节点下的子节点VectorLayer和RasterLayer集合
			List<Element> vectchildList = vectorLayerChild.elements();
			List<Element> rastchildList = rasterLayerChild.elements();
			if (vectchildList != null && vectchildList.size() > 0) {
				for (int i = vectchildList.size() - 1; i >= 0; i--) {
					Element element = vectchildList.get(i);
					new Project.layerInfo();
					String FileName = element.attributeValue("FileName");
					namesList.add(FileName);
				}

			}
			if (rastchildList != null && rastchildList.size() > 0) {
				for (int i = rastchildList.size() - 1; i >= 0; i--) {
					Element element = rastchildList.get(i);
					new Project.layerInfo();
					String FileName = element.attributeValue("FileName");
					namesList.add(FileName);
				}

				return namesList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return namesList;
	}
	/**
	 * 功能:根据List<Map>和路径生成xml文件
	 * 
	 * @param Description
	 *            1:xml文件路径 参数2:属性集合
	 */
	public static void createPzXmlByMap(String path,
			List<Map<String, String>> models) throws IOException {
		// Unlike the XmlSetUtils variant, every map is written without filtering, and only its
		// dbName and showName.
		File file = new File(path);
		// 判断路径是否有这个xml文件 有就删除
		if (file.exists()) {
			file.delete();
		}
		// 添加根节点 showInfos
		Element root = DocumentHelper.createElement("showInfos");
		// 创建文档对象
		Document document = DocumentHelper.createDocument(root);
		// A null or empty list writes just an empty showInfos root.
		if (models != null && models.size() > 0) {
			for (int i = 0; i < models.size(); i++) {
				Map<String, String> modle = models.get(i);
				Element element1 = root.addElement("showInfo");
				// 添加数据到每个节点 相当于写标签
				element1.addElement("dbName").addText(modle.get("dbName"));
				element1.addElement("showName").addText(modle.get("showName"));
			}
		}
		// 格式化xml的内容
		OutputFormat format = new OutputFormat("    ", true);
		format.setEncoding("utf-8");
		// 创建写对象 目标文件 XMLWriter
		XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(path), format);
		// 将dom4j创建的xml对象写入到xml文件中
		xmlWriter.write(document);
		xmlWriter.close();
	}
	/**
	 * 功能: 查询xml配置文件中 的显示名称
	 * @param path
	 * @return
	 * @throws DocumentException
	 */
	public static List<String> getpzListByXML(String path)
			throws DocumentException {

		// 定义一个集合，并初始化
		List<String> models = new ArrayList<String>();
		// SAXReader 对象
		SAXReader saxReader = createSaxReader();
		// 读取指定的xml文件
		Document document = saxReader.read(new File(path));
		// 获取根节点对象
		Element root = document.getRootElement();
		// 获取根节点下的子节点showInfo
		List<Element> childList = root.elements();
		// Collects showName texts in document order, with duplicates kept, and every child needs a
		// showName tag. setLayerFields matches layer fields against this list.
		if (childList != null && childList.size() > 0) {
			for (Element element : childList) {// 循环所有的子节点
												// 取出显示名称添加到集合中
				Element dbElement = element.element("dbName");
				Element showNameElement = element.element("showName");
				models.add(showNameElement.getTextTrim());
			}

			return models;
		}

		return models;
	}

	/**
	 * Same parser setup as in XmlSetUtils: external entities and external DTD loading are off
	 * where supported, and a resolver answers any remaining entity with an in-memory reader.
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
		saxReader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return saxReader;
	}
}
