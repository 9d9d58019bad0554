/*
 * Hosts three child fragments as tabs in a dialog that cannot be cancelled, and shows one at a
 * time in the media_setting_fragment container. setFromWhere must be called before the view is
 * created, because onCreateView passes cx_where, dwMapTools and this dialog to each child through
 * setDate. It also uses the only flag to hide the first tab and choose the tab that opens first.
 * onCheckedChanged adds or shows the chosen child under a tag taken from its tab's view id, hides
 * every other child, and highlights the chosen tab. The static switchTag holds the selected tab
 * number and goes back to -1 when the back button closes the dialog.
 */
package com.solsadex.swlc.tbcx.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.fragment.ManagerWorkFragment;
import com.solsadex.swlc.utils.FastClickUtils;

import java.util.List;

public class TblbFragment extends DialogFragment {
	private Activity activity;
	private RelativeLayout media_setting_fragment;
	private TextView tv_dialog_fanhui;

	private LinearLayout cx_manager_group;
	private TextView tv_search_ok;
	private TextView rb_ccLb;
	private TextView rb_zclb;
	private TextView rb_xflb;

	private Fragment target = null;

	private CclbFragment cclbFragment;
	private ZclbFragment zclbFragment;
	private XflbFragment xflbFragment;

	private TextView tv_title;

	/**
	 * This is static, so every instance shares it. It is 1, 2 or 3 for the selected tab and -1
	 * after closing.
	 */
	public static int switchTag = -1;
	private FastClickUtils fastClickUtils;

	private DisplayMetrics display;
	private int default_height;
	private int default_width;
	private String cx_where;
	private ManagerWorkFragment.IDwMapTools dwMapTools;

	private FragmentTransaction transaction;
	private FragmentManager manager;
	
	private boolean only ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stores the screen size that onCreateView and onStart use to size the window.
		activity = getActivity();
		display = getActivity().getResources().getDisplayMetrics();
		default_height = display.heightPixels;
		default_width = display.widthPixels;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after onCreateView and replaces its full-width size. On a 1080×1920 screen the
		// window becomes 972×1824.
		getDialog().getWindow().setLayout((int) (default_width * 0.9),
				(int) (default_height * 0.95));
		getDialog().setCancelable(false);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00));
		// requestFeature has to come before the dialog's content is set, which DialogFragment does
		// after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setLayout(default_width,
				(int) (default_height * 0.95));
		getDialog().setCancelable(false);
		View view = inflater.inflate(R.layout.dialog_tblb_search, container,
				false);
		tv_dialog_fanhui = (TextView) view.findViewById(R.id.tv_dialog_fanhui);
		tv_search_ok = (TextView) view.findViewById(R.id.tv_search_ok);
		rb_ccLb = (TextView) view.findViewById(R.id.rb_ccLb);
		rb_zclb = (TextView) view.findViewById(R.id.rb_zclb);
		rb_xflb = (TextView) view.findViewById(R.id.rb_xflb);
		cx_manager_group = (LinearLayout) view
				.findViewById(R.id.cx_manager_group);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		fastClickUtils = new FastClickUtils();
		media_setting_fragment = (RelativeLayout) view
				.findViewById(R.id.media_setting_fragment);

		// When only is true, cclbFragment is never created and its tab is hidden, so that tab
		// cannot select a null target.
		if(only){
			rb_ccLb.setVisibility(View.GONE);
			zclbFragment = new ZclbFragment();
			zclbFragment.setDate(cx_where,dwMapTools,this);
			
			xflbFragment = new XflbFragment();
			xflbFragment.setDate(cx_where,dwMapTools,this);
		}else{
			cclbFragment = new CclbFragment();
			cclbFragment.setDate(cx_where,dwMapTools,this);

			zclbFragment = new ZclbFragment();
			zclbFragment.setDate(cx_where,dwMapTools,this);

			xflbFragment = new XflbFragment();
			xflbFragment.setDate(cx_where,dwMapTools,this);
		}


		tv_dialog_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (switchTag != 1) {

				}
				closeTblbFeagment();
				switchTag = -1;
			}
		});

		// Opens the first tab that is visible.
		if(only){
			onCheckedChanged(rb_zclb);
		}else{
			onCheckedChanged(rb_ccLb);
		}

		rb_ccLb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onCheckedChanged(rb_ccLb);
			}
		});

		rb_zclb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onCheckedChanged(rb_zclb);
			}
		});

		rb_xflb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onCheckedChanged(rb_xflb);
			}
		});

		return view;
	}

	public void closeTblbFeagment() {
		dismiss();
	}

	public void setFromWhere(String cx_where, ManagerWorkFragment.IDwMapTools dwMapTools,boolean only) {
		this.cx_where = cx_where;
		this.dwMapTools = dwMapTools;
		this.only = only;
	}

	public void onCheckedChanged(TextView view) {

		// The switch is skipped when FastClickUtils reports a fast click for this tab's id.
		if(!fastClickUtils.isFastClick(view.getId()+"")){
			if (switchTag != 1) {

			}
				manager = getChildFragmentManager();
				transaction = manager.beginTransaction();
				// Uses the view id as the tag, so later switches find the fragment this tab added
				// before.
				String tag = view.getId() + "";
	
				if (view.getId() == R.id.rb_ccLb) {
					target = cclbFragment;
					switchTag = 1;
					rb_ccLb.setBackgroundColor(getResources().getColor(
							R.color.yellow_textcolor));
					rb_zclb.setBackgroundColor(getResources().getColor(
							R.color.black_dan));
					rb_xflb.setBackgroundColor(getResources().getColor(
							R.color.black_dan));
				} else if (view.getId() == R.id.rb_zclb) {
					target = zclbFragment;
					switchTag = 2;
					rb_ccLb.setBackgroundColor(getResources().getColor(
							R.color.black_dan));
					rb_zclb.setBackgroundColor(getResources().getColor(
							R.color.yellow_textcolor));
					rb_xflb.setBackgroundColor(getResources().getColor(
							R.color.black_dan));
				} else if (view.getId() == R.id.rb_xflb) {
					target = xflbFragment;
					switchTag = 3;
					rb_ccLb.setBackgroundColor(getResources().getColor(
							R.color.black_dan));
					rb_zclb.setBackgroundColor(getResources().getColor(
							R.color.black_dan));
					rb_xflb.setBackgroundColor(getResources().getColor(
							R.color.yellow_textcolor));
				}
	
				// The first switch to a tab adds the instance created in onCreateView. Later
				// switches only show the one already added.
				Fragment currentFragment = manager.findFragmentByTag(tag);
				if (currentFragment != null) {
					transaction.show(currentFragment);
				} else {
					transaction.add(R.id.media_setting_fragment, target, tag);
				}
	
				// 隐藏其他的
				List<Fragment> allFragment = manager.getFragments();
				if (allFragment != null && allFragment.size() > 0) {
					for (Fragment fragment : allFragment) {
						if (fragment == null) {
							continue;
						}
						String currentTag = fragment.getTag();
						if (!tag.equals(currentTag)) {
							transaction.hide(fragment);
						}
					}
	
				}
			transaction.commit();
	
		}
	}

	/**
	 * A second show with the same tag does nothing while a fragment with that tag is already
	 * added. This keeps the dialog from being added twice.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		Fragment fragment = manager.findFragmentByTag(tag);
		if (null == fragment || !fragment.isAdded()) {
			super.show(manager, tag);
		}

	}
}
