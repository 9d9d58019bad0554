/*
 * Shows a four-column grid of the .png and .jpg files found in PathFile.getLocatBmpPath(). Tapping
 * an image closes the dialog, saves that image's absolute path as the "locat_bmp" system setting
 * and calls setDsafault on the GpsSettingDialog. The directory is listed once in the constructor,
 * so files added later appear only in a new instance.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.GridAdapter;
import com.solsadex.swlc.otherfragment.GpsSettingDialog;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocatBmpChoseDialog {
    private Context myContext;
    private Dialog myDialog;
    private GpsSettingDialog gpsSetFragmant;
    private List<String> allDraw;

    public LocatBmpChoseDialog(Context context, GpsSettingDialog gpsSetFrag) {
        this.myContext = context;
        this.gpsSetFragmant = gpsSetFrag;
        // initSelf must come before initView, because initView finds its views in the content that
        // initSelf sets.
        initSelf();
        initListener();
        initView();
    }

    private void initSelf() {
        myDialog = new Dialog(myContext);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.bs_dialog_locatbmp_choose);
        myDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initListener() {
    }

    private void initView() {
        TextView tv_dialog_title = (TextView) myDialog.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(R.string.xzjtys);
        tv_dialog_title.setTextSize(12f);
        Button bt_dialog_back = (Button) myDialog.findViewById(R.id.bt_dialog_back);
        Button bt_dialog_save = (Button) myDialog.findViewById(R.id.bt_dialog_save);
        // Both header buttons are hidden, so the only way to choose is to tap a grid item.
        bt_dialog_back.setVisibility(View.GONE);
        bt_dialog_save.setVisibility(View.GONE);
        GridView gv_locatbmp = (GridView) myDialog.findViewById(R.id.gv_locatbmp);
        gv_locatbmp.setPadding(5, 5, 5, 5);
        gv_locatbmp.setNumColumns(4);
        gv_locatbmp.setColumnWidth(450);
        gv_locatbmp.setVerticalSpacing(15);
        gv_locatbmp.setHorizontalSpacing(15);
        String dictionary = PathFile.getLocatBmpPath();
        File locatbmpFile = new File(dictionary);
        File[] allBmp = locatbmpFile.listFiles();
        allDraw = new ArrayList<>();
        // 目录不存在或不可读时 listFiles 返回 null
        if (allBmp != null) {
            for (File bmp : allBmp) {
                String bmpAP = bmp.getAbsolutePath();
                // The suffix check is case-sensitive, so names ending in ".PNG" or ".JPG" are left
                // out.
                if (bmpAP.endsWith(".png") || bmpAP.endsWith(".jpg")) {
                    allDraw.add(bmpAP);
                }
            }
        }
        // The same allDraw list feeds the adapter and the click lookup, so a grid position maps
        // directly to its path.
        GridAdapter gva = new GridAdapter(myContext, allDraw);
        gv_locatbmp.setAdapter(gva);
        bt_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        gv_locatbmp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                myDialog.dismiss();
                // The path is saved before setDsafault is called on the settings dialog.
                SharedPrefUtils.setSysSetting(myContext, "locat_bmp", allDraw.get(position));
                gpsSetFragmant.setDsafault();
            }
        });
    }

    public void show() {
        myDialog.show();
    }

}
