/*
 * Builds a plain Dialog holding four toggle buttons whose states are stored as system settings
 * through SharedPrefUtils. The constructor creates the dialog, builds the shared click listener,
 * finds the views and attaches that listener, then loads the saved values into the toggles. Save
 * writes each toggle as the string true or false under its own key and closes; back closes without
 * writing. Settings are loaded only in the constructor, so reshowing the same instance keeps
 * whatever the toggles last held.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.SharedPrefUtils;

//多媒体显示设置对话框类
public class MediaShowSetDilog {
    private Context myContext;
    private Dialog myDialog;
    private TextView tv_dialog_title;
    private Button bt_dialog_back;
    private Button bt_dialog_save;
    private ToggleButton tb_open_caotu;
    private ToggleButton tb_open_voice;
    private ToggleButton tb_open_photo;
    private ToggleButton tb_open_vedio;
    private View.OnClickListener mClickListener;

    public MediaShowSetDilog(Context context) {
        myContext = context;
        initSelf();
        // initListener runs before initView because initView attaches mClickListener to the
        // buttons; in the other order the buttons would get a null listener.
        initListener();
        initView();
        // initData needs the toggles that initView looks up.
        initData();
    }

    private void initSelf() {
        myDialog = new Dialog(myContext);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature is called before setContentView, as Dialog requires.
        myDialog.setContentView(R.layout.bs_dialog_mediashow_set);
    }

    private void initListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_dialog_back:
                        myDialog.dismiss();
                        break;
                    case R.id.bt_dialog_save:
                        // Indexes 0 to 3 follow caotu, voice, photo and vedio, matching the order
                        // of the keys written below.
                        boolean[] meidashow = new boolean[]{tb_open_caotu.isChecked(),
                                tb_open_voice.isChecked(),
                                tb_open_photo.isChecked(),
                                tb_open_vedio.isChecked()
                        };
                        // Each value is stored as the text true or false, which initData later
                        // compares against.
                        SharedPrefUtils.setSysSetting(myContext, "草图显示", String.valueOf(meidashow[0]));
                        SharedPrefUtils.setSysSetting(myContext, "音频显示", String.valueOf(meidashow[1]));
                        SharedPrefUtils.setSysSetting(myContext, "照片显示", String.valueOf(meidashow[2]));
                        SharedPrefUtils.setSysSetting(myContext, "视频显示", String.valueOf(meidashow[3]));
                        myDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initView() {
        tv_dialog_title = (TextView) myDialog.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("多媒体显示设置");
        bt_dialog_back = (Button) myDialog.findViewById(R.id.bt_dialog_back);
        bt_dialog_save = (Button) myDialog.findViewById(R.id.bt_dialog_save);

        tb_open_caotu = (ToggleButton) myDialog.findViewById(R.id.tb_open_caotu);
        tb_open_voice = (ToggleButton) myDialog.findViewById(R.id.tb_open_voice);
        tb_open_photo = (ToggleButton) myDialog.findViewById(R.id.tb_open_photo);
        tb_open_vedio = (ToggleButton) myDialog.findViewById(R.id.tb_open_vedio);

        bt_dialog_back.setOnClickListener(mClickListener);
        bt_dialog_save.setOnClickListener(mClickListener);
    }

    private void initData() {
        String caotuShow = SharedPrefUtils.getSysSetting(myContext, "草图显示");
        String voiceShow = SharedPrefUtils.getSysSetting(myContext, "音频显示");
        String phtoShow = SharedPrefUtils.getSysSetting(myContext, "照片显示");
        String vedioShow = SharedPrefUtils.getSysSetting(myContext, "视频显示");

        // Only the exact text true checks a toggle; any other stored text leaves it off.
        tb_open_caotu.setChecked(caotuShow.equals("true"));
        tb_open_voice.setChecked(voiceShow.equals("true"));
        tb_open_photo.setChecked(phtoShow.equals("true"));
        tb_open_vedio.setChecked(vedioShow.equals("true"));
    }

    public void show() {
        myDialog.show();
    }

}
