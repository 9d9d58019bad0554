/*
 * Shows a list of parameter rows in a dialog and reports the row the user confirms. show builds a
 * window 85% of the screen width with wrap-content height, then hands maplist to CanshuAdapter.
 * When the adapter reports a position, the matching map is passed to the IQueding set through
 * setIQueding and the dialog closes. setIQueding must be called before a row is confirmed, because
 * the callback is used without a null check. The close text dismisses the dialog without calling
 * back.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.CanshuAdapter;
import com.solsadex.swlc.utils.DpUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class CanshuDialog {
    public Context context;
    private IQueding iQueding;

    public void setIQueding(IQueding iQueding) {
        this.iQueding = iQueding;
    }

    public interface IQueding{
        void queding(LinkedHashMap<String, String> map);
    }

    private int wid;
    public CanshuDialog(Context context) {
        this.context = context;
        // The width is read once at construction. For example, a 1080 px screen gives dialogs 918
        // px wide.
        wid = DpUtil.getScreenWidth(context);
    }



    private CanshuAdapter adapter;
    private TextView tv_coor_close;
    private ListView lv_canshu_list;
    public Dialog dialog;
    public void show(final List<LinkedHashMap<String, String>> maplist) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_canshu);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager m = dialogWindow.getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow
                .getAttributes(); // 获取对话框当前的参数值
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = (int) (wid * 0.85); // 宽度设置为屏幕宽度的0.85
        p.alpha = 0.9f; // 透明度设置
        dialogWindow.setAttributes(p);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lv_canshu_list = (ListView) dialog.findViewById(R.id.lv_canshu_list);
        tv_coor_close = (TextView) dialog.findViewById(R.id.tv_coor_close);
        adapter = new CanshuAdapter(context, maplist);
        adapter.setIQueding(new CanshuAdapter.IQueding() {
            @Override
            public void queding(int position) {
                // The position indexes the same maplist that was given to the adapter, so the
                // caller receives the exact row object that was shown.
                iQueding.queding(maplist.get(position));
                dialog.dismiss();
            }
        });
        lv_canshu_list.setAdapter(adapter);
        tv_coor_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
