/*
 * Shows a message dialog with a title and content, built through YhBaseDialog at 90% of the screen
 * width and wrap-content height. The constructor looks up the views once. Each dialogShow call
 * stores the exit flag, sets both texts and shows the same dialog again.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.DpUtil;

public class XukeDialog implements View.OnClickListener{
    public Dialog myDialog;
    private Context myContext;
    private TextView tv_title;//标头
    private TextView tv_content;//内容

    private Button bt_dialog_save;
    private boolean exit=false;//需不需要退出程序
    private IQueding iQueding;
    //提示框
    public XukeDialog(Context context) {
        super();
        this.myContext=context;
        myDialog = new Dialog(myContext);
        // 去除dialog的标题
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int width=(int) (DpUtil.getScreenWidth(this.myContext)*0.9);
        int height= ViewGroup.LayoutParams.WRAP_CONTENT;

        // myDialog is replaced here, so the view lookups and dialogShow use this dialog and not
        // the one made above. A 1080 px screen gives width 972.
        myDialog = new YhBaseDialog(myContext).getDialog(R.layout.dialog_xuke,width, height);

        bt_dialog_save = (Button) myDialog.findViewById(R.id.bt_dialog_save);
        tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
        tv_content=(TextView) myDialog.findViewById(R.id.tv_content);
        bt_dialog_save.setOnClickListener(this);
    }

    public void setIQueding(IQueding iQueding) {
        this.iQueding = iQueding;
    }

    //显示
    public void dialogShow(boolean m_exit, String title, String content) {
        this.exit=m_exit;
        tv_title.setText(title);
        tv_content.setText(content);
        myDialog.show();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public interface IQueding {
        void queding(boolean exit);
    }
}
