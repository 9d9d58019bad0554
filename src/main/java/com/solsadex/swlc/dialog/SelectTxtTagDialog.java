/*
 * Edits a vector layer's label settings: combined style (fields joined by a connector character)
 * or fraction style (numerator and denominator fields), the connector, and code-or-name display.
 * showDialog binds the layer, re-reads the views and loads their state from the layer's LayerNote
 * before showing. Field picking is done by LayerNoteFieldsDialog, whose callback fills the field
 * text views and sets selectedType. save writes style, type and connector into the LayerNote, then
 * runs HelloNeon.SetLayerNote and updateNote on a background thread behind a loading dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.PromUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 文字:设置标注
 */
public class SelectTxtTagDialog implements View.OnClickListener {
	private Context context;

	private Dialog dialog;

	private TextView tv_close_stt;
	private TextView tv_sure_stt; // 设置标注

	/**
	 * Layer being edited; null until showDialog, which onClick checks before opening the field
	 * picker.
	 */
	private IVectorLayer iVectorLayer;
	/**
	 * Loading message shown while save runs; the next three strings are the titles passed to the
	 * field picker for each slot.
	 */
	private String zzgxbzqsh;
	private String lianjiezuhe;
	private String fenzi;
	private String fenmu;

	// 设置标注样式 RadioButton状态
	private RadioGroup rgp_zh_stt; // rbtn_lj_stt,rbtn_fs_stt 组合/分数
													// RadioButton
	private RadioButton rbtn_lj_stt; // 组合样式
	private RadioButton rbtn_fs_stt; // 分数样式
	private RadioGroup rgp_ljf_stt; // rbtn_1_stt~3_stt 连接符 RadioButton
	private RadioButton rbtn_1_stt; // 连接符 -
	private RadioButton rbtn_2_stt; // 连接符 ~
	private RadioButton rbtn_3_stt; // 连接符 /
	private RelativeLayout rl_lj_stt; // 组合字段
	private RelativeLayout rl_fz_stt; // 分子字段
	private RelativeLayout rl_fm_stt; // 分母字段

	private TextView tv_zuheZiduan; // 组合字段显示
	private TextView tv_fenzi;
	private TextView tv_fenmu;
	private RadioButton rb_showDaima; // 代码
	private RadioButton rb_showText; // 汉字

	/**
	 * Maps a field's database name to its description from getStrFieldMS; rebuilt on every show.
	 */
	private Map<String, String> mapAll; // 全图层的字段和名称

	/**
	 * 0 means combined style and 1 fraction style; save writes nothing for any other value and
	 * only closes.
	 */
	private int selectedType; // 当前选中的样式

	private LayerNoteFieldsDialog fieldsDialog;

	private char combineSymbol; // 标注连接符

	/**
	 * Resources and the dialog window are set up once here; views and listeners are bound later,
	 * on each showDialog.
	 */
	public SelectTxtTagDialog(Context context) {
		this.context = context;
		zzgxbzqsh = context.getString(R.string.zzgxbzqsh);
		lianjiezuhe = context.getString(R.string.lianjiezuhe);
		fenzi = context.getString(R.string.fenzi);
		fenmu = context.getString(R.string.fenmu);
		initSelf();
	}

	/**
	 * iVectorLayer must be non-null, since initView calls getDisplayProperty on it straight away.
	 */
	public void showDialog(IVectorLayer iVectorLayer) {
		this.iVectorLayer = iVectorLayer;
		initView();
		dialog.show();
	}

	/**
	 * Each call rebuilds mapAll, creates a new LayerNoteFieldsDialog, looks the views up again and
	 * re-registers listeners before initState.
	 */
	private void initView() {
		ShowFieldInfo[] allInfos = iVectorLayer.getDisplayProperty();
		mapAll = new HashMap<String, String>();
		if (allInfos != null && allInfos.length > 0) {
			for (ShowFieldInfo showFieldInfo : allInfos) {
				String name = showFieldInfo.getStrFieldMS();
				String dbName = showFieldInfo.getStrFieldName();
				mapAll.put(dbName, name);
			}
		}

		// The picker passes back the slot it was opened for: 0 fills the combined text, 1 the
		// numerator and 2 the denominator; slots 1 and 2 both set selectedType to 1 because they
		// belong to fraction style.
		LayerNoteFieldsDialog.SelectedZdListener selectedZdListener = new LayerNoteFieldsDialog.SelectedZdListener() {
			@Override
			public void selectedZds(String result, int selectedType) {
				if (selectedType == 0) {
					SelectTxtTagDialog.this.selectedType = 0;
					tv_zuheZiduan.setText(result);
				} else if (selectedType == 1) {
					SelectTxtTagDialog.this.selectedType = 1;
					tv_fenzi.setText(result);
				} else if (selectedType == 2) {
					SelectTxtTagDialog.this.selectedType = 1;
					tv_fenmu.setText(result);
				}
			}
		};

		fieldsDialog = new LayerNoteFieldsDialog(context, selectedZdListener);

		tv_close_stt = (TextView) dialog.findViewById(R.id.tv_close_stt);
		tv_sure_stt = (TextView) dialog.findViewById(R.id.tv_sure_stt);

		// 设置标注样式 RadioButton状态
		// 组合/分数 RadioButton
		rgp_zh_stt = (RadioGroup) dialog.findViewById(R.id.rgp_zh_stt);
		// 连接符 RadioButton
		rgp_ljf_stt = (RadioGroup) dialog.findViewById(R.id.rgp_ljf_stt);
		rbtn_lj_stt = (RadioButton) dialog.findViewById(R.id.rbtn_lj_stt);
		rbtn_fs_stt = (RadioButton) dialog.findViewById(R.id.rbtn_fs_stt);
		rbtn_1_stt = (RadioButton) dialog.findViewById(R.id.rbtn_1_stt);
		rbtn_2_stt = (RadioButton) dialog.findViewById(R.id.rbtn_2_stt);
		rbtn_3_stt = (RadioButton) dialog.findViewById(R.id.rbtn_3_stt);

		// 字段布局
		rl_lj_stt = (RelativeLayout) dialog.findViewById(R.id.rl_lj_stt);
		rl_fz_stt = (RelativeLayout) dialog.findViewById(R.id.rl_fz_stt);
		rl_fm_stt = (RelativeLayout) dialog.findViewById(R.id.rl_fm_stt);
		// 显示标注字段
		tv_zuheZiduan = (TextView) dialog.findViewById(R.id.tv_zuheZiduan);
		tv_zuheZiduan.setText("");
		tv_fenzi = (TextView) dialog.findViewById(R.id.tv_fenzi);
		tv_fenmu = (TextView) dialog.findViewById(R.id.tv_fenmu);

		tv_close_stt.setOnClickListener(this);
		tv_sure_stt.setOnClickListener(this);
		rl_lj_stt.setOnClickListener(this);
		rl_fz_stt.setOnClickListener(this);
		rl_fm_stt.setOnClickListener(this);

		// 编码或文字
		rb_showDaima = (RadioButton) dialog.findViewById(R.id.rb_showDaima);
		rb_showText = (RadioButton) dialog.findViewById(R.id.rb_showText);

		// 组合/分数RadioButton状态改变

		rgp_zh_stt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The note is read at the moment of change; jiemankongzhi copes with a null note
				// by leaving or clearing the texts.
				StructDef.LayerNote layerNote = iVectorLayer.getNoteInfo();
				// 组合
				if (checkedId == R.id.rbtn_lj_stt) {
					selectedType = 0;
					jiemankongzhi(layerNote, selectedType);
				} else if (checkedId == R.id.rbtn_fs_stt) {
					rl_lj_stt.setClickable(false);
					rl_fz_stt.setClickable(true);
					rl_fm_stt.setClickable(true);
					selectedType = 1;
					jiemankongzhi(layerNote, selectedType);
				}
			}
		});

		// 连接符 RadioButton状态改变
		rgp_ljf_stt
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// combineSymbol follows the checked connector radio; save stores whatever
						// it holds.
						if (checkedId == R.id.rbtn_1_stt) {
							combineSymbol = '-';
						} else if (checkedId == R.id.rbtn_2_stt) {
							combineSymbol = '~';
						} else if (checkedId == R.id.rbtn_3_stt) {
							combineSymbol = '/';
						}
					}

				});

		// 初始化 状态
		initState();

	}

	// 初始化
	private void initState() {
		StructDef.LayerNote layerNote = iVectorLayer.getNoteInfo();
		// With no note info the views and the selectedType and combineSymbol values are left as
		// the previous show set them.
		if (layerNote == null)
			return;

		// jiemankongzhi does not set selectedType itself; it changes only through the rgp_zh_stt
		// listener, fired when setChecked changes the checked radio, and through the field-picker
		// callback.
		jiemankongzhi(layerNote, layerNote.getCombineType());

		// 连接符
		char lianjie = layerNote.getCombineSymbol();
		// A connector other than '-', '~' or '/' leaves the radios and combineSymbol unchanged.
		if (lianjie == '-') {
			rbtn_1_stt.setChecked(true);
			combineSymbol = '-';
		} else if (lianjie == '~') {
			rbtn_2_stt.setChecked(true);
			combineSymbol = '~';
		} else if (lianjie == '/') {
			rbtn_3_stt.setChecked(true);
			combineSymbol = '/';
		}

		// 编码或文字
		StructDef.ListFieldNoteStyle listFieldNoteStyle = layerNote.getListStyle();
		// A null list style leaves the code/name radios as they were.
		if (listFieldNoteStyle == null)
			return;

		if (listFieldNoteStyle == StructDef.ListFieldNoteStyle.ONLY_CODE) {
			rb_showDaima.setChecked(true);
		} else if (listFieldNoteStyle == StructDef.ListFieldNoteStyle.ONLY_NAME) {
			rb_showText.setChecked(true);
		}

	}

	// 界面初始状态控制
	private void jiemankongzhi(StructDef.LayerNote layerNote, int zuhetype) {
		// 组合
		if (zuhetype == 0) {
			// Combined style: only the combined field row is clickable, and the fraction texts are
			// cleared; any zuhetype other than 0 or 1 changes nothing.
			rl_lj_stt.setClickable(true);
			rl_fz_stt.setClickable(false);
			rl_fm_stt.setClickable(false);
			rbtn_lj_stt.setChecked(true);
			if (layerNote != null && layerNote.getFieldNames() != null) {
				String[] strs = layerNote.getFieldNames();
				String str = strShuzuToString(strs); // 将显示的标注字段换成汉字
				tv_zuheZiduan.setText(str);
			}
			tv_fenzi.setText("");
			tv_fenmu.setText("");

		}
		// 分子分母
		else if (zuhetype == 1) {
			// Fraction style: only the numerator and denominator rows are clickable, and each text
			// is cleared when its field list is absent.
			rl_lj_stt.setClickable(false);
			rl_fz_stt.setClickable(true);
			rl_fm_stt.setClickable(true);
			rbtn_fs_stt.setChecked(true);
			tv_zuheZiduan.setText("");
			if (layerNote != null && layerNote.getFieldNamesNumerator() != null) {
				String[] strs = layerNote.getFieldNamesNumerator();
				String str = strShuzuToString(strs); // 将显示的标注字段换成汉字
				tv_fenzi.setText(str);
			} else {
				tv_fenzi.setText("");
			}
			if (layerNote != null && layerNote.getFieldNamesDenominator() != null) {
				String[] strs = layerNote.getFieldNamesDenominator();
				String str = strShuzuToString(strs); // 将显示的标注字段换成汉字
				tv_fenmu.setText(str);
			} else {
				tv_fenmu.setText("");
			}

		}
	}

	// 将选中字段用中文显示
	private String strShuzuToString(String[] strs) {
		// Each field name is replaced by its mapAll description when one exists and kept raw
		// otherwise, then all are joined with commas; e.g. {"A","B"} with only A mapped to "Name"
		// gives "Name,B", and null or empty input gives "".
		StringBuffer sb = new StringBuffer();
		if (strs != null && strs.length > 0) {
			for (String string : strs) {
				String showStr = string;
				if (mapAll.containsKey(string))
					showStr = mapAll.get(string);
				sb.append(showStr);
				sb.append(",");
			}

			// Removes the trailing comma added after the last field.
			sb.deleteCharAt(sb.toString().lastIndexOf(","));
		}

		return sb.toString();
	}

	private void initSelf() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_select_txt_tag);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// 宽度设置为屏幕的0.9
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Outside touches do not close the dialog, but Back still does, since setCancelable is not
		// called.
		dialog.setCanceledOnTouchOutside(false);
	}

	private void save() {

		// A layer without note info has nothing to store; the dialog just closes.
		final StructDef.LayerNote layerNote = iVectorLayer.getNoteInfo();
		if (layerNote == null) {
			dialog.dismiss();
			return;
		}

		// 编码或文字
		if (rb_showDaima.isChecked()) {
			layerNote.setListStyle(StructDef.ListFieldNoteStyle.ONLY_CODE);
		}
		if (rb_showText.isChecked()) {
			layerNote.setListStyle(StructDef.ListFieldNoteStyle.ONLY_NAME);
		}
		if (selectedType == 0) {
			// 组合字段
			layerNote.setCombineType(0);
			layerNote.setCombineSymbol(combineSymbol);

			// The loading dialog stays up until the background thread below dismisses it.
			PromUtil.showLodingDialog(context, false, zzgxbzqsh);

			// SetLayerNote and updateNote run off the UI thread, and the loading dialog is
			// dismissed from that thread when they finish.
			new Thread() {
				@Override
				public void run() {

					HelloNeon.SetLayerNote(iVectorLayer.GetLayerPath(),
							layerNote);
					iVectorLayer.updateNote(null);
					PromUtil.dismissLodingDialog();
				}
			}.start();

		} else if (selectedType == 1) {
			// 分数
			layerNote.setCombineType(1);
			// The connector is stored for fraction style as well as combined.
			layerNote.setCombineSymbol(combineSymbol);

			PromUtil.showLodingDialog(context, false, zzgxbzqsh);

			new Thread() {
				@Override
				public void run() {

					HelloNeon.SetLayerNote(iVectorLayer.GetLayerPath(),
							layerNote);
					iVectorLayer.updateNote(null);
					PromUtil.dismissLodingDialog();

				}
			}.start();
		}

		// The dialog closes at once, while the layer update may still be running.
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_sure_stt) {
			save();

		} else if (id == R.id.tv_close_stt) {
			dialog.dismiss();

		} else if (id == R.id.rl_lj_stt) {
			// The slot number passed here (0, 1 or 2) comes back as selectedType in
			// selectedZdListener.
			if (iVectorLayer != null)
				fieldsDialog.dialogShow(iVectorLayer, 0, lianjiezuhe);

		} else if (id == R.id.rl_fz_stt) {
			if (iVectorLayer != null)
				fieldsDialog.dialogShow(iVectorLayer, 1, fenzi);

		} else if (id == R.id.rl_fm_stt) {
			if (iVectorLayer != null)
				fieldsDialog.dialogShow(iVectorLayer, 2, fenmu);

		}

	}
}
