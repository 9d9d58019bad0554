/*
 * Shows a drawing dialog in which the user sketches over a white base bitmap. Saving either
 * overwrites an existing picture and its database row, or hands the result to a separate save
 * dialog. dialogShow stores its arguments, shows the dialog, then runs initView, setData,
 * setDrawView and setListener in that order. setData fixes the uuId and cache folders that
 * setDrawView uses for the draw view's temp file, and the listeners use the paints, settings and
 * tool engine that setDrawView creates. Save and cancel run on background threads and report back
 * through the handler, which dismisses the dialog.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.neonstatic.listener.IToolStateChangeLiser;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.maptools.ToolStateChangedInfo;
import com.example.neonstatic.utilpalette.DrawView;
import com.example.neonstatic.utilpalette.IDoAddTextInfo;
import com.example.neonstatic.utilpalette.IDrawInitListener;
import com.example.neonstatic.utilpalette.IDrawStepHandle;
import com.example.neonstatic.utilpalette.IDrawTraceSetting;
import com.example.neonstatic.utilpalette.IDrawView;
import com.example.neonstatic.utilpalette.IEraseSetting;
import com.example.neonstatic.utilpalette.IPaintSetting;
import com.example.neonstatic.utilpalette.IPicLayer;
import com.example.neonstatic.utilpalette.IPicLayerManager;
import com.example.neonstatic.utilpalette.IStepRow;
import com.example.neonstatic.utilpalette.IStepRowAddListener;
import com.example.neonstatic.utilpalette.ITextDrawSetting;
import com.example.neonstatic.utilpalette.PicLayerClass;
import com.example.neonstatic.utilpalette.TextDrawData;
import com.example.neonstatic.utils.ToolChangType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import org.greenrobot.eventbus.EventBus;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.ViewType;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.PromUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint is silenced for the anonymous Handler subclass in the handler field and for the HashMap
 * keyed by Integer in setDrawView.
 */
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class MediaPlayDrawDialog extends MediaPlayBaseDialog {

	private Dialog dialog;
	private Context mContext;

	private DrawView media_draw_drawView;
	private SeekBar media_draw_line_width;
	private ToggleButton media_draw_Zhixian;

	private IPaintSetting drawRectCtrl;
	protected IDrawStepHandle drawStepHandle;
	private Paint paint;
	private Paint textpaint;
	private TextDrawData textDrawData;
	private IDrawTraceSetting drawTraceSetting;
	private IEraseSetting eraseWidthSetting;
	private ITextDrawSetting textDrawSetting;
	private IDrawView idrawview;
	private View media_draw_select_color;
	private ImageButton media_draw_span;
	private ImageButton media_draw_drawsimple;
	private ImageButton media_draw_erase;
	private ImageButton media_draw_arrow;
	private ImageButton media_draw_addText;
	private ImageButton media_draw_undo;
	private ImageButton media_draw_redo;
	private ImageButton media_draw_clear;
	private TextView media_draw_quxiao;
	private TextView media_draw_Save;

	private ProgressDialog progressDialog;
	private MediaPlayDrawColorDialog drawColorDialog;
	private MediaPlayDrawTextDialog textDialog;

	private MaptoolsEngine maptoolsEngine;
	private MediaBean mediaBean;// 当前管理的对象
	private String uuId;
	private String drawFileName;
	private String ryGid;
	private String xbPath;
	private FastClickUtils fastClickUtils;
	// Set from dialogShow's isAgainDraw flag; it selects the overwrite path on save and the backup
	// and restore of the cache file. It is separate from the mediaBean null check that setData
	// uses.
	private boolean againDrawType = false;

	// Folder mediapath + path_caotu + "sgtCache/"; the draw view's temp file is this folder plus
	// uuId + ".cache".
	private String drawPictureCache;
	// drawPictureCache + "Edit/", which holds a backup copy of the cache file while an existing
	// picture is redrawn.
	private String againDrawPicturePath;
	// Logic-sized bitmap filled white and added as the base picture layer; it is also passed to
	// the save dialog and recycled after an overwrite save.
	private Bitmap showcacheDrawBitmap;// 显示的bitmap
	private HashMap<String, String> hashMap;
	private MediaPlaySaveDataDialog saveDataDialog;
	// Message codes the background threads send to handler.
	private final int SAVEBITMAPSUCCESS = 1;
	private final int FIRSTSAVEBITMAPSUCCESS = 2;
	private final int dialogDissMiss = 3;
	// Thumbnail size for getSmallBitmap, taken as screen width over 60; for example, a 1080 px
	// wide screen gives 18.
	private int drawBitmapSize;
	// Written as the string "1" into the bean's type and hashMap, and passed as the type to the
	// save dialog.
	private int DRAWTYPECODE = 1;
	private String layerPath;
	// When non-null, element 0 is used as the xbPath subfolder and element 1 as the rygid, so the
	// array needs at least two entries.
	private String[] rygidLists;

	public MediaPlayDrawDialog(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public Dialog setDialog(float width, float height, float gravityv,
			boolean isCancel) {
		return super.setDialog(width, height, gravityv, isCancel);
	}

	@Override
	public int setLayout() {
		return R.layout.dialog_media_draw_picture;
	}

	// Image loader setup and cache clearing run before the dialog appears. The fields must be set
	// before setData reads them, and initView must find the views before setDrawView and
	// setListener use them.
	public void dialogShow(MediaBean mediaBean, boolean isAgainDraw,
			String[] rygidList, String layerPath) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).build();
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().clearMemoryCache();
		dialog = setDialog(1, 1, 1, false);

		this.mediaBean = mediaBean;
		againDrawType = isAgainDraw;
		this.rygidLists = rygidList;
		this.layerPath = layerPath;
		// Computed here because it is only read later, in the overwrite save thread.
		drawBitmapSize = mContext.getResources().getDisplayMetrics().widthPixels / 60;
		dialog.show();
		initView();
		setData();
		setDrawView();
		setListener();
	}

	@Override
	public void initView() {
		media_draw_drawView = (DrawView) dialog
				.findViewById(R.id.media_draw_drawView);
		media_draw_line_width = (SeekBar) dialog
				.findViewById(R.id.media_draw_line_width);
		media_draw_Zhixian = (ToggleButton) dialog
				.findViewById(R.id.media_draw_Zhixian);
		media_draw_select_color = dialog
				.findViewById(R.id.media_draw_select_color);
		media_draw_span = (ImageButton) dialog.findViewById(R.id.media_draw_span);
		media_draw_drawsimple = (ImageButton) dialog
				.findViewById(R.id.media_draw_drawsimple);
		media_draw_erase = (ImageButton) dialog.findViewById(R.id.media_draw_erase);
		media_draw_arrow = (ImageButton) dialog.findViewById(R.id.media_draw_arrow);
		media_draw_addText = (ImageButton) dialog
				.findViewById(R.id.media_draw_addText);
		media_draw_undo = (ImageButton) dialog.findViewById(R.id.media_draw_undo);
		media_draw_redo = (ImageButton) dialog.findViewById(R.id.media_draw_redo);
		media_draw_clear = (ImageButton) dialog.findViewById(R.id.media_draw_clear);
		media_draw_quxiao = (TextView) dialog.findViewById(R.id.media_draw_quxiao);
		media_draw_Save = (TextView) dialog.findViewById(R.id.media_draw_Save);

	}

	@Override
	public void setData() {
		fastClickUtils = new FastClickUtils();
		// No bean was given, so a new record is built with a fresh UUID, a time-based name
		// "DR-<time>" and a relative png path.
		if (mediaBean == null) {// 制图
			hashMap = new HashMap<String, String>();
			hashMap.put("type", DRAWTYPECODE + "");
			if (rygidLists != null) {
				xbPath = rygidLists[0];
				ryGid = rygidLists[1];
				// Creates the subfolder under the media root so the later export has a directory
				// to write into.
				File file = new File(MediaFileUtils.mediapath
						+ MediaFileUtils.path_caotu + rygidLists[0]);
				if (!file.exists()) {
					file.mkdirs();
				}
				hashMap.put("rygid", rygidLists[1]);
				hashMap.put("layerPath", layerPath);
			} else {
				// Without a list the path becomes path_caotu + "/DR-<time>.png", and rygid and
				// layerPath are stored as empty strings.
				xbPath = "";
				ryGid = "";
				hashMap.put("rygid", "");
				hashMap.put("layerPath", "");
			}

			uuId = MediaFileUtils.getUUID();
			drawFileName = MediaFileUtils.getDateforment(System.currentTimeMillis());
			mediaBean = new MediaBean();
			mediaBean.setType(DRAWTYPECODE + "");
			mediaBean.setRygid(ryGid);
			mediaBean.setTime(drawFileName);
			mediaBean.setName("DR-" + drawFileName);
			mediaBean.setId(uuId);
			mediaBean.setFourstr(layerPath);
			mediaBean.setXbpath(xbPath);
			// The path is relative; the save code prefixes MediaFileUtils.mediapath before
			// touching the file.
			mediaBean.setPath(MediaFileUtils.path_caotu + xbPath + "/" + "DR-"
					+ drawFileName + ".png");
			mediaBean.setAgainDraw(false);
		} else {
			// An existing record keeps its id, so the draw view reuses the same uuId.cache temp
			// file it wrote before.
			hashMap = new HashMap<String, String>();
			hashMap.put("type", DRAWTYPECODE + "");
			hashMap.put("rygid", mediaBean.getRygid());
			hashMap.put("layerPath", mediaBean.getFourstr());

			uuId = mediaBean.getId();
			mediaBean.setAgainDraw(true);
		}

		drawPictureCache = MediaFileUtils.mediapath + MediaFileUtils.path_caotu
				+ "sgtCache/";
		File file = new File(drawPictureCache);
		if (!file.exists()) {
			file.mkdirs();
		}

		// Backs up the current cache file into Edit/ so cancel can copy it back and undo this
		// session's changes.
		if (againDrawType) {
			againDrawPicturePath = drawPictureCache + "Edit/";
			File copyFile = new File(againDrawPicturePath);
			if (!copyFile.exists()) {
				copyFile.mkdirs();
			}

			MediaPlayUtils.copyFile(drawPictureCache, againDrawPicturePath, uuId
					+ ".cache");
		}
	}

	@Override
	public void setListener() {
		media_draw_Zhixian
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked passes 3 to setStreamDraw; unchecked passes 0.
						int type = 0;
						if (isChecked) {
							type = 3;
						}
						drawTraceSetting.setStreamDraw(type);
					}
				});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only redraw sessions made a backup. File.delete on the Edit folder succeeds only
				// once it is empty, so the file is removed first.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (againDrawType) {
							// 删除临时文件
							File copyfile = new File(againDrawPicturePath + uuId
									+ ".cache");
							copyfile.delete();
							copyfile.getParentFile().delete();
						}
					}
				}).start();
			}
		});

		// 绘图初始化
		media_draw_drawView.addDrawViewInitListener(new IDrawInitListener() {

			@Override
			public void DrawViewHasInit() {
				drawStepHandle = media_draw_drawView.getDrawStepHandle();
				drawStepHandle.addStepRowAddLiser(new IStepRowAddListener() {

					@Override
					public void StepHasStore(IStepRow newStepRow) {
						// After each stored step, the undo button shows its active selector when
						// an undo is possible and the grey drawable otherwise.
						if (drawStepHandle != null) {
							boolean undo = drawStepHandle.canUndo();
							if (undo) {
								media_draw_undo
										.setBackgroundResource(R.drawable.selector_sht_chexiao);
							} else {
								media_draw_undo
										.setBackgroundResource(R.drawable.sht_chexiao1);
							}
						}
					}
				});
				// maptoolsEngine is already built here because setDrawView runs before
				// setListener.
				maptoolsEngine.initViewBackgroud();
			}
		});

		media_draw_drawView.addToolStateListener(new IToolStateChangeLiser() {

			@Override
			public void changeState(ToolStateChangedInfo changInfo) {
				String toolName = changInfo.getToolName();
				// The new value goes through toString and Boolean.valueOf, so anything other than
				// "true" in any case becomes false.
				boolean newval = Boolean.valueOf(changInfo.getNewValue().toString());
				ToolChangType type = changInfo.getType();
				maptoolsEngine.setBackgroud(toolName, type, newval);
			}
		});

		// After undoing and refreshing, both buttons are restyled, because one undo can enable
		// redo and may disable further undo.
		media_draw_undo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (drawStepHandle != null) {
					drawStepHandle.undo();
					media_draw_drawView.extentRefresh();

					boolean isred = drawStepHandle.canRedo();
					boolean isundo = drawStepHandle.canUndo();
					if (isred) {
						media_draw_redo
								.setBackgroundResource(R.drawable.selector_sht_huifu);
					} else {
						media_draw_redo.setBackgroundResource(R.drawable.sht_huifu1);
					}
					if (isundo) {
						media_draw_undo
								.setBackgroundResource(R.drawable.selector_sht_chexiao);
					} else {
						media_draw_undo.setBackgroundResource(R.drawable.sht_chexiao1);
					}
				}
			}
		});

		// Mirrors undo: redo can re-enable undo, so both buttons are restyled.
		media_draw_redo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (drawStepHandle != null) {
					drawStepHandle.redo();
					media_draw_drawView.extentRefresh();
					boolean isundo = drawStepHandle.canUndo();
					boolean isred = drawStepHandle.canRedo();
					if (isundo) {
						media_draw_undo
								.setBackgroundResource(R.drawable.selector_sht_chexiao);
					} else {
						media_draw_undo.setBackgroundResource(R.drawable.sht_chexiao1);
					}

					if (isred) {
						media_draw_redo
								.setBackgroundResource(R.drawable.selector_sht_huifu);
					} else {
						media_draw_redo.setBackgroundResource(R.drawable.sht_huifu1);
					}

				}
			}
		});

		// Wipes all drawn content through the step handle, then refreshes the view.
		media_draw_clear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (drawStepHandle != null) {
					drawStepHandle.clearTable();
					media_draw_drawView.extentRefresh();
				}
			}
		});

		media_draw_line_width
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Progress 0 only forces a stroke width of 1 and leaves text size and
						// eraser width as they were. Progress 5 gives a stroke of 5, text size 23
						// and eraser width 15.
						if (progress <= 0) {// 最小为1
							paint.setStrokeWidth(1);
						} else {
							paint.setStrokeWidth(progress);
							textDrawData.m_paint.setTextSize(progress + 18);
							eraseWidthSetting.setEraseWidth(progress + 10);
						}

						// The same Paint object is handed to both the trace and the rectangle
						// settings after every change.
						drawTraceSetting.setPaint(paint);
						drawRectCtrl.setPaint(paint);
					}
				});

		media_draw_select_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The color dialog is created once and reused; its listener is replaced on every
				// open.
				if (drawColorDialog == null) {
					drawColorDialog = new MediaPlayDrawColorDialog(mContext);
				}

				drawColorDialog.showDialog();

				drawColorDialog
						.setOnDrawColorListener(new MediaPlayDrawColorDialog.OnDrawColorListener() {

							@Override
							public void onDraw(int color) {
								// The color goes to the stroke paint, to the text paint that
								// textDrawData shares, and to the swatch background.
								paint.setColor(color);
								drawTraceSetting.setPaint(paint);

								textpaint.setColor(color);

								drawRectCtrl.setPaint(paint);
								media_draw_select_color.setBackgroundColor(color);
							}
						});
			}
		});

		// 添加文字
		textDrawSetting.setTextSetting(new IDoAddTextInfo() {

			@Override
			public void triggerDraw() {
				if (textDialog == null) {
					textDialog = new MediaPlayDrawTextDialog(mContext);
				}
				textDialog.showDialog();
				textDialog
						.setOnBackTextListener(new MediaPlayDrawTextDialog.OnBackTextListener() {

							@Override
							public void onBackText(String text) {
								// textDrawData reuses textpaint, so the size and color chosen
								// earlier apply to the new text.
								textDrawData.m_StrContent = text;
								textDrawSetting.drawTextData(textDrawData);
							}
						});
			}
		});

		// The button is disabled to block repeat taps; the handler enables it again once the save
		// is done.
		media_draw_Save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存
				media_draw_Save.setEnabled(false);
				PromUtil.showLodingDialog(mContext, false, mContext.getResources()
						.getString(R.string.zzbchzjl)
						+ "...");
				// 重新绘制：覆盖图片并更新数据库
				if (againDrawType) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The old file is deleted before the export writes to the same full
							// path.
							File file = new File(MediaFileUtils.mediapath
									+ mediaBean.getPath());
							if (file.exists()) {
								file.delete();
							}
							// 正在耷笔的话是否停下笔，生成位图
							media_draw_drawView.stopDraw();
							media_draw_drawView.exportPictrue(MediaFileUtils.mediapath
									+ mediaBean.getPath());

							mediaBean.setSuoluetu(MediaPlayUtils.getSmallBitmap(
									mContext, mediaBean.getPath(), drawBitmapSize));// 生成缩略图

							// The bean's size is taken from the length of the newly exported file.
							mediaBean.setSize(MediaFileUtils.getByte(new File(
									MediaFileUtils.mediapath + mediaBean.getPath())
									.length()));// 多大 字节

							mediaBean.setSuoluetu(MediaPlayUtils.getSmallBitmap(
									mContext, mediaBean.getPath(), DpUtil
											.getScreenWidth(mContext) / 60));

							// Writes the updated bean, as a map, into the "medio" table of the
							// database at MediaFileUtils.dbpath.
							RtsApp.getSigleDbHelper()
									.GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
									.update(MediaPlayUtils.getMediaBeanMap(mediaBean));

							Message message = Message.obtain(handler,
									SAVEBITMAPSUCCESS);
							message.sendToTarget();
						}
					}).start();

				} else {// 首次保存：交给保存对话框

					// The save dialog is created once and reused on later saves.
					if (saveDataDialog == null) {
						saveDataDialog = new MediaPlaySaveDataDialog(mContext);
					}

					new Thread(new Runnable() {

						@Override
						public void run() {
							// The draw view and the base bitmap go to the save dialog off the main
							// thread, and the main thread is then told to continue.
							saveDataDialog.setBitmap(media_draw_drawView,
									showcacheDrawBitmap);
							media_draw_drawView.stopDraw();
							Message message = Message.obtain(handler,
									FIRSTSAVEBITMAPSUCCESS);
							message.sendToTarget();
						}
					}).start();

				}
			}
		});

		media_draw_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows a loading prompt while the restore runs on a background thread.
				PromUtil.showLodingDialog(mContext, false,
						mContext.getString(R.string.zzqxqsh));
				new Thread() {
					public void run() {
						// Copies the backup back over the cache file, so the redraw's changes do
						// not remain in the cache.
						if (againDrawType) {
							// 恢复cache文件
							MediaPlayUtils.copyFile(againDrawPicturePath,
									drawPictureCache, uuId + ".cache");
						}
						media_draw_drawView.stopDraw();
						// View work is left to handler on its own thread rather than done from
						// this worker.
						handler.sendEmptyMessage(dialogDissMiss);
					};
				}.start();
			}
		});

	}

	// A no-argument Handler binds to the Looper of the thread that builds this dialog, so the
	// messages from the worker threads are handled there.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVEBITMAPSUCCESS:
				// Only the overwrite path frees the base bitmap here. The updated bean is posted
				// on EventBus for subscribers before the dialog closes.
				if (showcacheDrawBitmap != null) {
					showcacheDrawBitmap.recycle();
					showcacheDrawBitmap = null;
				}
				EventBus.getDefault().post(mediaBean);
				media_draw_Save.setEnabled(true);
				dialog.dismiss();
				PromUtil.dismissLodingDialog();
				break;

			case FIRSTSAVEBITMAPSUCCESS:
				PromUtil.dismissLodingDialog();
				// The save dialog is filled and the button re-enabled only when that dialog is not
				// already showing.
				if (!saveDataDialog.isSHowDialog()) {
					media_draw_Save.setEnabled(true);
					saveDataDialog.setDialogData(null, DRAWTYPECODE, mediaBean);
				}
				dialog.dismiss();
				break;

			case dialogDissMiss:// 点击取消关闭绘图
				// Hides the draw view before dismissing on cancel.
				media_draw_drawView.setVisibility(View.GONE);
				PromUtil.dismissLodingDialog();
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	private void setDrawView() {
		media_draw_drawView.setZOrderOnTop(true);
		idrawview = media_draw_drawView;
		IToolManager toolManage = idrawview.getToolManage();
		// Starts empty; putBackgroud below fills it with three drawables per view id.
		HashMap<Integer, Map<ViewType, Integer>> back_map = new HashMap<Integer, Map<ViewType, Integer>>();
		maptoolsEngine = new MaptoolsEngine(toolManage, back_map);

		// Uses the uuId and cache folder set in setData, so setData must run first.
		idrawview.setDrawTempFile(drawPictureCache + uuId + ".cache");

		IPicLayerManager picLyrManager = idrawview.getPicLyrManager();

		// Each tool button gets its three backgrounds registered, then is bound to a named tool in
		// the tool manager.
		maptoolsEngine.putBackgroud(media_draw_span.getId(), R.drawable.sht_span,
				R.drawable.sht_span, R.drawable.sht_span_press);
		maptoolsEngine.initTools(ViewType.general, "漫游工具", media_draw_span);

		// 简单绘制
		maptoolsEngine.putBackgroud(media_draw_drawsimple.getId(),
				R.drawable.sht_huizhi, R.drawable.sht_huizhi,
				R.drawable.sht_huizhi_press);
		maptoolsEngine.initTools(ViewType.general, "简单绘制", media_draw_drawsimple);
		// 擦除
		maptoolsEngine.putBackgroud(media_draw_erase.getId(),
				R.drawable.sht_chachu, R.drawable.sht_chachu,
				R.drawable.sht_chachu_press);
		maptoolsEngine.initTools(ViewType.general, "擦除工具", media_draw_erase);

		// 矩形
		maptoolsEngine.putBackgroud(media_draw_arrow.getId(), R.drawable.sht_arrow,
				R.drawable.sht_arrow, R.drawable.sht_arrow_press);
		maptoolsEngine.initTools(ViewType.general, "矩形绘制", media_draw_arrow);

		// 添加文字
		maptoolsEngine.putBackgroud(media_draw_addText.getId(),
				R.drawable.sht_text, R.drawable.sht_text, R.drawable.sht_text_press);
		maptoolsEngine.initTools(ViewType.general, "添加文字", media_draw_addText);

		// Undo and redo only get backgrounds; their clicks are handled in setListener, not as
		// tools.
		maptoolsEngine.putBackgroud(media_draw_undo.getId(),
				R.drawable.sht_chexiao1, R.drawable.sht_chexiao2,
				R.drawable.sht_chexiao3);
		maptoolsEngine.putBackgroud(media_draw_redo.getId(),
				R.drawable.sht_huifu1, R.drawable.sht_huifu2, R.drawable.sht_huifu3);

		maptoolsEngine.setSpan();

		// Default stroke of width 3, black, round caps.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.BLACK);

		textpaint = new Paint();
		textpaint.setTextSize(18);
		textpaint.setColor(Color.BLACK);

		textDrawData = new TextDrawData();
		textDrawData.m_paint = textpaint;

		// With ARGB_8888 at 4 bytes per pixel, 600x1024 takes 2,457,600 bytes. When
		// RtsApp.maxMemory is 2 or less, 300x512 takes 614,400 bytes.
		int logicHeight = 1024;
		int logicWidth = 600;
		if (RtsApp.maxMemory <= 2) {
			logicHeight = 512;
			logicWidth = 300;
		}
		idrawview.setLogicSize(logicWidth, logicHeight);// 宽高

		showcacheDrawBitmap = Bitmap.createBitmap(logicWidth, logicHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(showcacheDrawBitmap);// 根据位图对象创建画布
		canvas.drawColor(Color.WHITE);// 填充白色背景

		// The white bitmap becomes the first picture layer, under the strokes.
		IPicLayer picLayerClass = new PicLayerClass(showcacheDrawBitmap, "绘制图片",
				idrawview);
		picLyrManager.add(picLayerClass);

		media_draw_drawView.getPastePicHandle();// 第一次初始化

		// These settings are fetched last; the seek bar, color and text listeners read them.
		drawTraceSetting = idrawview.getDrawTraceSetting();
		eraseWidthSetting = idrawview.getEraseWidthSetting();
		// The starting eraser width is 10, the same value the seek bar's progress + 10 would give
		// at 0.
		eraseWidthSetting.setEraseWidth(10);

		drawRectCtrl = media_draw_drawView.getDrawRectCtrl();
		textDrawSetting = media_draw_drawView.getTextDrawSetting();
	}

	// Returns false before the first dialogShow, when dialog is still null.
	public boolean isShowDialog() {
		return dialog != null ? dialog.isShowing() : false;
	}

}
