/*
 * Shows a dialog that lets the user pick an entry from an .idt option tree, reached through a
 * field of a chosen tab file. showDialog reads the tab file's fields and keeps those of type 2 or
 * 13 in the left list. Clicking a field loads that field's option tree from the matching .idt file
 * into the right list. Confirming passes a type flag and the selected node to the registered
 * listener. tabInfoList, currentNode and type are shared between showDialog and the click
 * handlers, and the constructor must build the dialog before any view is looked up.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.example.neonstatic.geodatabase.IOptionNode;
import com.example.neonstatic.treeview.IViewTreeNode;
import com.example.neonstatic.treeview.TreeListViewAdapter;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.MySimpleTreeAdapter;
import com.solsadex.swlc.adapter.TabItemsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImportIdtItemDialog {
	
	private Dialog dialog;
	/**
	 * Row layout and the icon and label view ids handed to each new MySimpleTreeAdapter.
	 */
	private int itemLayoutId = R.layout.bs_form_dialog_list_item;
	private int iconId = R.id.id_treenode_icon;
	private int labelId = R.id.id_treenode_label;
    private List<IViewTreeNode> vTreeNodLis;
    private MySimpleTreeAdapter<IViewTreeNode> treeAdapter;
    private Context context;
    /**
     * Node passed to the listener on confirm; it stays null until a field is clicked, so confirm
     * does nothing before that.
     */
    private IViewTreeNode currentNode;
    private IOptionNode fldOptNod;
    private String tabPath;
    /**
     * The same list instance backs tabItemsAdapter and is indexed by click position, so it is
     * cleared and refilled rather than replaced.
     */
    private List<TabFieldInfo> tabInfoList;
    private ListView lv_tabItemImport;
    private TabItemsAdapter tabItemsAdapter;
    private ImportIdtItemListener importIdtItemListener;
    private ListView lv_idtItemImport;
    /**
     * 0 while currentNode is the clicked field's root option node, 1 once a node inside the tree
     * has been clicked.
     */
    private int type = 0;
    
	public ImportIdtItemDialog(Context context){
    	this.context = context;
    	// initSelf has to run first, because initView finds its views inside the dialog's content
    	// view.
    	initSelf();
    	initView();
    }

    /**
     * 显示Dialog
     * @param path 选择的tab文件的路径
     */
	public void showDialog(String path){
		this.tabPath = path;
		// Resets the previous file's fields, selection and tree, so a stale node cannot be
		// confirmed for the new file.
		this.tabInfoList.clear();
		this.currentNode = null;
		this.lv_idtItemImport.setAdapter(null);
		TabHeadInfo tabHeadInfo = new TabHeadInfo();
        TabFieldInfo[] getTabInfo = HelloNeon.GetTabInfo(path, tabHeadInfo);
        for(TabFieldInfo tabinfo:getTabInfo){
        	String itemName = tabinfo.strFieldMS;
        	int type = tabinfo.FieldType;
        	// Only fields of type 2 or 13 are listed; for fields of types 2, 5 and 13, two rows
        	// appear.
        	if(type==2 || type == 13){
        		tabInfoList.add(tabinfo);
        	}
        }
        // The adapter gets the refilled list and is told to redraw before the dialog appears.
        tabItemsAdapter.setData(tabInfoList);
        tabItemsAdapter.notifyDataSetChanged();
		dialog.show();
    }
    
	/**
	 * 回调方法，获取选择的结果
	 * @param importIdtItemListener
	 */
    public void setImportIdtItemListener(ImportIdtItemListener importIdtItemListener){
    	this.importIdtItemListener = importIdtItemListener;
    }
    
    /**
     * 初始化对话框的控件
     */
    private void initView(){
    	this.tabInfoList = new ArrayList<>();
    	TextView tv_filed_close = (TextView) dialog.findViewById(R.id.tv_filed_close);
		TextView tv_filed_sure = (TextView) dialog.findViewById(R.id.tv_filed_sure);
		this.lv_tabItemImport = (ListView) dialog.findViewById(R.id.lv_tabItemImport);
		this.lv_idtItemImport = (ListView) dialog.findViewById(R.id.lv_idtItemImport);
		//取消
		tv_filed_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//确定
		tv_filed_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm is ignored until a node exists; the listener must be set by then,
				// because it is called without a null check.
				if(currentNode != null){
					importIdtItemListener.idtItem(type,currentNode);
					dialog.dismiss();
				}
			}
		});
		//左侧listview
		this.tabItemsAdapter = new TabItemsAdapter(context, tabInfoList);
		lv_tabItemImport.setAdapter(tabItemsAdapter);
		
		//tab列表点击操作
		lv_tabItemImport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position maps directly into tabInfoList because the adapter shows that
				// list in the same order.
				TabFieldInfo tabFieldInfo = tabInfoList.get(position);
				// The .idt file is expected to sit next to the .tab file under the same name.
				// The .tab suffix is matched in any case and replaced by .idt.
				String idtPath = tabPath.replaceAll("(?i)\\.tab$", ".idt");
				String strDir = tabFieldInfo.strComDir;
				// Loads the option tree stored under the field's strComDir in the .idt file; for
				// "/data/a.TAB" the file read is "/data/a.idt".
				fldOptNod = GeoDbUtil.getIGeoDbHelper().GetOptionNode(idtPath, strDir);
				fldOptNod.setExpand(true);
		        fldOptNod.clearNodeSelection();
		        vTreeNodLis = fldOptNod.getVTreeNodLis();
		        // Picking a field already makes its root node the selection, with type 0, so
		        // confirm works without touching the tree.
		        currentNode = fldOptNod;
		        type = 0;
		        // A new adapter is built on each field click, which replaces the tree of the field
		        // clicked before.
		        treeAdapter = new MySimpleTreeAdapter<IViewTreeNode>(lv_idtItemImport, context, vTreeNodLis, 0, itemLayoutId, iconId, labelId);
		        treeAdapter.setZkPicIdAndSqPicid(R.drawable.form_tree_ex, R.drawable.form_tree_ec);
			    lv_idtItemImport.setAdapter(treeAdapter);
			    treeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener<IViewTreeNode>() {
					@Override
					public void onClick(IViewTreeNode node, int position) {
						// A tree click overrides the root selection and marks it with type 1.
						currentNode = node;
						type = 1;
					}
				});
			}
		});
    }
    
    /**
     * 初始化dialog
     */
    private void initSelf(){
    	dialog = new Dialog(context);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_import_idt_item);
		Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);

        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Sizes the window to 70% of the screen; a 1080x1920 display gives 756x1344.
        p.height = (int) (d.getHeight() * 0.7); // 设置对话框高度为屏幕高度的0.7
        p.width = (int) (d.getWidth() * 0.7); // 设置对话框宽度为屏幕宽度的0.7
        dialogWindow.setAttributes(p);
        // Keeps the screen on while the dialog window is showing.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.setCanceledOnTouchOutside(false); //点击区域外不关闭Dialog
    }
    
	/**
	 * 对话框监听
	 *
	 */
	public interface ImportIdtItemListener{
		/**
		 * 导入的实体
		 * @param type
		 * @param nod
		 */
		public void idtItem(int type,IViewTreeNode nod);
	}
}
