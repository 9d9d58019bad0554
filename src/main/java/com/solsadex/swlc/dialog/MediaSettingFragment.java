/*
 * Hosts a dialog with two child panels, a ShuiyinFragment and a FenZuFragment, switched by a radio
 * group and stacked in one container by showing one and hiding the other. The caller passes the
 * layer, form helper and starting panel through setFromWhere before the view is built. Checking
 * the starting radio button then runs onCheckedChanged, which adds the first panel. The static
 * switchTag records which panel is visible, so switching, closing or confirming can call savedate
 * on that panel first. Both buttons save, dismiss, reset switchTag and notify the optional
 * OnClickisDialog callback.
 */
package com.solsadex.swlc.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ICreatformUtils;
import com.solsadex.swlc.otherfragment.FenZuFragment;
import com.solsadex.swlc.otherfragment.ShuiyinFragment;
import com.solsadex.swlc.utils.FastClickUtils;

import java.util.List;

public class MediaSettingFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {
    private FragmentManager manager;
    private ShuiyinFragment shuiyinFragment;
    private FenZuFragment fenZuFragment;
    private IVectorLayer currIVectorLayer;
    private ICreatformUtils createFormUtils;
    private DisplayMetrics display;
    private int default_width;
    private int default_height;
    private FastClickUtils fastClickUtils;// 防快速重复点击的工具类
    private FragmentTransaction transaction;
    //默认是-1
    public static int switchTag = -1;
    private OnClickisDialog onClickisDialog;
    private RadioGroup rg_media_setting;
    private RadioButton rb_shuiyin;
    private RadioButton rb_fenzu;
    private TextView tv_dmt_close;
    private TextView tv_dmt_ok;
    //默认是1，表示第一步就打开水印
    private int firstOpen=1;
    private TextView media_setting_title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen size is read here so that onCreateView and onStart can size the window from
        // it.
        display = getActivity().getResources().getDisplayMetrics();
        default_height = display.heightPixels;
        default_width = display.widthPixels;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so this 90% by 95% size replaces the full-width size set there;
        // on a 1080 by 1920 screen the window becomes 972 by 1824 pixels.
        getDialog().getWindow().setLayout((int) (default_width * 0.9), (int) (default_height * 0.95));
        getDialog().setCancelable(false);// 设置点击屏幕Dialog不消失
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getDialog().getWindow();
        // Window.requestFeature only works before content is added to the window, which is why it
        // runs here, before the dialog receives this view.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(default_width,(int) (default_height * 0.95));
        getDialog().setCancelable(false);// 设置点击屏幕Dialog不消失
        View view = inflater.inflate(R.layout.fragment_dialog_media_setting, container, false);
        tv_dmt_close = ((TextView) view.findViewById(R.id.tv_dmt_close));
        tv_dmt_ok = ((TextView) view.findViewById(R.id.tv_dmt_ok));
        rb_shuiyin = ((RadioButton) view.findViewById(R.id.rb_shuiyin));
        rb_fenzu = ((RadioButton) view.findViewById(R.id.rb_fenzu));
        rg_media_setting = ((RadioGroup) view.findViewById(R.id.rg_media_setting));
        // The listener is attached before the setChecked call below, so that call runs
        // onCheckedChanged and adds the first panel.
        rg_media_setting.setOnCheckedChangeListener(this);
        media_setting_title= ((TextView) view.findViewById(R.id.media_setting_title));

        // Must exist before the setChecked call below, because onCheckedChanged uses it straight
        // away.
        fastClickUtils = new FastClickUtils();
        shuiyinFragment = new ShuiyinFragment();
        fenZuFragment = new FenZuFragment();
        // Passes whatever setFromWhere stored; if setFromWhere was not called, the panel receives
        // null values.
        fenZuFragment.setCurrentLayer(currIVectorLayer, createFormUtils);
        //判断默认选中哪个，1是水印，2是分组
        if(firstOpen==1){
            rb_shuiyin.setChecked(true);
        }else if(firstOpen==2){
            rb_fenzu.setChecked(true);
        }
        //如果没有图层信息，就隐藏单选按钮卡片
        if (currIVectorLayer != null) {
            media_setting_title.setText(getString(R.string.dmtsz));
        }else{
            // Only the radio group is hidden; the panel chosen by firstOpen is still added and
            // shown.
            rg_media_setting.setVisibility(View.GONE);
            media_setting_title.setText(getString(R.string.shuiyinshezhi));
        }

        tv_dmt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible panel saves before dismissing. The page the photo button opens on
                // an empty key field has no onClickisDialog.
                if (switchTag == 1) {
                    shuiyinFragment.savedate();
                } else if (switchTag == 2) {
                    fenZuFragment.savedate();
                }
                dismiss();
                switchTag = -1;
                if (onClickisDialog != null) {
                    onClickisDialog.isDialog();
                }
            }
        });
        // Does the same as the close button: the visible panel is saved either way, then the
        // dialog is dismissed.
        tv_dmt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchTag == 1) {
                    shuiyinFragment.savedate();
                } else if (switchTag == 2) {
                    fenZuFragment.savedate();
                }
                dismiss();
                switchTag = -1;
                if (onClickisDialog != null) {
                    onClickisDialog.isDialog();
                }
            }
        });
        return view;
    }

    /**
     * Must be called before the dialog is shown, since onCreateView reads these fields once when
     * it builds the view.
     */
    public void setFromWhere(IVectorLayer currIVectorLayer, ICreatformUtils createFormUtils,int firstOpen) {
        this.currIVectorLayer = currIVectorLayer;
        this.createFormUtils = createFormUtils;
        this.firstOpen=firstOpen;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id, as a string, is the key for the repeat-click check; a repeat that the
        // helper flags returns before any panel is saved or switched.
        if (fastClickUtils.isFastClick(checkedId+"")) {//快速重复点击
            return;
        }
        // switchTag still names the panel that was visible, so its data is saved before it is
        // hidden.
        if (switchTag == 1) {
            if (shuiyinFragment != null) {
                shuiyinFragment.savedate();
            }
        } else if (switchTag == 2) {
            if (fenZuFragment != null) {
                fenZuFragment.savedate();
            }
        }
        manager = getChildFragmentManager();
        transaction = manager.beginTransaction();
        Fragment nowFragment = null;
        // Each panel is tagged with its radio button's id as a string, which lets a later switch
        // find and show it instead of adding it again.
        String tag = checkedId+"";
        if (checkedId == R.id.rb_shuiyin) {
            nowFragment=shuiyinFragment;
            switchTag = 1;
        } else if (checkedId == R.id.rb_fenzu) {
            nowFragment=fenZuFragment;
            switchTag = 2;
        }
        Fragment addFrgnmet = manager.findFragmentByTag(tag);
        if (addFrgnmet != null) {
            transaction.show(addFrgnmet);
        } else {
            transaction.add(R.id.media_setting_fragment, nowFragment, tag);
        }
        // Every other child fragment is hidden, leaving only the selected panel visible in the
        // shared container.
        List<Fragment> allFragment = manager.getFragments();
        if(allFragment != null && allFragment.size() > 0) {
            for (Fragment hideFragment : allFragment) {
                if (hideFragment!=null){
                    String hideTag = hideFragment.getTag();
                    if (!tag.equals(hideTag)) {
                        transaction.hide(hideFragment);
                    }
                }
            }
        }
        transaction.commit();
    }
    public void setOnClickisDialog(OnClickisDialog onClickisDialog) {
        this.onClickisDialog = onClickisDialog;
    }
    /**
     * Callback run after either button dismisses the dialog.
     */
    public interface OnClickisDialog {
        void isDialog();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing is skipped when a fragment with this tag is already added to the manager, so
        // repeated calls do not stack a second copy of the dialog.
        Fragment fragmentByTag = manager.findFragmentByTag(tag);
        if (fragmentByTag == null || !fragmentByTag.isAdded()) {
            super.show(manager, tag);
        }
    }

}
