/*
 * Shows a searchable, letter-indexed picker of administrative areas read from citywithdRECT.db
 * under the offline map path, for one of three levels chosen by the caller. dialogShow builds the
 * dialog and shows a progress dialog, then loads rows on a worker thread through getAreaData and
 * posts GETDATA. The handler then runs initData, which sorts the items and wires up the side bar,
 * list and search box. The fields type, data and SourceDateList are shared between these steps.
 * Tapping a row maps the name back to an AreaModel, passes it to the OnClickContent method that
 * matches type, and closes the dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.AreaModel;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.SortItem;
import com.solsadex.swlc.adapter.SortAdapter;
import com.solsadex.swlc.utils.CharacterParser;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PyComparator;
import com.solsadex.swlc.view.SearchEditText;
import com.solsadex.swlc.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class OffLineMapSelectDialog implements View.OnClickListener {
	private Context context;
	private OnClickContent content;
	private ListView sortListView;
	private String[] serachResulr;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private SearchEditText mEditText;
	private CharacterParser characterParser;
	private List<SortItem> SourceDateList;
	private PyComparator pinyinComparator;
	private List<AreaModel> data;
	private ProgressDialog show;
	private TextView tv_select_close;
	private TextView tv_cp_queding;
	private TextView tv_damTitle;
	private int type;// 1 省，2市，3区县
	private Dialog mDialog;
	private BaseDialog baseDialog;
	private DisplayMetrics display;
	private int count = 0;
	private String dbPath = "";

	/**
	 * Built without a Looper argument, so it is bound to the thread that creates this object; that
	 * thread must have a looper, because initData touches views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATA:
				initData();
				show.dismiss();
				break;
			}
		}
	};

	public OffLineMapSelectDialog(Context context) {
		super();
		this.context = context;
		baseDialog = new BaseDialog(context);
		this.dbPath = PathFile.getOfflineMapPath() + "citywithdRECT.db";
		display = context.getResources().getDisplayMetrics();
	}

	public void setTextContent(OnClickContent content) {
		this.content = content;
	}

	/**
	 * The type value is kept for the whole session: it picks the title, the row filter in
	 * getAreaData and the callback that receives the selection. Any value other than 2 or 3 keeps
	 * the first title.
	 */
	public void dialogShow(final String tablename, final String where, int type) {
		this.type = type;
		serachResulr = new String[4];
		String titleName = context.getString(R.string.xuanzesheng);
		if (type == 2) {
			titleName = context.getString(R.string.xuanzeshi);
		} else if (type == 3) {
			titleName = context.getString(R.string.xuanzexian);
		}
		Display defaultDisplay = baseDialog.getWindow().getWindowManager().getDefaultDisplay();// 获取当前屏幕的大小
		// On a 1080x1920 display the dialog is 918 wide and 1766 high, because the casts truncate
		// 1766.4.
		int width = (int) (defaultDisplay.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		int height = (int) (defaultDisplay.getHeight() * 0.92); // 高度设置为屏幕的0.92
		mDialog = baseDialog.getDialog(R.layout.dialog_select_area, width, height);
		sideBar = (SideBar) mDialog.findViewById(R.id.sidrbar);
		dialog = (TextView) mDialog.findViewById(R.id.dialog);
		tv_select_close = (TextView) mDialog.findViewById(R.id.tv_select_close);
		tv_cp_queding = (TextView) mDialog.findViewById(R.id.tv_select_queding);
		tv_damTitle = (TextView) mDialog.findViewById(R.id.tv_select_damTitle);
		tv_damTitle.setText(titleName);
		tv_select_close.setOnClickListener(this);
		tv_cp_queding.setOnClickListener(this);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				count = 0;
			}
		});
		// Stays visible until the handler has finished initData, so the user cannot use the list
		// before it is built.
		show = ProgressDialog.show(context, "", context.getString(R.string.zzcxz));
		// The query runs off the calling thread; data is assigned before the message is sent, so
		// initData sees the loaded list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				data = getAreaData(tablename, where, "");
				handler.sendEmptyMessage(GETDATA);
			}
		}).start();
	}

	private List<AreaModel> getAreaData(String tableName, String where, String code) {
		List<AreaModel> arealist = new ArrayList<AreaModel>();
		// Each row comes back as a map from column name to value, filtered by the caller's where
		// clause.
		List<LinkedHashMap<String, String>> query = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).query(null, where, null);
		if (query != null && query.size() > 0) {
			for (int i = 0; i < query.size(); i++) {
				AreaModel area = new AreaModel();
				int level = 0;
				// At county level, codes ending in "00" are skipped, so "110101" is kept at level
				// 2 and "110100" is dropped.
				if (type == 3) {
					area.setCode(query.get(i).get("\u884c\u653f\u533a\u5212\u4ee3\u78012008"));
					level = 2;
					if (query.get(i).get("\u884c\u653f\u533a\u5212\u4ee3\u78012008").endsWith("00")) {
						continue;
					}
				} else if (type == 2) {
					// At city level, a code is kept only if it ends in "00" and its characters 2
					// to 5 are not "0000". So "110100" is kept at level 1 and "110000" is dropped.
					// This assumes codes of at least six characters, or substring throws.
					String codeName = query.get(i).get("\u884c\u653f\u533a\u5212\u4ee3\u78012008");
					String areacode = codeName.substring(2, 6);
					area.setCode(codeName);
					level = 1;
					if (!codeName.endsWith("00") || areacode.equals("0000")) {
						continue;
					}
				} else {
					// Type 1 reads a different code column and applies no filter, leaving level at
					// 0.
					area.setCode(query.get(i).get("\u884c\u653f\u533a\u5212\u4ee3\u7801"));
				}
				area.setName(query.get(i).get("\u540d\u79f0"));
				area.setLeve(level);
				arealist.add(area);
			}
			return arealist;
		}
		return arealist;
	}

	private void initData() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PyComparator();
		// Must come after characterParser is set, because filledData calls it for every name.
		SourceDateList = filledData(data);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// A position of -1 means no item falls under that letter, and the list is left
				// where it was.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) mDialog.findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is matched back by name only. If two areas share a name the last one in
				// data wins, and if none matches an empty AreaModel is sent.
				String name = ((SortItem) adapter.getItem(position)).getName();
				AreaModel m = new AreaModel();
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getName().equals(name))
						m = data.get(i);
				}
				// Without a callback set through setTextContent the pick is dropped, but the
				// dialog still closes.
				if (content != null) {
					if (type == 1) {
						content.OnprovinceClick(m);
					} else if (type == 2) {
						content.Oncityclick(m);
					} else {
						content.Onareaclick(m);
					}
				}
				mDialog.dismiss();
			}
		});
		// The list is sorted before the adapter is built, so section lookups from the side bar
		// match the displayed order.
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(context, SourceDateList);
		sortListView.setAdapter(adapter);
		mEditText = (SearchEditText) mDialog.findViewById(R.id.filter_edit);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private List<SortItem> filledData(List<AreaModel> date) {
		List<SortItem> mSortList = new ArrayList<SortItem>();
		for (int i = 0; i < date.size(); i++) {
			SortItem sortModel = new SortItem();
			sortModel.setName(date.get(i).getName());
			String str = date.get(i).getName();
			String pinyin = characterParser.getSelling(str);
			// The first character of getSelling's result becomes the section letter, and anything
			// outside A to Z is grouped under "#". This assumes that result is not empty.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	private void filterData(String filterStr) {
		List<SortItem> filterDateList = new ArrayList<SortItem>();
		// Empty text restores the full list; in that case the sort below reorders SourceDateList
		// itself.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortItem sortModel : SourceDateList) {
				String name = sortModel.getName();
				// The match is case-sensitive: a row is kept if its name contains the text or its
				// getSelling form starts with it.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	public interface OnClickContent {
		void OnprovinceClick(AreaModel m);
		
		void Oncityclick(AreaModel m);

		void Onareaclick(AreaModel m);
	}

	/**
	 * The only message code the handler acts on; any other code is ignored.
	 */
	private static final int GETDATA = 0x32;

	@Override
	public void onClick(View v) {
		// Both buttons only close the dialog without reporting a selection, and dismissal resets
		// count through the listener set in dialogShow.
		if (v.getId() == R.id.tv_select_queding) {
			mDialog.dismiss();
		} else if (v.getId() == R.id.tv_select_close) {
			mDialog.dismiss();
		}
	}
}
