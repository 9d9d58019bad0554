package com.solsadex.swlc.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;

/**
 * Base of the main activity's screens: each one is told the main activity, handles Back and clicks,
 * can be handed a value by the screen that opens it, and hides the bottom navigation bar when shown.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	public abstract void setIMapActivity(IMainActivity mainActivity);

	public abstract void onBack();

	public abstract void setFragmentValue(Object object);

	public abstract Object getFragmentValue();

	/**
	 * 隐藏底部虚拟按键. Works through the main activity, since it is also called before the
	 * fragment is attached.
	 */
	public void hideBottom() {
		View decorView = RtsApp.getIMainActivity().getActivity().getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
