/*
 * Shows a dialog for unique-value rendering of a vector layer, where the user picks a set of
 * combined fields and a color ramp. dialogShow loads the layer's fields, the ramp list and the
 * saved render fields on a worker thread, then posts message 888 to the handler to set the ramp
 * swatch and rebuild the list. Worker threads report back only through handler codes: 887 shows
 * the loading prompt, 900 rebuilds the adapter and hides it, and 901 closes the dialog after a
 * save. The field-picker callback, the ramp popup and save all read and reset dbList,
 * currentShowStr and adapter.
 */
package com.solsadex.swlc.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.ColorRamp;
import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef.RenderFieldInfo;
import com.example.neonstatic.StructDef.RenderStyle;
import com.example.neonstatic.StructDef.RenderType;
import com.example.neonstatic.StructDef.UniqueValueColor;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.MoreRendAdapter;
import com.solsadex.swlc.dialog.SetZuheZiduanDialog.IQueding;
import com.solsadex.swlc.engine.ColorTiao;
import com.solsadex.swlc.popouwindow.ColorPopWindow;
import com.solsadex.swlc.popouwindow.ColorPopWindow.ISelectItem;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.PromUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoreRenderDialog {
	private Context myContext;
	private DisplayMetrics display;
	private int screenWidth, screenHeight;
	private Dialog dialog;
	private TextView tv_dialog_title;
	private Button bt_dialog_back, bt_dialog_save;
	private TextView ib_colorBand;
	private ListView lv_moreRender;
	/**
	 * Localized strings for the title and the loading and warning prompts, read once in the
	 * constructor.
	 */
	private String dzxrsz,zzgjsjqsh,zzclqsh,qxzsd;
	private RelativeLayout rl_duozhi;
	private TextView tv_showZuheZiduan;
	private SetZuheZiduanDialog setZuheZiduanDialog;
	private MoreRendAdapter adapter;
	/**
	 * Comma-joined field descriptions of the current selection, shown in tv_showZuheZiduan and
	 * handed to the adapter and field picker; back and save reset it to empty.
	 */
	private String currentShowStr = "";
	/**
	 * Selected render fields; the loading thread and the picker callback clear and refill it.
	 */
	private List<IFieldInfo> dbList;
	private Handler handler;
	/**
	 * Gradient of the ramp whose index equals the layer's stored ramp index; stays null when no
	 * ramp matches.
	 */
	private GradientDrawable initGd = null;
	/**
	 * Gradient handed to the IQuedingColorTiao callback on save.
	 */
	private GradientDrawable gdColor;
	private ColorPopWindow mSpinerPopWindow;
	private List<ColorTiao> mListType;
	private String dbPath;
	private IFeatureClass iFeatureClass;
	private List<IFieldInfo> list;
	BaseDialog baseDialog;
	private List<LinkedHashMap<String, String>> uniqueList;
	private FastClickUtils fastClickUtils;
	/**
	 * Builds the dialog once; listeners are attached on each dialogShow call.
	 */
	public MoreRenderDialog(Context context) {
		this.myContext = context;
		baseDialog = new BaseDialog(myContext);
		setZuheZiduanDialog = new SetZuheZiduanDialog(myContext);
		display = context.getResources().getDisplayMetrics();
		screenWidth = display.widthPixels;
		screenHeight = display.heightPixels;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_dialog_more_render);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		// The context must be an Activity, since it is cast here.
		Display d = ((Activity) context).getWindow().getWindowManager()
				.getDefaultDisplay();
		LayoutParams p = dialogWindow.getAttributes();
		// The window takes 85% of screen height and 90% of width, e.g. 1080x1920 gives 972x1632.
		p.height = (int) (screenHeight * 0.85);
		p.width = (int) (screenWidth * 0.9);
		p.alpha = 0.9f;
		dialogWindow.setAttributes(p);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Not cancelable, so only the back and save buttons close it.
		dialog.setCancelable(false);
		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		ib_colorBand = (TextView) dialog.findViewById(R.id.ib_colorBand);
		lv_moreRender = (ListView) dialog.findViewById(R.id.lv_moreRender);
		dzxrsz = myContext.getString(R.string.dzxrsz);
		zzgjsjqsh = myContext.getString(R.string.zzgjsjqsh);
		zzclqsh = myContext.getString(R.string.zzclqsh);
		qxzsd = myContext.getString(R.string.qxzsd);
		tv_dialog_title.setText(dzxrsz);
		rl_duozhi = (RelativeLayout) dialog.findViewById(R.id.rl_duozhi);
		tv_showZuheZiduan = (TextView) dialog.findViewById(R.id.tv_showZuheZiduan);
		dbList = new ArrayList<IFieldInfo>();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Sent by the loading thread once fields, ramps and currentShowStr are ready.
				if (msg.what == 888) {
					initColor();
					undateAdapter(dbList);
					tv_showZuheZiduan.setText(currentShowStr);
				} else if (msg.what == 887) {
					PromUtil.showLodingDialog(myContext, zzgjsjqsh);
				} else if (msg.what == 900) {
					// The adapter is built on the handler's thread from the current dbList and
					// show text.
					adapter = new MoreRendAdapter(myContext, iVectorLayer.GetLayerPath(), dbList, currentShowStr);
					lv_moreRender.setAdapter(adapter);
					PromUtil.dismissLodingDialog();
				} else if (msg.what == 901) {
					dialog.dismiss();
					adapter = null;
					PromUtil.dismissLodingDialog();
				}
			};
		};
		
		fastClickUtils = new FastClickUtils();
	}

	private IQuedingColorTiao iQuedingColorTiao;

	@SuppressWarnings("static-access")
	public void setIQueding(IQuedingColorTiao iQueding) {
		this.iQuedingColorTiao = iQueding;
	}
	
	IVectorLayer iVectorLayer;
	/**
	 * Each call replaces all listeners and starts a fresh load of fields and ramps for the given
	 * layer.
	 */
	public void dialogShow(final IVectorLayer layer) {
		this.iVectorLayer = layer;
		lv_moreRender = (ListView) dialog.findViewById(R.id.lv_moreRender);
		ib_colorBand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSpinerPopWindow.showPopuWindow(ib_colorBand,iVectorLayer);
			}
		});
		bt_dialog_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				currentShowStr = "";
				if (uniqueList != null) {
					uniqueList.clear();
				}
				adapter = null;
			}
		});
		// setIQueding must have been called before save, because the callback is invoked first;
		// the native writes then run off the main thread and message 901 closes the dialog.
		bt_dialog_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PromUtil.showLodingDialog(myContext, zzclqsh);
				iQuedingColorTiao.quedingColorTiao(gdColor);
				currentShowStr = "";
				if (uniqueList != null) {
					uniqueList.clear();
				}
				new Thread() {
					public void run() {
						if (adapter != null) {
							Map<String, UniqueValueColor> map = adapter
									.getUniqueValueMap();
							if (map != null && map.size() > 0) {
								// Copies the adapter's value-to-color map into an array in the
								// map's iteration order for the native call.
								UniqueValueColor[] uniqueValueColors = new UniqueValueColor[map
										.size()];
								int i = 0;
								for (UniqueValueColor uniqueValueColor : map
										.values()) {
									uniqueValueColors[i] = uniqueValueColor;
									i++;
								}
								HelloNeon.SetUniqueValueColor(iVectorLayer.GetLayerPath(),
										uniqueValueColors, new RenderStyle(RenderType.UNIQUE_RENDER));
							}
							// The config file is saved whenever an adapter exists, even when its
							// map is empty.
							HelloNeon.SaveUniqueValueColorConfigFile(iVectorLayer.GetLayerPath(),
									new RenderStyle(RenderType.UNIQUE_RENDER));
						}
						handler.sendEmptyMessage(901);
					};
				}.start();
			}
		});
		rl_duozhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores repeated taps through FastClickUtils, keyed by this view's name.
				if (!fastClickUtils.isFastClick("rl_duozhi")) {
					int forWordIndex = HelloNeon.GetUniqueRenderColorRampIndex(iVectorLayer.GetLayerPath(), 
							new RenderStyle(RenderType.UNIQUE_RENDER));
					// A negative stored ramp index means no ramp has been chosen yet, so the user
					// is told to pick one before choosing fields.
					if (forWordIndex >= 0) {
						setZuheZiduanDialog.showDialog(layer, currentShowStr);
					} else {
						Toast.makeText(myContext, qxzsd, 3).show();
					}
				}
			}
		});
		setZuheZiduanDialog.setIQueding(new IQueding() {
			@Override
			public void queding(List<IFieldInfo> m_dbList, String showStr,
					String niqueRenderField) {// 选中字段，ID，转换为展示字段
				// Updates the show text and the layer's render field, then replaces dbList's
				// contents and rebuilds the list for the new fields.
				currentShowStr = showStr;
				tv_showZuheZiduan.setText(showStr);// 点击确定更新展示值，即选中字段
				iVectorLayer.setUniqueRenderField(niqueRenderField);
				handler.sendEmptyMessageAtTime(887, 100L);
				if (dbList != null) {
					dbList.clear();
				}
				dbList.addAll(m_dbList);
				undateAdapter(m_dbList);
			}
		});
		new Thread() {
			public void run() {
				String layerPath = iVectorLayer.GetLayerPath();
				// Swaps the layer path's extension for .db, e.g. /data/roads.shp becomes
				// /data/roads.db; a path without a dot makes substring throw.
				dbPath = layerPath.substring(0, layerPath.lastIndexOf("."))
						+ ".db";
				iFeatureClass = GeoDbUtil.getIGeoDbHelper()
						.getLayerDbHandle(layer, null);
				list = iFeatureClass.getFieldInfos();
				mListType = new ArrayList<ColorTiao>();
				// One ColorTiao per ramp index; the stored ramp index is fetched on each pass to
				// pick the initial swatch.
				int[] allIndex = ColorRamp.IndexArray;
				for (int i : allIndex) {
					List<Integer> coloritem = ColorRamp.getColor(i);
					int[] color = new int[coloritem.size()];
					for (int j = 0; j < coloritem.size(); j++) {
						color[j] = coloritem.get(j);
					}
					ColorTiao colorTiao = new ColorTiao(i,
							GradientDrawable.Orientation.LEFT_RIGHT, color);
					int forWordIndex = HelloNeon.GetUniqueRenderColorRampIndex(iVectorLayer.GetLayerPath(), 
							new RenderStyle(RenderType.UNIQUE_RENDER));
					if (i == forWordIndex) {
						initGd = colorTiao.getGd();
					}
					mListType.add(colorTiao);
				}
				if (dbList != null) {
					dbList.clear();
				}
				// Names of the fields already saved for unique rendering on this layer.
				RenderFieldInfo[] renderFieldInfo = HelloNeon.GetUniqueRenderFields(layerPath, 
						new RenderStyle(RenderType.UNIQUE_RENDER));
				List<String> selectList = new ArrayList<String>();
				if (renderFieldInfo != null && renderFieldInfo.length > 0) {
					for (RenderFieldInfo info : renderFieldInfo) {
						String key = info._name;
						selectList.add(key);
					}
				}
				// dbList follows the layer's field order, while the show text follows the saved
				// order and uses field descriptions; saved A,B described as X,Y give "X,Y".
				if (selectList.size() > 0 && list.size() > 0) {
					StringBuilder showText = new StringBuilder();// 0102,0101
					Map<String, String> map = new HashMap<String, String>();
					for (IFieldInfo iFieldInfo : list) {
						String dbName = iFieldInfo.getStrFieldName();
						if (selectList.contains(dbName)) {
							String key = iFieldInfo.getStrFieldMS();
							dbList.add(iFieldInfo);
							map.put(dbName, key);
						}
					}
					for (String string : selectList) {
						String key = map.get(string);
						showText.append(key);
						showText.append(",");
					}
					// Drops the trailing comma left by the loop above.
					if (showText.toString().contains(",")) {
						currentShowStr = showText.deleteCharAt(
								showText.toString().lastIndexOf(","))
								.toString();
					}
				} else {
					currentShowStr = "";
				}
				handler.sendEmptyMessage(888);
			};
		}.start();
		dialog.show();
		// The loading prompt is posted after the dialog is visible and stays until message 900
		// hides it.
		handler.sendEmptyMessageAtTime(887, 100L);
	}

	/**
	 * With fields, asks the native library to recompute the unique render on a worker thread
	 * before message 900 rebuilds the list; with a null or empty list it posts 900 at once.
	 */
	private void undateAdapter(List<IFieldInfo> m_dbList) {
		if (m_dbList != null && m_dbList.size() > 0) {
			if (adapter != null) {
				adapter = null;
			}
			// For fields A and B this yields "select * from (select distinct A,B from DefTabRTS)
			// order by A,B".
			StringBuffer sqlSb = new StringBuffer(
					"select * from (select distinct "); // 拼接成sql，并获取唯一值
			for (IFieldInfo iFieldInfo : m_dbList) {
				sqlSb.append(iFieldInfo.getStrFieldName());
				sqlSb.append(",");
			}
			// Each loop leaves a trailing comma that must be removed before the next clause.
			sqlSb.deleteCharAt(sqlSb.toString().lastIndexOf(","));
			sqlSb.append(" from DefTabRTS) order by ");
			for (IFieldInfo iFieldInfo : m_dbList) {
				sqlSb.append(iFieldInfo.getStrFieldName());
				sqlSb.append(",");
			}
			sqlSb.deleteCharAt(sqlSb.toString().lastIndexOf(","));
			String tempsql = sqlSb.toString(); // 生成的sql语句
			if (uniqueList != null) {
				uniqueList.clear();
			}
			new Thread() {
				public void run() {
					HelloNeon.UniqueRenderUpdate(iVectorLayer.GetLayerPath(),
							new RenderStyle(RenderType.UNIQUE_RENDER));
					handler.sendEmptyMessage(900);
				};
			}.start();
		} else {
			handler.sendEmptyMessage(900);
			return;
		}
	}

	@SuppressLint("NewApi")
	private void initColor() {
		ib_colorBand.setBackground(initGd);
		gdColor = initGd;
		mSpinerPopWindow = new ColorPopWindow(myContext, mListType);
		mSpinerPopWindow.setISelectItem(new ISelectItem() {
			@Override
			public void select(final int pos,final GradientDrawable gd) {
				// Picking a ramp stores its index natively, recomputes the render, then rebuilds
				// the list through message 900.
				gdColor = gd;
				new Thread() {
					public void run() {
						handler.sendEmptyMessageAtTime(887, 100L);
						HelloNeon.SetUniqueRenderColorRampIndex(iVectorLayer.GetLayerPath(),
								pos, new RenderStyle(RenderType.UNIQUE_RENDER));
						HelloNeon.UniqueRenderUpdate(iVectorLayer.GetLayerPath(),
								new RenderStyle(RenderType.UNIQUE_RENDER));
						//选择一个颜色索引刷新后，iVectorLayer的颜色索引也变了
						iVectorLayer.setUniqueRenderIndex(pos);
						handler.sendEmptyMessage(900);
					};
				}.start();
			}
		});
	}
	
	/**
	 * Receives the chosen gradient on save; it may be null when no ramp matched and none was
	 * picked.
	 */
	public interface IQuedingColorTiao {
		public void quedingColorTiao(GradientDrawable gd);
	}
}
