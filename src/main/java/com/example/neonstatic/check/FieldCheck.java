/*
 * Applies rules from an XML rule file to a set of field values, pushing check settings onto the
 * affected IFieldValuePair objects and recording which fields each checked field affected. The
 * constructor loads the rules through XmlManage, and nothing is checked unless that read
 * succeeded. CheckOut clears the effect map, then for each field runs directCheck, which handles
 * the requirement groups, and then indirectCheck, which matches the field's value against the rule
 * tree. getAllEffect returns the map filled by the last CheckOut.
 */
package com.example.neonstatic.check;

import android.content.Context;

import com.example.neonstatic.geodatabase.IFieldValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FieldCheck implements IFieldCheck {

	private Context m_context;
	private List<TreeNode> CheckModelTree;
	/**
	 * Requirement groups keyed by group name. An empty name holds fields that are checked on their
	 * own, and any other name holds a group whose members affect each other.
	 */
	private Map<String, TreeNode> m_requirNodMap = null;
	/**
	 * Maps a checked field name to the names of the fields it affected.
	 */
	private Map<String, List<String>> AllEfectFields;
	private boolean m_hasRead;

	public FieldCheck(Context context, String ChecklocatPath) {
		m_hasRead = false;
		m_context = context;
		getEffecModel(ChecklocatPath);
	}

	/**
	 * 获得影响用户的规则数据 m_hasRead	true: 已经读取XML数据 false: 未读，或读取XML失败
	 * @param ChecklocatPath 规则文件的路径
	 * @return 最终读取的结果
	 */
	private boolean getEffecModel(String ChecklocatPath) {
		if (ChecklocatPath != null) {
			File checkxml = new File(ChecklocatPath);
			if (checkxml.exists()) {
				// Created only here, so the map stays null when the path is null or the file is
				// missing. CheckOut runs only when m_hasRead is true, and that needs this branch.
				AllEfectFields = new HashMap<String, List<String>>();
				XmlManage m_xmlManage = new XmlManage(ChecklocatPath);
				m_hasRead = m_xmlManage.read();
				if (m_hasRead) {
					CheckModelTree = m_xmlManage.getModel();
					m_requirNodMap = m_xmlManage.getRequirMap();
				}
			} else {
				m_hasRead = false;
			}
		}
		return m_hasRead;
	}

	@Override
	public void CheckOut(IFieldValuePair m_thisField, Map<String, IFieldValuePair> allPairs) {
		// With a null field every pair is checked without group propagation (isGrpCheck false). A
		// single field gets group propagation as well.
		if (m_hasRead) {
			AllEfectFields.clear();
			if (null == m_thisField) {
				Iterator<Map.Entry<String, IFieldValuePair>> iter = allPairs.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, IFieldValuePair> entry = iter.next();
					IFieldValuePair itemPair = entry.getValue();
					directCheck(itemPair, allPairs, false);
					indirectCheck(itemPair, allPairs);
				}
			} else {
				directCheck(m_thisField, allPairs, true);
				indirectCheck(m_thisField, allPairs);
			}
		}
	}

	/**
	 * 直接影响的和被影响的
	 * @param fieldPir
	 * 当前目标ID
	 * @param allPairs
	 * 该样本所有属性ID哈希表
	 */
	private void directCheck(IFieldValuePair fieldPir, Map<String, IFieldValuePair> allPairs,
			boolean isGrpCheck) {
		if (m_hasRead) { //检查规则是否已经读入
			String fldNam = fieldPir.getName(); // 目标的逻辑名称
			for (Map.Entry<String, TreeNode> rGrp : m_requirNodMap.entrySet()){ //逻辑检查的规则
				String grpNam = rGrp.getKey();
				TreeNode grpNod = rGrp.getValue();
				LogicalField reqrLogFd = grpNod.getLogicalField(); //存储了逻辑相关的字段等内容
				List<LogicalFieldItems> reqLogEffecFds = reqrLogFd.getLogicalFieldeffect();//需要影响的其他字段名称
				if (null != reqLogEffecFds) {
					int lsCnt = reqLogEffecFds.size();
					// Empty group name: the field takes the first rule item whose name matches its
					// own, and no other field is touched.
					if ("".equals(grpNam)) {
						// 修改同组字段
						for (int j = 0; j < lsCnt; j++) {
							LogicalFieldItems rootItem = reqLogEffecFds.get(j);
							if (fldNam.equals(rootItem.getItemname())) {
								fieldPir.setCheckValue(rootItem);
								break;
							}
						}
					} else {
						// 修改关联字段
						if (isGrpCheck) {
							// Named groups propagate only when one specific field is being
							// checked.
							boolean containFld = false;
							for (LogicalFieldItems perReqFld:reqLogEffecFds){
								String fldItmNam = perReqFld.getItemname(); //字段
								if (fldNam.equals(fldItmNam)) {containFld=true;break;}//条件和规则是否对应
							}
							if (containFld){
								boolean hasVal = false; //分组中是否有值
								int needReqIx = -1;
								for (LogicalFieldItems perReqFld:reqLogEffecFds){
									String fldItmNam = perReqFld.getItemname(); //字段
									// Each group member name is expected to be a key of allPairs.
									// The checked field's own pair replaces the map entry so that
									// its current value counts.
									IFieldValuePair efldPir = allPairs.get(fldItmNam); //分组中字段值
									if (fldNam.equals(fldItmNam)) {
										efldPir = fieldPir; //赋值当前字段
										needReqIx = fieldPir.isNeedHavalue();//1是必填
									}
									if (!efldPir.isValueEmpty()) {hasVal = true; } //有值设置为true
								}
								// Example: for group {A,B,C}, checking A with A empty and B = "5"
								// sets hasVal, so B and C get a required item and the effect map
								// records A -> [B, C]. If all three are empty and A's
								// isNeedHavalue() is not 1, B and C are given null instead.
								LogicalFieldItems lgFldItm = null; //规则属性
								if (hasVal){ //分组中有值——设置所有影响字段为必填
									lgFldItm = new LogicalFieldItems();
									lgFldItm.setRequired("true");
								}else{ //分组中没有值，检查当前字段自身的必填属性——如果是必填，则影响率其他所有字段
									if (needReqIx==1){
										lgFldItm = new LogicalFieldItems();
										lgFldItm.setRequired("true");
									}
								}
								//遍历各个分组的各字段名对应的属性值哈希表
								List<String> effecFldLis = AllEfectFields.get(fldNam);
								// indirectCheck later fetches this same list for the field and
								// appends to it.
								if (null == effecFldLis) {
									effecFldLis = new ArrayList<String>();
									AllEfectFields.put(fldNam, effecFldLis);
								}
								//更新分组中的其他字段，遍历分组中的所有字段
								for (LogicalFieldItems perReqFld:reqLogEffecFds){
									String fldItmNam = perReqFld.getItemname(); //分组中该字段
									if (!fldNam.equals(fldItmNam)) {
										effecFldLis.add(fldItmNam);
										IFieldValuePair fldPir = allPairs.get(fldItmNam);
										fldPir.setCheckValue(lgFldItm);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private LogicalField getdirectFields(String fldName) {//返回某字段的逻辑字段对象
		if (null != m_requirNodMap) {
			TreeNode freeRequiNod = m_requirNodMap.get(fldName);
			if (null != freeRequiNod)
				return freeRequiNod.getLogicalField();
		}
		return null;
	}

	/**
	 * 间接影响的——其他未影响的
	 * @param allPairs
	 */
	private void indirectCheck(IFieldValuePair m_thisField, Map<String, IFieldValuePair> allPairs) {
		// Only tree nodes whose attribute name equals this field's name act. Such a node applies
		// its effects when the field's text value is one of the node's listed values and, if the
		// node has extra conditions, extendLogicalIsTrue approves them.
		int size = CheckModelTree.size();//树上节点的大小
		String fieldName = m_thisField.getName();
		List<String> meffects = AllEfectFields.get(fieldName);
		if (null == meffects) {//由规则得到的影响字段名哈希表也为空，需要新建该字段的哈希表
			meffects = new ArrayList<String>();
			AllEfectFields.put(fieldName, meffects);
		}
		//遍历规则样本树形结构
		for (int i = 0; i < size; i++) {
			TreeNode item = CheckModelTree.get(i);
			String treeName = item.getAttributeItem().getFieldName();
			if (treeName.equals(fieldName)) {//根据当前检查值ID查找树变量
				String fileValue = m_thisField.getFieldValue().toString();
				LogicalField allEffects = item.getLogicalField();
				List<String> chooseValue = allEffects.getLogicalFieldValuesAll();//存储了当前字段在规则中的所有可能值
				if (StringExistList(fileValue, chooseValue)) {//当前值是否存在链接规则中，对应选择的间接的影响规则集
					HashMap<String, ExtentLogicalControl> extentLogic = allEffects.getMapExtentLogical();
					//extentLogic存储了关联的其他字段条件，为空时直接设置所影响的字段
					if (extentLogic.size() > 0) {
						//extendLogicalIsTrue的返回值必须是true
						if (extendLogicalIsTrue(extentLogic, allPairs)) {			
							List<LogicalFieldItems> effects = allEffects.getLogicalFieldeffect();							
							for (LogicalFieldItems itemeffect : effects) {
								String name = itemeffect.getItemname();
								// Names are recorded even when no pair of that name exists; only
								// existing pairs receive the item.
								meffects.add(name);
								IFieldValuePair effectpair = allPairs.get(name);
								if (effectpair != null) {
									effectpair.setCheckValue(itemeffect);
								}
							}
						}
					} else {//逻辑对象无链接字段直接附值给所影响的字段
						List<LogicalFieldItems> effects = allEffects.getLogicalFieldeffect();
						for (LogicalFieldItems itemeffect : effects) {
							String name = itemeffect.getItemname();
							meffects.add(name);
							IFieldValuePair effectpair = allPairs.get(name);
							if (effectpair != null) {
								effectpair.setCheckValue(itemeffect);//存储逻辑直接作为参数传入
							}
						}
					}
				}
			}
		}
	}

	// 规则中的所有当前检查字段的取值列表
	private boolean StringExistList(String value, List<String> chooseValue) {
		// A null value or an empty list never matches, and matching is exact string equality.
		if (null == value || chooseValue.size() <= 0)
			return false;
		for (String itemvalue : chooseValue) {
			if (value.equals(itemvalue))
				return true;
		}
		return false;
	}

	private boolean extendLogicalIsTrue(Map<String, ExtentLogicalControl> extentLogic,
			Map<String, IFieldValuePair> allPairs) {
		// Only the first condition whose field is present in allPairs decides the result, in
		// HashMap iteration order. Conditions on absent fields are skipped, and if none is present
		// the result is false. Example: Equal with {"01","02"} and value "02" gives true, while
		// NotEqual gives false.
		Iterator iter = extentLogic.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String name = entry.getKey().toString();
			ExtentLogicalControl itemExtentLogic = (ExtentLogicalControl) entry.getValue();
			boolean extentType = itemExtentLogic.getComparing();
			String[] AllValues = itemExtentLogic.getAllValue();
			IFieldValuePair extentPair = allPairs.get(name);//获取当前条件逻辑字段所对应的样本字段映射值
			if (extentPair != null) {
				String valuepair = extentPair.getFieldValue().toString();
				if (extentType) {//extentType为true的时候需要AllValues数组中某一值等于valuepair
					for (String ItemValue : AllValues) {
						if (ItemValue.equals(valuepair))
							return true;
					}
					return false;
				} else {//extentType为false的时候需要AllValues数组中所有值都不等于valuepair
					for (String ItemValue : AllValues) {
						if (ItemValue.equals(valuepair))
							return false;
					}
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Map<String, List<String>> getAllEffect() {
		// Returns the live map, which the next CheckOut clears.
		return AllEfectFields;
	}
}
