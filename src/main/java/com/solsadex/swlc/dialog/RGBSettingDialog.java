/*
 * Shows a modal dialog for editing how a raster layer is displayed: which bands feed red, green
 * and blue, how transparent the layer is, which background colour is filtered out and, for
 * single-band layers, a unique-value rendering. showDialog must run first. It reads the band
 * count, inflates the dialog, wires the views in initView, builds the band-number choices and then
 * creates the handler that drives the loading prompt and the value list. The IRasterLayer held in
 * path is the shared state. The transparency bar, the background colour picker and the
 * unique-value builder all change that layer as soon as they are used. Only the confirm button
 * writes the band combination, notifies the listener and saves.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.neonstatic.ColorRamp;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.render.RasterBandUniqueRender;
import com.example.neonstatic.render.RasterUniqueRender;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.RasterRendAdapter;
import com.solsadex.swlc.engine.ColorTiao;
import com.solsadex.swlc.popouwindow.ColorPopWindow;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A single click handler serves every control and tells them apart by view id. Views are looked up
 * again each time showDialog inflates a new dialog.
 */
public class RGBSettingDialog implements View.OnClickListener {

	private TextView tv_layer_rgbsetting;
	private TextView tv_line_back;
	private TextView tv_line_sure;
	private EditText et_rgbsetting_red;
	private EditText et_rgbsetting_green;
	private EditText et_rgbsetting_blue;
	private ImageView iv_red_arrow;
	private ImageView iv_green_arrow;
	private ImageView iv_blue_arrow;
	private ImageView iv_guolvse;
	/**
	 * A single builder is reused by all three band pickers, and each picker sets its own title and
	 * items before calling create.
	 */
	private AlertDialog.Builder builder;
	/**
	 * Holds the band numbers as strings, where index k holds k + 1, so a picker position maps
	 * directly to a band number.
	 */
	private String[] counts;
	private RelativeLayout rl_guolvse;
	private Context mContext;
	private Dialog dialog;
	private YhBaseDialog baseDialog;
	private int width;
	private int height;
	private SelectListener listener;
	private LinearLayout ll_poduanzuhe;
	private View hengxian;
	/**
	 * Holds the raster layer object itself. GetLayerPath gives the identifier passed to the
	 * HelloNeon and GeoConversion calls.
	 */
	private IRasterLayer path;
	/**
	 * Holds the band count, which decides in initView which sections are shown and which
	 * single-band views are looked up.
	 */
	private int count;
	private SeekBar sb_lucency;
	private TextView tv_lucency;
	private LinearLayout ll_raster_xuanran;
	private NiceSpinner ns_shange_type;
	private TextView ib_colorBand;
	private ListView lv_raster_render;
	/**
	 * Backs lv_raster_render. It is filled by the histogram thread or taken from the layer's
	 * existing unique render.
	 */
	private List<RasterBandUniqueRender.UniqueValue> uniqueValues;
	private List<ColorTiao> mListType;
	private RasterRendAdapter rasterRendAdapter;
	private Handler handler;
	private ColorPopWindow mSpinerPopWindow;
	private String[] rendType = null;
	private String moren;
	private String jiandanxuanran;
	private String duozhixuanran;
	private GradientDrawable initGd = null;
	private GradientDrawable gdColor;
	/**
	 * The colour ramp index passed to ColorRamp.getColor and stored on the band render.
	 * initRasterData resets it on every call.
	 */
	private int forWordIndex = 1536;
	private FastClickUtils fastClickUtils;
	private RelativeLayout rl_raster_type;
	private View rl_raster_type_view;
	private String wcztxr;
	private String zzgjsjqsh;

	/**
	 * Only caches the screen size and localized strings here; no views exist until showDialog
	 * inflates the layout.
	 */
	public RGBSettingDialog(Context context) {
		mContext = context;
		baseDialog = new YhBaseDialog(context);
		width = DpUtil.getScreenWidth(context);
		height = DpUtil.getScreenHeight(context);
		moren = mContext.getString(R.string.moren);
		jiandanxuanran = mContext.getString(R.string.jiandanxuanran);
		duozhixuanran = mContext.getString(R.string.duozhixuanran);
		wcztxr = mContext.getString(R.string.wcztxr);
		zzgjsjqsh = mContext.getString(R.string.zzgjsjqsh);
	}

	public void showDialog(IRasterLayer rasterPath, SelectListener listener) {
		this.listener = listener;
		this.path = rasterPath;
		// The order matters because initView selects index 1 to mean duozhixuanran and index 0 to
		// mean moren.
		rendType = new String[] { moren, duozhixuanran };
		count = HelloNeon.GetRasterBandCount(path.GetLayerPath());
		// The dialog is sized to 90% of the screen, so a 1080-pixel-wide screen gives a width of
		// 972.
		dialog = baseDialog.getDialog(R.layout.bs_dialog_rgbsetting,
				(int) (width * 0.9), (int) (height * 0.9));
		dialog.setCancelable(false);
		fastClickUtils = new FastClickUtils();
		initView();
		counts = new String[count];
		// For example, a count of 3 gives {"1","2","3"}, and a count of 0 leaves the array empty.
		for (int i = 1, k = 0; i <= count; i++, k++) {
			counts[k] = i + "";
		}
		builder = new AlertDialog.Builder(mContext);
		// 展现对话框
		dialog.show();
		// Message 887 shows the loading prompt, 900 binds uniqueValues to the list and hides the
		// prompt, and 901 dismisses the dialog and drops the adapter.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 887) {
					PromUtil.showLodingDialog(mContext, zzgjsjqsh);
				} else if (msg.what == 900) {
					rasterRendAdapter = new RasterRendAdapter(mContext,
							uniqueValues);
					lv_raster_render.setAdapter(rasterRendAdapter);
					PromUtil.dismissLodingDialog();
				} else if (msg.what == 901) {
					dialog.dismiss();
					rasterRendAdapter = null;
					PromUtil.dismissLodingDialog();
				}
			};
		};
	}

	/**
	 * 判断对话框是否显示
	 */
	public boolean isShowDialog() {
		// Returns false before the first showDialog call, while dialog is still null.
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	private void initView() {
		tv_layer_rgbsetting = (TextView) dialog
				.findViewById(R.id.tv_layer_rgbsetting);
		tv_line_back = (TextView) dialog.findViewById(R.id.tv_line_back);
		tv_line_sure = (TextView) dialog.findViewById(R.id.tv_line_sure);
		et_rgbsetting_red = (EditText) dialog
				.findViewById(R.id.et_rgbsetting_red);
		et_rgbsetting_green = (EditText) dialog
				.findViewById(R.id.et_rgbsetting_green);
		et_rgbsetting_blue = (EditText) dialog
				.findViewById(R.id.et_rgbsetting_blue);
		iv_red_arrow = (ImageView) dialog.findViewById(R.id.iv_red_arrow);
		iv_green_arrow = (ImageView) dialog.findViewById(R.id.iv_green_arrow);
		iv_blue_arrow = (ImageView) dialog.findViewById(R.id.iv_blue_arrow);
		iv_guolvse = (ImageView) dialog.findViewById(R.id.iv_guolvse);
		ll_poduanzuhe = (LinearLayout) dialog
				.findViewById(R.id.ll_poduanzuhe);
		rl_guolvse = (RelativeLayout) dialog.findViewById(R.id.rl_guolvse);
		hengxian = dialog.findViewById(R.id.hengxian);
		ll_raster_xuanran = (LinearLayout) dialog
				.findViewById(R.id.ll_raster_xuanran);
		rl_raster_type = (RelativeLayout) dialog
				.findViewById(R.id.rl_raster_type);
		rl_raster_type_view = dialog
				.findViewById(R.id.rl_raster_type_view);

		// A multi-band layer shows the band combination rows and the background colour swatch and
		// hides the single-band rendering sections.
		if (count > 1) {
			ll_poduanzuhe.setVisibility(View.VISIBLE);
			rl_guolvse.setVisibility(View.VISIBLE);
			hengxian.setVisibility(View.VISIBLE);
			int showColor = Utils.RgbToColor(GeoConversion
					.GetRasterBackgroundDataValue(path.GetLayerPath()));
			iv_guolvse.setBackgroundColor(showColor);
			ll_raster_xuanran.setVisibility(View.GONE);
			rl_raster_type.setVisibility(View.GONE);
			rl_raster_type_view.setVisibility(View.GONE);
		} else if (count == 1) {
			ll_poduanzuhe.setVisibility(View.GONE);
			rl_guolvse.setVisibility(View.VISIBLE);
			hengxian.setVisibility(View.GONE);
			ns_shange_type = (NiceSpinner) dialog
					.findViewById(R.id.ns_shange_type);
			ib_colorBand = (TextView) dialog.findViewById(R.id.ib_colorBand);
			lv_raster_render = (ListView) dialog
					.findViewById(R.id.lv_raster_render);
			rl_raster_type.setVisibility(View.VISIBLE);
			rl_raster_type_view.setVisibility(View.VISIBLE);
		} else {
			ll_poduanzuhe.setVisibility(View.GONE);
			rl_guolvse.setVisibility(View.GONE);
			hengxian.setVisibility(View.GONE);
			ll_raster_xuanran.setVisibility(View.GONE);
			rl_raster_type.setVisibility(View.GONE);
			rl_raster_type_view.setVisibility(View.GONE);
		}
		iv_guolvse.setOnClickListener(this);
		tv_line_back.setOnClickListener(this);
		tv_line_sure.setOnClickListener(this);
		et_rgbsetting_red.setOnClickListener(this);
		et_rgbsetting_green.setOnClickListener(this);
		et_rgbsetting_blue.setOnClickListener(this);
		iv_red_arrow.setOnClickListener(this);
		iv_green_arrow.setOnClickListener(this);
		iv_blue_arrow.setOnClickListener(this);

		sb_lucency = (SeekBar) dialog.findViewById(R.id.sb_lucency);
		tv_lucency = (TextView) dialog.findViewById(R.id.tv_lucency);
		// The bar stores transparency as 255 minus the layer alpha. An alpha of 128 gives progress
		// 127, and integer division shows 127*100/255 = 49%.
		int alpha = 255 - path.getAlpha();
		sb_lucency.setProgress(alpha);
		tv_lucency.setText((alpha * 100 / 255) + "%");
		sb_lucency
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						sb_lucency.setProgress(progress);
						tv_lucency.setText((progress * 100 / 255) + "%");
						// The alpha is applied to the layer on every move, so leaving with Back
						// keeps the new transparency.
						path.setAlpha(255 - progress);
					}
				});
		// Fills up to three fields from the stored combination. Entries beyond the array's length
		// are left empty, and a null result leaves the fields untouched.
		int[] combination = HelloNeon.GetRasterBandCombination(path
				.GetLayerPath());
		if (combination != null) {
			et_rgbsetting_red
					.setText(combination.length > 0 ? combination[0] + ""
							: "");
			et_rgbsetting_green
					.setText(combination.length > 1 ? combination[1] + ""
							: "");
			et_rgbsetting_blue
					.setText(combination.length > 2 ? combination[2] + ""
							: "");
		}
		if (count == 1) {
		    // The render type spinner exists only for single-band layers.
		    SpinnerWindow.show(mContext, ns_shange_type,rendType);
			ns_shange_type
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							String value = rendType[position];
							if (moren.equals(value)) {
								ll_raster_xuanran.setVisibility(View.GONE);
							} else if (duozhixuanran.equals(value)) {
								ll_raster_xuanran.setVisibility(View.VISIBLE);
								// Choosing duozhixuanran rebuilds the value list every time it is
								// selected.
								initRasterData();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// Preselects the spinner to match the layer's current render: index 1 for a
			// unique-value render and index 0 otherwise.
			if (path.getRender() != null
					&& path.getRender().getRenderType() == StructDef.RenderType.RASTER_UNIQUE_RENDER) {
				ns_shange_type.setSelectedIndex(1);
			}else{
				ns_shange_type.setSelectedIndex(0);
			}
		}
	}

	/**
	 * 单波段渲染，初始化数据
	 */
	private void initRasterData() {
		// Fresh lists replace any earlier ones, so the adapter bound by message 900 shows only
		// this run's values.
		uniqueValues = new ArrayList<RasterBandUniqueRender.UniqueValue>();
		mListType = new ArrayList<ColorTiao>();
		int[] is = ColorRamp.IndexArray;
		forWordIndex = 1536;
		gdColor = initGd;

		handler.sendEmptyMessageAtTime(887, 100);
		// Without an existing unique-value render, the values are computed from the band 1
		// histogram on a background thread and then posted back with message 900.
		if (path.getRender() == null
				|| path.getRender().getRenderType() != StructDef.RenderType.RASTER_UNIQUE_RENDER) {
			new Thread() {
				@Override
				public void run() {
					StructDef.RasterHistogram rasterHistogram = HelloNeon
							.GetRasterHistogram(path.GetLayerPath(),1);
					int size = rasterHistogram.panHistogram.length;
					List<Integer> colorList = ColorRamp.getColor(forWordIndex);
					for (int i = 0; i < size; i++) {
						if (rasterHistogram.panHistogram[i] != 0) {
							// Histogram bin i maps to the value dfMin + i, and only non-empty bins
							// are kept. For example, with dfMin 10 and bin 3 non-zero, the value
							// is 13. Its colour comes from ramp position i, so the colour follows
							// the bin position.
							long uniqueValue = (long) rasterHistogram.dfMin + i;
							RasterBandUniqueRender.UniqueValue uv = new RasterBandUniqueRender.UniqueValue();
							uv.setValue(uniqueValue);
							uv.setColor(colorList.get(i));
							uniqueValues.add(uv);
						}
					}
					// Wraps the values in a band-1 render marked as renderable and assigns it to
					// the layer before the list is shown.
					RasterUniqueRender render = new RasterUniqueRender();
					List<RasterBandUniqueRender> rasterBandUniquelist = new ArrayList<RasterBandUniqueRender>();
					RasterBandUniqueRender rasterBandUniqueRender = new RasterBandUniqueRender();
					rasterBandUniqueRender.setBand(1);
					rasterBandUniqueRender.setUniqueValues(uniqueValues);
					rasterBandUniqueRender.setColorRampIndex(forWordIndex);
					rasterBandUniquelist.add(rasterBandUniqueRender);

					render.setBandRenders(rasterBandUniquelist);
					render.setLayer(path);
					render.setCanRender(true);
					path.setRender(render);
					handler.sendEmptyMessage(900);
				}
			}.start();
		} else {
			// An existing unique render is reused by taking its first band's values. If it has no
			// band renders, uniqueValues stays the empty list created above.
			RasterUniqueRender render = (RasterUniqueRender) path.getRender();
			List<RasterBandUniqueRender> list = render.getBandRenders();
			if (list != null && list.size() > 0) {
				RasterBandUniqueRender rasterBandUnique = list.get(0);
				uniqueValues = rasterBandUnique.getUniqueValues();
			}
			handler.sendEmptyMessage(900);
		}

	}

	@Override
	public void onClick(View v) {
		// Slots default to 0, so any colour field left empty sends 0 for that channel.
		int[] selectInt = new int[3];
		if (v.getId() == R.id.tv_line_back) {
			dialog.dismiss();
		} else if (v.getId() == R.id.tv_line_sure) {
			String red = et_rgbsetting_red.getText().toString().trim();
			String green = et_rgbsetting_green.getText().toString().trim();
			String blue = et_rgbsetting_blue.getText().toString().trim();
			if (!red.equals("")) {
				int parseInt = Integer.parseInt(red);
				selectInt[0] = parseInt;
			}
			if (!green.equals("")) {
				int parseInt = Integer.parseInt(green);
				selectInt[1] = parseInt;
			}
			if (!blue.equals("")) {
				int parseInt = Integer.parseInt(blue);
				selectInt[2] = parseInt;
			}
			// Writes the band combination and alpha first, then notifies the listener, then
			// dismisses the dialog, and saves the raster layers last.
			HelloNeon.SetRasterBandCombination(path.GetLayerPath(), selectInt);
			path.setAlpha(255 - sb_lucency.getProgress());
			listener.onFinish();
			path.setRender(path.getRender());
			dialog.dismiss();
			
			Utils.saveRasterLayer2Rmp();
		} else if (v.getId() == R.id.et_rgbsetting_red) {
			onClick(iv_red_arrow);
		} else if (v.getId() == R.id.et_rgbsetting_green) {
			onClick(iv_green_arrow);
		} else if (v.getId() == R.id.et_rgbsetting_blue) {
			onClick(iv_blue_arrow);
		} else if (v.getId() == R.id.iv_red_arrow) {
			// Each arrow has its own key, so a rapid repeat tap on the same arrow is ignored
			// without blocking the other arrows.
			if (!fastClickUtils.isFastClick("iv_sheng_arrow")) {
				// Preselects the entry whose text matches the field, or index 0 if none matches.
				// For example, a field holding "2" preselects index 1.
				int choose = 0;
				for (int i = 0; i < counts.length; i++) {
					if (et_rgbsetting_red.getText().toString()
							.equals(counts[i] + "")) {
						choose = i;
					}
				}
				builder.setTitle("设置红色波段");
				builder.setSingleChoiceItems(counts, choose,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The chosen position indexes counts, so position 0 writes band
								// "1".
								et_rgbsetting_red.setText(counts[which]
										+ "");
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.quxiao, null);
				builder.create().show();
			}
		} else if (v.getId() == R.id.iv_green_arrow) {
			if (!fastClickUtils.isFastClick("iv_shi_arrow")) {
				int choose = 0;
				for (int i = 0; i < counts.length; i++) {
					if (et_rgbsetting_green.getText().toString()
							.equals(counts[i] + "")) {
						choose = i;
					}
				}
				builder.setTitle("设置绿色波段");
				builder.setSingleChoiceItems(counts, choose,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								et_rgbsetting_green.setText(counts[which]
										+ "");
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.quxiao, null);
				builder.create().show();
			}
		} else if (v.getId() == R.id.iv_blue_arrow) {
			if (!fastClickUtils.isFastClick("iv_xian_arrow")) {
				int choose = 0;
				for (int i = 0; i < counts.length; i++) {
					if (et_rgbsetting_blue.getText().toString()
							.equals(counts[i] + "")) {
						choose = i;
					}
				}
				builder.setTitle("设置蓝色波段");
				builder.setSingleChoiceItems(counts, choose,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								et_rgbsetting_blue.setText(counts[which]
										+ "");
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.quxiao, null);
				builder.create().show();
			}
		} else if (v.getId() == R.id.iv_guolvse) {
			// The picker starts from the layer's current background value. Each colour change is
			// written to the raster and the swatch at once, before confirm is pressed.
			int showColor = Utils.RgbToColor(GeoConversion
					.GetRasterBackgroundDataValue(path.GetLayerPath()));
			// 透明度颜色选择
			ColorPickerDialog p = new ColorPickerDialog(mContext, showColor,
					mContext.getString(R.string.sgglysxz),
					new ColorPickerDialog.OnColorChangedListener() {
						@Override
						public void colorChanged(int color) {
							int[] colors = Utils.ColorToRGB(color);
							HelloNeon.SetRasterBackgroundDataValue(
									path.GetLayerPath(), colors);
							iv_guolvse.setBackgroundColor(color);
						}
					});
			p.show();
		}
	}

	/**
	 * onFinish is called only from the confirm button, after the band combination and alpha are
	 * applied and before the dialog closes.
	 */
	public interface SelectListener {
		public void onFinish();
	}
}
