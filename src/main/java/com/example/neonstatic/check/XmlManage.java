/*
 * Reads a rules XML file with dom4j into two structures: a flat list of TreeNodes in creation
 * order, each with a level, field name, value range and logical-field rules, and a map from
 * GroupName to a TreeNode that collects required items. read parses the file and calls
 * getAllChilds, which sends "Children" entries to AddAttrRelShpHierItem and LogicalFieldItems
 * entries to AddRequiredItem. getChild is a separate recursive walk that builds the same list
 * through shared cursor fields instead. The lookup methods scan whatever list was built.
 */
package com.example.neonstatic.check;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XmlManage {
	/**
	 * Current rule set in getChild; set by a LogicalFieldItems element and filled by later
	 * FieldDataItem, string and LogicalFieldValue elements.
	 */
	LogicalField TempNodeEffects;

	/**
	 * Flat list in creation order; a node's level, not its position, shows the hierarchy.
	 */
	List<TreeNode> CheckTreeModel;

	/**
	 * Keyed by the GroupName attribute; each value collects all required items of that group.
	 */
	Map<String, TreeNode> m_requirNodMap;

	private Document doc;

	/**
	 * Root of the last parsed document; getAllChilds needs it, so read must run first.
	 */
	public Element m_rootXmlHier;

	private boolean Ishava = false;

	/**
	 * Level of the previously visited element in getChild; -1 means nothing has been visited yet.
	 */
	private int tempClass = -1;

	TreeNode TempNodeTree1;// 当前处理的节点

	final String OneClassNode = "AttributeRelationshipHierarchicalItem"; // 子节点名称

	final String OneClassCheckValue = "AttributeCheckValue";

	/**
	 * In expressions such as LogicalFieldItems.equals(...) this String field is meant, not the
	 * class of the same name, because a variable name wins over a type name there; the same holds
	 * for ExtentLogicalControl.
	 */
	final String LogicalFieldItems = "LogicalFieldItems";

	final String FieldDataItem = "FieldDataItem";

	final String LogicalControl="LogicalControl";
	
	final String LogicalFieldValues="LogicalFieldValues";
	
	/**
	 * Element name of each enumerated value, whose text becomes an allowed value.
	 */
	final String LogicalFieldValuesEnum="string";

	final String ExtentLogicalControl="ExtentLogicalControl";
	
	final String ExtentLogicalItem="LogicalFieldValue";
	
	private String m_XmlPath;
	private File m_XmlFile;

	/**
	 * Only records the path; the file is first opened by read.
	 */
	public XmlManage(String XmlPath) {
		this.m_XmlPath = XmlPath;
		this.m_XmlFile = new File(m_XmlPath);
		XmlManageInit();
	}

	private void XmlManageInit() {
		CheckTreeModel = new ArrayList<TreeNode>();
		m_requirNodMap = new HashMap<String, TreeNode>();
	}

	/**
	 * Returns false when the file is missing or cannot be parsed, printing the stack trace. The
	 * list and map are not cleared, so a second successful read appends to what the first built.
	 */
	public boolean read() {
		if (m_XmlFile.exists()) {
			SAXReader saxr = new SAXReader();
			try {
				doc = saxr.read(m_XmlFile);
				this.m_rootXmlHier = doc.getRootElement();
				getAllChilds();
				return true;
			} catch (DocumentException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public List<TreeNode> getModel() {
		return this.CheckTreeModel;
	}

	public Map<String, TreeNode> getRequirMap() {
		return this.m_requirNodMap;
	}

	public void getAllChilds() {
		// Only the root's first child and that child's first child are followed; later siblings at
		// those two depths are ignored.
		Iterator<Element> it = m_rootXmlHier.elementIterator();
		if (it.hasNext()) {
			Element nodesEle = it.next();
			Iterator<Element> itNodesEle = nodesEle.elementIterator();
			if(itNodesEle.hasNext()){
				Element attrRelHierEle=itNodesEle.next();
				Iterator<Element> itChildLogEle=attrRelHierEle.elementIterator();
				while(itChildLogEle.hasNext()){
					Element difTyEle=itChildLogEle.next();
					Iterator<Element> itRequEle=difTyEle.elementIterator();
					String nodesRootStr=difTyEle.getName();
					// Each child is passed on; AddAttrRelShpHierItem ignores those that are not
					// hierarchy items.
					if("Children".equals(nodesRootStr)){
					  while(itRequEle.hasNext()){
						  AddAttrRelShpHierItem(itRequEle.next());
					  }
					}else if(LogicalFieldItems.equals(nodesRootStr)){//根节点
						while(itRequEle.hasNext()){
							AddRequiredItem(itRequEle.next());
						}
					}
				}
			}
			
		}
	}

	/**
	 * 
	 * @param node
	 *            节点
	 */
	public void getChild(Element node) {
		// The level is how often the hierarchy element name occurs in the path, so a path
		// containing it twice gives level 2, and non-hierarchy children report the same level as
		// their enclosing item.
		String pathStr = node.getPath();
		int level = StringProce.GetSunCount(pathStr, OneClassNode);
		String Nodename = node.getName();
		String Nodetrim = node.getTextTrim();
		if (tempClass == -1) {
			tempClass = level;
		}
		// On a level change the current node switches to the most recently created node at the new
		// level, if one exists; returning from a level-2 child to level 1 thus makes the level-1
		// parent current again.
		if (tempClass != level) {
			tempClass = level;
			TreeNode havaChild = getLastNameTree(level);

			if (havaChild != null) {

				Ishava = true;
				TempNodeTree1 = havaChild;// 父级节点
			} else {
				Ishava = false;
			}
		}
		/**
		 * 加载属性
		 */
		if (Nodename.equals(OneClassNode)) {
			// A missing FieldName attribute reads as empty and is skipped like an empty one.
			String fidNamStrVal=node.attributeValue("FieldName", "").trim();
			if(fidNamStrVal!=null&&!"".equals(fidNamStrVal)){
				// A node is created only for a non-empty FieldName; otherwise later values attach
				// to whichever node is current.
				TempNodeTree1 = new TreeNode();
				CheckTreeModel.add(TempNodeTree1);
				TempNodeTree1.setLevel(tempClass);
				AttributeItem TempNodeItem=new AttributeItem();
				TempNodeItem.setFieldName(fidNamStrVal);
				TempNodeTree1.setAttributeItem(TempNodeItem);
			}
			
		} else if (Nodename.equals(OneClassCheckValue)) {
			AttributeValue TempNodeValue=new AttributeValue();
			String maxValStr=node.attributeValue("MaxValue", "").trim();
			String minValStr=node.attributeValue("MinValue", "").trim();
			if(maxValStr!=null&&!"".equals(maxValStr))
			TempNodeValue.setMaxValue(Float.parseFloat(maxValStr));
			if(minValStr!=null&&!"".equals(minValStr))
			TempNodeValue.setMinValue(Float.parseFloat(minValStr));
			// Needs a current node; a check value before any hierarchy item with a FieldName
			// raises NullPointerException here.
			TempNodeTree1.setAttributeValue(TempNodeValue);
		} else if (Nodename.equals(LogicalFieldItems)) {
			// Starts a fresh rule set that later FieldDataItem, string and LogicalFieldValue
			// elements add to, until the next LogicalFieldItems.
			TempNodeEffects = new LogicalField();
			TempNodeTree1.setLogicalField(TempNodeEffects);
		} else if (Nodename.equals(FieldDataItem)) {
			LogicalFieldItems TempFieldItems = new LogicalFieldItems();
			TempFieldItems.setItemname(Nodetrim);
			String forcFldValStr=node.attributeValue("ForceFieldValue", "").trim();
			String rangeMaxValStr=node.attributeValue("ValueRangeMaxValue", "").trim();
			String rangeMinValStr=node.attributeValue("ValueRangeMinValue", "").trim();
			String isRequValStr=node.attributeValue("IsRequired", "").trim();
			if(forcFldValStr!=null&&!"".equals(forcFldValStr))
			TempFieldItems.setForceFieldValue(forcFldValStr);
			if(rangeMaxValStr!=null&&!"".equals(rangeMaxValStr))
			TempFieldItems.setValueRangeMaxValue(Float.parseFloat(rangeMaxValStr));
			if(rangeMinValStr!=null&&!"".equals(rangeMinValStr))
			TempFieldItems.setValueRangeMinValue(Float.parseFloat(rangeMinValStr));
			if(isRequValStr!=null&&!"".equals(isRequValStr))
			TempFieldItems.setRequired(isRequValStr);
			// Needs TempNodeEffects from an earlier LogicalFieldItems element somewhere before it
			// in document order.
			TempNodeEffects.addLogicalFieldeffect(TempFieldItems);
		} else if(Nodename.equals(LogicalFieldValuesEnum)){//values
			if(TempNodeEffects!=null){
			  TempNodeEffects.addLogicalFieldValuesAll(Nodetrim);
			}
		}else if(Nodename.equals(ExtentLogicalItem)){//扩展
			ExtentLogicalControl TempExtentLogical=new ExtentLogicalControl();
			String fldNamValStr=node.attributeValue("FieldName", "").trim();
			String comparingStr=node.attributeValue("Comparing", "").trim();
			String fldValStr=node.attributeValue("FieldValue", "").trim();
			if(fldNamValStr!=null&&!"".equals(fldNamValStr))
			TempExtentLogical.setFieldName(fldNamValStr);
			if(comparingStr!=null&&!"".equals(comparingStr))
			TempExtentLogical.setComparing(comparingStr);
			if(fldValStr!=null&&!"".equals(fldValStr))
			TempExtentLogical.setFieldValue(fldValStr);
			// Keyed by the trimmed FieldName, which is "" when the attribute is absent.
			TempNodeEffects.addExtendlogical(fldNamValStr, TempExtentLogical);
		}

		// Recurses depth-first in document order, so a parent is handled before its children and
		// the cursor fields carry over between siblings.
		Iterator<Element> it = node.elementIterator();
		while (it.hasNext()) {
			Element e = it.next();
			getChild(e);
		}
	}
	
	/**
	 * 从Atr的层次结构中提取所有的属性值
	 * @param relHirNod 层次节点
	 */
	private void AddAttrRelShpHierItem(Element relHirNod){
		if(relHirNod!=null){
			String nodeName=relHirNod.getName();
			if(OneClassNode.equals(nodeName)){
			  relHirNod.getTextTrim();
			  TreeNode nodeRelShp=new TreeNode();
			  // The node is added even when FieldName is missing or empty; it then has no
			  // AttributeItem and keeps level 0, which getRootTree treats as a root.
			  this.CheckTreeModel.add(nodeRelShp);
			  
			  String fidNamStrVal=relHirNod.attributeValue("FieldName");
			  if(fidNamStrVal!=null&&!"".equals(fidNamStrVal)){
			    String nodPath=relHirNod.getPath();//相对位置路径
			    int level=StringProce.GetSunCount(nodPath, OneClassNode);//节点层次号
			    nodeRelShp.setLevel(level);
			    AttributeItem attriItem=new AttributeItem();
			    attriItem.setFieldName(fidNamStrVal.trim());
			    nodeRelShp.setAttributeItem(attriItem);
			  }
			  // Every hierarchy item gets its own rule set, even one with no logical children.
			  LogicalField logEffectsNod= new LogicalField();
			  nodeRelShp.setLogicalField(logEffectsNod);
			  Iterator<Element> itAttrChild=relHirNod.elementIterator();
			  // Only direct children of three kinds are examined; any other child, including a
			  // nested hierarchy item, is not visited here.
			  while (itAttrChild.hasNext()) {
					Element chiAttLogEle=itAttrChild.next();
					String chAtLogNam=chiAttLogEle.getName();//获取子节点名字
					if(OneClassCheckValue.equals(chAtLogNam)){
						AttributeValue attriNodeVal=new AttributeValue();
						String maxValStr=chiAttLogEle.attributeValue("MaxValue");
						String minValStr=chiAttLogEle.attributeValue("MinValue");
						// Absent attributes read as null here, so null and empty are both skipped;
						// non-numeric text makes parseFloat throw NumberFormatException.
						if(maxValStr!=null&&!"".equals(maxValStr))
						attriNodeVal.setMaxValue(Float.parseFloat(maxValStr.trim()));
						if(minValStr!=null&&!"".equals(minValStr))
						attriNodeVal.setMinValue(Float.parseFloat(minValStr.trim()));
						nodeRelShp.setAttributeValue(attriNodeVal);
					}else if(LogicalFieldItems.equals(chAtLogNam)){
						Iterator<Element> itLogFItems=chiAttLogEle.elementIterator();
						while(itLogFItems.hasNext()){
							Element fldItEle=itLogFItems.next();
							String fldItTxt=fldItEle.getTextTrim();
							String fldNdNam=fldItEle.getName();
							// Children with any other name are skipped.
							if(FieldDataItem.equals(fldNdNam)){
								LogicalFieldItems logFieldItems= new LogicalFieldItems();
								logFieldItems.setItemname(fldItTxt);
								String forcFldValStr=fldItEle.attributeValue("ForceFieldValue");
								String rangMaxStr=fldItEle.attributeValue("ValueRangeMaxValue");
								String rangMinStr=fldItEle.attributeValue("ValueRangeMinValue");
								String isRequValStr=fldItEle.attributeValue("IsRequired");
								if(forcFldValStr!=null&&!"".equals(forcFldValStr))
								logFieldItems.setForceFieldValue(forcFldValStr.trim());
								if(rangMaxStr!=null&&!"".equals(rangMaxStr))
								logFieldItems.setValueRangeMaxValue(Float.parseFloat(rangMaxStr.trim()));
								if(rangMinStr!=null&&!"".equals(rangMinStr))
								logFieldItems.setValueRangeMinValue(Float.parseFloat(rangMinStr.trim()));
								if(isRequValStr!=null&&!"".equals(isRequValStr))
								logFieldItems.setRequired(isRequValStr.trim());
								logEffectsNod.addLogicalFieldeffect(logFieldItems);
							}
						}
					}else if(LogicalControl.equals(chAtLogNam)){//Logical 范围
						Iterator<Element> itLogCtr=chiAttLogEle.elementIterator();
						while(itLogCtr.hasNext()){
							Element logFValsEle=itLogCtr.next();
							String logFVNam=logFValsEle.getName();
							Iterator<Element> itLogStr=logFValsEle.elementIterator();
							// Each child's trimmed text becomes an allowed value, whatever the
							// child's element name.
							if(LogicalFieldValues.equals(logFVNam)){
								while(itLogStr.hasNext()){
									Element strEle=itLogStr.next();
									strEle.getName();
									String strTxt=strEle.getTextTrim();
									logEffectsNod.addLogicalFieldValuesAll(strTxt);
								}
							}else if(ExtentLogicalControl.equals(logFVNam)){
								// Only the first child and that child's first child are read, so
								// each block yields at most one extended rule.
								if(itLogStr.hasNext()){
									Element strEle=itLogStr.next();
									Iterator<Element> itLF=strEle.elementIterator();
									if(itLF.hasNext()){
										Element logFVEle=itLF.next();
										ExtentLogicalControl extLogi=new ExtentLogicalControl();
										String fldNamValStr=logFVEle.attributeValue("FieldName");
										String comparingStr=logFVEle.attributeValue("Comparing");
										String fldValStr=logFVEle.attributeValue("FieldValue");
										if(fldNamValStr!=null&&!"".equals(fldNamValStr))
										extLogi.setFieldName(fldNamValStr.trim());
										if(comparingStr!=null&&!"".equals(comparingStr))
										extLogi.setComparing(comparingStr.trim());
										if(fldValStr!=null&&!"".equals(fldValStr))
										extLogi.setFieldValue(fldValStr.trim());
										// The map key is the raw attribute, untrimmed and possibly
										// null, while the stored object keeps the trimmed name.
										logEffectsNod.addExtendlogical(fldNamValStr, extLogi);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 从Required的所有组信息中获得组信息当前级别的节点
	 * @param rNod
	 */
	private void AddRequiredItem(Element rNod){
		// Elements without GroupName are skipped; a repeated group name reuses its node, so items
		// from several elements build up in one rule set.
		String grpNam=rNod.attributeValue("GroupName");
		if(grpNam!=null){
			TreeNode grpNod=m_requirNodMap.get(grpNam);
			if(grpNod==null){
				grpNod=new TreeNode(grpNam);
				m_requirNodMap.put(grpNam, grpNod);
			}
			LogicalField logNodeEffects=grpNod.getLogicalField();
			if(logNodeEffects==null){
				logNodeEffects=new LogicalField();
				grpNod.setLogicalField(logNodeEffects);
			}
			// ForceFieldValue is not read for required items.
			String nodeTxt=rNod.getTextTrim();
			LogicalFieldItems logFieldItems= new LogicalFieldItems();
			logFieldItems.setItemname(nodeTxt);
			String rangeMaxValStr=rNod.attributeValue("ValueRangeMaxValue");
			String rangeMinValStr=rNod.attributeValue("ValueRangeMinValue");
			String isRequValStr=rNod.attributeValue("IsRequired");
			// The attribute is trimmed before the empty check, so whitespace-only values are
			// skipped too.
			if(rangeMaxValStr!=null&&!"".equals(rangeMaxValStr.trim()))
			logFieldItems.setValueRangeMaxValue(Float.parseFloat(rangeMaxValStr.trim()));
			if(rangeMinValStr!=null&&!"".equals(rangeMinValStr.trim()))
			logFieldItems.setValueRangeMinValue(Float.parseFloat(rangeMinValStr.trim()));
			if(isRequValStr!=null&&!"".equals(isRequValStr.trim()))
			logFieldItems.setRequired(isRequValStr.trim());
			logNodeEffects.addLogicalFieldeffect(logFieldItems);
		}
	}
	
	/**
	 * Scans from the end, so it returns the most recently added node at that level, or null if
	 * there is none.
	 */
	public TreeNode getLastNameTree(int level) {
		if (CheckTreeModel != null) {
			int size = CheckTreeModel.size();

			for (int i = size - 1; i >= 0; i--) {
				TreeNode tempTree = CheckTreeModel.get(i);
				if (tempTree.getLevel() == level) {
					return tempTree;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first match in insertion order; nodes without an AttributeItem are skipped.
	 */
	public TreeNode getHavaTree(String name) {
		if (CheckTreeModel != null) {
			int size = CheckTreeModel.size();
			for (int i = 0; i < size; i++) {
				TreeNode tempTree = CheckTreeModel.get(i);
				if (tempTree.getAttributeItem() != null && tempTree.getAttributeItem().getFieldName().equals(name)) {
					return tempTree;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first level-0 node in creation order, or null if there is none.
	 */
	public TreeNode getRootTree() {
		if (CheckTreeModel != null) {
			int size = CheckTreeModel.size();
			for (int i = 0; i < size; i++) {
				if (CheckTreeModel.get(i).getLevel() == 0) {
					return CheckTreeModel.get(i);
				}
			}

		}
		return null;
	}
}
