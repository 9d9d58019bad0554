/*
 * Shows a media export dialog where the user names an .xls file, picks which information columns
 * to include and an export type, then writes the given media list to that file. initDialog must
 * come first: it stores the type and list, shows the dialog, then runs initView, setData and
 * setListener. The save button builds filePath and asks before overwriting an existing file.
 * setExcelFile then writes on a worker thread and posts EXPORTSUCCESS to handler, which reports
 * the result and closes the dialog. Two MediaPlayExportPopuWindow instances send the chosen
 * columns and export type back through callbacks.
 */
package com.solsadex.swlc.mediaplay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.ExcelUtils;
import com.solsadex.swlc.utils.PathFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体数据导出Excel文件
 */
public class MediaPlayExportExcelDataDialog extends MediaPlayBaseDialog implements View.OnClickListener {

    private Dialog dialog;
    /**
     * Media records to export; setData reads the first element when a subfolder path is
     * configured, so the list must hold at least one record in that case.
     */
    private List<MediaBean> exportallList;
    private TextView tv_dialog_title;
    private EditText mediaplay_export_name;
    private TextView mediaplay_export_path;
    private TextView mediaplay_export_xinxiSelect;
    private TextView mediaplay_export_leixing;
    private MediaPlayExportPopuWindow exportPopuWindow;
    private MediaPlayExportPopuWindow exportPopuleixingWindow;
    private ArrayList<String> dataList;
    private ProgressDialog progressDialog;
    private ExcelUtils excelUtils;
    private int mediaPlayType;
    private Context mContext;
    /**
     * Holds the stored "xbPath" setting, or the first record's Xbpath plus "/" when that setting
     * is non-empty and the record's value is not null; it sits between the title folder and the
     * file name.
     */
    private String xbPath = "";
    /**
     * Full target path, set only when save is clicked; the worker thread and handler both read it,
     * so it must be set before setExcelFile runs.
     */
    private String filePath;
    /**
     * Headers that decide the exported columns, in the order MediaPlayUtils.sortSelectString
     * returns; replaced whenever the user saves a new column selection.
     */
    private List<String> sortSelectString;
    private static final int EXPORTSUCCESS = 1;
    /**
     * Receives the worker thread's message so the toast and dismissals run on the thread that owns
     * this handler; msg.obj carries the file name as typed at export time.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXPORTSUCCESS:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The outcome of writeMediaExcel is not passed back here, so success is judged
                    // by whether the file exists afterwards.
                    if (new File(filePath).exists()) {
                        ToastUtils.showToast(mContext, ((String) msg.obj) + mContext.getResources().getString(R.string.daochuchenggong));
                    }else{
                        ToastUtils.showToast(mContext, ((String) msg.obj) + mContext.getResources().getString(R.string.daochushibai));
                    }
                    dialog.dismiss();
                    break;
            }
        }
    };

    public MediaPlayExportExcelDataDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Dialog setDialog(float pw, float ph, float pf, boolean cancelType) {
        return super.setDialog(pw, ph, pf, cancelType);
    }

    public void initDialog(int type, List<MediaBean> list) {
        mediaPlayType = type;
        exportallList = list;
        dialog = setDialog(0.8f, 0f, 0.9f, false);
        dialog.show();
        // These run after show and in this order: setData fills the views that initView looks up,
        // and the watcher from setListener uses the title and xbPath that setData sets.
        initView();
        setData();
        setListener();
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_medialog_export_data;
    }

    @Override
    public void initView() {
        // 取消
        TextView bt_dialog_back = (TextView) dialog.findViewById(R.id.bt_dialog_back);
        bt_dialog_back.setOnClickListener(this);
        // 标题
        tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        // 保存
        TextView bt_dialog_save = (TextView) dialog.findViewById(R.id.bt_dialog_save);
        bt_dialog_save.setOnClickListener(this);
        mediaplay_export_xinxiSelect = (TextView) dialog.findViewById(R.id.mediaplay_export_xinxiSelect);
        LinearLayout mediaplay_export_xinxiSelect_image = (LinearLayout) dialog.findViewById(R.id.mediaplay_export_xinxiSelect_image);
        mediaplay_export_xinxiSelect_image.setOnClickListener(this);
        mediaplay_export_leixing = (TextView) dialog.findViewById(R.id.mediaplay_export_leixing);
        LinearLayout mediaplay_export_leixing_image = (LinearLayout) dialog.findViewById(R.id.mediaplay_export_leixing_image);
        mediaplay_export_leixing_image.setOnClickListener(this);
        mediaplay_export_name = (EditText) dialog.findViewById(R.id.mediaplay_export_name);
        mediaplay_export_path = (TextView) dialog.findViewById(R.id.mediaplay_export_path);
    }

    @Override
    public void setData() {
        // 设置标题
        if (mediaPlayType == 1) {
            // Only types 1, 3 and 5 set a title; any other type keeps the layout's default text,
            // and the title text later becomes a folder in the export path.
            tv_dialog_title.setText(R.string.shtdcxx);
        } else if (mediaPlayType == 3) {
            tv_dialog_title.setText(R.string.zpdcxx);
        } else if (mediaPlayType == 5) {
            tv_dialog_title.setText(R.string.jtdcxx);
        }
        // 设置小班路径
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
        xbPath = sharedPreferences.getString("xbPath", "");
        if (!xbPath.equals("")) {
            // Only the first record's Xbpath is used, so every record of one export goes into a
            // single subfolder.
            if (exportallList.get(0).getXbpath()!=null) {
                xbPath = exportallList.get(0).getXbpath()+"/";
            }
        }
        mediaplay_export_name.setText(MediaPlayUtils.getMediaExportExcelName());
        // Example: with title T, xbPath "A/" and name N, the shown path is the export root
        // followed by "T/A/N.xls".
        mediaplay_export_path.setText(PathFile.getExportPath() + this.tv_dialog_title.getText().toString().trim() + "/" + xbPath + mediaplay_export_name.getText().toString().trim() + ".xls");
        // After the next layout pass, OnTvGlobalLayoutListener re-splits the long path text so it
        // fits the TextView.
        mediaplay_export_path.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnTvGlobalLayoutListener());

        // Default column headers; all seven start selected, which matches the popup marking every
        // entry "true" when it is built.
        dataList = new ArrayList<String>();
        dataList.add(mContext.getResources().getString(R.string.shijian));
        dataList.add(mContext.getResources().getString(R.string.mingcheng));
        dataList.add(mContext.getResources().getString(R.string.zxdzb));
        dataList.add(mContext.getResources().getString(R.string.pzdzb));
        dataList.add(mContext.getResources().getString(R.string.gaocheng));
        dataList.add(mContext.getResources().getString(R.string.pzxx_fangweijiao));
        dataList.add(mContext.getResources().getString(R.string.miaoshu));
        excelUtils = new ExcelUtils(mContext);
        String data = "";
        // Each header is followed by a comma, including the last one, for example "A,B,";
        // saveExportData only checks this text for emptiness.
        for (String string : dataList) {
            data += string+",";
        }
        mediaplay_export_xinxiSelect.setText(data);

        sortSelectString = new ArrayList<String>();
        // This list, not the shown text, decides the exported columns.
        sortSelectString = MediaPlayUtils.sortSelectString(dataList,mContext);
    }

    @Override
    public void setListener() {
        mediaplay_export_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty name shows only the folder path, without a file name or extension.
                if (s.toString().trim().equals("")) {
                    mediaplay_export_path.setText(PathFile.getExportPath()
                            + tv_dialog_title.getText().toString().trim()+"/"
                            + xbPath);
                } else {
                    mediaplay_export_path.setText(PathFile.getExportPath()
                            + tv_dialog_title.getText().toString().trim()+"/"
                            + xbPath
                            + s.toString().trim() + ".xls");
                }

                // Each edit registers a new one-shot listener, which removes itself after a single
                // layout pass.
                mediaplay_export_path.getViewTreeObserver().addOnGlobalLayoutListener(
                        new OnTvGlobalLayoutListener());
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_dialog_back) {
            // 取消
            dialog.dismiss();
        } else if (id == R.id.bt_dialog_save) {
            // 保存
            filePath = PathFile.getExportPath() + tv_dialog_title.getText().toString().trim()+"/"
                    + xbPath
                    + mediaplay_export_name.getText().toString().trim() + ".xls";
            // filePath is rebuilt from the trimmed name on every click instead of being read from
            // the path TextView, whose text may have been re-split for display.
            saveExportData();
        } else if (id == R.id.mediaplay_export_xinxiSelect_image) {
            // 信息选择
            setButtonXinxiSelect();
        } else if (id == R.id.mediaplay_export_leixing_image) {
            setButtonLeixingSelect();
        }
    }

    /**
     * 信息选择下拉框
     */
    private void setButtonXinxiSelect() {
        // The popup is created once and then reused, so its entries stay the seven default
        // headers.
        if (exportPopuWindow == null) {
            exportPopuWindow = new MediaPlayExportPopuWindow(1,mContext,dataList);
        }
        exportPopuWindow.setPopuwindow(mediaplay_export_xinxiSelect);
        // The callback is set again on each click; an empty selection is refused with a toast and
        // the popup stays open.
        exportPopuWindow.setOnClickSaveXinxiListener(new MediaPlayExportPopuWindow.OnClickSaveXinxiListener() {

            @Override
            public void savexinxiData(List<String> list) {
                if (list != null && list.size() > 0) {
                    mediaplay_export_xinxiSelect.setText(MediaPlayUtils.getStringList(list));
                    exportPopuWindow.stopPopuWindow();
                    sortSelectString.clear();
                    sortSelectString = MediaPlayUtils.sortSelectString(list, mContext);
                } else {
                    ToastUtils.showToast(mContext,mContext.getResources().getString(R.string.xzxxbnwk));
                }

            }
        });
    }

    /**
     * 导出类型选择下拉框
     */
    private void setButtonLeixingSelect() {
        ArrayList<String> exportList = new ArrayList<String>();
        exportList.add(mContext.getResources().getString(R.string.excelwenjian));
        if (exportPopuleixingWindow == null) {
            exportPopuleixingWindow = new MediaPlayExportPopuWindow(2,mContext,exportList);
        }
        exportPopuleixingWindow.setPopuwindow(mediaplay_export_leixing);
        exportPopuleixingWindow.setOnClickSaveXinxiListener(new MediaPlayExportPopuWindow.OnClickSaveXinxiListener() {

            @Override
            public void savexinxiData(List<String> list) {
                // The type popup reports a one-entry list, so index 0 is the chosen type.
                mediaplay_export_leixing.setText(list.get(0));
            }
        });
    }


    /**
     * 导出Excel文件
     */

    private void saveExportData() {
        // Only the shown column text is checked here, because the popup already refuses an empty
        // selection.
        if (mediaplay_export_xinxiSelect.getText().toString().trim().equals("")) {
            // 信息项未选择
            ToastUtils.showToast(mContext,mContext.getResources().getString(R.string.xxxzbnwk));
        } else {
            File excelFile = new File(filePath);
            // An existing file opens a confirm dialog, and only its positive button goes on to
            // setExcelFile.
            if (excelFile.exists()) {
                // 相同文件名文件存在
                sameFile();
            } else {
                setExcelFile();
            }
        }
    }

    /**
     * 导出数据到Excel
     */

    private void setExcelFile() {
        // Shown on the calling thread before the worker starts; the handler dismisses it when the
        // export message arrives.
        progressDialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.zhengzaidaochu)+mediaplay_export_name.getText().toString().trim()+"...");
        new Thread(new Runnable() {
            public void run() {

                /* 判断该文件在指定路径下是否存在 */
                File file = new File(filePath);
                // Creates the missing title and subfolder directories so the writer can create the
                // file.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                // The photo header is appended after the chosen columns, making it the last column
                // written.
                sortSelectString.add(mContext.getResources().getString(R.string.zhaopian));
                // MediaPlayUtils turns the records into lists of strings for these headers, which
                // writeMediaExcel then writes to filePath with the headers.
                List<List<String>> setListData = MediaPlayUtils.setListData(exportallList,sortSelectString, mContext);
                excelUtils.writeMediaExcel(setListData, filePath, sortSelectString);
                Message message = new Message();
                message.what = EXPORTSUCCESS;
                // The name is passed along for the result toast.
                message.obj = mediaplay_export_name.getText().toString();
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 存在相同xls文件
     */
    private void sameFile() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.tishi)
                .setMessage(mContext.getResources().getString(R.string.yczxtdwjmqdyfgm))
                .setPositiveButton(R.string.queding,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Confirming overwrites by writing to the same filePath again.
                                setExcelFile();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.quxiao,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Removes itself before setting new text, because setText causes another layout pass that
     * would otherwise call it again.
     */
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            mediaplay_export_path.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
            String newText = MediaPlayUtils.autoSplitText(mediaplay_export_path);
            // An empty result from autoSplitText leaves the current text as it is.
            if (!TextUtils.isEmpty(newText)) {
                mediaplay_export_path.setText(newText);
            }
        }
    }

}
