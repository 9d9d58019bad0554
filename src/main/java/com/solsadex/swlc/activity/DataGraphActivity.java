/*
 * Shows the statistics from DataCountDialogFragment as charts in a full-screen dialog. It hosts a
 * BarFragment and a PieFragment in one child container and swaps them from a radio group, starting
 * with the bar chart. The pie tab is refused when DataCountDialogFragment.lvList holds more than
 * 25 rows.
 */
package com.solsadex.swlc.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.fragment.graph.BarFragment;
import com.solsadex.swlc.fragment.graph.PieFragment;
import com.solsadex.swlc.utils.DpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计图展示面板
 */
public class DataGraphActivity extends DialogFragment
        implements RadioGroup.OnCheckedChangeListener {
    private Context mContext;
    private Button bt_tjt_back;
    /**
     * currenttab and screenWidth feed only imageMove; currenttab starts at -1.
     */
    int currenttab = -1;
    private RadioGroup rgbutton;
    int screenWidth;
    private RadioButton btn_one;
    private RadioButton btn_three;
    ImageView imageviewOvertab;
    private FragmentTransaction transaction;
    private FragmentManager manager;
    List<Fragment> fragmentList;
    BarFragment barFragment;
    PieFragment pieFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes the window to the full screen dimensions reported by DpUtil.
        getDialog().getWindow().setLayout(DpUtil.getScreenWidth(mContext), DpUtil.getScreenHeight(mContext));
        View view = inflater.inflate(R.layout.bs_activity_data_graph, container, false);
        bt_tjt_back = (Button) view.findViewById(R.id.bt_tjt_back);
        bt_tjt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
        rgbutton = (RadioGroup) view.findViewById(R.id.ll_tabs);
        btn_one = (RadioButton) view.findViewById(R.id.btn_one);
        btn_three = (RadioButton) view.findViewById(R.id.btn_three);
        fragmentList = new ArrayList<>();
        barFragment = new BarFragment();
        pieFragment = new PieFragment();
        fragmentList.add(barFragment);
        fragmentList.add(pieFragment);
        manager = getChildFragmentManager();
        // Shows the bar chart first.
        transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment, fragmentList.get(0));
        transaction.commit();
        rgbutton.setOnCheckedChangeListener(this);
        return view;
    }

    /**
     * 设置滚动时的动画
     */
    private void imageMove(int moveToTab) {
        // Each tab spans a quarter of screenWidth: with 1080 the step is 270, so moving from tab 0
        // to tab 1 slides 0 to 270 pixels and stays there because of fillAfter.
        int startPosition = currenttab * (screenWidth / 4);
        int movetoPosition = moveToTab * (screenWidth / 4);
        TranslateAnimation translateAnimation = new TranslateAnimation(startPosition, movetoPosition, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200);
        imageviewOvertab.startAnimation(translateAnimation);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // A fresh transaction each time, because a committed transaction cannot be committed
        // again.
        transaction = manager.beginTransaction();
        if (checkedId == R.id.btn_one) {
            transaction.replace(R.id.fragment, barFragment);
            transaction.commit();
        } else if (checkedId == R.id.btn_three) {
            // At most 25 rows may show as a pie; beyond that the check goes back to the bar tab
            // and a long toast explains why.
            if(DataCountDialogFragment.lvList.size() <= 25){
                transaction.replace(R.id.fragment, pieFragment);
                transaction.commit();
            }else {
                btn_three.setChecked(false);
                btn_one.setChecked(true);
                Toast.makeText(mContext, mContext.getString(R.string.sjlgdbsybztck), Toast.LENGTH_LONG).show();
            }

        }
    }
}
