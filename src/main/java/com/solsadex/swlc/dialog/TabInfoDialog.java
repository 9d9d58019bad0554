/*
 * Edits the definition of one field of a survey table. showDialog copies the field's TabFieldInfo
 * into eight editors. When the dialog is editable, saveData checks the name, writes the edited
 * values back into that same TabFieldInfo and passes the SurveyTab to the listener's tabInfo. Text
 * watchers keep the editors consistent: the type editor drives the option row and list tag, and
 * the name editor rejects disallowed characters and can mirror into the display name. For list
 * fields, the option tree comes from the .idt file beside the table and is saved back on save.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.IdtNode;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.geodatabase.IOptionNode;
import com.example.neonstatic.geodatabase.OptionNode;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.mediaplay.ToastUtils;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.SurveyTab;
import com.solsadex.swlc.utils.TabInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TabInfoDialog implements View.OnClickListener{
	private Dialog dialog;
	private Context context;
	private List<EditText> edtList;
	private EditText edt_name_tabInfo;
	private EditText edt_type_tabInfo;
	private EditText edt_inputType_tabInfo;
	private EditText edt_length_tabInfo;
	private EditText edt_decimal_tabInfo;
	private EditText edt_showName_tabInfo;
	private EditText edt_defaultValue_tabInfo;
	private EditText edt_listTag_tabInfo;
	private RelativeLayout rl_typeEditor_tabInfo;
	private SurveyTab surveyTab;
	private boolean clickable;
	private TabInfoLisenter tabInfoLisenter;
	private TabInfoUtils tabInfoUtils;
	private String currentName;
	private List<SurveyTab> list_data;
	/**
	 * When true, typing in the name editor copies the text into the display-name editor.
	 */
	private boolean dbNameAndShowNameGl = false;
	private IOptionNode fldOptNod;
	private String idtPath;
	private IdtEditorDialog idtEditorDialog;
	private boolean createOneItem = true;

	//外部监听接口
	public interface TabInfoLisenter{
		void tabInfo(SurveyTab surveyTab);
		void dbInfo(Map<String,String> map);
	}
	public TabInfoDialog(Context context,TabInfoLisenter tabInfoLisenter) {
		this.context = context;
		this.tabInfoLisenter = tabInfoLisenter;
		tabInfoUtils = new TabInfoUtils(context);
		initSelf();
		initView();
	}

	public void showDialog(SurveyTab surveyTab,boolean clickable,List<SurveyTab> m_list_data) {
		this.surveyTab = surveyTab;
		this.clickable = clickable;
		this.list_data = m_list_data;
		// Clearing these means the option tree of the previously shown field is never reused.
		// saveData writes options only after idtEditClick has set idtPath again.
		this.fldOptNod = null;
		this.idtPath = null;
		
		TabFieldInfo tabFieldInfo = surveyTab.getTabFieldInfo();
		currentName = tabFieldInfo.strFieldName;

		// This setText also fires the name watcher, which may clear a name with disallowed
		// characters or mirror it into the display name using the previous field's flag. The
		// display name is set again further down.
		edt_name_tabInfo.setText(tabFieldInfo.strFieldName);
		
		// Setting the type text fires the type watcher added in initView, which may overwrite the
		// list tag, its enabled state and the option row's visibility. The later steps reset those
		// from the stored field, so they must stay after this.
		String type = tabInfoUtils.getDesingType(tabFieldInfo.FieldType);
		//现在的类型
		edt_type_tabInfo.setText(type);
		
		String inputType = tabInfoUtils.getInputType(tabFieldInfo.ComInputType);
		//手写还是列表
		edt_inputType_tabInfo.setText(inputType);
		
		edt_length_tabInfo.setText(tabFieldInfo.nFieldWidth+"");
		edt_decimal_tabInfo.setText(tabFieldInfo.nFieldDecimal+"");
		String strFieldMS = tabFieldInfo.strFieldMS;
		// An empty or null description falls back to the field name.
		if (strFieldMS==null||"".equals(strFieldMS)) {
			strFieldMS = tabFieldInfo.strFieldName;
		}
		edt_showName_tabInfo.setText(strFieldMS);
		// Mirroring is on only when the display name equals the field name, including the fallback
		// above. Field "road" with an empty description turns it on; description "Road width"
		// turns it off.
		dbNameAndShowNameGl = strFieldMS.equals(currentName);
		
		edt_defaultValue_tabInfo.setText(tabFieldInfo.strDefaultValue);
		
		edt_listTag_tabInfo.setText(tabFieldInfo.strComDir);
		
		// FieldType 2 or 13 shows the option-editor row when the dialog opens. After that, the
		// type watcher decides visibility from the chosen type text.
		if (tabFieldInfo.FieldType==2||tabFieldInfo.FieldType==13) {
			rl_typeEditor_tabInfo.setVisibility(View.VISIBLE);
		} else {
			rl_typeEditor_tabInfo.setVisibility(View.INVISIBLE);
		}
		
		//根据是否可以点击还是编辑，显示
		setEdtClickable(clickable);
		
		dialog.show();
	}

	private void setEdtClickable(boolean clickable) {
		// This call runs last in showDialog, so its enabled state overrides what the watchers set.
		// When editable, type and input type cannot take focus and are filled only through the
		// pickers bound in initView.
		for (EditText editText : edtList) {
			editText.setEnabled(clickable);
		}
		//可编辑时类型和输入方式不能直接输入。
		if (clickable) {
			edt_type_tabInfo.setFocusable(false);
			edt_inputType_tabInfo.setFocusable(false);
		}
	}
	private void initView() {
		edtList  = new ArrayList<>();
		TextView tv_filed_close = (TextView) dialog.findViewById(R.id.tv_filed_close);
		TextView tv_filed_sure = (TextView) dialog.findViewById(R.id.tv_filed_sure);
		edt_name_tabInfo = (EditText) dialog.findViewById(R.id.edt_name_tabInfo);
		edt_type_tabInfo = (EditText) dialog.findViewById(R.id.edt_type_tabInfo);
		rl_typeEditor_tabInfo = (RelativeLayout) dialog.findViewById(R.id.rl_typeEditor_tabInfo);
		edt_inputType_tabInfo = (EditText) dialog.findViewById(R.id.edt_inputType_tabInfo);
		edt_length_tabInfo = (EditText) dialog.findViewById(R.id.edt_length_tabInfo);
		edt_decimal_tabInfo = (EditText) dialog.findViewById(R.id.edt_decimal_tabInfo);
		edt_showName_tabInfo = (EditText) dialog.findViewById(R.id.edt_showName_tabInfo);
		edt_defaultValue_tabInfo = (EditText) dialog.findViewById(R.id.edt_defaultValue_tabInfo);
		edt_listTag_tabInfo = (EditText) dialog.findViewById(R.id.edt_listTag_tabInfo);
		
		edtList.add(edt_name_tabInfo);
		edtList.add(edt_type_tabInfo);
		edtList.add(edt_inputType_tabInfo);
		edtList.add(edt_length_tabInfo);
		edtList.add(edt_decimal_tabInfo);
		edtList.add(edt_showName_tabInfo);
		edtList.add(edt_defaultValue_tabInfo);
		edtList.add(edt_listTag_tabInfo);
		
		tv_filed_close.setOnClickListener(this);
		tv_filed_sure.setOnClickListener(this);
		// 只有等于2或者等于13的时候才显示此控件。
		rl_typeEditor_tabInfo.setOnClickListener(this);
		// Picking any of the seven listed type names resets the input type to COMBO_MANUSCRIPT;
		// any other name leaves it as it is.
		tabInfoUtils.setSelectList(context, edt_type_tabInfo,666,new TabInfoUtils.TypeClickListener() {
			@Override
			public void SelectedInfo(String name) {
				//字符、整型、浮点类型：
				if (name.equals(tabInfoUtils.zfc) || name.equals(tabInfoUtils.czx) || name.equals(tabInfoUtils.fd_sjd)) {
					edt_inputType_tabInfo.setText(tabInfoUtils.COMBO_MANUSCRIPT);
				}else
				// 其他类型：
				if (name.equals(tabInfoUtils.date) ||name.equals(tabInfoUtils.lbxzx_single) || name.equals(tabInfoUtils.lbxzx_more)||name.equals(tabInfoUtils.fgl)) {
					edt_inputType_tabInfo.setText(tabInfoUtils.COMBO_MANUSCRIPT);
				} 
			}
		});
		
		TabInfoUtils.setInputDialog(context,edt_inputType_tabInfo);
		
		edt_type_tabInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// A single- or multi-choice list type shows the option row and seeds the list tag
				// with the current field name. Any other type clears and disables the tag, so
				// saveData stores an empty strComDir and skips the option save.
				String type = s.toString();
				//是选项类型：
				if (type.equals(tabInfoUtils.lbxzx_single) || type.equals(tabInfoUtils.lbxzx_more)) {
					rl_typeEditor_tabInfo.setVisibility(View.VISIBLE);
					edt_listTag_tabInfo.setEnabled(true);
					edt_listTag_tabInfo.setText(edt_name_tabInfo.getText().toString());
				} else {
					rl_typeEditor_tabInfo.setVisibility(View.INVISIBLE);
					edt_listTag_tabInfo.setText("");
					edt_listTag_tabInfo.setEnabled(false);
				}
				tabInfoUtils.ctrlItemsBytype(type);
			}
		});
		edt_name_tabInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged runs before afterTextChanged, so a rejected name is mirrored first
				// and then cleared, and the clearing is mirrored as well.
				if(dbNameAndShowNameGl){
					edt_showName_tabInfo.setText(s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String name = s.toString();
				// The empty check also stops recursion: clearing the editor re-enters this watcher
				// with "", which is skipped.
				if(name != null && !name.equals("")){
					boolean tabNamePandun = tabNamePandun(name);
					if(!tabNamePandun){
						edt_name_tabInfo.setText("");
					}
				}
			}
		});
	}
	
	private boolean tabNamePandun(String str)
	{
		String regEx="^[a-zA-Z0-9_'\u4e00-\u9fa5]+$";
		Pattern pattern=Pattern.compile(regEx);
		Matcher matcher=pattern.matcher(str);
		return matcher.matches();
	}

	private void initSelf() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_tab_info);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); 
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Sized to 60% of display height and 90% of width, truncated by the cast. A 1080×1920
		// display gives 972 wide by 1152 high.
		p.height = (int) (d.getHeight() * 0.6);
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		dialog.setCanceledOnTouchOutside(false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_filed_close:
			dialog.dismiss();
			break;
		case R.id.tv_filed_sure:
			saveData();
			break;
		case R.id.rl_typeEditor_tabInfo:
			// 选项编辑器
			idtEditClick();
			break;
		}
	}
	private void idtEditClick() {
		// An empty list tag stops here with a toast, because the tag becomes the option node's
		// name when saveData writes it.
		if (edt_listTag_tabInfo.getText().toString().equals("")) {
			ToastUtils.showToast(context, context.getString(R.string.qxtxlbx));
		} else {
			if (idtEditorDialog == null) {
				idtEditorDialog = new IdtEditorDialog(context);
			}
			this.idtPath = surveyTab.getTabPath().replace(".tab", ".idt");
			String strDir = surveyTab.getTabFieldInfo().strComDir;
			// The option tree is loaded once per show. It comes from the .idt file when the field
			// already has a stored strComDir; otherwise a new empty OptionNode is used. It keys on
			// the stored strComDir, not the edited list tag.
			if (fldOptNod == null) {
				if (strDir == null || strDir.equals("")) {
					fldOptNod = new OptionNode(strDir, null, 0);
				} else {
					fldOptNod = GeoDbUtil.getIGeoDbHelper().GetOptionNode(idtPath, strDir);
				}
			}
			boolean m_singleSelect = true;
			String type = edt_type_tabInfo.getText().toString();
			if (type.equals(tabInfoUtils.lbxzx_more)) {
				m_singleSelect = false;
			}
			idtEditorDialog.showDialog(fldOptNod, clickable, m_singleSelect);
		}
	}
	
	// 保存数据，如果是选项字段判断是否添加IDT，

	private void saveData() {
		if (!clickable) {
			dialog.dismiss();
		} else {
			if (edt_name_tabInfo.getText().toString().equals("")) {
				ToastUtils.showToast(context, context.getString(R.string.mcbnwk));
			} else{
				// Apostrophes pass the character check but are removed below, so "o'k" is saved
				// and compared as "ok".
				String name = edt_name_tabInfo.getText().toString();

				//去掉单引号
				if (name.contains("'")) {
					name = name.replaceAll("'", "");
				}
				
				//保证名称唯一，英文名称统一大写来判定
				if(list_data != null && list_data.size()>0){
					// Entries whose stored name equals this field's original name are skipped, so
					// the field never clashes with itself. When both names are English, case is
					// ignored: existing "Road" and new "ROAD" count as a duplicate. Otherwise
					// names must match exactly.
					String currentSurveyTabName = this.surveyTab.getTabFieldInfo().strFieldName;
					for (SurveyTab surveyTab : list_data) {
						String dbName = surveyTab.getTabFieldInfo().strFieldName;
						if(currentSurveyTabName.equals(dbName)){
							continue;
						}
						boolean english = TabInfoUtils.isEnglish(dbName);
						boolean english2 = TabInfoUtils.isEnglish(name);
						if (english && english2) {
							String dbName_ = dbName.toUpperCase();
							String name_ = name.toUpperCase();
							if (dbName_.equals(name_)) {
								ToastUtils.showToast(context, context.getString(R.string.yjczxtzddmcqxgzdmc));
								return;
							}
						}else{
							if(dbName.equals(name)){
								ToastUtils.showToast(context, context.getString(R.string.yjczxtzddmcqxgzdmc));
								return;
							}
						}
						
					}
				}
				
				String type = edt_type_tabInfo.getText().toString();
				String inputType = edt_inputType_tabInfo.getText().toString();
				String length = edt_length_tabInfo.getText().toString().trim();
				String decimal = edt_decimal_tabInfo.getText().toString().trim();
				String showName = edt_showName_tabInfo.getText().toString();
				String defaultValue = edt_defaultValue_tabInfo.getText().toString();
				String listTag = edt_listTag_tabInfo.getText().toString();
				//是列表的话，判断是否添加过IDT文件,如果添加过就保存。
				if(idtPath != null && !listTag.equals("")){
					// Options are written only if the option editor was opened since showDialog
					// (idtPath set) and a list tag exists. The node is renamed to the tag before
					// it is saved.
					fldOptNod.setFullName(listTag);
					IdtNode.saveOpNode(idtPath, fldOptNod);
				}
				// The edited values go into the SurveyTab's own TabFieldInfo, so the caller's
				// object changes before the listener runs. An empty length or decimal becomes 0;
				// any other text goes through Integer.parseInt.
				TabFieldInfo tabFieldInfo = surveyTab.getTabFieldInfo();
				tabFieldInfo.strFieldName = name;
				tabFieldInfo.FieldType = tabInfoUtils.getDesingType(type);
				tabFieldInfo.ComInputType = tabInfoUtils.getInputType(inputType);
				tabFieldInfo.nFieldWidth = length.equals("") ? 0:Integer.parseInt(length);
				tabFieldInfo.nFieldDecimal = decimal.equals("") ? 0:Integer.parseInt(decimal);
				tabFieldInfo.strFieldMS = showName;
				tabFieldInfo.strDefaultValue = defaultValue;
				tabFieldInfo.strComDir = listTag;
				tabFieldInfo.strExplain="";

				tabInfoLisenter.tabInfo(surveyTab);
				dialog.dismiss();
			}
		}
	}
}
