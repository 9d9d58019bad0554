/*
 * Manages a list of coordinate systems stored in table "coor" of sysCoor.db, with create, edit and
 * delete actions. show must be called first: it builds and shows the dialog, creates the shared
 * click listener, then initView binds views, creates the Handler and loads rows on a worker
 * thread. The Handler brings work back to the thread that called show; message 1 installs the
 * adapter once rows are loaded, and message 66 deletes a row by id after the user confirms.
 * NewCoorSysDialog reports a saved system to CoorsystemUp, which writes the database and the
 * in-memory list, and reports a chosen system to setdandjz, which closes this dialog and forwards
 * the values to the IQueding callback.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.CoorSysAdapter;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.ProjectUtils;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Utils;

import java.util.List;

/**
 * 坐标管理的dialog
 *
 */
public class CoorSysDialog {
	
	public  Dialog myDialog;
	
	private Activity myContext;
	private TextView tv_close,tv_newcoorsys;
	private ListView lv_coorsystem;
	/**
	 * Rows loaded from the database; this same list object backs the adapter, so inserts and
	 * removals here must be followed by notifyDataSetChanged.
	 */
	private List<ContentValues> coorsysDatas;
	private CoorSysAdapter coorSysAdapter;
	private RelativeLayout rl_coor_info;
	private Handler handler;
	private TextView tv_coorsystem_name;
	private NewCoorSysDialog newCoorsysdialog;
	private View.OnClickListener mClickListener;
	private IQueding iQueding;
	/**
	 * Message code for deletion; it must match case 66 in the Handler.
	 */
	private final int deleteItem=66;
	private String dbPath="";
	private String tableName="";
	private ContentValues contenyvalue;
	private FastClickUtils fastClickUtils;
	public CoorSysDialog(Activity context){
		
		myContext=context;
		dbPath = PathFile.getCoorStoragePath()+"sysCoor.db";
		tableName = "coor";
		
		fastClickUtils = new FastClickUtils();
	}
	
	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}
	
	private void initSelf(){
		BaseDialog baseDialog = new BaseDialog(myContext);
		DisplayMetrics dm=myContext.getResources().getDisplayMetrics();
		int screenwidth = dm.widthPixels;
		// Full screen width and 96% of height, e.g. 1920 pixels high gives 1843.
		int screenheight= (int) (dm.heightPixels*0.96);
		myDialog = baseDialog.getDialog(R.layout.bs_activity_coorsystem, screenwidth, screenheight);
	}
	
	private void initListener(){
		
		mClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_close:
					myDialog.dismiss();
					break;
				case R.id.tv_newcoorsys:
					// When isFastClick reports a repeat for this key the tap is ignored,
					// preventing two create dialogs.
					if(fastClickUtils.isFastClick("tv_newcoorsys")){
						return;
					}
					// The create path passes no row and mode 0, while the adapter's edit path
					// passes the selected row and mode 1.
					newCoorsysdialog.show(null, 0, false);
					break;
				case R.id.rl_coor_info:
					// Coordinate parameters can only be set when the map's current coordinate
					// system reports isProject; otherwise a toast is shown.
					if(RtsApp.getIMapFragmenty().getIMap().GetMapCoor().isProject()){
						GpsSetxyzDialog gpsdialog = new GpsSetxyzDialog(myContext);
						gpsdialog.setcoorSystemFragment(CoorSysDialog.this);
						gpsdialog.dialogShow();
					}else {
						Toast.makeText(myContext, myContext.getString(R.string.dqzbxtsddzbwcsxx), Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
			}
		};
		
	}
	
	private void initView(){
		tv_close=(TextView) myDialog.findViewById(R.id.tv_close);
		tv_newcoorsys=(TextView) myDialog.findViewById(R.id.tv_newcoorsys);
		lv_coorsystem=(ListView) myDialog.findViewById(R.id.lv_coorsystem);
		tv_coorsystem_name=(TextView) myDialog.findViewById(R.id.tv_coorsystem_name);
		rl_coor_info=(RelativeLayout) myDialog.findViewById(R.id.rl_coor_info);
		
		
		// A no-argument Handler binds to the calling thread's Looper, so the worker thread below
		// can post results that are handled where views may be touched.
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 66:
					String str_id = (String) msg.obj;
					// The row's existence is checked first, so an id already gone produces no
					// toast at all.
					int size = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).querySize(
							"where id = '"+str_id+"'");
					if(size > 0){
						boolean delete = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).delete(
								"where id = '" + str_id + "'");
						if(delete){
							Toast.makeText(myContext, myContext.getString(R.string.zbxt_shanchuchenggong), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(myContext, myContext.getString(R.string.zbxt_shanchushibai), Toast.LENGTH_LONG).show();
						}
					}

					// The item was already removed from coorsysDatas when the delete was
					// confirmed, because that removal runs before this queued message is handled;
					// this call only redraws.
					coorSysAdapter.notifyDataSetChanged();
					
					break;
				case 1:
					// The adapter is created only now, after the worker has filled coorsysDatas,
					// so CoorsystemUp cannot be used before this message is handled.
					coorSysAdapter=new CoorSysAdapter(myContext, coorsysDatas);
					coorSysAdapter.setIcoorsCaozuo(new com.solsadex.swlc.adapter.CoorSysAdapter.IcoorsCaozuo() {
						@Override
						public void update(int position) {
							// The stored coorInfo string is parsed into a coordinate object, and
							// only projected systems are opened for editing.
							String coorStr = coorsysDatas.get(position).getAsString("coorInfo");
							JNICoorSystems coorSys = GeoConversion.CoorStrToCoorObj(coorStr);
							if(coorSys.isProject()){
								newCoorsysdialog.show(coorsysDatas.get(position),1, false);
							}else{
								Toast.makeText(myContext, myContext.getString(R.string.dqzbxtsddzbwcsxx), Toast.LENGTH_SHORT).show();
							}
							
						}
						
						@Override
						public void delete(final int position) {
							AlertDialog.Builder build = new AlertDialog.Builder(myContext);
							build.setTitle(R.string.xitongtishi);
							build.setMessage(myContext.getString(R.string.qdscgzbxt));
							build.setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							build.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The row is read before it is removed below so its id can be
									// sent with the delete message.
									ContentValues values = coorsysDatas.get(position);
									
									Message msg=new Message();
									msg.what=deleteItem;
									msg.obj = values.getAsString("id");
									handler.sendMessage(msg);
									coorsysDatas.remove(position);
									dialog.dismiss();
								}
							});
							
							build.create().show();
						}
					});
					lv_coorsystem.setAdapter(coorSysAdapter);
					// Closes the loading dialog opened in initView once the list is on screen.
					PromUtil.dismissLodingDialog();
					break;

				default:
					break;
				}
			};
			};
			
			// The current project is found from the rmp path, and its coordinate system name is
			// shown in the header.
			String rmpPath = Utils.GetRmpPath(myContext);
			Project currPro = ProjectUtils.getProjectByRmp(rmpPath);
			tv_coorsystem_name.setText(currPro.getSysCoorName());
			contenyvalue = getcontentvalue(currPro);
			// The loading dialog stays up until message 1 is handled.
			PromUtil.showLodingDialog(myContext, myContext.getString(R.string.zzjzsjqsh));
			new Thread(){
				public void run() {
					// The database query runs off the calling thread; the result is published by
					// assigning the field and sending message 1.
					coorsysDatas = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).getQuery(null, "", " order by 'sequence'");
					handler.sendEmptyMessage(1);
				};
			}.start();

			//设置点击事件
			tv_close.setOnClickListener(mClickListener);
			// All three views share one listener, which dispatches on the view id; it must already
			// be built by initListener.
			rl_coor_info.setOnClickListener(mClickListener);
			tv_newcoorsys.setOnClickListener(mClickListener);
		
	}
	
	private ContentValues getcontentvalue(Project currPro) {
		return null;
	}
	
	/**
	 * For an insert, the id string from getMostValue is incremented ("7" gives 8), or 1 is used
	 * when it returns null; sequence is set to that same id, and the row is added to the list as
	 * well as the database. For an update only the database is written before the list is redrawn.
	 */
	public void CoorsystemUp(ContentValues values,boolean isIsertOrupdate){
		if(isIsertOrupdate){
			String string = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).getMostValue("id", null, true);
			int id = 1;
			if(string != null){
				id = Integer.parseInt(string) + 1;
			}
			values.put("id", id);
			values.put("sequence", id);
			RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).insert(values);
			coorsysDatas.add(values);
		}else{
			RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).update(
					values);
		}
		coorSysAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The order matters: initSelf creates myDialog, initListener builds the listener that initView
	 * attaches, and initView looks up views in myDialog.
	 */
	public void show(){
		initSelf();
		myDialog.show();
		initListener();
		initView();
		
		// The create dialog is built after initView, which is safe because the click listener only
		// reads this field when tapped.
		newCoorsysdialog = new NewCoorSysDialog(myContext);
		newCoorsysdialog.setIQueding(new com.solsadex.swlc.dialog.NewCoorSysDialog.IQueding() {
			
			@Override
			public void setkongjian(ContentValues content,boolean IsertOrupdate) {
				CoorsystemUp(content,IsertOrupdate);
			}

			@Override
			public void queding(ContentValues values) {
				setdandjz(values);
			}
		});
	}

	/**
	 * setIQueding must have been called first, since the chosen values are forwarded to that
	 * callback after this dialog closes.
	 */
	public void setdandjz(ContentValues content) {
		myDialog.dismiss();
		iQueding.queding(content);
	}

	/**
	 * Callback that receives the coordinate system chosen in NewCoorSysDialog.
	 */
	public interface IQueding {
		void queding(ContentValues content);
	}
}
