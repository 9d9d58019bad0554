/*
 * Converts field-design types and input methods between numeric codes and localized display
 * labels, and turns EditText fields into pickers that open single-choice dialogs. The TabInfoUtils
 * constructor loads every label from string resources. The int/String converters and the list
 * builders all return or compare against those loaded strings. setSelectList offers a fixed
 * design-type or input-method list. setInputDialog shows the shared static inputItems array, which
 * ctrlItemsBytype refills for a chosen design type, so that dialog shows whatever list
 * ctrlItemsBytype last stored, or a single blank entry before any call.
 */
package com.solsadex.swlc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.solsadex.swlc.R;

import java.util.ArrayList;
import java.util.List;

public class TabInfoUtils {

	/**
	 * Selector passed to setSelectList so that getItems builds the design-type list; INPUT_TYPE
	 * below selects the input-method list instead.
	 */
	public static final int TYPE = 666;
	public static final int INPUT_TYPE = 667;

	/**
	 * Used only by the constructor to read resource strings; the dialogs use the Context passed to
	 * them.
	 */
	public Context context;
	// 字符型
	public String zfc ="字符型";
	// 列表（单选）
	public String lbxzx_single ="列表（单选）";
	// 整型
	public String zx ="整型";
	// 长整型
	public String czx ="整数型";
	// 单精度浮点型
	public String fd_djd ="单精度浮点型 ";
	// 浮点型
	public String fd_sjd ="浮点型 ";
	// 日期型
	public String date ="日期型";
	// 逻辑型
	public String ljx ="逻辑型";
	// 分隔符
	public String fgl ="分隔符";
	// 时间型
	public String time ="时间型";
	// 组合结构型
	public String zhjg ="组合结构型";
	// 模板(对话框)
	public String mb ="模板(对话框)";
	public String lbxzx_more ="列表（多选）";
	public String fgl_z ="子分隔符";

	/**
	 * These initial values are placeholders only: the constructor replaces every label field with
	 * its localized resource string before any method can use it.
	 */
	public String COMBO_INPUTNONE ="手写";
	public String COMBO_LIST = "COMBO_LIST";
	public String COMBO_KEYBOARD = "COMBO_KEYBOARD";
	public String COMBO_MANUSCRIPT = "手写";
	public String COMBO_SURVEY = "COMBO_SURVEY";
	public String COMBO_AUTOINCREASE = "自动增加";
	public String COMBO_AUTODECREASE = "自动减少";
	public String COMBINATION_ONE = "COMBINATION_ONE";
	public String COMBINATION_MORE = "COMBINATION_MORE";
	public String TEMPLATE_YDWZ = "TEMPLATE_YDWZ";
	public String TEMPLATE_LXYD = "TEMPLATE_LXYD";
	public String TEMPLATE_JXYD = "TEMPLATE_JXYD";
	public String TEMPLATE_YXYD = "TEMPLATE_YXYD";
	public String TEMPLATE_PHOTO = "TEMPLATE_PHOTO";
	public String TEMPLATE_TFH = "TEMPLATE_TFH";
	public String TEMPLATE_WPH = "TEMPLATE_WPH";
	public String TEMPLATE_JC = "TEMPLATE_JC";
	public String TEMPLATE_CUSTOM = "TEMPLATE_CUSTOM";

	public String INPUT_READONLY = "只读";
	public String INPUT_SURVEYB = "INPUT_SURVEYB";
	public String INPUT_SURVEYL = "INPUT_SURVEYL";
	public String INPUT_SURVEYX = "纵坐标实测";
	public String INPUT_SURVEYY = "横坐标实测";
	public String INPUT_SURVEYLEN = "周长实测";
	public String INPUT_SURVEYAREA = "面积实测";
	public String INPUT_NONE = "手写";
	public String INPUT_SURVEY = "其他实测";
	public String INPUT_SURVEYH = "高程实测";
	public String INPUT_SURVEYTIME = "时间实测";
	public String INPUT_SURVEYDATA = "日期实测";

	/**
	 * Static and shared by all instances and by every field wired through setInputDialog; starts
	 * as one blank entry until ctrlItemsBytype assigns a real list.
	 */
	public static String[] inputItems =new String[]{""};

	public TabInfoUtils(Context m_context)
	{
		this.context = m_context;

		// Each label must be loaded here because the String-to-int converters use equals against
		// these exact values, so a string converts back only if it came from a TabInfoUtils built
		// on the same resources.
		zfc = context.getString(R.string.zfc);
		lbxzx_single = context.getString(R.string.lbxzx_single);
		// 整型
		zx = context.getString(R.string.zx);
		// 长整型
		czx = context.getString(R.string.czx);
		// 单精度浮点型
		fd_djd = context.getString(R.string.fd_djd);
		// 浮点型
		fd_sjd = context.getString(R.string.fd_sjd);
		// 日期型
		date = context.getString(R.string.date);
		// 逻辑型
		ljx = context.getString(R.string.ljx);
		// 分隔符型
		fgl = context.getString(R.string.fgl);
		// 时间型
		time = context.getString(R.string.time);
		// 组合结构型
		zhjg = context.getString(R.string.zhjg);
		// 模板(对话框)
		mb = context.getString(R.string.mb);
		// 列表（多选）
		lbxzx_more = context.getString(R.string.lbxzx_more);
		// 子分隔符
		fgl_z = context.getString(R.string.fgl_z);

		// 录入项的类型

		// 组合框(输入无)
		COMBO_INPUTNONE = context.getString(R.string.COMBO_INPUTNONE);
		// 组合框(选择输入)
		COMBO_LIST = context.getString(R.string.COMBO_LIST);
		// 组合框(键盘输入)
		COMBO_KEYBOARD = context.getString(R.string.COMBO_KEYBOARD);
		// 组合框(手写输入)
		COMBO_MANUSCRIPT = context.getString(R.string.COMBO_MANUSCRIPT);
		// 组合框(实测输入)
		COMBO_SURVEY = context.getString(R.string.COMBO_SURVEY);
		// 组合框(自动增加)
		COMBO_AUTOINCREASE = context.getString(R.string.COMBO_AUTOINCREASE);
		// 组合框(自动减少)
		COMBO_AUTODECREASE = context.getString(R.string.COMBO_AUTODECREASE);
		// 组合结构型(单选)
		COMBINATION_ONE = context.getString(R.string.COMBINATION_ONE);
		// 组合结构型(多选)
		COMBINATION_MORE = context.getString(R.string.COMBINATION_MORE);
		// 模板
		TEMPLATE_YDWZ = context.getString(R.string.TEMPLATE_YDWZ);
		TEMPLATE_LXYD = context.getString(R.string.TEMPLATE_LXYD);
		TEMPLATE_JXYD = context.getString(R.string.TEMPLATE_JXYD);
		TEMPLATE_YXYD = context.getString(R.string.TEMPLATE_YXYD);
		// 模板：(照片)
		TEMPLATE_PHOTO = context.getString(R.string.TEMPLATE_PHOTO);
		TEMPLATE_TFH = context.getString(R.string.TEMPLATE_TFH);
		TEMPLATE_WPH = context.getString(R.string.TEMPLATE_WPH);
		TEMPLATE_JC = context.getString(R.string.TEMPLATE_JC);
		// 模板：(自定义)
		TEMPLATE_CUSTOM = context.getString(R.string.TEMPLATE_CUSTOM);
		// 只读
		INPUT_READONLY = context.getString(R.string.INPUT_READONLY);
		// 坐标实测
		INPUT_SURVEYB = context.getString(R.string.INPUT_SURVEYB);
		INPUT_SURVEYL = context.getString(R.string.INPUT_SURVEYL);
		// 纵坐标实测
		INPUT_SURVEYX = context.getString(R.string.INPUT_SURVEYX);
		// 横坐标实测
		INPUT_SURVEYY = context.getString(R.string.INPUT_SURVEYY);
		// 周长实测
		INPUT_SURVEYLEN = context.getString(R.string.INPUT_SURVEYLEN);
		// 面积实测
		INPUT_SURVEYAREA = context.getString(R.string.INPUT_SURVEYAREA);
		// 手写
		INPUT_NONE = context.getString(R.string.INPUT_NONE);
		// 其他实测
		INPUT_SURVEY = context.getString(R.string.INPUT_SURVEY);
		// 高程实测
		INPUT_SURVEYH = context.getString(R.string.INPUT_SURVEYH);
		// 时间实测
		INPUT_SURVEYTIME = context.getString(R.string.INPUT_SURVEYTIME);
		// 日期实测
		INPUT_SURVEYDATA = context.getString(R.string.INPUT_SURVEYDATA);
	}

	/**
	 * int把的类型转化成String类型
	 * @param type
	 * @return
	 */
	public String getDesingType(int type) {
		// Codes 1 to 14 map in order to the fourteen design labels; any other code, such as 0 or
		// 15, yields an empty string rather than null.
		if(1 == type)
		{
			return zfc;
		}else if(2 == type)
		{
			return lbxzx_single;
		}else if(3 == type)
		{
			return zx;
		}else if(4 == type)
		{
			return czx;
		}
		else if(5 == type)
		{
			return fd_djd;
		}
		else if(6 == type)
		{
			return fd_sjd;
		}
		else if(7 == type)
		{
			return date;
		}
		else if(8 == type)
		{
			return ljx;
		}
		else if(9 == type)
		{
			return fgl;
		}
		else if(10 == type)
		{
			return time;
		}
		else if(11 == type)
		{
			return zhjg;
		}
		else if(12 == type)
		{
			return mb;
		}
		else if(13 == type)
		{
			return lbxzx_more;
		}
		else if(14 == type)
		{
			return fgl_z;
		}

		return "";
	}

	/**
	 * String类型转化成int类型
	 * @param type
	 * @return
	 */
	public int getDesingType(String type) {
		// Compares the input against each label in code order and returns the first match, so if
		// two resources hold the same text the lower code wins. Unknown text returns 0, which no
		// label uses. A null argument throws because equals is called on it.
		if(type.equals(zfc))
		{
			return 1;
		}else if(type.equals(lbxzx_single))
		{
			return 2;
		}else if(type.equals(zx))
		{
			return 3;
		}else if(type.equals(czx))
		{
			return 4;
		}
		else if(type.equals(fd_djd))
		{
			return 5;
		}
		else if(type.equals(fd_sjd))
		{
			return 6;
		}
		else if(type.equals(date))
		{
			return 7;
		}
		else if(type.equals(ljx))
		{
			return 8;
		}
		else if(type.equals(fgl))
		{
			return 9;
		}
		else if(type.equals(time))
		{
			return 10;
		}
		else if(type.equals(zhjg))
		{
			return 11;
		}
		else if(type.equals(mb))
		{
			return 12;
		}
		else if(type.equals(lbxzx_more))
		{
			return 13;
		}
		else if(type.equals(fgl_z))
		{
			return 14;
		}
		return 0;
	}

	/**
	 * Codes 0 to 29 map to the thirty input-method labels in declaration order; out-of-range codes
	 * give an empty string.
	 */
	public String getInputType(int inputType) {
		if(0 == inputType)
		{
			return COMBO_INPUTNONE;
		}else if(1 == inputType)
		{
			return COMBO_LIST;
		}else if(2 == inputType)
		{
			return COMBO_KEYBOARD;
		}else if(3 == inputType)
		{
			return COMBO_MANUSCRIPT;
		}
		else if(4 == inputType)
		{
			return COMBO_SURVEY;
		}
		else if(5 == inputType)
		{
			return COMBO_AUTOINCREASE;
		}
		else if(6 == inputType)
		{
			return COMBO_AUTODECREASE;
		}
		else if(7 == inputType)
		{
			return COMBINATION_ONE;
		}
		else if(8 == inputType)
		{
			return COMBINATION_MORE;
		}
		else if(9 == inputType)
		{
			return TEMPLATE_YDWZ;
		}
		else if(10 == inputType)
		{
			return TEMPLATE_LXYD;
		}
		else if(11 == inputType)
		{
			return TEMPLATE_JXYD;
		}
		else if(12 == inputType)
		{
			return TEMPLATE_YXYD;
		}
		else if(13 == inputType)
		{
			return TEMPLATE_PHOTO;
		}
		else if(14 == inputType)
		{
			return TEMPLATE_TFH;
		}
		else if(15 == inputType)
		{
			return TEMPLATE_WPH;
		}
		else if(16 == inputType)
		{
			return TEMPLATE_JC;
		}
		else if(17 == inputType)
		{
			return TEMPLATE_CUSTOM;
		}
		else if(18 == inputType)
		{
			return INPUT_READONLY;
		}
		else if(19 == inputType)
		{
			return INPUT_SURVEYB;
		}
		else if(20 == inputType)
		{
			return INPUT_SURVEYL;
		}
		else if(21 == inputType)
		{
			return INPUT_SURVEYX;
		}
		else if(22 == inputType)
		{
			return INPUT_SURVEYY;
		}
		else if(23 == inputType)
		{
			return INPUT_SURVEYLEN;
		}
		else if(24 == inputType)
		{
			return INPUT_SURVEYAREA;
		}
		else if(25 == inputType)
		{
			return INPUT_NONE;
		}
		else if(26 == inputType)
		{
			return INPUT_SURVEY;
		}
		else if(27 == inputType)
		{
			return INPUT_SURVEYH;
		}
		else if(28 == inputType)
		{
			return INPUT_SURVEYTIME;
		}
		else if(29 == inputType)
		{
			return INPUT_SURVEYDATA;
		}
		return "";
	}

	/**
	 * String to int类型的转化
	 * @param inputType
	 * @return
	 */
	public int getInputType(String inputType) {
		// Returns -1 rather than 0 for unmatched text because 0 is a valid code here. The first
		// matching branch wins, so when COMBO_INPUTNONE, COMBO_MANUSCRIPT and INPUT_NONE load
		// identical text, that text always maps to 0 and never to 3 or 25.
		if(inputType.equals(COMBO_INPUTNONE))
		{
			return 0;
		}else if(inputType.equals(COMBO_LIST))
		{
			return 1;
		}else if(inputType.equals(COMBO_KEYBOARD))
		{
			return 2;
		}else if(inputType.equals(COMBO_MANUSCRIPT))
		{
			return 3;
		}
		else if(inputType.equals(COMBO_SURVEY))
		{
			return 4;
		}
		else if(inputType.equals(COMBO_AUTOINCREASE))
		{
			return 5;
		}
		else if(inputType.equals(COMBO_AUTODECREASE))
		{
			return 6;
		}
		else if(inputType.equals(COMBINATION_ONE))
		{
			return 7;
		}
		else if(inputType.equals(COMBINATION_MORE))
		{
			return 8;
		}
		else if(inputType.equals(TEMPLATE_YDWZ))
		{
			return 9;
		}
		else if(inputType.equals(TEMPLATE_LXYD))
		{
			return 10;
		}
		else if(inputType.equals(TEMPLATE_JXYD))
		{
			return 11;
		}
		else if(inputType.equals(TEMPLATE_YXYD))
		{
			return 12;
		}
		else if(inputType.equals(TEMPLATE_PHOTO))
		{
			return 13;
		}
		else if(inputType.equals(TEMPLATE_TFH))
		{
			return 14;
		}
		else if(inputType.equals(TEMPLATE_WPH))
		{
			return 15;
		}
		else if(inputType.equals(TEMPLATE_JC))
		{
			return 16;
		}
		else if(inputType.equals(TEMPLATE_CUSTOM))
		{
			return 17;
		}
		else if(inputType.equals(INPUT_READONLY))
		{
			return 18;
		}
		else if(inputType.equals(INPUT_SURVEYB))
		{
			return 19;
		}
		else if(inputType.equals(INPUT_SURVEYL))
		{
			return 20;
		}
		else if(inputType.equals(INPUT_SURVEYX))
		{
			return 21;
		}
		else if(inputType.equals(INPUT_SURVEYY))
		{
			return 22;
		}
		else if(inputType.equals(INPUT_SURVEYLEN))
		{
			return 23;
		}
		else if(inputType.equals(INPUT_SURVEYAREA))
		{
			return 24;
		}
		else if(inputType.equals(INPUT_NONE))
		{
			return 25;
		}
		else if(inputType.equals(INPUT_SURVEY))
		{
			return 26;
		}
		else if(inputType.equals(INPUT_SURVEYH))
		{
			return 27;
		}
		else if(inputType.equals(INPUT_SURVEYTIME))
		{
			return 28;
		}
		else if(inputType.equals(INPUT_SURVEYDATA))
		{
			return 29;
		}
		return -1;
	}

	/**
	 * 类型选择框
	 *
	 * @param context
	 * @param edt
	 */
	public void setSelectList(final Context context, final EditText edt,
							  int type, final TypeClickListener typeClickListener) {
		// The list is built once, when the field is wired, from the label values current at that
		// moment; type must be TYPE or INPUT_TYPE, since getItems returns null for anything else.
		final String[] items = getItems(type);
		// Making the field non-focusable stops it from taking keyboard input, so a tap reaches the
		// click listener and opens the dialog.
		setEdtDrawable(context, edt);
		edt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preselects the entry equal to the field's current text; the loop keeps the last
				// match, and with no match the first entry (index 0) is highlighted.
				int choose = 0;
				for (int i = 0; i < items.length; i++) {
					if (edt.getText().toString().equals(items[i])) {
						choose = i;
					}
				}
				new AlertDialog.Builder(context)
						.setTitle("")
						.setSingleChoiceItems(items, choose,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										// The field text is written before the callback runs, so
										// SelectedInfo sees the field already updated; the cancel
										// button closes the dialog without changing anything.
										edt.setText(items[which]);
										typeClickListener
												.SelectedInfo(items[which]);
										dialog.dismiss();
									}
								}).setNegativeButton(R.string.quxiao, null)
						.create().show();
			}
		});
	}

	/**
	 * 获取View数据
	 *
	 * @param type
	 * @return
	 */
	private String[] getItems(int type) {
		// For example, setSelectList(..., TYPE, ...) gets the seven design-type labels and
		// INPUT_TYPE gets the nine input-method labels.
		if (type == TYPE) {
			return getTypeData();
		} else if (type == INPUT_TYPE) {
			return getInputTypeData();
		}
		return null;
	}

	/**
	 * 获取元素类型数据
	 *
	 * @return
	 */
	private String[] getTypeData() {
		// Offers only seven of the fourteen design types, in this display order; the other codes
		// can still be converted but cannot be picked here.
		List<String> list_type = new ArrayList<String>();
		list_type.add(zfc);
		list_type.add(czx);
		list_type.add(fd_sjd);
		list_type.add(date);
		list_type.add(lbxzx_single);
		list_type.add(lbxzx_more);
		list_type.add(fgl);
		return list_type.toArray(new String[list_type.size()]);
	}

	/**
	 * 获取输入类型数据
	 * @return
	 */
	private String[] getInputTypeData() {
		// Nine input methods are offered here, in this order; the codes not listed stay
		// convertible but are never offered by this picker.
		List<String> list_inputType = new ArrayList<String>();
		list_inputType.add(COMBO_MANUSCRIPT);
		list_inputType.add(COMBO_AUTOINCREASE);
		list_inputType.add(COMBO_AUTODECREASE);
		list_inputType.add(INPUT_READONLY);
		list_inputType.add(INPUT_SURVEYX);
		list_inputType.add(INPUT_SURVEYY);
		list_inputType.add(INPUT_SURVEYLEN);
		list_inputType.add(INPUT_SURVEYAREA);
		list_inputType.add(INPUT_SURVEYH);
		return list_inputType.toArray(new String[list_inputType
				.size()]);
	}

	/*
	 * EditText设为不可获取焦点
	 */
	public static void setEdtDrawable(final Context context, final EditText edt) {
		edt.setFocusable(false);
	}

	/**
	 * Unlike setSelectList, this reads the static inputItems on every tap, so a ctrlItemsBytype
	 * call made after wiring changes the options shown the next time the field is tapped.
	 */
	public static void setInputDialog(final Context context, final EditText edt) {
		setEdtDrawable(context, edt);
		edt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int choose = 0;
				for (int i = 0; i < inputItems.length; i++) {
					if (edt.getText().toString().equals(inputItems[i])) {
						choose = i;
					}
				}
				new AlertDialog.Builder(context)
						.setTitle("")
						.setSingleChoiceItems(
								inputItems,
								choose,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										// Only the text is updated; no callback is invoked, so
										// callers must read the field to learn the choice.
										edt.setText(inputItems[which]);
										dialog.dismiss();
									}
								}).setNegativeButton(R.string.quxiao, null)
						.create().show();
			}
		});
	}

	/**
	 * 被选择的类型跟新输入类型框
	 * @param type
	 */
	public  void ctrlItemsBytype(String type){

		// Assigns a new array to the shared static field. Types without a branch, such as zx, time
		// or zhjg, leave the previous list in place. For example, choosing czx yields five
		// options: handwriting, auto-increase, auto-decrease, read-only and elevation survey.
		if(type.equals(zfc))
		{
			//字符型：手写、只读、纵坐标、横坐标、周长实测、面积实测、高程实测
			inputItems = new String[]{
					COMBO_INPUTNONE,INPUT_READONLY,INPUT_SURVEYX,
					INPUT_SURVEYY,INPUT_SURVEYLEN,INPUT_SURVEYAREA,INPUT_SURVEYH
			};
		}else if(type.equals(czx))
		{
			//长整型 手写/自动增加/自动减少/只读/高程实测
			inputItems = new String[]{COMBO_INPUTNONE,COMBO_AUTOINCREASE,
					COMBO_AUTODECREASE,INPUT_READONLY,INPUT_SURVEYH};
		}else if(type.equals(fd_sjd))
		{
			//浮点型 手写/只读/纵坐标/横坐标/周长实测/面积实测/高程实测
			inputItems = new String[]{
					COMBO_INPUTNONE,INPUT_READONLY,INPUT_SURVEYX,
					INPUT_SURVEYY,INPUT_SURVEYLEN,INPUT_SURVEYAREA,INPUT_SURVEYH
			};
		}else if(type.equals(date))
		{
			//日期型 手写
			inputItems = new String[]{COMBO_MANUSCRIPT};
		}else if(type.equals(lbxzx_single) || type.equals(lbxzx_more))
		{
			//列表（单选/多选）
			inputItems = new String[]{COMBO_MANUSCRIPT};
		}else if(type.equals(fgl))
		{
			//分隔符型 手写
			inputItems = new String[]{COMBO_MANUSCRIPT};
		}
	}

	/**
	 * String.matches must match the whole input, so this is true only when every character is an
	 * ASCII letter: "abc" passes, while "ab1" or any accented letter fails.
	 */
	public static boolean isEnglish(String charaString){
		return charaString.matches("^[a-zA-Z]*"); }

	/**
	 * 类型选择回调接口
	 */
	public interface TypeClickListener {
		/**
		 * Called from setSelectList after the chosen label has been written into the EditText,
		 * with that same label text.
		 */
		public void SelectedInfo(String info);
	}

}
