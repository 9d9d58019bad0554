/*
 * An Android dialog for editing a tree of option nodes, shown as a flattened list of visible
 * nodes. showDialog takes a root option node, takes its flat list into vTreeNodLis and binds that
 * list to a tree adapter. onClick then sends each button to an add, delete, clear, count or import
 * action. Every edit changes both the parent/child links and vTreeNodLis, and then refreshView or
 * setTreeAdapter redraws the list. currentNode and currentPosition hold the shared selection: a
 * list click or refreshView sets them, most actions read them, and the code and name fields write
 * into the selected node's display name.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.geodatabase.IOptionNode;
import com.example.neonstatic.treeview.IViewTreeNode;
import com.example.neonstatic.treeview.TreeListViewAdapter;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.MySimpleTreeAdapter;
import com.solsadex.swlc.selectfilepath.utils.SelectFilePathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IdtEditorDialog implements View.OnClickListener{

	private Context context;
	private Dialog dialog;
	private EditText edt_code_idtEditor;
	private EditText edt_name_idtEditor;
	//显示idt内容的ListView
	private ListView lv_listInfo_idtEditor;
	private TextView tv_add_sub_idtEditor;
	private TextView tv_import_sub_idtEditor;
	private ListEditDialog listEditDialog;
	/**
	 * Flat list bound to the adapter. Inserts and deletes change this list directly, next to the
	 * matching change in the nodes' children lists.
	 */
	private List<IViewTreeNode> vTreeNodLis;
	/**
	 * Buttons that setTvClickable enables only while the flat list has items.
	 */
	private List<TextView> tvList;
	//绑定数据 adapter
	private MySimpleTreeAdapter<IViewTreeNode> treeAdapter;
	
	//分别是item布局id 图标id 标签id
	private int itemLayoutId = R.layout.bs_form_dialog_list_item;
    private int iconId = R.id.id_treenode_icon;
    private int labelId = R.id.id_treenode_label;
    
    private IViewTreeNode currentNode;	//点击的 listview 的 item
    /**
     * -1 after showDialog means nothing is selected. refreshView sets it to 0 when the list
     * becomes empty.
     */
    private int currentPosition;
    public IOptionNode fldOptNod;	//字段[选项]节点
    private boolean singleSelect = true;	//是否单选
    private boolean clickable;		//是否能点击
    //导入时 所导入的是兄弟还是子项  1是兄弟  2是子项
    private int idType = 1;
    private ImportIdtItemDialog importIdtItemDialog;
    /**
     * Refilled by addDelItemByNode before each delete or clear; delItemFromList then removes these
     * nodes from the flat list.
     */
    private List<IViewTreeNode> list_del;		//存放删除的item
    private SelectFilePathUtils selectFilePathUtils;
    private List<Integer> list_form;
	
	/**
	 * initSelf must run first, because initView looks up its views through the dialog it creates.
	 */
	public IdtEditorDialog(Context context){
		this.context = context;
		initSelf();
		initView();
	}
	
	//初始化内容
	//m_singleSelect 是否单选
	//clickable	是否可以操作
	public void showDialog(IOptionNode fldOptNod, boolean clickable,boolean  m_singleSelect){
		singleSelect = m_singleSelect;
		this.fldOptNod = fldOptNod;
		this.clickable = clickable;
		fldOptNod.setExpand(true);
		fldOptNod.clearNodeSelection();
		vTreeNodLis = fldOptNod.getVTreeNodLis();
		setTreeAdapter();
		currentNode = null;
		currentPosition = -1;
		// currentNode is cleared before the fields are emptied, so the text watchers fired by
		// these setText calls find no node to rename.
		edt_code_idtEditor.setText("");
		edt_name_idtEditor.setText("");
		dialog.show();
	}
	
	//设置绑定数据
	private void setTreeAdapter() {
		// A new adapter is built on every call, so the list is redrawn from the current
		// vTreeNodLis; addIdtItem also calls this after inserting nodes.
		treeAdapter = new MySimpleTreeAdapter<IViewTreeNode>(
                lv_listInfo_idtEditor, context, vTreeNodLis,
                0, itemLayoutId, iconId, R.id.id_treenode_label);
		treeAdapter.setZkPicIdAndSqPicid(R.drawable.form_tree_ex, R.drawable.form_tree_ec);
		lv_listInfo_idtEditor.setAdapter(treeAdapter);
		// The node click listener is attached again here because the adapter object is new.
		setTvClickable(vTreeNodLis);
		setAdapterListener();
	}
	
	//设置各按钮是否可以点击
	private void setTvClickable(List<IViewTreeNode> list) {
		//如果跟节点有子项 则可以编辑
		 if (list!=null && list.size() > 0) {
			 // Buttons in tvList work only when there are items. The add-child and import-child
			 // buttons stay enabled because they fall back to the root node when nothing is
			 // selected. The text fields follow the clickable flag.
			 for (TextView textView : tvList) {
				textView.setEnabled(true);
			}
		 }else {
			 for (TextView textView : tvList) {
					textView.setEnabled(false);
				}
		}
		 tv_add_sub_idtEditor.setEnabled(true);
		 tv_import_sub_idtEditor.setEnabled(true);
		 edt_code_idtEditor.setEnabled(clickable);
		 edt_name_idtEditor.setEnabled(clickable);
	}
	
	//关闭对话框
	public void saveData(){
		// Only closes the dialog; renames, inserts and deletes were already applied to the nodes
		// as they happened.
		dialog.dismiss();
	}
	
	//初始化 dialog 界面
	private void initView() {
		tvList = new ArrayList<TextView>();
		list_form = new ArrayList<Integer>();
		list_del = new ArrayList<IViewTreeNode>();
		TextView tv_filed_close = (TextView) dialog.findViewById(R.id.tv_filed_close);
		TextView tv_filed_sure = (TextView) dialog.findViewById(R.id.tv_filed_sure);
		edt_code_idtEditor = (EditText) dialog.findViewById(R.id.edt_code_idtEditor);
		edt_name_idtEditor = (EditText) dialog.findViewById(R.id.edt_name_idtEditor);
		TextView tv_add_sibling_idtEditor = (TextView) dialog.findViewById(R.id.tv_add_sibling_idtEditor);
		tv_add_sub_idtEditor = (TextView) dialog.findViewById(R.id.tv_add_sub_idtEditor);
		TextView tv_delete_selected_idtEditor = (TextView) dialog.findViewById(R.id.tv_delete_selected_idtEditor);
		TextView tv_clear_list_idtEditor = (TextView) dialog.findViewById(R.id.tv_clear_list_idtEditor);
		TextView tv_clear_selected_sub_idtEditor = (TextView) dialog.findViewById(R.id.tv_clear_selected_sub_idtEditor);
		TextView tv_count_total_num_idtEditor = (TextView) dialog.findViewById(R.id.tv_count_total_num_idtEditor);
		TextView tv_count_selected_num_idtEditor = (TextView) dialog.findViewById(R.id.tv_count_selected_num_idtEditor);
		TextView tv_count_level_idtEditor = (TextView) dialog.findViewById(R.id.tv_count_level_idtEditor);
		TextView tv_import_sibling_idtEditor = (TextView) dialog.findViewById(R.id.tv_import_sibling_idtEditor);
		tv_import_sub_idtEditor = (TextView) dialog.findViewById(R.id.tv_import_sub_idtEditor);
		lv_listInfo_idtEditor = (ListView) dialog.findViewById(R.id.lv_listInfo_idtEditor);
		//将所有的item放到setTvClickable(List<IViewTreeNode> list)中 进行判断 是否可以点击
		tvList.add(tv_add_sibling_idtEditor);
		tvList.add(tv_delete_selected_idtEditor);
		tvList.add(tv_clear_list_idtEditor);
		tvList.add(tv_clear_selected_sub_idtEditor);
		tvList.add(tv_count_total_num_idtEditor);
		tvList.add(tv_count_selected_num_idtEditor);
		tvList.add(tv_count_level_idtEditor);
		tvList.add(tv_import_sibling_idtEditor);
		//设置点击事件
		tv_filed_close.setOnClickListener(this);
		tv_filed_sure.setOnClickListener(this);
		tv_add_sibling_idtEditor.setOnClickListener(this);
		tv_add_sub_idtEditor.setOnClickListener(this);
		tv_delete_selected_idtEditor.setOnClickListener(this);
		tv_clear_list_idtEditor.setOnClickListener(this);
		tv_clear_selected_sub_idtEditor.setOnClickListener(this);
		tv_count_total_num_idtEditor.setOnClickListener(this);
		tv_count_selected_num_idtEditor.setOnClickListener(this);
		tv_count_level_idtEditor.setOnClickListener(this);
		tv_import_sibling_idtEditor.setOnClickListener(this);
		tv_import_sub_idtEditor.setOnClickListener(this);
		//编辑 单个项 item 中的内容
		listEditDialog = new ListEditDialog(context, new ListEditDialog.IdtEditListener() {
			
			@Override
			public void refreshDatas() {
				// After the single-item editor finishes, the list is redrawn and the last item
				// becomes selected.
				refreshView();
			}
		});
		//导入
		importIdtItemDialog = new ImportIdtItemDialog(context);
		importIdtItemDialog.setImportIdtItemListener(new ImportIdtItemDialog.ImportIdtItemListener() {
			
			@Override
			public void idtItem(int type, IViewTreeNode iViewTreeNode) {
				// The import dialog gives only the type; sibling or child comes from the idType
				// field, which importSibling or importSub set when a file was picked.
				addIdtItem(idType,iViewTreeNode,type);
			}
		});
		edt_code_idtEditor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//编辑输入的代码
				refreshDataInfo(s.toString(),edt_name_idtEditor.getText().toString());
			}
		});
		edt_name_idtEditor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//编辑输入的名称
				refreshDataInfo(edt_code_idtEditor.getText().toString(),s.toString());
			}
		});
	}
	
	//refreshDataInfo 刷新数据 
	private void refreshDataInfo(String code, String name) {
		// When both fields are empty the selected node keeps its old display name.
		if (code.equals("") && name.equals("")) {
			return;
		}
		String diaplayName = "";
		// Example: code "01" with name "Soil" gives "01 Soil"; an empty code with name "Soil"
		// gives "Soil"; code "01" with an empty name gives "01 " with a trailing space.
		if (code.equals("")) {
			diaplayName = name;
		}else {
			diaplayName = code+" "+name;
		}
		// The text is applied only to a selected node; reSetDate runs before notifyDataSetChanged
		// so the adapter redraws from refreshed data.
		if (currentNode != null) {
			currentNode.setDisplayName(diaplayName);
			treeAdapter.reSetDate();
			treeAdapter.notifyDataSetChanged();
		}
	}
	//指定第几个位置添加 
	private void addItem2IdtData(List<IViewTreeNode> vTreeNodLis, IViewTreeNode iViewTreeNode , int addIndex) {
		// An index past the last slot appends. Example: with 3 items, maxPosition is 2, so
		// addIndex 3 appends at index 3. With an empty list, maxPosition is 0, so index 0 inserts
		// and index 1 appends.
		int maxPosition = 0;
		if (vTreeNodLis.size() > 0) {
			maxPosition = vTreeNodLis.size()-1;
		}
		if (addIndex > maxPosition) {
			vTreeNodLis.add(iViewTreeNode);
		}else {
			vTreeNodLis.add(addIndex, iViewTreeNode);
		}
		//初始化 item 的位置
		iViewTreeNode.setPosition(addIndex);
		// Descendants are inserted recursively in depth-first order, each one directly under its
		// parent in the flat list.
		List<IViewTreeNode> children = iViewTreeNode.getChildren();
		if (children != null && children.size()>0) {
			for (int i = 0; i < children.size(); i++) {
				IViewTreeNode iViewTreeNode_ = children.get(i);
				//子项的位置
				int addIndex_ = 0;
				if (i==0) {
					// The first child goes right after its parent; each later child goes right
					// after the last descendant of its previous sibling, so grandchildren stay
					// under their own parent.
					addIndex_ = (iViewTreeNode.getPosition() + 1);
				}else {
					addIndex_ = subtreeEnd(vTreeNodLis, children.get(i - 1));
				}
				addItem2IdtData(vTreeNodLis, iViewTreeNode_, addIndex_);
			}
		}
	}

	//返回节点及其所有后代在列表中结束后的位置
	private int subtreeEnd(List<IViewTreeNode> list, IViewTreeNode node) {
		// Returns the index just past the node and all its descendants, found by following each
		// last child down. Example: parent at 2, children at 3 and 4, and 4 has a child at 5: the
		// result is max(3, max(5, 6)) = 6. A node missing from the list starts at 0, since indexOf
		// gives -1.
		int end = list.indexOf(node) + 1;
		List<IViewTreeNode> children = node.getChildren();
		if (children != null && children.size() > 0) {
			end = Math.max(end, subtreeEnd(list, children.get(children.size() - 1)));
		}
		return end;
	}

	//初始化 Dialog
	private void initSelf() {
		// The dialog has no title, fills 90% of the display in each direction (a 1080x1920 display
		// gives 972x1728), keeps the screen on, and does not close on an outside touch.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_idt_editor);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.9); // 高度设置为屏幕的0.9
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(p);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 让屏幕不锁屏
		dialog.setCanceledOnTouchOutside(false);
	}
	@Override
	public void onClick(View v) {
		// Actions are chosen by the id of the clicked view.
		int id = v.getId();
		if (id == R.id.tv_filed_close) {//关闭
			dialog.dismiss();
		} else if (id == R.id.tv_filed_sure) {//确定
			saveData();
		} else if (id == R.id.tv_add_sibling_idtEditor) {
			//添加兄弟节点
			if (currentNode != null) {
				// Type 1 asks the editor for a sibling of the selected node.
				listEditDialog.showDialog(currentNode,1,currentPosition,vTreeNodLis);
			}
		} else if (id == R.id.tv_add_sub_idtEditor) {
			//添加子节点
			if (!singleSelect && vTreeNodLis.size() > 0) {
				Toast.makeText(context, context.getResources().getString(R.string.sz_dcbg_lbbjq_dxdlbbntjejlb), 3).show();
			}else{
				if (currentNode == null) {
					// With nothing selected, the new child goes under the root option node.
					listEditDialog.showDialog(fldOptNod,2,currentPosition,vTreeNodLis);
				}else {
					listEditDialog.showDialog(currentNode,2,currentPosition,vTreeNodLis);
				}
			}
		} else if (id == R.id.tv_delete_selected_idtEditor) {
			//删除选择项
			delSelectedItem();
		} else if (id == R.id.tv_clear_list_idtEditor) {
			//清除整个列表  将选项的子项清除
			clearSubItems2(fldOptNod);
		} else if (id == R.id.tv_clear_selected_sub_idtEditor) {
			//清除选择项子项
			if (currentNode != null) {
				clearSubItems2(currentNode);
			}
		} else if (id == R.id.tv_count_total_num_idtEditor) {
			//统计列表总数
			int size = vTreeNodLis.size();
			String msg = context.getResources().getString(R.string.sz_dcbg_lbbjq_syxgsw)+size;
			showToastDialog(msg);
		} else if (id == R.id.tv_count_selected_num_idtEditor) {
			//统计所选项总数
			if (currentNode != null) {
				// Counts only the selected node's direct children, not deeper descendants.
				List<IViewTreeNode> children = currentNode.getChildren();
				int size_ = children.size();
				String msg_ = context.getResources().getString(R.string.sz_dcbg_lbbjq_dqxgsw)+size_;
				showToastDialog(msg_);
			}
		} else if (id == R.id.tv_count_level_idtEditor) {
			//统计列表层数
			int level = 0;
			// With an empty list the level stays 0 and the tree is not walked.
			if (vTreeNodLis.size() > 0) {
				level = addUpLevel(level,fldOptNod);
			}
			String msg_level = context.getResources().getString(R.string.sz_dcbg_lbbjq_lbxjsw)+level;
			showToastDialog(msg_level);
		} else if (id == R.id.tv_import_sibling_idtEditor) {
			//导入兄弟
			if (currentNode != null && currentNode.getParent()!=null) {
				importSibling();
			}
		} else if (id == R.id.tv_import_sub_idtEditor) {
			//导入子项
			if (!singleSelect && vTreeNodLis.size() > 0) {
				Toast.makeText(context, context.getResources().getString(R.string.sz_dcbg_lbbjq_dxdlbbntjejlb), 3).show();
			}else{
				if (currentNode == null) {
					// The root becomes the selection, so addIdtItem with idType 2 uses it as the
					// parent; this selection stays after the import.
					currentNode = fldOptNod;
				}
				importSub();
			}
		}
		
	}
	
	//统计列表的层数  返回最大层级
	private int addUpLevel(int level , IOptionNode fldOptNod) {
		// Returns the largest level found in the node's subtree. Example: root level 0, child
		// level 1, grandchild level 2 gives 2. Every non-null child is cast to IOptionNode, so
		// each child must be one.
		int mLevel = fldOptNod.getLevel();
		if (mLevel >= level) {
			level = mLevel;
		}
		List<IViewTreeNode> children = fldOptNod.getChildren();
		for (IViewTreeNode iViewTreeNode : children) {
			if (iViewTreeNode != null) {
				IOptionNode child = (IOptionNode)iViewTreeNode;
				level = addUpLevel(level, child);
			}
		}
		return level;
	}

	//展示提示框
	private void showToastDialog(String msg) {
		// Shows the message in an alert whose single button only closes it.
		new AlertDialog.Builder(context)
		.setTitle(R.string.xitongtishi)
		.setMessage(msg)
		.setPositiveButton(R.string.queding,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int which) {
				dia.dismiss();
			}
		}).create().show();
	}

	//刷新页面
	private void refreshView() {
		//刷新界面
		if (vTreeNodLis.size() >0) {
			// After an edit the last item in the flat list becomes the selection, and its name is
			// split into the two fields.
			currentNode  = vTreeNodLis.get(vTreeNodLis.size()-1);
			currentNode = vTreeNodLis.get(vTreeNodLis.size()-1);
			currentPosition = vTreeNodLis.size()-1;
			String name = currentNode.getName();
			String[] split = name.split(" ", 2);
			String daiMa = "";
			String mingCheng = "";
			if (split.length>1) {
				daiMa = split[0];
				mingCheng = split[1];
			}else if (split.length == 1) {
				mingCheng = split[0];
			}else {
				mingCheng = name;
			}
			// Setting these fields fires the text watchers, which rewrite this node's display name
			// from the field contents.
			edt_code_idtEditor.setText(daiMa);
			edt_name_idtEditor.setText(mingCheng);
		}else if (vTreeNodLis.size() == 0) {
			currentNode = null;
			currentPosition = 0;
			edt_code_idtEditor.setText("");
			edt_name_idtEditor.setText("");
		}
		
		// treeAdapter is only created in setTreeAdapter, so it is null until showDialog has run.
		if (treeAdapter != null) {
			treeAdapter.reSetDate();
			treeAdapter.notifyDataSetChanged();
		}
		// Button states are recomputed because the list may have become empty or non-empty.
		setTvClickable(vTreeNodLis);
	}
	
	//返回点击的某个节点
	private void setAdapterListener() {
		treeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener<IViewTreeNode>() {
		    @Override
		    public void onClick(IViewTreeNode node, int position) {
		        // The click sets the selection used by most actions; the setText calls below fire
		        // the watchers, which rewrite this node's display name.
		        currentNode = node;
		        currentPosition = position;
		        String name = node.getName();
		        String[] split = name.split(" ", 2);
		        String daiMa = "";
		        String mingCheng = "";
		        // The name is split at the first space only, so a name like "01 a b" shows
		        // code "01" and name "a b".
		        if (split.length>1) {
		        	daiMa = split[0];
					mingCheng = split[1];
				}else if(split.length == 1){
					mingCheng = split[0];
				}else {
					mingCheng = name;
				}
		        edt_code_idtEditor.setText(daiMa);
		        edt_name_idtEditor.setText(mingCheng);
		    }
		});
	}
	
	//展开该节点的所有父节点
	private void expandParent(IViewTreeNode parent){
		// Marks each ancestor as expanded, walking up until a node has no parent.
		if (parent != null) {
			parent.setExpand(true);
			expandParent(parent.getParent());
		}
	}
	
	//添加选择项到 删除集合里
	private void addDelItemByNode(IViewTreeNode node){
		// Collects the subtree in post-order, children before the node, so list_del holds the node
		// and all its descendants.
		List<IViewTreeNode> children = node.getChildren();
		if (children != null && children.size() > 0) {
			for (IViewTreeNode node_ : children) {
				addDelItemByNode(node_);
			}
		}
		list_del.add(node);
	}
	
	//删除选择项
	private void delSelectedItem() {
		// The selected node is unlinked from its parent's children, its collected subtree is then
		// removed from the flat list, and refreshView moves the selection to the last remaining
		// item.
		if (currentNode !=null && currentNode.getParent() != null) {
			list_del.clear();
			addDelItemByNode(currentNode);
			// Deleting needs the selected node's parent; the root option node has none and is
			// not deleted.
			List<IViewTreeNode> children = currentNode.getParent().getChildren();
			for (Iterator<IViewTreeNode> iterator_node = children.iterator(); iterator_node.hasNext();) {
				IViewTreeNode iViewTreeNode_ = iterator_node.next();
				// Matched by reference, so an equal but different node under the same parent is
				// kept.
				if (iViewTreeNode_ == currentNode) {
					iterator_node.remove();
				}
			}
			delItemFromList();
			refreshView();
		}
	}
	
	//删除 list中的数据
	private void delItemFromList() {
		for (Iterator<IViewTreeNode> iterator = vTreeNodLis.iterator(); iterator.hasNext();) {
			IViewTreeNode iViewTreeNode = iterator.next();
			// Uses contains, a linear scan, so the cost grows with the list size times the subtree
			// size.
			if (list_del.contains(iViewTreeNode)) {
				iterator.remove();
			}
		}
	}
	
	//清空子项
	private void clearSubItems2(IViewTreeNode node){
		// The node itself stays; only its children and their descendants are removed.
		list_del.clear();
		List<IViewTreeNode> children = node.getChildren();
		if (children != null && children.size() > 0) {
			for (Iterator<IViewTreeNode> iterator = children.iterator(); iterator.hasNext();) {
				IViewTreeNode iViewTreeNode = iterator.next();
				addDelItemByNode(iViewTreeNode);
				// Removal goes through the iterator so the children list can change during the
				// loop.
				iterator.remove();
			}
		}
		delItemFromList();
		refreshView();
	}
	
	
	//导入兄弟items
	private void importSibling() {
		ArrayList<String> list = new ArrayList<String>();
		// The file picker is limited to ".tab" files in either letter case.
		String extStr = ".tab,.TAB";
        String[] split = extStr.split(",");
        for (int i = 0; i < split.length; i++) {
        	list.add(split[i]);
		}
        if (selectFilePathUtils == null) {
        	selectFilePathUtils = new  SelectFilePathUtils(context);
		}
        selectFilePathUtils.showDialog(context.getString(R.string.sz_dcbg_lbbjq_drxdx), list, "", 2, 0);
        // One picker instance is shared with importSub, so the listener is replaced on each call
        // and the last one set decides idType.
        selectFilePathUtils.setOnClickFilePathListener(new SelectFilePathUtils.OnclickFilePathListener() {
			@Override
			public void onClickProject(String path) {}
			@Override
			public void onClickFilePath(List<HashMap<String, String>> list) {
				 // 1 兄弟  2 子项
				idType = 1;
				// Only the "path" entry of the first selected file is passed to the import dialog.
				importIdtItemDialog.showDialog(list.get(0).get("path"));
				
			}
		});
	}
	//导入子项items
	private void importSub() {
		ArrayList<String> list = new ArrayList<String>();
		String extStr = ".tab,.TAB";
        String[] split = extStr.split(",");
        for (int i = 0; i < split.length; i++) {
        	list.add(split[i]);
		}
        if (selectFilePathUtils == null) {
        	selectFilePathUtils = new  SelectFilePathUtils(context);
		}
        // Same flow as importSibling, but it shows the child-import title and later sets idType to
        // 2.
        selectFilePathUtils.showDialog(context.getString(R.string.sz_dcbg_lbbjq_daoruzixiang), list, "", 2, 0);
        selectFilePathUtils.setOnClickFilePathListener(new SelectFilePathUtils.OnclickFilePathListener() {
			@Override
			public void onClickProject(String path) {}
			@Override
			public void onClickFilePath(List<HashMap<String, String>> list) {
				// 1 兄弟  2 子项
				idType = 2;
				importIdtItemDialog.showDialog(list.get(0).get("path"));
				
			}
		});
	}

	/**
	 * 导入表格， 将表格中的数据添加到 list中
	 * idtType  导入的数据是兄弟 还是 子项  1是兄弟  2是子项
	 * iViewTreeNode  将要添加的节点
	 * type 0 添加该节点的所有子项, 1 添加该节点本身
	 */
	public void addIdtItem(int idtType, IViewTreeNode iViewTreeNode,int type) {
		IViewTreeNode parent = null;
		// The parent is the selected node's parent for siblings or the selected node for children;
		// any other idtType leaves it null.
		if (idtType == 1) {
			//兄弟
			parent = currentNode.getParent();
		}else if (idtType == 2) {
			//子项
			parent = currentNode;
		}
		// Type 0 moves each child of the imported node under the parent; type 1 inserts the
		// imported node itself.
		if (type == 0) {
			List<IViewTreeNode> children = iViewTreeNode.getChildren();
			if (children != null && children.size()>0) {
				for (IViewTreeNode iViewTreeNode2 : children) {
					// The parent link is set before insertion, even for a node that the check
					// below then skips.
					iViewTreeNode2.setParent(parent);
					List<IViewTreeNode> child = parent.getChildren();
					// A node already in the parent's children is skipped, so importing the same
					// nodes twice adds no duplicates.
					if (!child.contains(iViewTreeNode2)) {
						int addIndex ;
						if (child.size() > 0) {
							// When the parent already has children, the new node goes right after
							// the last descendant of the parent's last child in the list.
							addIndex = subtreeEnd(vTreeNodLis, child.get(child.size() - 1));
						}else {
							// The first child goes right after the parent. When the parent is not
							// in the flat list, indexOf gives -1 and the node goes to index 0.
							addIndex = vTreeNodLis.indexOf(parent) + 1;
						}
						addItem2IdtData(vTreeNodLis,iViewTreeNode2, addIndex);
						// The node joins the parent's children only after it is placed in the flat
						// list, so the next insertion's subtreeEnd call starts from this node.
						child.add(iViewTreeNode2);
					}
				}
			}
			
		}else if (type == 1) {
			iViewTreeNode.setParent(parent);
			List<IViewTreeNode> child = parent.getChildren();
			if (!child.contains(iViewTreeNode)) {
				int addIndex ;
				if (child.size() > 0) {
					// Same rule as for type 0: after the last descendant of the parent's last
					// child.
					addIndex = subtreeEnd(vTreeNodLis, child.get(child.size() - 1));
				}else {
					addIndex = vTreeNodLis.indexOf(parent) + 1;
				}
				addItem2IdtData(vTreeNodLis,iViewTreeNode, addIndex);
				child.add(iViewTreeNode);
			}
		}
		// The list is rebound to a new adapter so the inserted nodes appear.
		setTreeAdapter();
	}
	
	
}
