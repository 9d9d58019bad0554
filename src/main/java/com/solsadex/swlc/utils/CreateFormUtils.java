/*
 * Builds a data-entry form for one feature's attribute pairs and keeps the widgets, the pairs and
 * their validation messages in step. createLinearLayout splits the pairs into groups, each opened
 * by a field of type 9, and lays out one clickable header per group. getchildfiled builds a
 * group's rows through addPair and addViewForType the first time the group is opened, and caches
 * them in linearLayoutMap, fileditemMap, errorMap and objectMap. Each value widget writes back
 * into its pair through a text watcher or a dialog callback, while the change listener registered
 * in the constructor records changed field names and re-runs the field checks, repainting error
 * labels and row backgrounds from those maps. savePair finally sets FINISH when needed and saves
 * the row.
 */
package com.solsadex.swlc.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.check.FieldCheck;
import com.example.neonstatic.check.IFieldCheck;
import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.geodatabase.IOptionNode;
import com.example.neonstatic.listener.IFieldPropertyChanged;
import com.example.neonstatic.treeview.IViewTreeNode;
import com.example.neonstatic.treeview.TreeHelper;
import com.example.neonstatic.treeview.TreeListViewAdapter;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ICreatformUtils;
import com.solsadex.swlc.adapter.MySimpleTreeAdapter;
import com.solsadex.swlc.dialog.NationGps;
import com.solsadex.swlc.dialog.XbyXllbDialog;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Call order matters: the constructor, then setDjSourceId and setOnscrollheight, then
 * createLinearLayout, then setfristLayout or header clicks, then savePair. scroll is dereferenced
 * without a null check, and the resource ids are read when rows and dialogs are built, so both
 * must be set before then.
 */
public class CreateFormUtils implements ICreatformUtils {
	public Context context;
	private IFieldValueSet iFieldValueSet;
	/**
	 * Header TextViews of the groups, appended by addFirst in creation order; header clicks reset
	 * all of them to the idle colour, and setfristLayout opens the group of the first one.
	 */
	private List<TextView> tv_fileds;
	/**
	 * Field name to its value widget, filled as rows are built, plus the two scroll views under
	 * the fixed keys "shuiping" and "shuzhi"; a field whose group was never opened has no entry.
	 */
	private Map<String, View> objectMap;
	private int density;
	/**
	 * Text size for headers and value widgets, set once in the constructor from one thirtieth of
	 * the screen width passed through DpUtil.px2dip.
	 */
	private int TextSize;
	private int leftWidth;
	private int rightWidth;
	private int middleWidth;
	private int rightTextColor;
	public LayoutParams params_all_wrap;
	private LayoutParams params_text;
	public LayoutParams params_no_warp;
	public LayoutParams params_w_wrap;
	public LayoutParams params_h_wrap;
	public LayoutParams params_repeat;
	private int left_gravity;
	private int right_gravity;
	private OnDialogItemClickListener onDialogItemClickListener;
	private PopupWindow dxPopuwindow;
	private IFieldPropertyChanged iFieldPropertyChanged;
	private int errorBgId;
	private IVectorLayer m_EditLayer;
	/**
	 * For each field name, the names of the fields whose checks it affects; it stays null when no
	 * IFieldCheck is given, and the listener returns before reading it in that case.
	 */
	private Map<String, List<String>> AllEfectFields;
	private IFieldCheck m_fieldCheck;
	private FieldCheck fieldCheck;
	/**
	 * The value set's name-to-pair map, passed whole to CheckOut so that a check can read other
	 * fields' values.
	 */
	private Map<String, IFieldValuePair> listPair;
	/**
	 * These seven ids, with errorBgId, come only from setDjSourceId; they feed the tree-picker
	 * dialog of field type 2 and the failing-row background.
	 */
	private int exPicId;
	private int ecPicId;
	private int dialogLayoutId;
	private int djListId;
	private int itemLayoutId;
	private int iconId;
	private int labelId;

	private int screenwidth = 0;
	private int screenheight = 0;
	private int scrollpadding = 0;
	/**
	 * Row height, header width and padding, derived from screenheight in createLinearLayout.
	 */
	private int hanggao = 0;
	private int hangwid = 0;

	private DisplayMetrics dm;
	protected NationGps nationGps;
	/**
	 * Host callback, notified on each touch of the field scroll view and after a group is opened.
	 */
	Onscroll scroll = null;

	/**
	 * setisHeight receives the inner field ScrollView on every touch; setvisity is called after a
	 * group has been expanded.
	 */
	public interface Onscroll {
		void setisHeight(ScrollView sv_iner);

		void setvisity();
	}

	/**
	 * Horizontal strip that holds the header row when the form is not vertical.
	 */
	private HorizontalScrollView hs_iner;
	/**
	 * ll_iner holds the group headers (and in vertical mode the group containers too); ll_filed
	 * holds the group containers in horizontal mode.
	 */
	private LinearLayout ll_filed, ll_iner, ll_repeat, ll_svtop;
	LinearLayout ll_top;
	/**
	 * sv_iner scrolls the field area; sv_frist is only handed out through objectMap.
	 */
	private ScrollView sv_iner, sv_frist;
	private LayoutParams paramstext1;
	private LayoutParams paramstext2;
	private LayoutParams paramssecond;
	private LayoutParams paramsscroll;
	private LayoutParams paramsitem;
	private LayoutParams paramsitem_baoguo;
	private String path;
	/**
	 * Feature id passed to HelloNeon.GetXBArea; -100 makes the area field an editable number
	 * instead of a computed, read-only one.
	 */
	private int xbid;
	private List<Element> tdcontentlist;

	public interface OnDialogItemClickListener {
		public void onDialogItemClick(String value, EditText et_view,
				IFieldValuePair onePair);
	}
	/**
	 * Down-arrow icon drawn at the right end of the multi-choice (13) and tree-picker (2) fields,
	 * scaled in the constructor.
	 */
	private Drawable down_jiantou_drawable;
	/**
	 * Unit labels loaded from resources; the area field picks one of the first four by the
	 * sys_area setting, the length field one of the last two by sys_length.
	 */
	private String gongqing;
	private String pingfangmi;
	private String mu;
	private String pingfanggongli;
	private String mi;
	private String gongli;

	/**
	 * Error text of the row being built, reset for each pair in addViewForType and copied into
	 * that row's error label.
	 */
	String errorString = "";
	/**
	 * Group key to the pairs shown under it; a LinkedHashMap, so headers appear in the order their
	 * groups first occur in the input list.
	 */
	private Map<String,List<IFieldValuePair>> m_PairBranch;
	/**
	 * Key of the group currently expanded; an empty string means none, and getchildfiled uses it
	 * to hide the previous group.
	 */
	private String unflodName = "";
	/**
	 * Names of fields whose value has changed, each at most once; savePair sets FINISH only when
	 * this list is non-empty.
	 */
	private List<String> updateZiduan = new ArrayList<String>();

	/**
	 * Reads the checker's effect map and the value set's pair map, derives all sizes from the
	 * screen, registers the change listener, prepares the arrow icon and unit labels, and hooks
	 * the picker dialog's confirm callback.
	 */
	public CreateFormUtils(Context context, IVectorLayer m_EditLayer,
			IFieldValueSet iFieldValueSet, IFieldCheck fieldChk,
			XbyXllbDialog m_xbyXllbDialog) {
		this.context = context;
		this.iFieldValueSet = iFieldValueSet;
		this.m_EditLayer = m_EditLayer;
		this.m_fieldCheck = fieldChk;
		// Without a checker, AllEfectFields stays null; the listener then only records changed
		// names.
		if (m_fieldCheck != null) {
			AllEfectFields = m_fieldCheck.getAllEffect();
		}
		listPair = iFieldValueSet.getMapFieldSet();

		dm = context.getResources().getDisplayMetrics();
		screenheight = dm.widthPixels;
		screenwidth = dm.widthPixels;
		density = (int) (dm.density);
		TextSize = DpUtil.px2dip(context, (screenwidth / 30));

		// Example: a width of 1080 px gives leftWidth 360 for labels and error text, rightWidth
		// 240, and middleWidth 480 for value widgets.
		leftWidth = screenwidth / 3;
		rightWidth = leftWidth * 2 / 3;
		middleWidth = rightWidth * 2;
		rightTextColor = Color.RED;

		params_all_wrap = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params_text = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params_no_warp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params_w_wrap = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params_h_wrap = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params_repeat = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Labels and error texts are centred; value widgets align left.
		left_gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		right_gravity = Gravity.LEFT;
		// The maps are created before the listener is registered because it reads errorMap and
		// linearLayoutMap; date_Map is only created in createLinearLayout, so the effect loop
		// below needs the form to have been built.
		objectMap = new HashMap<String, View>();
		linearLayoutMap = new HashMap<String, LinearLayout>();
		fileditemMap = new HashMap<String, LinearLayout>();
		errorMap = new HashMap<String, View>();
		updateZiduan = new ArrayList<String>();
		// Reacts to each value change reported by the value set, with the pair and its old and new
		// values.
		iFieldValueSet
				.addPropertyListener(new IFieldPropertyChanged() {
					@Override
					public void fieldvalueHasChanged(IFieldValuePair onePair,
							Object origValue, Object targetValue) {
						// A null old value is compared as an empty string, so a change from null
						// to "" counts as no change and is neither recorded nor re-checked.
						if (origValue == null) {
							origValue = "";
						}
						// The name is added once, however many times the field is edited.
						if (!origValue.equals(targetValue)) {
							String ziduan=onePair.getName();
							if(!updateZiduan.contains(ziduan)){
								updateZiduan.add(onePair.getName());
							}
						}
						if (!origValue.equals(targetValue)) {
							// Change tracking above still happens when no checker is present; only
							// the validation part is skipped.
							if (m_fieldCheck == null) {
								return;
							}
							// Clears the message and background of every field this one affects
							// before re-checking, so a stale message does not remain when the
							// affected field's check now passes; the loop further down repaints
							// them from their new results.
							@SuppressWarnings("null")
							List<String> noeffectMap = AllEfectFields
									.get(onePair.getName());
							// Affected fields whose rows were never built have no label or layout
							// and are skipped; addPair later paints them from isFailValid when
							// they are built.
							if (noeffectMap != null && noeffectMap.size() > 0) {
								for (String itemName : noeffectMap) {
									TextView tv_error = (TextView) errorMap
											.get(itemName);
									LinearLayout ll_item = linearLayoutMap
											.get(itemName);
									if ( tv_error != null && ll_item != null) {
										tv_error.setText("");
										ll_item.setBackgroundColor(Color.WHITE);
									}
								}
							}
							// Re-validates the changed pair against all pairs; the outcome is then
							// read back through isFailValid and getFailValidInfo on each pair.
							m_fieldCheck.CheckOut(onePair, listPair);
							TextView error = (TextView) errorMap.get(onePair
									.getName());
							LinearLayout item = linearLayoutMap
									.get(onePair.getName());
							// A failing field shows its message in red and its row gets errorBgId;
							// a passing one is cleared to white.
							if (onePair.isFailValid()) {
								String thisError = onePair.getFailValidInfo();
								if (error != null && item != null) {
									error.setText(thisError);
									item.setBackgroundResource(errorBgId);
								}
							} else {
								if (error != null && item != null) {
									error.setText("");
									item.setBackgroundColor(Color.WHITE);
								}
							}
							// Each affected field is then repainted from its own result after the
							// check; names not in date_Map are skipped.
							List<String> thisEffect = AllEfectFields.get(onePair
									.getName());
							if (thisEffect == null) {
								return;
							}
							// Unlike the changed field's own row, the label and the layout here
							// are updated independently, so a field with only one of them still
							// gets that one painted.
							for (String itemName : thisEffect) {
								TextView tv_error = (TextView) errorMap
										.get(itemName);
								LinearLayout ll_item = linearLayoutMap
										.get(itemName);
								IFieldValuePair pair = date_Map.get(itemName);
								if (pair == null) {
									continue;
								}
								if (pair.isFailValid()) {
									String thisError = pair
											.getFailValidInfo();
									if (tv_error != null) {
										tv_error.setText(thisError);
									}
									if (ll_item != null) {
										ll_item.setBackgroundResource(errorBgId);
									}
								} else {
									if (tv_error != null) {
										tv_error.setText("");
									}
									if (ll_item != null) {
										ll_item.setBackgroundColor(Color.WHITE);
									}
								}
							}
						}
					}
				});
		// Decodes the arrow bitmap once so every dropdown field shares the same scaled drawable.
		Bitmap down_jiantou_bitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.down_jiantou);
		// Example: a leftWidth of 360 gives a divisor of 45, so a 90 px tall bitmap yields a scale
		// factor of 2.0, applied to both axes.
		float f = (float) down_jiantou_bitmap.getWidth() / (leftWidth / 8);
		float height_Suofang = (float) down_jiantou_bitmap.getHeight()
				/ (leftWidth / 8);
		Matrix navig = new Matrix();
		navig.postScale(height_Suofang, height_Suofang);
		Bitmap xlBitMap = Bitmap.createBitmap(down_jiantou_bitmap, 0, 0,
				down_jiantou_bitmap.getWidth(), down_jiantou_bitmap.getHeight(),
				navig, true);
		down_jiantou_drawable = new BitmapDrawable(xlBitMap);

		// Unit labels are read once here rather than per row.
		gongqing = context.getString(R.string.gongqing);
		pingfangmi = context.getString(R.string.pingfangmi);
		mu = context.getString(R.string.mu);
		pingfanggongli = context.getString(R.string.pingfanggongli);
		mi = context.getString(R.string.mi);
		gongli = context.getString(R.string.gongli);

		// Fields whose value is picked from a dialog instead of typed
		xlDialogKey = new ArrayList<String>();
		xlDialogKey.add("CFZH");
		xlDialogKey.add("WF_ZRBH_MC");
		xlDialogKey.add("XMMC");
		xlDialogKey.add("SH_WH");
		xlDialogKey.add("SH_ND");
		xlDialogKey.add("CFZH");
		xlDialogKey.add("CFZH");

		this.xbyXllbDialog =m_xbyXllbDialog;
		// The picker dialog returns the field key it was opened with and the chosen value; the
		// pair is updated first, then the EditText registered under the same key in objectMap.
		this.xbyXllbDialog.setIQueding(new XbyXllbDialog.IQueding() {

			@Override
			public void queding(String tableName, String value) {
				// Keys not present in the last built form are ignored.
				IFieldValuePair pair = date_Map.get(tableName);
				if (pair != null) {
					pair.setFieldValue(value);
					EditText et_text = (EditText) objectMap.get(tableName);
					et_text.setText(value);
				}
			}
		});
	}

	/**
	 * The group list being filled while createLinearLayout walks the pairs; a type-9 field
	 * replaces it with a new list.
	 */
	private ArrayList<IFieldValuePair> everyBranch;
	private LayoutParams paramsview;
	/**
	 * Read from the "表单显示" setting on every build: exactly "true" gives the horizontal layout with
	 * a header strip and one visible group, anything else the vertical accordion.
	 */
	private boolean isvertical;
	/**
	 * Lets only the first coordinate field of a build receive the GPS button; reset to true in
	 * createLinearLayout.
	 */
	private boolean isNationGps;

	public void setOnDialogItemClickListener(
			OnDialogItemClickListener onDialogItemClickListener) {
		this.onDialogItemClickListener = onDialogItemClickListener;
	}

	public void setOnscrollheight(Onscroll scroll) {
		this.scroll = scroll;
	}

	/**
	 * Builds a fresh view tree and groups the pairs, but creates only the group headers; field
	 * rows appear when a group is opened. The ennable flag is not passed on, as addPair always
	 * enables widgets.
	 */
	@Override
	public LinearLayout createLinearLayout(List<IFieldValuePair> list,
			boolean ennable, String path, int xbid) {
		// Example: a screenheight of 1080 gives rows 72 px high, headers 270 px wide and a padding
		// of 36 px.
		hanggao = screenheight / 15;
		hangwid = screenheight / 4;
		scrollpadding = screenheight / 30;
		 if(SharedPrefUtils.getSysSetting(context,"表单显示").equals("true")){
		        	isvertical = false;
		        }else{
		        	isvertical = true;
		        }
		// Zero width with weight 1 and height 1 px: the two divider lines of a type-14 title row
		// share the space left beside the title equally.
		paramsview = new LayoutParams(0, 1, 1);
		paramstext1 = new LayoutParams(hangwid, hanggao);
		paramstext2 = new LayoutParams(LayoutParams.WRAP_CONTENT, hanggao);
		paramsitem = new LayoutParams(LayoutParams.WRAP_CONTENT, hanggao);
		paramsscroll = new LayoutParams(LayoutParams.MATCH_PARENT, hanggao);
		paramssecond = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);


		ll_top = new LinearLayout(context);
		ll_top.setOrientation(LinearLayout.VERTICAL);
		ll_iner = new LinearLayout(context);
		if (isvertical) {
			ll_iner.setOrientation(LinearLayout.VERTICAL);
			ll_iner.setLayoutParams(params_h_wrap);
		} else {
			ll_iner.setOrientation(LinearLayout.HORIZONTAL);
			ll_iner.setLayoutParams(paramsitem);
		}
		// Reset so the GPS button is added once per build, on the first WGS84 or plane-coordinate
		// row.
		isNationGps = true;
		hs_iner = new HorizontalScrollView(context);
		sv_iner = new ScrollView(context);
		sv_frist = new ScrollView(context);
		hs_iner.setBackgroundColor(Color.parseColor("#f1b764"));

		ll_svtop = new LinearLayout(context);
		ll_svtop.setOrientation(LinearLayout.VERTICAL);

		ll_top.setLayoutParams(params_no_warp);
		hs_iner.setLayoutParams(paramsscroll);
		sv_iner.setLayoutParams(paramssecond);
		sv_iner.setPadding(0, 0, 0, 0);
		sv_frist.setLayoutParams(paramssecond);
		hs_iner.setHorizontalScrollBarEnabled(true);
		ll_svtop.setLayoutParams(paramssecond);
		paramsitem.leftMargin = 1;

		// The scroll views are exposed under fixed keys so the host can reach them through
		// getViewByKey.
		objectMap.put("shuiping", sv_iner);
		objectMap.put("shuzhi", sv_frist);
		// With no pairs, the method shows a toast and returns a layout with a hint text; path,
		// xbid and date_Map keep their previous values, so before any successful build
		// getPairByKey returns null.
		if (list == null || list.size() <= 0) {
			Toast.makeText(context, context.getString(R.string.shujuyouwu), 3).show();
			LinearLayout hintLayout = new LinearLayout(context);
			TextView hintTextView = new TextView(context);
			hintTextView.setText(context.getString(R.string.dqcxsjwkqjcsjzdhslsj));
			hintLayout.addView(hintTextView);
			return hintLayout;
		} else {
			this.path = path;
			this.xbid = xbid;
			// Both maps are recreated on each build, so pairs from an earlier build cannot be
			// looked up afterwards.
			date_Map = new HashMap<String, IFieldValuePair>();
			m_PairBranch = new LinkedHashMap<String, List<IFieldValuePair>>();
			for (int i = 0; i < list.size(); i++) {

				IFieldValuePair onePair = list.get(i);
				String KeyName = onePair.getName().trim();
				onePair.getNameMs().trim();
				int fieldType = onePair.getFieldInfo().getNrtsFieldType();
				 // Every pair goes into date_Map, including the system fields skipped below, so
				 // they can still be looked up and changed (FINISH in savePair, for instance)
				 // without a visible row.
				 date_Map.put(KeyName, onePair);
				// System fields are kept in the map but not shown in the form
				if (KeyName.equals("TIME1") || KeyName.equals("TIME2")
						|| KeyName.equals("OBJECTID") || KeyName.equals("Uid")
						|| KeyName.equals("STATE") || KeyName.equals("APPID")
						|| KeyName.equals("YL1") || KeyName.equals("YL2")
						|| KeyName.equals("YL3")) {
					continue;
				}
				
				// A new params object per visible pair; the instance left from the last pair is
				// the one later used for all header and row placements.
				paramsitem_baoguo = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				paramsitem_baoguo.setMargins(3, 5, 3, 0);

				if (KeyName != null) {
					// A field of type 9 starts a new group of fields
					if (fieldType == 9) {
						// The type-9 field itself is not put in any list: its name becomes the
						// group key and its description the header text. Example: pairs A, G (type
						// 9), B, C give the groups "默认" = [A] and G = [B, C].
						everyBranch = new ArrayList<IFieldValuePair>();
						
						Log.i("测试", "新建分支");
						m_PairBranch.put(KeyName, everyBranch);
					} else {
						// Pairs seen before any type-9 field go to the "默认" group, whose header
						// text also falls back to "默认" because no pair has that name.
						if (everyBranch == null) {
							everyBranch = new ArrayList<IFieldValuePair>();
							Log.i("测试", "新建分支");
							m_PairBranch.put("默认", everyBranch);
						}
						everyBranch.add(onePair);
					}

				}
			}
			// Returning false lets the ScrollView still handle the touch after the host has been
			// told about it.
			sv_iner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					scroll.setisHeight(sv_iner);
					return false;
				}
			});

			
			// Must be emptied before refreshTitle, because addFirst appends each new header to it.
			tv_fileds = new ArrayList<TextView>();
			refreshTitle();
			
			  // A single group in horizontal mode needs no header strip, so the strip is hidden
			  // and only the field area shows.
			  if(tv_fileds.size()==1&&!isvertical){
			  hs_iner.setVisibility(View.GONE); }
		}
		return ll_top;
	}

	/**
	 * Opens the first group and highlights its header, as a header click would. In vertical mode,
	 * if that group is already the expanded one, getchildfiled collapses it instead.
	 */
	public void setfristLayout() {
		if (tv_fileds != null && tv_fileds.size() > 0) {
			getchildfiled(tv_fileds.get(0).getTag().toString(), unflodName,
					tv_fileds.get(0));
			tv_fileds.get(0).setBackgroundColor(Color.parseColor("#f1b764"));
			scroll.setvisity();
		}

	}

	/**
	 * Places the headers in group order. Vertical mode stacks each header with a hidden, empty
	 * container for its rows inside sv_iner; horizontal mode puts the headers in the scrolling
	 * strip and leaves the group containers to be created on demand.
	 */
	private void refreshTitle() {


		if (m_PairBranch != null && m_PairBranch.size() > 0) {
			Iterator<Map.Entry<String, List<IFieldValuePair>>> it_ziduan = m_PairBranch.entrySet().iterator();
			while (it_ziduan.hasNext()) {
				Map.Entry<String, List<IFieldValuePair>> entry = it_ziduan.next();
				String name = entry.getKey();
				
				// Header layouts are reused from linearLayoutMap when present, so a name already
				// used by an earlier header does not get a second one.
				if (isvertical) {
					LinearLayout item = linearLayoutMap.get(name);
					if (item == null) {
						item = addFirst(name);
						linearLayoutMap.put(name, item);
					}
					ll_iner.addView(item, paramsitem_baoguo);
					LinearLayout filedItem = fileditemMap.get(name);
					if (filedItem == null) {
						filedItem = new LinearLayout(context);
						filedItem.setOrientation(LinearLayout.VERTICAL);
						fileditemMap.put(name, filedItem);
					}
					filedItem.setLayoutParams(params_h_wrap);
					ll_iner.addView(filedItem, params_h_wrap);

					filedItem.setVisibility(View.GONE);
				} else {
					// A new ll_filed is made for each group; only the one left after the last
					// group is placed in sv_iner and later receives the group containers.
					ll_filed = new LinearLayout(context);
					ll_filed.setOrientation(LinearLayout.VERTICAL);
					LinearLayout item = linearLayoutMap.get(name);
					if (item == null) {
						item = addFirst(name);
						linearLayoutMap.put(name, item);
					}
					// tv_fileds holds the headers created so far, so on a fresh build the first
					// header gets paramstext2 and the later ones get paramsitem with its 1 px left
					// margin.
					if (tv_fileds.size() == 1) {
						ll_iner.addView(item, paramstext2);
					} else {
						ll_iner.addView(item, paramsitem);
					}
				}

			}
			// Horizontal: header strip above the scrolling field area. Vertical: headers and
			// containers share one scroll view.
			if(!isvertical){
				hs_iner.addView(ll_iner, params_h_wrap);
			ll_top.addView(hs_iner, params_h_wrap);
			sv_iner.addView(ll_filed, params_h_wrap);
			ll_top.addView(sv_iner, params_h_wrap);
		} else {
			
			sv_iner.addView(ll_iner, params_h_wrap);
			ll_top.addView(sv_iner, paramssecond);
			}
		}
	}

	/**
	 * Builds one group header whose text is the type-9 pair's description, or "默认" when the key
	 * has no pair; clicking it highlights it and expands its group.
	 */
	private LinearLayout addFirst(String keyName) {
		LinearLayout ll_item = new LinearLayout(context);
		ll_item.setOrientation(LinearLayout.HORIZONTAL);

		String nameMs = "默认";
		if (date_Map.get(keyName) != null) {
			nameMs = date_Map.get(keyName).getNameMs();
		}
		TextView tv_show = new TextView(context);
		tv_show.setTextColor(Color.parseColor("#ffffff"));
		tv_show.setBackgroundColor(Color.parseColor("#504c4a"));
		tv_show.setText(nameMs);
		tv_show.setTag(keyName);
		tv_show.setTextSize(TextSize);
		tv_show.setGravity(Gravity.CENTER);
		if (isvertical) {
			ll_item.setLayoutParams(paramsitem_baoguo);
			ll_item.setBackgroundColor(Color.parseColor("#504c4a"));
			ll_item.addView(tv_show, paramsscroll);
		} else {
			ll_item.setLayoutParams(paramsitem);
			ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
			// In horizontal mode, labels longer than five characters size to their text; shorter
			// ones get the fixed header width, e.g. 270 px when screenheight is 1080.
			if (nameMs.length() > 5) {
				ll_item.addView(tv_show, paramstext2);
			} else {
				ll_item.addView(tv_show, paramstext1);
			}
		}

		
		ll_item.setGravity(Gravity.CENTER_VERTICAL);
		ll_item.setTag(keyName);
		if (!tv_fileds.contains(tv_show)) {
			tv_fileds.add(tv_show);
		}
		// Resets every header to the idle colour, highlights this one, then opens or toggles its
		// group, passing the currently expanded group so that one can be hidden.
		ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < tv_fileds.size(); i++) {
					tv_fileds.get(i).setBackgroundColor(
							Color.parseColor("#504c4a"));
				}
				
				tv_show.setBackgroundColor(Color.parseColor("#f1b764"));
				getchildfiled(keyName, unflodName, tv_show);
				scroll.setvisity();
			}
		});
		return ll_item;

	}

	/**
	 * Shows the rows of group keyName and hides group oldname, building the rows the first time.
	 * Vertical mode toggles: opening the expanded group again collapses it and clears unflodName.
	 * Horizontal mode ignores a repeat click and shows a cached container when there is one.
	 */
	protected void getchildfiled(String keyName, String oldname, TextView tv_show) {
		LinearLayout oldfileditem = null;
        LinearLayout fileditem=null;
        
        // Vertical containers were all created by refreshTitle, so fileditemMap already holds one
        // for each group key here.
        if(isvertical){
            if(!keyName.equals("")){
				fileditem = fileditemMap.get(keyName);
            
                // Assumes oldname is a group key when non-empty, since the container is used
                // without a null check.
                if(!oldname.equals("")){
					 oldfileditem = fileditemMap.get(oldname);
	            	 oldfileditem.setVisibility(View.GONE);
                }
           
                if(keyName.equals(oldname)){
            	    fileditem.setVisibility(View.GONE);
            	    tv_show.setBackgroundColor(Color.parseColor("#504c4a")); 
            	    unflodName="";
            	    return;
                }
            }
        	
        }else{
        	
            // In horizontal mode the open group stays open when its header is clicked again.
            if(keyName.equals(oldname))
            return;
            
			fileditem = fileditemMap.get(keyName);
			 LinearLayout oldfiledItem = fileditemMap.get(oldname);
            if(oldfiledItem!=null){
            	oldfiledItem.setVisibility(View.GONE);
            }
            

            // A cached horizontal container already holds its rows, so it only needs showing.
            if (fileditem != null) {
            	fileditem.setVisibility(View.VISIBLE);
            	unflodName=keyName;
                return;
			}else {
				// First opening in horizontal mode: a new container is filled below and then added
				// to ll_filed and cached.
				fileditem = new LinearLayout(context);
				fileditem.setOrientation(LinearLayout.VERTICAL);
				fileditem.setLayoutParams(paramssecond);
			}
        }

        // Only fields without a cached row are built and added, so reopening a group in vertical
        // mode adds nothing and the existing rows keep what was typed.
        if(m_PairBranch!=null&&m_PairBranch.size()>0){
        	 List<IFieldValuePair> Pairs = m_PairBranch.get(keyName);
        	 for(int i=0;i<Pairs.size();i++){
                 IFieldValuePair pair = Pairs.get(i);
                 String name = pair.getName().trim();
                 LinearLayout seconditem = linearLayoutMap.get(name);
                 
                 if (seconditem == null) {
                     seconditem = addPair(pair);
                     linearLayoutMap.put(name, seconditem);
                     fileditem.addView(seconditem,paramsitem_baoguo);
                 }
        	 }
        	 
             // Vertical containers already sit in ll_iner, so they only become visible; horizontal
             // ones must be attached and cached once.
             if (isvertical) {
            	 if(fileditem!=null){
                 	 fileditem.setVisibility(View.VISIBLE);
                  }
             }else {
                 ll_filed.addView(fileditem, paramssecond);
                 fileditemMap.put(keyName, fileditem);
			}
        } 
	       // Records the group now open for the next call.
	       unflodName=keyName;
    	
	}

	/**
	 * Keys of the fields with input types 21 and 22, recorded when their rows are built; the GPS
	 * dialog writes plane X and Y into them.
	 */
	private String shice_x;
	private String shice_y;
    /**
     * Keys of fields whose value is chosen in xbyXllbDialog; their EditTexts open the dialog on
     * click instead of taking typed text.
     */
    private List<String>xlDialogKey;
    private XbyXllbDialog xbyXllbDialog;
	/**
	 * Display text of the type-13 field being built; each click listener copies it into its own
	 * text when it is created.
	 */
	private String data;

	/**
	 * Holds both group headers (by group key) and field rows (by field name); the listener colours
	 * rows through it and getchildfiled uses it to build each row once.
	 */
	private Map<String, LinearLayout> linearLayoutMap;
    /**
     * Group key to the container holding that group's rows.
     */
    private Map<String, LinearLayout> fileditemMap;
    /**
     * Field name to the red error label at the end of its row; only rows of field types 1, 9, 2,
     * 7, 3, 4, 5 and 6 under the first input-type set have one.
     */
    private Map<String, View> errorMap;

	/**
	 * A row is a vertical wrapper holding one horizontal line of label, value widget and extras.
	 * The wrapper is what linearLayoutMap keeps and what tvErrorClick adds a second line to.
	 */
	private LinearLayout addPair(IFieldValuePair itemPair) {
		String KeyName = itemPair.getName().trim();
		String KeyNameMs = itemPair.getNameMs().trim();

		LinearLayout ll_item_baoguo = new LinearLayout(context);
		ll_item_baoguo.setOrientation(LinearLayout.VERTICAL);

		LinearLayout ll_item = new LinearLayout(context);
		ll_item.setOrientation(LinearLayout.HORIZONTAL);
		ll_item.setGravity(Gravity.CENTER_VERTICAL);
		ll_item.setTag(KeyName);

		// Title rows (field type 14) get no label
		if(itemPair.getFieldInfo().getNrtsFieldType()!=14){
		// Label width is leftWidth, matching the error label at the other end of the line.
		TextView tv_show = new TextView(context);
		tv_show.setWidth(leftWidth);
		tv_show.setGravity(left_gravity);
		// This one description is replaced by a localized resource string; every other description
		// is shown as given.
		if ("完成标记".equals(KeyNameMs))
			KeyNameMs = context.getString(R.string.wanchengbiaoji);
		// The leading spaces indent the label text.
		tv_show.setText("     " + KeyNameMs);
		tv_show.setTag(KeyName);
		tv_show.setTextSize(TextSize);
		tv_show.getPaint().setFakeBoldText(true);
		tv_show.setTextColor(Color.parseColor("#767676"));
		ll_item.addView(tv_show, params_all_wrap);
		}

		// The wrapper is passed too, so the error label's click can add or remove a line under the
		// row.
		addViewForType(ll_item_baoguo, ll_item, itemPair, true);
		ll_item_baoguo.addView(ll_item, paramssecond);
		// A pair already failing when its row is first built gets the error background at once,
		// since the listener only paints rows that existed at change time.
		if (itemPair.isFailValid()) {
			ll_item_baoguo.setBackgroundResource(errorBgId);
		}
		return ll_item_baoguo;
	}

	/**
	 * Rebuilds ll_top from cached views: the header of every non-empty group key goes into
	 * ll_iner, and the rows of the expanded group, or of a group with an empty key, go straight
	 * into ll_top.
	 */
	private void refresh() {
		ll_top.removeAllViews();
		if (m_PairBranch != null && m_PairBranch.size() > 0) {
			Iterator<Map.Entry<String, List<IFieldValuePair>>> it_ziduan = m_PairBranch.entrySet().iterator();
			while (it_ziduan.hasNext()) {
				Map.Entry<String, List<IFieldValuePair>> entry = it_ziduan.next();
				String name = entry.getKey();
				
				LinearLayout item = linearLayoutMap.get(name);
				if (!name.equals("")) {
					ll_iner.addView(item, paramsitem);
				}

				if (unflodName.equals(name) || name.equals("")) {
					List<IFieldValuePair> show = m_PairBranch.get(name);
					for (IFieldValuePair itemPair : show) {
						String pairName = itemPair.getName();
						LinearLayout seconditem = linearLayoutMap
								.get(pairName);
						ll_top.addView(seconditem, paramsitem_baoguo);
					}
				}
			}

		}
	}

	 /**
	  * Field name to pair for every field of the last non-empty build, hidden system fields
	  * included; null until then.
	  */
	 private Map<String, IFieldValuePair> date_Map;

	/**
	 * Chooses and wires the value widget for one pair. For the first set of input types, the
	 * widget depends on the field type: 1 or 9 text, 13 multi-choice, 2 tree picker, 7 date, 3 or
	 * 4 whole numbers, 5 or 6 decimals, 14 title, else plain text. Input types 24, 23, 21 or 22,
	 * and 27 are area, length, plane coordinates and altitude; any other input type gives
	 * read-only text.
	 */
	private void addViewForType(LinearLayout ll_item_baoguo,
			LinearLayout ll_item, IFieldValuePair onePair, boolean ennable) {

		String key = onePair.getName();
		String showName = onePair.getNameMs();
		// A null field value is shown as an empty string.
		String value = "";
		if(onePair.getFieldValue()!=null){
			value = onePair.getFieldValue().toString();
		}
		
		int InputType = onePair.getFieldInfo().getNrtsInputType();
		// Overwritten for each pair and used as the maximum length in the length filters below.
		textlength =  onePair.getFieldInfo().getFieldWidth();
		int fieldDecimal=onePair.getFieldInfo().getFieldDecimal();
		// For these input types the widget is chosen by the field type
		if (InputType == 0 || InputType == 1 || InputType == 2
				|| InputType == 3 || InputType == 4 || InputType == 7
				|| InputType == 8 || InputType == 9 || InputType == 10
				|| InputType == 11 || InputType == 12 || InputType == 13
				|| InputType == 14 || InputType == 15 || InputType == 16
				|| InputType == 17 || InputType == 19 || InputType == 20
				|| InputType == 25 || InputType == 26 || InputType == 28
				|| InputType == 29) {
			// Within this set, only the field type decides the widget.
			int type = onePair.getFieldInfo().getNrtsFieldType();
			// Cleared per row so one field's message is never copied into the next field's label.
			errorString = "";
			if (onePair.isFailValid()) {
				errorString = onePair.getFailValidInfo();
			}
			if (type == 1 || type == 9) {
				EditText et_value = new EditText(context);
				et_value.setGravity(right_gravity);
				et_value.setText(value);
				et_value.setWidth(middleWidth);
				// The tag is the field type here but the input type in the later branches, so code
				// reading tags needs to know which branch built the widget.
				et_value.setTag(type);
				et_value.setSingleLine(true);
				et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						textlength) });
				// addPair always passes true, so rows built through it start enabled unless a key
				// rule below disables them.
				if (!ennable) {
					et_value.setEnabled(false);
				}
				
				 // These keys are always read-only, whatever ennable says.
				 if("XIAN".equals(key)){
                	 et_value.setEnabled(false);
                 }else if("Uid".equals(key)){
                	 et_value.setEnabled(false);
                 }
				 else if("HSXBH".equals(key)){
                	 et_value.setEnabled(false);
                 }
				objectMap.put(key, et_value);
				ll_item.addView(et_value, params_all_wrap);
                 // Dialog fields take no focus or long click, so the keyboard never opens; the
                 // chosen value returns through the IQueding callback set in the constructor.
                 if(xlDialogKey.contains(key)){
					et_value.setFocusable(false);
					et_value.setLongClickable(false);
					et_value.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							xbyXllbDialog.dialogShow(key,showName);
						}
					});
				}else{
					// Typed fields copy every edit into the pair as it happens, so the change
					// listener sees each keystroke.
					et_value.setFocusable(true);
					et_value.setLongClickable(true);
					et_value.addTextChangedListener(new TextWatcher() {
					
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
								}
					
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
								}
					
						@Override
						public void afterTextChanged(Editable s) {
							onePair.setFieldValue(s.toString());
						}
					});
				}
				
				// WGS84 coordinates are filled in from the GPS dialog
				if (key.equals("经度_WGS84") || key.equals("纬度_WGS84")) {
					// The field takes no focus, so its value comes only from the GPS dialog; the
					// text watcher above still writes that value into the pair.
					et_value.setFocusable(false);
					if (isNationGps) {
					 setnationbutton(ll_item);
						isNationGps = false;
					}
				}

				// Red, single-line error label at the end of the row; clicking it toggles the full
				// message on a line below through tvErrorClick.
				TextView tv_value = new TextView(context);
				tv_value.setGravity(left_gravity);
				tv_value.setWidth(leftWidth);
				tv_value.setText(errorString);
				tv_value.setTag(type);
				tv_value.setTextColor(rightTextColor);
				tv_value.setSingleLine(true);
				tv_value.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tvErrorClick(ll_item_baoguo, key);
					}
				});
				ll_item.addView(tv_value, params_h_wrap);
				// Registered so the change listener can update this label later.
				errorMap.put(key, tv_value);

			} else if (type == 13) {
				// Multiple choice: the stored value keeps only the codes, the text shows the full names
				data = "";
				// The option tree is expanded first so filterVisibleNode returns every level, not
				// only the top one.
				IOptionNode fldTopNod = onePair.getOptions();
				fldTopNod.setExpand(true);
				List<IViewTreeNode> mNodes = TreeHelper.filterVisibleNode(fldTopNod.getVTreeNodLis());
				String[] strs = new String[mNodes.size()];
				boolean[] index = new boolean[mNodes.size()];
				// The field value is read as "" when it is null, like the plain value above.
				String savedata = value;
				// Example: a stored value "01;03" with options "01 A", "02 B" and "03 C" ticks the
				// first and third boxes and shows "01 A;03 C".
				List<String> dataList = Arrays.asList(savedata.split(";"));
				for (int i = 0; i < mNodes.size(); i++) {
					String name = mNodes.get(i).getName();
					strs[i] = name;
					// The code is the text before the first space; an option name without a space
					// is compared whole.
					String namecode = name.split(" ")[0];
					if (dataList.contains(namecode)) {
						index[i] = true;
						data = data + name + ";";
					}
				}
				// Drops the separator left after the last ticked option.
				if (data.endsWith(";")) {
					data = data.substring(0, data.length() - 1);
				}
				EditText et_value = new EditText(context);
				et_value.setGravity(right_gravity);
				et_value.setText(data);
				et_value.setWidth(middleWidth);
				et_value.setSingleLine(true);
				et_value.setTag(type);
				et_value.setTextSize(TextSize);
				// No focus or long click, so tapping opens the dialog rather than the keyboard.
				et_value.setFocusable(false);
				et_value.setLongClickable(false);
				et_value.setCompoundDrawablePadding(10);
				et_value.setCompoundDrawablesWithIntrinsicBounds(null, null, down_jiantou_drawable, null);
				if (!ennable) {
					et_value.setEnabled(false);
				}
				ll_item.addView(et_value, params_all_wrap);
				objectMap.put(key, et_value);
				// text starts as the display text at build time and keeps changes from every later
				// opening of the dialog, including ticks that were not confirmed.
				et_value.setOnClickListener(new View.OnClickListener() {
					String text = data;

					@Override
					public void onClick(View v) {
						AlertDialog dialog = new AlertDialog.Builder(context)
								.setTitle(onePair.getName().trim())
								.setMultiChoiceItems(strs, index,
										new DialogInterface.OnMultiChoiceClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which, boolean isChecked) {
										// Ticking appends the option name followed by a separator;
										// unticking rebuilds text from the entries that do not
										// contain the option name.
										String[] values = text.split(";");
										String clickfiled = strs[which];
										if (isChecked) {
											if (text != null && !text.equals("") && !text.endsWith(";")) {
												text = text + ";";
											}
											text = text + clickfiled + ";";
										} else {
											text = "";
											for (int i = 0; i < values.length; i++) {
												if (!values[i].contains(clickfiled)) {
													text = text + values[i] + ";";
												}
											}
										}
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// On confirm, the trailing separator is removed, the full
										// names are shown, and only the codes are stored. Example:
										// "01 A;03 C" is stored as "01;03", a single "02 B" as
										// "02", and an empty text as "".
										if (text.endsWith(";")) {
											text = text.substring(0, text.length() - 1);
										}
										et_value.setText(text);
										String value = "";
										if (text != "" && text.contains(";")) {
											String[] split = text.split(";");
											for (String s : split) {
												value = value + s.split(" ")[0] + ";";
											}
										} else if (text != "") {
											value = text.split(" ")[0];
										}
										if (value.endsWith(";")) {
											value = value.substring(0, value.length() - 1);
										}
										// The stored value uses the same separator that is parsed
										// back when the row is built.
										onePair.setFieldValue(value);
									}
								}).create();
						dialog.show();
					}
				});
			} else if (type == 2) {
				EditText et_value = new EditText(context);
				et_value.setGravity(right_gravity);
				// Shows the pair's display value, which can differ from its stored code.
				et_value.setText(onePair.getFieldShowValue().toString());
				et_value.setWidth(middleWidth);
				et_value.setSingleLine(true);
				et_value.setTag(type);
				et_value.setTextSize(TextSize);
				// No focus or long click: the value can only be picked from the tree dialog or
				// cleared with the button.
				et_value.setFocusable(false);
				et_value.setLongClickable(false);
				et_value.setCompoundDrawablePadding(10);
				et_value.setCompoundDrawablesWithIntrinsicBounds(null, null, down_jiantou_drawable, null);
				if (!ennable) {
					et_value.setEnabled(false);
				}
				ll_item.addView(et_value, params_all_wrap);
				objectMap.put(key, et_value);

				IOptionNode fldTopNod = onePair.getOptions();
				et_value.setOnClickListener(new View.OnClickListener() {			
							@Override
							public void onClick(View v) {
								// A pair with no option tree gets no dialog at all.
								if (fldTopNod != null) {

									fldTopNod.setExpand(true);
									// Selections left over from an earlier opening are cleared
									// before the tree is shown.
									fldTopNod.clearNodeSelection();
									final List<IViewTreeNode> datas = fldTopNod
											.getVTreeNodLis();
									if (datas != null) {
										// The dialog's layout, list and item ids come from
										// setDjSourceId, so a form built before that call cannot
										// inflate this dialog correctly.
										View IdtValueView = View.inflate(context,
												dialogLayoutId, null);
										final ListView dialogList = (ListView) IdtValueView
												.findViewById(djListId);
										final TreeListViewAdapter<IViewTreeNode> adapter = new MySimpleTreeAdapter<IViewTreeNode>(
												dialogList, context, datas,
												0,
												itemLayoutId, iconId,
												labelId);						
										adapter.setZkPicIdAndSqPicid(exPicId, ecPicId);						
										dialogList.setAdapter(adapter);
										final AlertDialog alertDialog = new AlertDialog.Builder(
												context).setView(IdtValueView)
												.setInverseBackgroundForced(true)
												.create();

										// Tapping a leaf selects it, collapses the tree and closes
										// the dialog; the EditText is re-read from
										// getFieldShowValue, so it shows whatever the selection
										// made of the pair.
										adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
											
											
											@Override
											public void onClick(IViewTreeNode node,int position) {
												
												if (node.isLeaf()) {
													node.setSelected(true, true);
													fldTopNod.setExpand(false);
													et_value.setText(onePair
															.getFieldShowValue().toString());
													alertDialog.dismiss();
												}
											}
										}); 
										
										 // A long press picks a non-leaf node in the same way, so
										 // parent nodes can be chosen too; a long press on a leaf
										 // does nothing.
										 adapter.setOnTreeNodeLongClickListener(
												 new TreeListViewAdapter.OnTreeNodeLongClickListener() {
												
													 @Override
													 public void
													 onLongClick(IViewTreeNode
													 node, int arg1) {
														 if (!node.isLeaf()) {
															 node.setSelected(true,
															 true);
														 
														 fldTopNod
														 .setExpand(false);
														 et_value.setText(onePair
														 .getFieldShowValue()
														 .toString());
														 alertDialog.dismiss();
													 }
													 }
												
												 });

										alertDialog.show();

									}
								}
							}
						});

				// Clear button: empties the text, the field value and the pair's TdValue.
				TextView iv_delete = new TextView(context);
				iv_delete.setBackgroundResource(R.drawable.delete_off);
				iv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						et_value.setText("");
						onePair.setFieldValue("");  
						onePair.setTdValue("");
					}
				});
				// This local LayoutParams hides the field of the same name and makes a square a
				// quarter of leftWidth wide, e.g. 90 px for a leftWidth of 360.
				LayoutParams params_all_wrap = new LayoutParams(leftWidth/4, leftWidth/4);
				params_all_wrap.gravity=Gravity.CENTER_VERTICAL;
				ll_item.addView(iv_delete, params_all_wrap);

				TextView tv_value = new TextView(context);
				tv_value.setGravity(left_gravity);
				tv_value.setWidth(leftWidth);
				tv_value.setText(errorString);
				tv_value.setTextColor(rightTextColor);
				tv_value.setTag(type);
				tv_value.setSingleLine(true);
				tv_value.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tvErrorClick(ll_item_baoguo, key);
					}
				});
				ll_item.addView(tv_value, params_h_wrap);
				errorMap.put(key, tv_value);
			} else if (type == 7) {

				 EditText et_value = new EditText(context);
				 et_value.setGravity(right_gravity);
				 et_value.setText(value);
				 et_value.setWidth(middleWidth);
				 et_value.setSingleLine(true);
				 et_value.setTag(type);
				 et_value.setTextSize(TextSize);
				 et_value.setFocusable(false);
				 et_value.setLongClickable(false);
				 if (!ennable) {
				 et_value.setEnabled(false);
				 }
				 ll_item.addView(et_value, params_all_wrap);
				 objectMap.put(key, et_value);

				 // One Calendar per row: it starts at the current date and then keeps the last
				 // picked date, so reopening the picker starts there.
				 final Calendar calendar = Calendar.getInstance();
				 et_value.setOnClickListener(new View.OnClickListener() {
			
					 @Override
					 public void onClick(View arg0) {
					 DatePickerDialog datePickerDialog = new
					 DatePickerDialog(context,
					 new
							 DatePickerDialog.OnDateSetListener() {
					
								 @Override
								 public void onDateSet(DatePicker view, int
								 year, int monthOfYear, int dayOfMonth) {
								 // Stored as year/month/day with no zero padding; monthOfYear
								 // counts from 0, so 1 is added for display and storage.
								 calendar.set(Calendar.YEAR, year);
								 calendar.set(Calendar.MONTH, monthOfYear);
								 calendar.set(Calendar.DATE, dayOfMonth);
								 String date = year + "/" + (monthOfYear + 1)
								 + "/" + dayOfMonth;
								 et_value.setText(date);
								 onePair.setFieldValue(date);
							 }
						},
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
					 datePickerDialog.show();
					 }
				});

				 TextView tv_value = new
				 TextView(context);
				 tv_value.setGravity(left_gravity);
				 tv_value.setWidth(leftWidth);
				 tv_value.setText(errorString);
				 tv_value.setTextColor(rightTextColor);
				 tv_value.setTag(type);
				 tv_value.setSingleLine(true);
				 tv_value.setOnClickListener(new View.OnClickListener() {
			
					 @Override
					 public void onClick(View v) {
					 tvErrorClick(ll_item_baoguo, key);
					 }
				});
				 ll_item.addView(tv_value, params_h_wrap);
				 errorMap.put(key, tv_value);

			} else if (type == 3 || type == 4) {
				EditText et_value = new EditText(context);
				et_value.setGravity(right_gravity);
				et_value.setText(value);
				et_value.setTag(type);
				et_value.setTextSize(TextSize);
				et_value.setWidth(middleWidth);
				et_value.setSingleLine(true);
				et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						textlength) });

				// Digits only: no sign and no decimal point can be typed.
				et_value.setKeyListener(new DigitsKeyListener(false, false));
				 ll_item.addView(et_value,params_all_wrap);
				objectMap.put(key, et_value);
				et_value.addTextChangedListener(new TextWatcher() {
				
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
							}
				
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
							}
				
					@Override
					public void afterTextChanged(Editable s) {
						onePair.setFieldValue(s.toString());
					}
				});
				if (!ennable) {
					et_value.setEnabled(false);
				}

				 TextView tv_value = new
				 TextView(context);
				 tv_value.setGravity(left_gravity);
				 tv_value.setWidth(leftWidth);
				 tv_value.setText(errorString);
				 tv_value.setTextColor(rightTextColor);
				 tv_value.setTag(type);
				 tv_value.setSingleLine(true);

				 tv_value.setOnClickListener(new View.OnClickListener() {
			
					 @Override
					 public void onClick(View v) {
					 tvErrorClick(ll_item_baoguo, key);
							 }
						});

				 ll_item.addView(tv_value, params_h_wrap);
				 errorMap.put(key, tv_value);

			} else if (type == 5 || type == 6) {
				EditText et_value = new EditText(context);
				et_value.setGravity(right_gravity);
				et_value.setText(value);
				et_value.setTag(type);
				et_value.setTextSize(TextSize);
				et_value.setWidth(middleWidth);
				et_value.setSingleLine(true);
				et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						textlength) });

				// Digits and a decimal point, but no sign.
				et_value.setKeyListener(new DigitsKeyListener(false, true));
				 ll_item.addView(et_value,params_all_wrap);
				objectMap.put(key, et_value);
				et_value.addTextChangedListener(new TextWatcher() {
				
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
							}
				
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
							}
				
					@Override
					public void afterTextChanged(Editable s) {
						onePair.setFieldValue(s.toString());
					}
				});
				if (!ennable) {
					et_value.setEnabled(false);
				}

				 TextView tv_value = new
				 TextView(context);
				 tv_value.setGravity(left_gravity);
				 tv_value.setWidth(leftWidth);
				 tv_value.setText(errorString);
				 tv_value.setTextColor(rightTextColor);
				 tv_value.setTag(type);
				 tv_value.setSingleLine(true);

				 tv_value.setOnClickListener(new View.OnClickListener() {
			
					 @Override
					 public void onClick(View v) {
					 tvErrorClick(ll_item_baoguo, key);
							 }
						});

				 ll_item.addView(tv_value, params_h_wrap);
				 errorMap.put(key, tv_value);

			} else if (type == 14) {
				// Title row: the field description centred between two 1 px black lines that share
				// the rest of the width.
				String filename = onePair.getNameMs().trim();
				View view1 = new View(context);
				view1.setBackgroundColor(Color.BLACK);
				View view2 = new View(context);
				view2.setBackgroundColor(Color.BLACK);
				TextView tv_name = new TextView(context);
				tv_name.setTextSize(TextSize);
				tv_name.setTextColor(Color.parseColor("#f1ab40"));
				tv_name.setText(filename);
				ll_item.addView(view1,paramsview);
				ll_item.addView(tv_name,params_all_wrap);
				ll_item.addView(view2,paramsview);
			} else {
				// Any other field type gets a plain single-line text field bound to the pair like
				// type 1.
				EditText et_value = new EditText(context);
				et_value.setGravity(right_gravity);
				et_value.setText(value);
				et_value.setTag(type);
				et_value.setTextSize(TextSize);
				et_value.setWidth(middleWidth);
				et_value.setSingleLine(true);
				et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						textlength) });
				if (!ennable) {
					et_value.setEnabled(false);
				}
				ll_item.addView(et_value, params_all_wrap);
				objectMap.put(key, et_value);
				et_value.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
							}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
							}

					@Override
					public void afterTextChanged(Editable s) {
						onePair.setFieldValue(s.toString());
					}
				});
			}

		} else if (InputType == 24) {
			// Area of the current feature, shown in the configured unit
			EditText et_value = new EditText(context);
			et_value.setGravity(right_gravity);
			// A stored number is shown in plain notation through BigDecimal, so "1.5E3" reads as
			// "1500"; the stored value must parse as a number.
			if ("".equals(value)) {
				et_value.setText(value);
			} else {
				et_value.setText(new BigDecimal(value).toPlainString());
			}
			et_value.setTextSize(TextSize);
			et_value.setWidth(middleWidth);
			// With a real feature id, the area is computed for that feature and shown rounded half
			// up to the field's decimals, e.g. 123.456 with 2 decimals shows 123.46; the shown
			// text is not written back to the pair here.
			if (xbid != -100) {
				double mianji = HelloNeon.GetXBArea(path, xbid);
				double showmianji = Utils.roundHalfUp(mianji, fieldDecimal);
				et_value.setText(new BigDecimal(String.valueOf(showmianji)).toPlainString());
				et_value.setEnabled(false);
				et_value.setEnabled(false);
			} else {
				et_value.setEnabled(true);
				// Without a feature, the area can be typed as an unsigned decimal.
				et_value.setKeyListener(new DigitsKeyListener(false, true));
			}
			et_value.setSingleLine(true);
			et_value.setTag(InputType);
			et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textlength) });
			ll_item.addView(et_value, this.params_all_wrap);
			objectMap.put(key, et_value);
			// The setting must hold an integer; 0 to 3 select the unit label, and any other value
			// leaves the label empty.
			int area = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "sys_area"));
			String showDanwei = "";
			if (area == 0) {
				showDanwei = gongqing;
			} else if (area == 1) {
				showDanwei = pingfangmi;
			} else if (area == 2) {
				showDanwei = mu;
			} else if (area == 3) {
				showDanwei = pingfanggongli;
			}
			TextView iv_danwei = new TextView(context);
			iv_danwei.setGravity(right_gravity);
			iv_danwei.setText(showDanwei);
			iv_danwei.setTextSize(TextSize);
			// The unit label fills the rest of the line, centred vertically.
			LayoutParams params_all_wrap = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			params_all_wrap.gravity = Gravity.CENTER_VERTICAL;
			ll_item.addView(iv_danwei, params_all_wrap);
		} else if (InputType == 23) {
			// Length, shown in the configured unit
			EditText et_value = new EditText(context);
			et_value.setGravity(right_gravity);
			// Same plain-notation display as the area field; the length is always read-only.
			if ("".equals(value)) {
				et_value.setText(value);
			} else {
				et_value.setText(new BigDecimal(value).toPlainString());
			}
			et_value.setTextSize(TextSize);
			et_value.setWidth(middleWidth);
			et_value.setEnabled(false);
			et_value.setKeyListener(new DigitsKeyListener(false, true));
			et_value.setSingleLine(true);
			et_value.setTag(InputType);
			et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textlength) });
			ll_item.addView(et_value, this.params_all_wrap);
			objectMap.put(key, et_value);
			// 0 selects the first length unit and 1 the second; other integers leave the label
			// empty.
			int length = Integer.parseInt(SharedPrefUtils.getSysSetting(context, "sys_length"));
			String showDanwei = "";
			if (length == 0) {
				showDanwei = mi;
			} else if (length == 1) {
				showDanwei = gongli;
			}
			TextView iv_danwei = new TextView(context);
			iv_danwei.setGravity(right_gravity);
			iv_danwei.setText(showDanwei);
			iv_danwei.setTextSize(TextSize);
			LayoutParams params_all_wrap = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			params_all_wrap.gravity = Gravity.CENTER_VERTICAL;
			ll_item.addView(iv_danwei, params_all_wrap);
		} else if (InputType == 21 || InputType == 22) {
			// Measured plane coordinates, filled in from the GPS dialog
			EditText et_value = new EditText(context);

			et_value.setGravity(right_gravity);
			// Plane coordinates use the pair's display value instead of the raw field value.
			String value_text = onePair.getFieldShowValue().toString();
			if ("".equals(value_text)) {
				et_value.setText(value_text);
			} else {
				et_value.setText(new BigDecimal(value_text).toPlainString());
			}
			et_value.setWidth(middleWidth);
			et_value.setSingleLine(true);
			et_value.setTextSize(TextSize);
			// Read-only: these values are set only by the GPS dialog through setnationbutton.
			et_value.setFocusable(false);
			et_value.setLongClickable(false);
			et_value.setEnabled(false);
			ll_item.addView(et_value, params_all_wrap);
			objectMap.put(key, et_value);
			// Input type 21 is recorded as the X field and any other (22) as the Y field; a later
			// field of the same type would replace the earlier key.
			if (InputType == 21) {
				shice_x = key;
			} else {
				shice_y = key;
			}
			
                // Shares isNationGps with the WGS84 rows, so the first coordinate row of either
                // kind gets the only GPS button.
                if(isNationGps){
                    setnationbutton(ll_item);
                    isNationGps=false;
                }
		} else if (InputType == 27) {
			// Altitude taken from the current GPS fix
			EditText et_value = new EditText(context);
			et_value.setGravity(right_gravity);
			// Shows the pair's display value; the field cannot be typed into and changes only
			// through the button.
			et_value.setText(onePair.getFieldShowValue().toString());
			et_value.setWidth(middleWidth);
			et_value.setSingleLine(true);
			et_value.setTextSize(TextSize);
			et_value.setFocusable(false);
			et_value.setLongClickable(false);
			et_value.setEnabled(false);
			ll_item.addView(et_value, this.params_all_wrap);
			objectMap.put(key, et_value);
			TextView iv_delete = new TextView(context);
			iv_delete.setBackgroundResource(R.drawable.gps_setting);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a current position, only a toast is shown and the value stays as it
					// was.
					if (!GpsInfo.getInstance(context).havaLaotion()) {
						Toast.makeText(context,
								context.getString(R.string.dqmygpsxhqshcs), Toast.LENGTH_LONG).show();
					} else {
						// The altitude is an int, so it is written as a whole number to both the
						// text and the pair.
						int altd = GpsInfo.getInstance(context).getAltd();
						et_value.setText(altd + "");
						onePair.setFieldValue(altd + "");
					}
				}
			});
			LayoutParams params_all_wrap = new LayoutParams(leftWidth/4, leftWidth/4);
			params_all_wrap.gravity=Gravity.CENTER_VERTICAL;
			ll_item.addView(iv_delete, params_all_wrap);
		} else {
			EditText et_value = new EditText(context);
			et_value.setGravity(right_gravity);
			et_value.setText(value);
			et_value.setTextSize(TextSize);
			et_value.setWidth(middleWidth);
			et_value.setSingleLine(true);
			et_value.setTag(InputType);
			et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textlength) });
			// Unlisted input types are shown but cannot be edited.
			et_value.setEnabled(false);
			ll_item.addView(et_value, params_all_wrap);
			objectMap.put(key, et_value);
		}
	}

	
	/**
	 * Default maximum length, replaced by each pair's field width in addViewForType.
	 */
	private int textlength = 30;
	private int groupweight = 20;

	/**
	 * Toggles a line below the row with the full error message, since the red label in the row is
	 * single-line; it does nothing while the pair passes its check.
	 */
	private void tvErrorClick(LinearLayout ll_item_baoguo, String key) {
		int itemSize = ll_item_baoguo.getChildCount();
		IFieldValuePair onePair = date_Map.get(key);
		if (onePair.isFailValid()) {
			// The wrapper normally has one child, the row line, so fewer than two means no message
			// line is shown yet; otherwise the last child, the message line, is removed.
			if (itemSize < 2) {
				TextView tv_value = new TextView(context);
				tv_value.setGravity(left_gravity);
				tv_value.setText(onePair.getFailValidInfo());
				tv_value.setTextColor(rightTextColor);
				tv_value.setSingleLine(true);
				ll_item_baoguo.addView(tv_value, params_h_wrap);
			} else {
				ll_item_baoguo.removeViewAt(itemSize- 1);
			}
		}
	}

	/**
	 * Adapter for a spinner over the given strings, using the platform's standard item and
	 * dropdown layouts.
	 */
	public ArrayAdapter<String> getSpinnerAdapter(List<String> s) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, s);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		return adapter;

	}



	/**
	 * Saves the edited row. On a layer rendered by finish state, a form with any recorded change
	 * and a FINISH field gets FINISH set to "1" before saving, and the layer's finish rendering is
	 * refreshed after the save. Always returns true.
	 */
	@Override
	public boolean savePair() {
        if (StructDef.RenderType.UNIQUE_RENDER_FINISHED == m_EditLayer.getRenderType()) {
        	if (updateZiduan == null || updateZiduan.size() <= 0 || !date_Map.containsKey("FINISH")) {
				
			}else{
    			// Must come before saveRow so the new FINISH value is saved with the row.
    			date_Map.get("FINISH").setFieldValue("1");
        	}
		}
		iFieldValueSet.saveRow();
		if (StructDef.RenderType.UNIQUE_RENDER_FINISHED == m_EditLayer.getRenderType()) {
			if (updateZiduan == null || updateZiduan.size() <= 0 || !date_Map.containsKey("FINISH")) {
				
			}else{

			// Runs only after the row is saved, so the refreshed rendering can reflect the new
			// FINISH value.
			HelloNeon.UniqueRenderUpdate(m_EditLayer.GetLayerPath(),
					new StructDef.RenderStyle(
							StructDef.RenderType.UNIQUE_RENDER_FINISHED));
			}
		}
		return true;
	}

	/**
	 * Returns the live map of the last build, not a copy; it is null before the first non-empty
	 * build.
	 */
	public Map<String, IFieldValuePair> getAllZiduan() {
		return date_Map;
	}
 
	@Override
	public List<String> getUpdateZiduan() {
		return updateZiduan;
	}

	@Override
	public View getViewByKey(String key) {
		return objectMap.get(key);
	}

	@Override
	public IFieldValuePair getPairByKey(String key) {
		// date_Map is null until createLinearLayout has run with a non-empty list.
		if (date_Map != null) {
			return date_Map.get(key);
		}
		return null;
	}
	
	/**
	 * Returns a field's row wrapper or a group's header layout, since both are kept in
	 * linearLayoutMap.
	 */
	public View getLinearLayoutByKey(String key) {
		return linearLayoutMap.get(key);
	}

	/**
	 * Stores the ids used by the tree-picker dialog of type-2 fields and the failing-row
	 * background; it must run before rows are built and dialogs opened to take effect.
	 */
	@Override
	public void setDjSourceId(int exPicId, int ecPicId, int dialogLayoutId,
			int djListId, int errorBgId, int itemLayoutId, int iconId,
			int labelId) {
		this.exPicId = exPicId;
		this.ecPicId = ecPicId;
		this.dialogLayoutId = dialogLayoutId;
		this.djListId = djListId;
		this.errorBgId = errorBgId;
		this.itemLayoutId = itemLayoutId;
		this.iconId = iconId;
		this.labelId = labelId;
	}

	@Override
	public void setDefault() {
	}

	/**
	 * Adds the GPS button to the given row. The NationGps dialog is created on the first tap and
	 * reused afterwards, so its confirm callback is registered once.
	 */
	public void setnationbutton(LinearLayout ll_item2) {
		TextView iv_delete = new TextView(context);
		iv_delete.setBackgroundResource(R.drawable.gps_setting);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(nationGps==null){
					nationGps=new NationGps(context);
					// On confirm, fills the X and Y fields recorded as shice_x and shice_y with
					// the plane coordinates, and the two WGS84 fields with the WGS84 ones.
					nationGps.setOnIqueding(new NationGps.Iqueding() {
						
						@Override
						public void setqueDing(GEOPOINT currentPlane,
								GEOPOINT wgsPlane,double hb) {
							// Widgets may be null when a row was never built, while the pair can
							// still exist; so each pair is updated when present, and its text only
							// when the widget exists.
							EditText et_x = (EditText) objectMap.get(shice_x);
							IFieldValuePair pair_x = date_Map.get(shice_x);
							EditText et_y = (EditText) objectMap.get(shice_y);
							IFieldValuePair pair_y = date_Map.get(shice_y);
							EditText et_wgsx = (EditText) objectMap.get("经度_WGS84");
							IFieldValuePair pair_wgsx = date_Map.get("经度_WGS84");
							EditText et_wgsy = (EditText) objectMap.get("纬度_WGS84");
							IFieldValuePair pair_wgsy = date_Map.get("纬度_WGS84");
							if (pair_x != null) {
								pair_x.setFieldValue(currentPlane.getX() + "");
								if (et_x != null) {  
									et_x.setText(currentPlane.getX() + "");
								}
							}
							if (pair_y != null) {
								pair_y.setFieldValue(currentPlane.getY() + "");
								if (et_y != null) {
									et_y.setText(currentPlane.getY() + "");
								}
							}
							if (pair_wgsx != null) {
								pair_wgsx.setFieldValue(wgsPlane.getX() + "");
								if (et_wgsx != null) {
									et_wgsx.setText(wgsPlane.getX() + "");
								}
							}
							if (pair_wgsy != null) {
								pair_wgsy.setFieldValue(wgsPlane.getY() + "");
								if (et_wgsy != null) {
									et_wgsy.setText(wgsPlane.getY() + "");
								}
							}
						}
					});
				}
				 // Shown on every tap, whether the dialog was just created or reused.
				 nationGps.showDialog();
			}
		});
		// The button is a square a quarter of leftWidth wide, so its word reads like the form's. For
		// example, a leftWidth of 360 gives 90 by 90 px.
		LayoutParams params_all_wrap = new LayoutParams(leftWidth/4, leftWidth/4);
		params_all_wrap.gravity=Gravity.CENTER_VERTICAL;
		ll_item2.addView(iv_delete, params_all_wrap);

	}

	
}
