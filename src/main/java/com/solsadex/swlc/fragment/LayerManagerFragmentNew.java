/*
 * Hosts a layer-management screen whose radio group switches between three child pages (vector,
 * raster and network/offline layers) by showing one and hiding the rest inside the child
 * FragmentManager. onCreateView takes the map view and map from RtsApp, registers this instance
 * there, inflates the layout and calls initView. initView reuses or creates the child pages, opens
 * the start page chosen by the static switchTag, and gives each child a LayerZoom adapter that
 * forwards to the zoom set through setLayerZoom. Children receive whatever iMainActivity holds
 * when initView runs, so setIMapActivity must come before the view is created.
 */
package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ILayerManagerFragment;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.jiekou.LayerZoom;
import com.solsadex.swlc.utils.FastClickUtils;

import java.util.List;
import java.util.Map;

public class LayerManagerFragmentNew extends BaseFragment implements ILayerManagerFragment, RadioGroup.OnCheckedChangeListener {
	/**
	 * Static, so the last page chosen outlives this fragment instance and is restored when the
	 * view is rebuilt; -1 means no page is active, so nothing is saved on the next switch.
	 */
	public static int switchTag = -1; // 切换Fragment的值(1：矢量图层页面，2：栅格图层页面，3：网络图层页面)
	private Activity activity;
	private View view;
	public IMapView m_MapView;
	public IMap m_map;
	private IMainActivity iMainActivity;
	private RadioGroup layer_manager_group;						// 图层类型单选按钮组
	private RadioButton rb_shiliang;							// 矢量图层
	private RadioButton rb_shange;								// 栅格图层
	private RadioButton rb_wangluo;								// 离线地图（网络图层）
	private LayerZoom zoom;
	public LayerShiliangFragment shiliangFragment;				// 矢量图层页面
	public LayerShangeFragment shangeFragment;					// 栅格图层页面
	public LayerWangluoFragment wangluoFragment;				// 网络地图图层页面
	private FragmentManager manager;							// Fragment管理器
	private FragmentTransaction transaction;					// Fragment事务
	private FastClickUtils fastClickUtils;						// 工具类--阻止快速点击
	private DisplayMetrics display;								// 屏幕尺寸的对象
	private int default_width;									// 屏幕宽
	private int default_height;									// 屏幕高
	private IGeometryEditor geoEditor;

	public LayerManagerFragmentNew(){

	}

	public void setLayerZoom(LayerZoom zoom){
		this.zoom=zoom;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("TAG55","1111");
		activity = getActivity();
		// getIMapFragmenty() is dereferenced directly, so RtsApp must already hold the map
		// fragment when this view is created.
		m_MapView = RtsApp.getIMapFragmenty().getIMapView();
		m_map = RtsApp.getIMapFragmenty().getIMap();
		RtsApp.setILayerManagerFragment(this);
		// When the map view is missing, geoEditor keeps its previous value, null on a fresh
		// instance.
		if(m_MapView!=null){
		   geoEditor = m_MapView.getGeoEditor();
		   }
		display = activity.getResources().getDisplayMetrics(); //初始化屏幕对象
		default_width = display.widthPixels; //  默认屏幕宽
		default_height = display.heightPixels; // 默认屏幕高
		view = inflater.inflate(R.layout.bs_fragment_layer_new, container, false); // 初始化自身页面
		fastClickUtils = new FastClickUtils(); // 初始化阻止点击工具类
		initView(); // 初始化页面按钮控件
		return view;
	}

	@Override
	public void onResume() {
		hideBottom();
	    super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroyView() {
		Log.i("TAG","LayerManagerFragment---->onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		Log.i("TAG","LayerManagerFragment---->onPause");
		super.onPause();
	}

	@Override
	public void setFragmentValue(Object object) {
		// Overwritten by the RtsApp value the next time onCreateView runs.
		m_MapView = (IMapView) object;
	}

	@Override
	public Object getFragmentValue() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onBack() {}

	@Override
	public void setIMapActivity(IMainActivity mainActivity) {
		iMainActivity = mainActivity;
	}

	private void initView() {
		layer_manager_group = (RadioGroup) view.findViewById(R.id.layer_manager_group);
		rb_shiliang = (RadioButton) view.findViewById(R.id.rb_shiliang);
		rb_shange = (RadioButton) view.findViewById(R.id.rb_shange);
		rb_wangluo = (RadioButton) view.findViewById(R.id.rb_wangluo);

		// Pages the child manager still holds from an earlier view are reused, not recreated.
		Fragment existing = getChildFragmentManager().findFragmentByTag(R.id.rb_shiliang + "");
		// Child tags are the radio button id as a string, the same tag onCheckedChanged adds and
		// looks up, so a page that survived a view rebuild is found again rather than duplicated.
		shiliangFragment = existing instanceof LayerShiliangFragment ? (LayerShiliangFragment) existing : new LayerShiliangFragment();
		shiliangFragment.setIMapActivity(iMainActivity);
		existing = getChildFragmentManager().findFragmentByTag(R.id.rb_shange + "");
		shangeFragment = existing instanceof LayerShangeFragment ? (LayerShangeFragment) existing : new LayerShangeFragment();
		shangeFragment.setIMapActivity(iMainActivity);
		existing = getChildFragmentManager().findFragmentByTag(R.id.rb_wangluo + "");
		wangluoFragment = existing instanceof LayerWangluoFragment ? (LayerWangluoFragment) existing : new LayerWangluoFragment();
		wangluoFragment.setIMapActivity(iMainActivity);
		
		layer_manager_group.setOnCheckedChangeListener(this);
		// switchTag is cleared before the switch so onCheckedChanged saves no outgoing page; it
		// then sets the value again. Example: switchTag 2 becomes -1, the raster page is shown,
		// and switchTag is 2 again. Values other than -1, 1, 2 and 3 open no page. The radio
		// button's checked state is not changed here.
		if (switchTag == 1 || switchTag == -1) {
			switchTag = -1;
			onCheckedChanged(layer_manager_group, R.id.rb_shiliang);
		} else if (switchTag == 2) {
			switchTag = -1;
			onCheckedChanged(layer_manager_group, R.id.rb_shange);
		} else if (switchTag == 3) {
			switchTag = -1;
			onCheckedChanged(layer_manager_group, R.id.rb_wangluo);
		}
		
		// The adapters read zoom only when called, so setLayerZoom must run before any child fires
		// a callback. The network and vector adapters drop the batch call; only the raster adapter
		// forwards it.
		wangluoFragment.setLayerZoom(new LayerZoom() {
                           @Override
                           public void openOfflineJpTool(String currentName, IRasterLayer iRasterLayer, int index) {
                       	     zoom.openOfflineJpTool(currentName, iRasterLayer, index);
                           }
                         @Override
                         public void layerZoom(dRECT dwDRect) {
                        	 zoom.layerZoom(dwDRect);
                                      }
                         @Override
                         public void openOfflineJpToolPiLiang(IRasterLayer[] iRasterLayer) {
                        	 
                                      }});
		
		shiliangFragment.setLayerZoom(new LayerZoom() {
            @Override
            public void openOfflineJpTool(String currentName, IRasterLayer iRasterLayer, int index) {
            	zoom.openOfflineJpTool(currentName, iRasterLayer, index);
            }
            @Override
            public void layerZoom(dRECT dwDRect) {
           	 zoom.layerZoom(dwDRect);
                         }
            @Override
            public void openOfflineJpToolPiLiang(IRasterLayer[] iRasterLayer) {
             }});
		
		shangeFragment.setLayerZoom(new LayerZoom() {
            @Override
            public void openOfflineJpTool(String currentName, IRasterLayer iRasterLayer, int index) {
            	zoom.openOfflineJpTool(currentName, iRasterLayer, index);
            }
            @Override
            public void layerZoom(dRECT dwDRect) {
          	 zoom.layerZoom(dwDRect);
                        }
            @Override
            public void openOfflineJpToolPiLiang(IRasterLayer[] iRasterLayer) {
          	  zoom.openOfflineJpToolPiLiang(iRasterLayer);
										}});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// When FastClickUtils reports a fast click for this id, the whole switch is skipped,
		// including saving the outgoing page.
		if (!fastClickUtils.isFastClick(id + "")) {// 判断是否快速点击
			// switchTag still names the outgoing page here, so that page saves its state before
			// switchTag is updated below.
			if(switchTag == 1){
				shiliangFragment.saveIvectorAndIRaster();
			}else if(switchTag == 2){
				shangeFragment.saveIvectorAndIRaster();
			}else if(switchTag == 3){
				wangluoFragment.saveIvectorAndIRaster();
			}
			manager = getChildFragmentManager();
			transaction = manager.beginTransaction();
			Fragment f = null;
			String tag = id + "";
			switch (id) {
			case R.id.rb_shiliang:
				f = shiliangFragment;
				switchTag = 1;
				break;
			case R.id.rb_shange:
				f = shangeFragment;
				switchTag = 2;
				break;
			case R.id.rb_wangluo:
				f = wangluoFragment;
				switchTag = 3;
				break;
			}
			// The first visit adds the page under its tag; later visits show the instance already
			// held by the manager.
			Fragment fragmentByTag = manager.findFragmentByTag(tag);
			if (fragmentByTag != null) {
				transaction.show(fragmentByTag);
			} else {
				transaction.add(R.id.layer_manager_fragment,f, tag);
			}

			// 隐藏除当前页面外的所有Fragment
			List<Fragment> fragmentsList = manager.getFragments();
			// Every other child whose tag differs is hidden, including any child that is not one
			// of the three pages.
			if (fragmentsList != null && fragmentsList.size() > 0) {
				for (Fragment fragment : fragmentsList) {
					if (fragment != null) {
						String ftag = fragment.getTag();
						if (!tag.equals(ftag)) {
							transaction.hide(fragment);
						}
					}
				}
			}
			// commit() only schedules the transaction, so the visible page changes after this
			// method returns.
			transaction.commit();
		}
	}

	@Override
	public void initDate() {
		// Only the vector and raster pages are refreshed; with the network page active or no page
		// chosen, nothing happens.
		if (switchTag == 1) {
			shiliangFragment.initDate();
		} else if (switchTag == 2) {
			shangeFragment.initDate();
		}
	}

	@Override
	public Map<String, OfflineMap> getAllOfflineMap(Context context) {
		// Delegates to a static method of the network page, so it works even before this fragment
		// has a view.
		return LayerWangluoFragment.initDownMap(context);
	}

	@Override
	public void notifiOffLineMapChange() {
		
	}
}
