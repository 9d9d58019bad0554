/*
 * Lets the user choose several fields of a vector layer for unique-value rendering, and which
 * values of each field are drawn. showDialog reads the layer's current render fields into a map
 * from field name to rendered values, then lists the layer's fields and ticks those already
 * rendered. Clicking a field runs SelectChange.onShowValue, which saves the ticks of the field
 * shown before and loads the clicked field's distinct values from the layer's database. On
 * confirm, onClick saves the ticks once more and writes the chosen fields and values back as
 * unique render fields. It then hands the chosen fields and their joined names to the IQueding
 * callback.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.SetDuoZhiListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SetZuheZiduanDialog implements View.OnClickListener {

	private Context mcontext;
	private Dialog dialog;
	private DisplayMetrics display;
	private int screenWidth;
	private int screenHeight;
	private BaseDialog baseDialog;
	private IVectorLayer mlayer;
	private List<IFieldInfo> list;
	private SetDuoZhiListAdapter adapter;
	/**
	 * Maps each field name to the set of values ticked for rendering; it carries ticks across
	 * field switches until confirm.
	 */
	private Map<String, Set<String>> m_forwordMap;
	private ListView lv_duozhi_ziduan;
	/**
	 * Rows of the field list; each row's "position" is an index into list, not into this list.
	 */
	private List<Map<String, String>> date_list;

	private SelectChange selectChange;
	private IFeatureClass iFeatureClass;
	private SetDuoZhiListAdapter value_adapter;
	/**
	 * Rows of the value list for the field named by m_forwordSelectDbName; "select" holds "true"
	 * or "false" as text.
	 */
	private List<Map<String, String>> value_date_list;
	private boolean value_all_select=false;
	private ImageView iv_select_value;
	private List<IFieldInfo> dbList;
	private String showStr="";
	private TextView tv_duozhi_close,tv_duozhi_queding;
	private RelativeLayout rl_select_value_all;
	private String dbShowStr="";
	private StructDef.RenderFieldInfo[] renderFieldInfo;
	private ListView lv_duozhi_value;
	/**
	 * Name of the field whose values fill the value list; an empty string means none has been
	 * shown yet.
	 */
	private String m_forwordSelectDbName="";
	private String layerPath ="";
	private String dbPath = "";
	private String tableName = "";

	/**
	 * The context must be an Activity, because of the cast when getting the window manager. The
	 * dialog takes 90% of the screen width and 95% of its height, and cannot be cancelled with the
	 * back key.
	 */
	public SetZuheZiduanDialog(Context context) {
		baseDialog = new BaseDialog(context);
		mcontext=context;
		display = context.getResources().getDisplayMetrics();
		screenWidth = display.widthPixels;
		screenHeight = display.heightPixels;
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_dialog_duozhizuhe_new);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = ((Activity) context).getWindow().getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (screenHeight * 0.95); // 高度设置为屏幕的0.95
		p.width = (int) (screenWidth * 0.9); // 宽度设置为屏幕的0.9
		p.alpha = 0.9f; // 设置本身透明度
		dialogWindow.setAttributes(p);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.setCancelable(false);
		tv_duozhi_close=(TextView) dialog.findViewById(R.id.tv_duozhi_close);
		tv_duozhi_close.setOnClickListener(this);
		tv_duozhi_queding=(TextView) dialog.findViewById(R.id.tv_duozhi_queding);
		tv_duozhi_queding.setOnClickListener(this);
		lv_duozhi_ziduan=(ListView) dialog.findViewById(R.id.lv_duozhi_ziduan);
		rl_select_value_all=(RelativeLayout) dialog.findViewById(R.id.rl_select_value_all);
		iv_select_value=(ImageView) dialog.findViewById(R.id.iv_select_value);
		lv_duozhi_value=(ListView) dialog.findViewById(R.id.lv_duozhi_value);
		date_list= new ArrayList<Map<String,String>>();
		value_date_list=new ArrayList<Map<String,String>>();
		dbList=new ArrayList<IFieldInfo>();
		
	}
	
	private IQueding iQueding;

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}
	/**
	 * Receives the chosen field infos, then their display names and their database names, each
	 * joined with commas.
	 */
	public interface IQueding{
		void queding(List<IFieldInfo> list,String showStr,String dbShowStr);
	}
	
	
	
	/**
	 * The render state is read again on each call. The field, value and chosen lists are cleared
	 * first, so a reused dialog does not show rows from an earlier layer.
	 */
	public void showDialog(IVectorLayer layer,String m_showStr) {
		
		layerPath = layer.GetLayerPath();
		// The database file sits next to the layer file with its extension swapped, e.g.
		// "dir/layer.ext" becomes "dir/layer.db".
		dbPath = layerPath.substring(0, layerPath.lastIndexOf(".")) + ".db";
		m_forwordMap = new HashMap<String, Set<String>>();
		StructDef.RenderFieldInfo[] renderFieldInfo = HelloNeon.GetUniqueRenderFields(layerPath,
				new StructDef.RenderStyle(StructDef.RenderType.UNIQUE_RENDER));
		if(renderFieldInfo != null && renderFieldInfo.length > 0) {
			for(StructDef.RenderFieldInfo info : renderFieldInfo) {
				String key = info._name;
				StructDef.RenderFieldValueInfo[] valueInfo = info._values;
				Set<String> set = new HashSet<String>();
				if(valueInfo != null && valueInfo.length > 0) {
					for(StructDef.RenderFieldValueInfo renderFieldValueInfo : valueInfo) {
						if(renderFieldValueInfo._isRender) {
							set.add(renderFieldValueInfo._value);
						}
					}
				}
				
				m_forwordMap.put(key, set);
			
			}
		}

		if (date_list != null) {

			date_list.clear();
		}
		// Clearing the value rows also makes the save step in onShowValue skip, so stale ticks
		// from an earlier show are not written into the new map.
		if(value_date_list != null) {
			
			value_date_list.clear();
		}
		if(dbList != null) {
			
			dbList.clear();
		}
		showStr=m_showStr;
		mlayer=layer;
		iFeatureClass = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer, null);
		this.list = iFeatureClass.getFieldInfos();
		
		String vLyrPath = layer.GetLayerPath();
		int extIndx = vLyrPath.lastIndexOf(".");
		String idtPath = vLyrPath.substring(0,extIndx) + ".idt";
		
		int firstSelectPosition = -1;
		if (list != null && list.size()>0) {
			StringBuilder showText=new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				IFieldInfo ifInfo = list.get(i);
				// Fields whose type code is 9 are left out. The row still stores i, so "position"
				// keeps pointing into list.
				if(ifInfo.getNrtsFieldType()!=9){
					map.put("position",i+"");
					map.put("sjkText", ifInfo.getStrFieldName());
					map.put("showText", ifInfo.getStrFieldMS());
					map.put("nrtsFieldType", ifInfo.getNrtsFieldType()+"");
					map.put("idtPath", idtPath);
					map.put("domFldStr", ifInfo.getStrDomainOpt());
					date_list.add(map);
					if (m_forwordMap.containsKey(ifInfo.getStrFieldName())) {
						map.put("select", "true");
						showText.append(ifInfo.getStrFieldMS());
						showText.append(",");
						dbList.add(ifInfo);
						if(firstSelectPosition == -1) {
							
							// This is an index into date_list, since skipped fields make it differ
							// from the index into list.
							firstSelectPosition = date_list.size() - 1;
						}
					} else {
						map.put("select", "false");
					}
				}

			}

			selectChange=new SelectChange();
			adapter=new SetDuoZhiListAdapter(mcontext, date_list, "包含",false);
			adapter.setIQueding(selectChange);
			// Shows the values of the first listed field that is currently rendered, if any.
			if (firstSelectPosition != -1) {
				
				Map<String, String> clickMap = date_list.get(firstSelectPosition);
				// Passing true loads the values of the first rendered field. Since the value rows
				// were just cleared, nothing is saved for the previous field.
				selectChange.onShowValue(clickMap,true) ;
				String firstDbName = clickMap.get("sjkText");
				adapter.setForWordDbStr(firstDbName);
			}
			lv_duozhi_ziduan.setAdapter(adapter);

		}
		// Flips the select-all state and applies it to every value row. The icon follows the state
		// even when the value list is empty.
		rl_select_value_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				value_all_select=!value_all_select;
				if(value_date_list.size()>0){
					for (Map<String, String> map : value_date_list) {
						map.put("select", value_all_select+"");
					}
					if(value_adapter!=null){
						
						value_adapter.notifyDataSetChanged();
					}
				}
				
				if(value_all_select){
					iv_select_value.setBackgroundResource(R.drawable.bg_select_true);
				}else{
					iv_select_value.setBackgroundResource(R.drawable.bg_select_false);
				}
				
			}
		});
		
		
		dialog.show();


	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_duozhi_close:
			dialog.dismiss();
			break;
		case R.id.tv_duozhi_queding:
			
			// Saves the ticks of the field whose values are shown, so edits made since the last
			// field switch count in the render info built below.
			if(!"".equals(m_forwordSelectDbName) && value_date_list != null && value_date_list.size() > 0) {
				
				Set<String> setValue = null;
				if(m_forwordMap.containsKey(m_forwordSelectDbName)) {
					
					setValue = m_forwordMap.get(m_forwordSelectDbName);
				} else {
					setValue = new HashSet<String>();
				}
				for (Map<String, String> map : value_date_list) {
					
					String value = map.get("sjkText");
					String select = map.get("select");
					if("true".equals(select)) {
						
						setValue.add(value);
					} else {
						if(setValue.contains(value)) {
							
							setValue.remove(value);
						}
					}
				}
				
				m_forwordMap.put(m_forwordSelectDbName, setValue);
			}
			
	
		
			
			// Keys are field database names; they index m_forwordMap and go straight into the SQL
			// below. Each entry also carries showName, dbName and position.
			Map<String, Map<String, String>> selectMap = adapter.getSelectShowMap();
			
			StringBuilder showTextStr = new StringBuilder();
			StringBuilder dbShowTextStr = new StringBuilder();
			if(selectMap.size()>0){
				
				if(dbList != null) {
					
					dbList.clear();
				}
				
				// One entry per chosen field, in the key set's iteration order.
				StructDef.RenderFieldInfo[] renderFieldInfo = new StructDef.RenderFieldInfo[selectMap.size()];
				Set<String> keySet = selectMap.keySet();
				int index = 0;
				for (String key : keySet) {
					
					Map<String, String> m = selectMap.get(key);
					String name = m.get("showName");
					String dbName = m.get("dbName");
					int position = Integer.parseInt(m.get("position"));
					
					showTextStr.append(name);
					showTextStr.append(",");
					dbShowTextStr.append(dbName);
					dbShowTextStr.append(",");
					
					// Uses the stored list index, which stays correct even though type-9 fields
					// are missing from date_list.
					dbList.add(list.get(position));
					
					Set<String> selectSet = m_forwordMap.get(key);
					StructDef.RenderFieldInfo fieldInfo = new StructDef.RenderFieldInfo();
					fieldInfo._name = key;
					
					// Gets each distinct value of the field as text. The result column is named by
					// the same cast expression, which is the key read back below.
					String where = " select  cast(" + key + " as varchar) from DefTabRTS group by " + key;
					List<LinkedHashMap<String,String>> maplist = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").query(where);
					StructDef.RenderFieldValueInfo[] valueInfo = new StructDef.RenderFieldValueInfo[maplist.size()];
					if(maplist != null && maplist.size() > 0) {
						
						int i = 0;
						for (LinkedHashMap<String, String> map2 : maplist) {
							StructDef.RenderFieldValueInfo itemInfo = new StructDef.RenderFieldValueInfo();
							Map<String,String> itemMap = new HashMap<String,String>();
							String showText = map2.get("cast(" + key + " as varchar)");
							itemInfo._isRender = false;
							itemInfo._value = showText;
							
							// A value renders only if it is in the field's saved set. If the set
							// is absent or empty, every value is written with _isRender false.
							if(selectSet != null && selectSet.size() > 0) {
								
								if(selectSet.contains(showText)) {
									
									itemInfo._isRender = true;
								} else {
									itemInfo._isRender = false;
								}
							}
							valueInfo[i] = itemInfo;
							i++;
						}
					}
					fieldInfo._values = valueInfo;
					
					renderFieldInfo[index] = fieldInfo;
					index++;
				}
			
				
				// Strips the trailing comma, e.g. "A,B," becomes "A,B". selectMap being non-empty
				// guarantees at least one comma.
				showStr=showTextStr.deleteCharAt(showTextStr.toString().lastIndexOf(",")).toString();
				dbShowStr=dbShowTextStr.deleteCharAt(dbShowTextStr.toString().lastIndexOf(",")).toString();
				
			// 按所选字段和值设置唯一值渲染
				HelloNeon.SetUniqueRenderFields(layerPath, renderFieldInfo,
						new StructDef.RenderStyle(StructDef.RenderType.UNIQUE_RENDER));
				// setIQueding must have been called before confirming, or this throws
				// NullPointerException.
				iQueding.queding(dbList,showStr,dbShowStr);
				dialog.dismiss();
			}else{
				
				// With no field chosen, the dialog stays open and nothing is written.
				Toast.makeText(mcontext, mcontext.getString(R.string.qxzxrzd), 3).show();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Receives clicks from the field-list adapter. Only onShowValue does work: it swaps the value
	 * list between fields and keeps m_forwordMap current.
	 */
	class SelectChange implements SetDuoZhiListAdapter.IselectChange{

		@Override
		public void onChange(Map<String, Map<String, String>> selsectMap) {
			

		}

		@Override
		public void onShowValue(Map<String, String> clickMap,boolean show) {
			
			String selectKey = clickMap.get("sjkText");
			String nrtsFieldType = clickMap.get("nrtsFieldType");
			String idtPath = clickMap.get("idtPath");
			String domFldStr = clickMap.get("domFldStr");
			
			// Each field click resets select-all to true, so the icon shows as ticked.
			value_all_select=true;
			if(value_all_select){
				iv_select_value.setBackgroundResource(R.drawable.bg_select_true);
			}else{
				iv_select_value.setBackgroundResource(R.drawable.bg_select_false);
			}
			
			
			// Same save step as on confirm: the ticks of the field being left are merged into its
			// set before the list is replaced. Unticked values are removed from the set.
			if(!"".equals(m_forwordSelectDbName) && value_date_list != null && value_date_list.size() > 0) {
				
				Set<String> setValue = null;
				if(m_forwordMap.containsKey(m_forwordSelectDbName)) {
					
					setValue = m_forwordMap.get(m_forwordSelectDbName);
				} else {
					setValue = new HashSet<String>();
				}
				for (Map<String, String> map : value_date_list) {
					
					String value = map.get("sjkText");
					String select = map.get("select");
					if("true".equals(select)) {
						
						setValue.add(value);
					} else {
						if(setValue.contains(value)) {
							
							setValue.remove(value);
						}
					}
				}
				
				m_forwordMap.put(m_forwordSelectDbName, setValue);
			}
			
			// true means the field was ticked: its values are loaded. false means it was unticked:
			// the value list is cleared only if it belongs to that field. m_forwordSelectDbName is
			// kept, but the empty list makes the next save step skip.
			if (show) {
				
				if(value_date_list!=null){
					value_date_list.clear();
				}
				if(value_adapter!=null){
					value_adapter.notifyDataSetChanged();
				}
				
				String cxZiduan = selectKey;
				// Set before the query, so the next field switch or confirm saves ticks under this
				// field.
				m_forwordSelectDbName = cxZiduan;
				String where = " select  cast(" + cxZiduan + " as varchar) from DefTabRTS group by " + cxZiduan;
				List<LinkedHashMap<String,String>> maplist = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").query(where);
				
				if(maplist != null && maplist.size() > 0) {
					
					int i = 0;
					Set<String> valueSet = m_forwordMap.get(selectKey);
					for (LinkedHashMap<String, String> map : maplist) {
						
						Map<String,String> itemMap = new HashMap<String,String>();
						String showText = map.get("cast(" + cxZiduan + " as varchar)");
						
						// A field with no saved values shows every value ticked. Otherwise only
						// the saved ones are ticked.
						if(valueSet != null && valueSet.size() > 0) {
							
							if(valueSet.contains(showText)) {
								
								itemMap.put("select", "true");
							} else {
								itemMap.put("select", "false");
							}
						} else {
							itemMap.put("select", "true");
						}
						itemMap.put("text", showText);
						itemMap.put("position", i+"");
						itemMap.put("sjkText", showText);
						itemMap.put("showText", showText);
						
						value_date_list.add(itemMap);
						i++;
					}
					
					// A new adapter is built on each load, carrying the field type, idt path and
					// domain string for the value rows.
					value_adapter = new SetDuoZhiListAdapter(mcontext, value_date_list, "包含",true, nrtsFieldType,idtPath,domFldStr);
					lv_duozhi_value.setAdapter(value_adapter);
				}
			} else {
				if(selectKey.equals(m_forwordSelectDbName)) {
					
					if(value_date_list!=null){
						value_date_list.clear();
					}
					if(value_adapter!=null){
						value_adapter.notifyDataSetChanged();
					}
				}
					
			}
		}
		
	}


}
