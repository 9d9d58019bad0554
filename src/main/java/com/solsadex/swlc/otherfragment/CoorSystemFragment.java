/*
 * Fragment that lists coordinate systems stored in table "coor" of sysCoor.db under the coordinate
 * storage path. onCreateView shows a loading dialog and queries the table on a worker thread,
 * which also builds the adapter. It then sends message 1 to a Handler, which sets the adapter on
 * the ListView and hides the loading dialog. New systems from NewCoorSysDialog are inserted into
 * the table and appended to coorsysDatas. Edits are written with update before the list is
 * refreshed. The close button asks MainActivity to remove the fragment.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.adapter.CoorSysAdapter;
import com.solsadex.swlc.dialog.NewCoorSysDialog;
import com.solsadex.swlc.fragment.BaseFragment;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;

import java.util.List;

public class CoorSystemFragment extends BaseFragment implements View.OnClickListener{
	private TextView tv_close,tv_newcoorsys;
	private ListView lv_coorsystem;
	private Activity activity;
	private CoorSysAdapter coorSysAdapter;
	private Handler handler;
	private List<ContentValues> coorsysDatas;
	private NewCoorSysDialog newCoorsysdialog;
	private String dbPath="";
	private String tableName="";
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bs_activity_coorsystem, container, false);
		activity = this.getActivity();
		dbPath = PathFile.getCoorStoragePath() + "sysCoor.db";
		tableName = "coor";
		
		tv_close = (TextView) view.findViewById(R.id.tv_close);
		tv_newcoorsys = (TextView) view.findViewById(R.id.tv_newcoorsys);
		
		lv_coorsystem = (ListView) view.findViewById(R.id.lv_coorsystem);
		// Created in onCreateView, so handleMessage runs on the main thread, which is the only
		// place the adapter may be attached.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 列表只能在主线程设置适配器
					lv_coorsystem.setAdapter(coorSysAdapter);
					PromUtil.dismissLodingDialog();

					break;

				default:
					break;
				}
			}
		};
		// Stays visible until the Handler receives message 1.
		PromUtil.showLodingDialog(activity, "正在加载数据,请稍后...");
		
		new Thread() {
			public void run() {
				coorsysDatas = RtsApp.getSigleDbHelper()
					.GetSigleDbHelper(dbPath, tableName)
					.getQuery(null, "", " order by 'order'");
				// The adapter is built on the worker thread but only attached to the ListView
				// inside the Handler.
				coorSysAdapter = new CoorSysAdapter(activity, coorsysDatas);
				handler.sendEmptyMessage(1);
			};
		}.start();
		
		tv_close.setOnClickListener(this);
		tv_newcoorsys.setOnClickListener(this);
		return view;
	}


	public void onClick(View v) {
		int id = v.getId();
		// activity is cast to MainActivity, so this fragment must be hosted by one.
		if (id == R.id.tv_close) {
			((MainActivity)activity).inAndOutOtherFragment(null, false);
		} else if (id == R.id.tv_newcoorsys) {
			// The dialog is made on the first tap; a new system or an edit comes back to newCoorsysten or editCoorsys.
			if(newCoorsysdialog == null){
				newCoorsysdialog = new NewCoorSysDialog(activity);
				newCoorsysdialog.setIQueding(new NewCoorSysDialog.IQueding() {
					public void setkongjian(ContentValues value, boolean ischange) {
						if (ischange) {
							newCoorsysten(value);
						} else {
							editCoorsys(value);
						}
					}
					public void queding(ContentValues value) {
					}
				});
			}
			newCoorsysdialog.show(null, 0, false);
		}
	}
	//新建坐标系成功后的回调
	public void newCoorsysten(ContentValues cv){
		// The row is written to the database and the same ContentValues object is appended to
		// coorsysDatas, so the list shows it without another query.
		RtsApp.getSigleDbHelper()
			.GetSigleDbHelper(dbPath, tableName).insert(cv);
		coorsysDatas.add(cv);
		coorSysAdapter.notifyDataSetChanged();
	}

	public void setFragmentValue(Object object) {
		
	}

	/**
	 * Returns null, because this fragment passes no value back.
	 */
	public Object getFragmentValue() {
		return null;
	}


	public void onBack() {
		
	}

	
	public void setIMapActivity(IMainActivity mapActivity) {
		
	}
	//编辑坐标系信息
	public void editCoorsys(ContentValues values) {
		// Only the database row changes here. coorsysDatas is left as it is, and
		// notifyDataSetChanged redraws from that list.
		RtsApp.getSigleDbHelper()
		.GetSigleDbHelper(dbPath, tableName).update(values);
		coorSysAdapter.notifyDataSetChanged();
	}

}
