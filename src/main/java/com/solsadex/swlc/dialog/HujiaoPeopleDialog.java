/*
 * Lets the user pick people from a list and returns the picks through ISelectItem. Each row is a
 * map whose "select" key holds "true" or "false". dialogShow binds the list to the adapter, the
 * select-all row flips every map's flag, and confirm collects the maps marked "true".
 * setISelectItem has to be called before confirm is tapped.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.PeopleListAdapter;
import com.solsadex.swlc.utils.DpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * (呼叫人员选择)
 */
public class HujiaoPeopleDialog implements View.OnClickListener {
	private Context myContext;
	public Dialog myDialog;
	private TextView tv_title;
	private EditText et_fangjianhao;
	private TextView tv_dialog_fanhui;
	private TextView tv_dialog_queding;
	private ListView lv_people;
	private PeopleListAdapter peopleListAdapter;
	private List<Map<String,String>> date_list;
	private RelativeLayout rl_select_all_people;
	private boolean value_all_select=false;
	private ImageView iv_select_value;

	public HujiaoPeopleDialog(Context context) {
		this.myContext = context;
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		int width = (int)(DpUtil.getScreenWidth(myContext)  * 0.8);
		int height = (int)(DpUtil.getScreenHeight(myContext)  * 0.35);
		// This dialog, sized to 80% of the screen width and 35% of its height, replaces the Dialog
		// created above, and all views are looked up from it.
		myDialog = new YhBaseDialog(myContext).getDialog(R.layout.dialog_hujiao,width,height);
		tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
		tv_dialog_fanhui = (TextView) myDialog.findViewById(R.id.tv_dialog_fanhui);
		tv_dialog_queding = (TextView) myDialog.findViewById(R.id.tv_dialog_queding);
		tv_dialog_fanhui.setOnClickListener(this);
		tv_dialog_queding.setOnClickListener(this);
		lv_people = (ListView) myDialog.findViewById(R.id.lv_people);

		rl_select_all_people = (RelativeLayout) myDialog.findViewById(R.id.rl_select_all_people);
		rl_select_all_people.setOnClickListener(this);
		iv_select_value = (ImageView) myDialog.findViewById(R.id.iv_select_value);
	}
	/**
	 * The list passed in holds the same map objects as date_list, not copies.
	 */
	public interface ISelectItem{
		public void OnSelectItem(List<Map<String,String>> m_select_date);
	}
	private ISelectItem selectItem;
	public void setISelectItem(ISelectItem iSelectItem){
		this.selectItem=iSelectItem;
	}
	/**
	 *  展示对话框
	 */
	public void dialogShow(List<Map<String,String>> m_date_list) {
		// The adapter gets the same list, so select-all edits show once notifyDataSetChanged runs.
		date_list=m_date_list;
		peopleListAdapter = new PeopleListAdapter(myContext,date_list);
		lv_people.setAdapter(peopleListAdapter);
		myDialog.show();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_dialog_fanhui) {  // 返回
				myDialog.dismiss();
		} else if (id == R.id.tv_dialog_queding) {  // 确定
				boolean have_select_flag=false;
				String select;
				List<Map<String,String>> m_select_date=new ArrayList<>();
				// A null or empty list leaves the flag false and leads to the toast.
				if (date_list!=null&&date_list.size()>0){
					for (Map<String,String>map:date_list){
						select=map.get("select");
						// Only the exact string "true" counts as selected.
						if ("true".equals(select)){
							have_select_flag=true;
							m_select_date.add(map);
						}
					}
				}
				if (have_select_flag){
					// The dialog closes only after the callback returns.
					selectItem.OnSelectItem(m_select_date);
					myDialog.dismiss();
				}else {
					Toast.makeText(myContext,"请选择需要呼叫的人员!",Toast.LENGTH_SHORT).show();
				}

		} else if (id == R.id.rl_select_all_people) {//全选
				// The flag toggles on each tap; for example, the first tap turns false into true
				// and writes "true" to every map.
				value_all_select=value_all_select?false:true;
				if (date_list.size()>0){
					for (Map<String,String>map:date_list){
						// The concatenation gives "true" or "false", the same strings the confirm
						// check compares against.
						map.put("select",value_all_select+"");
					}
					if (peopleListAdapter!=null){
						peopleListAdapter.notifyDataSetChanged();
					}
				}
				// The icon follows the flag even when the list is empty.
				if (value_all_select){
					iv_select_value.setBackgroundResource(R.drawable.bg_select_true);
				}else {
					iv_select_value.setBackgroundResource(R.drawable.bg_select_false);
				}
		}

	}

}
