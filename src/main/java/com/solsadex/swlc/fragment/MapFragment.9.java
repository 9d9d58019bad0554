package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.MapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.metting.tools.VideoSDKHelper;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.adapter.NavigationAdapter;
import com.solsadex.swlc.maptools.PhotoShowL;
import com.solsadex.swlc.popouwindow.ZbhdPopupWindow;
import com.solsadex.swlc.utils.NavigatClass;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.XmlUtils;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

/**
 * Map screen fragment: owns the map view and document, the point-editing button states, navigation
 * hints and the media overlay, and keeps tool state across pause and resume.
 */
public class MapFragment extends BaseFragment implements IMapFragment {

    /**导航信息区域*/
    public Handler handler;
    private Activity activity;
    private Context context;
    private Vibrator vibrator;                                //震动提示器
    private IMainActivity iMainActivity;

    public MapView mapView;
    private LinearLayout ll_navig_title_menu;
    private RelativeLayout rl_navgTitle;                                     //导航区域
    private ListView lv_navig_show;
    private ImageView pb_showMap;                                        //显示条

    /**编辑显示按钮*/
    private ImageButton ib_point_huifu;                                //点回复、点撤销、节点有关按钮、环（创建按钮）、面东东之类的按钮显示
    private ImageButton ib_point_chexiao;
    private ImageButton ib_quxiao;                                  //取消、
    private ImageButton ib_huanchongCm;
    private ImageButton ib_finish;
    private ImageButton ib_fxgh;

    public PopupWindow setCurrentLayerPw;

    /**辅助工具*/
    private PhotoShowL photoShowL;
    private ZbhdPopupWindow zbhdPopupWindow;
    private boolean openSnapNodetools;
    private boolean openGetNode;
    private boolean showCentCursor;

    private boolean defaultShow = false;
    public boolean firstLoad = false;
    private boolean addPoint = true;

    /**地图数据*/
    public IMapView m_mainMapV;                      //地图显示控件
    public IMap m_map;
    public IVectorLayer showFormLayer;

    /**导航功能相关***/
    private TextView tv_show_dis_azi;
    private TextView tv_show_juli;
    private TextView tv_show_dis_fangwei;
    public NavigationAdapter navigShowAdapter;
    /**点编辑*/
    private IToolManager toolManager;
    private IGeometryEditor geoEditor;                        //点编辑器。

    /**
     * 保存地图文档及当前范围，然后关闭地图文档
     */
    public void saveLayer(IMap m_map) {
        // The extent is read before the document is saved and closed. After CloseRmp there is no
        // view state left to record.
        dRECT drect = mapView.GetCurrentExtent();
        m_map.SaveRmp(PathFile.getRmpPath());
        if (drect != null) {

            String L_Path = PathFile.getRmpPath();
            // The extent is written only when the view returned one. Otherwise the saved document
            // keeps the extent it already had.
            m_map.setRmpExtent(L_Path, drect);
        }

        // Drawing and the load thread are stopped before CloseRmp, so nothing keeps reading the
        // document while it closes.
        HelloNeon.ExitDraw();
        m_mainMapV.SetMapRadio(1000);
        m_mainMapV.getLoadDataDrawCtrl().CancelThread();
        m_map.CloseRmp();
    }

    /**
     * Layers match the layer names in the map document by position: vectors first, then rasters.
     * Both arrays are read for their length before the null checks below, so a null array throws
     * here.
     */
    private boolean rmpIsTrue() {
        IVectorLayer[] vectors = m_map.getVectorLayers();
        IRasterLayer[] rasters = m_map.getRasterLayers();
        List<String> allLayers = XmlUtils.getAllLayerNames(PathFile.getRmpPath());
        // A layer count that differs from the document's name list means a mismatch, with no
        // per-name comparison.
        if ((vectors.length + rasters.length) != allLayers.size()) {
            return false;

        } else {
            int vectSize = 0;
            if (vectors != null && vectors.length > 0) {
                vectSize = vectors.length;
                for (int i = 0; i < vectors.length; i++) {
                    IVectorLayer itemVect = vectors[i];
                    String path = itemVect.GetLayerPath();
                    // Vector paths must end in the document name plus ".f2x". Raster paths must
                    // end in the bare name.
                    if (!path.endsWith(allLayers.get(i) + ".f2x")) {
                        return false;
                    }
                }
            }
            if (rasters != null && rasters.length > 0) {
                for (int i = 0; i < rasters.length; i++) {
                    IRasterLayer itemVect = rasters[i];
                    String path = itemVect.GetLayerPath();
                    // Raster names come after every vector name in the list. With 3 vectors,
                    // raster 0 is compared with name index 3.
                    if (!path.endsWith(allLayers.get(i + vectSize))) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Synchronized so location updates from different threads do not interleave their text and
     * adapter updates. Nothing happens when the location is null or no navigation target is set.
     */
    public synchronized void updateNavigHint(Location newLocat) {
        if (newLocat != null) {
            NavigatClass currentNavigatClass = NavigationUtil.getInstance().getCurrentNavigatClass();
            if (currentNavigatClass != null) {
                double currentLog = newLocat.getLongitude();
                double currentLat = newLocat.getLatitude();
                // The WGS84 fix is projected into the map's coordinate system so it can be
                // measured against the target's plane coordinates.
                GEOPOINT locatPlane = GeoConversion.GeoWGS842Xy(new GEOPOINT(currentLog, currentLat), m_map.GetMapCoor());
                NavigatClass firstNavigs = currentNavigatClass;
                GEOPOINT planeGeopoint = firstNavigs.getPlane();
                // Distance is rounded to two decimals in metres. For example 1234.567 gives
                // 1234.57.
                double distance = Math.round(HelloNeon.GetGeoDistance(locatPlane.getX(), locatPlane.getY(), planeGeopoint.getX(), planeGeopoint.getY(), m_map.GetMapCoor()) * 100) / 100.0;
                String danwei;
                // Above 1000 m the value switches to km: 1234.57 becomes 1.23457, shown as
                // "1.23km". Exactly 1000 stays in metres.
                if (distance > 1000) {
                    distance = distance * 0.001;
                    danwei = "km";
                } else {
                    danwei = "m";
                }
                BigDecimal disBigSum = new BigDecimal(distance);
                double disShowSum = disBigSum.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                String distanceShow = String.valueOf(disShowSum) + danwei;
                // Latitude-like Y is passed before X here, unlike the distance call. The integer
                // division by 10 truncates the result: 123.4° gives 1234/10 = 123.
                int navigAngel = (int) (Math.round(HelloNeon.GetGeoAzimath(locatPlane.getY(), locatPlane.getX(), planeGeopoint.getY(), planeGeopoint.getX(), m_map.GetMapCoor()) * 10) / 10);
                // defaultShow picks the fixed text fields. Otherwise the first list row gets the
                // unit-less distance value, in km when it is over 1000 m.
                if (defaultShow) {
                    tv_show_dis_azi.setText(activity.getString(R.string.dhxxts));
                    tv_show_juli.setText(activity.getString(R.string.dmbdjl) + distanceShow + ", ");
                    tv_show_dis_fangwei.setText(activity.getString(R.string.mbdfwj) + navigAngel + "°");
                } else {
                    tv_show_dis_azi.setText(activity.getString(R.string.mbdlb));
                    navigShowAdapter.updateFirst(distance, navigAngel);
                }
            }
        }
    }

    public void updateMediaType(boolean[] photoType) {
        // Only index 2 of the flag array is used, so callers must pass at least three entries.
        photoShowL.changeType(photoType[2]);
    }



    public void updateMediaStatue(boolean[] photoShow) {
        photoShowL.changeShow(photoShow[2]);
    }

    /**
     * The visibility is applied before the code's animation. 312 fades out, 313 fades in from 0.1
     * alpha, 310 refreshes the list, and other codes only set visibility.
     */
    public void setNavigValue(int show, int other) {
        ll_navig_title_menu.setVisibility(show);
        switch (other) {
            case 312:                       //导航布局和详细布局隐藏
                Animation mHiddenAction = new AlphaAnimation(1.0F, 0.0F);
                mHiddenAction.setDuration(500);
                ll_navig_title_menu.startAnimation(mHiddenAction);

                break;
            case 313:                                //显示导航布局
                Animation mShowAction = new AlphaAnimation(0.1F, 1.0F);
                mShowAction.setDuration(500);
                ll_navig_title_menu.startAnimation(mShowAction);

                break;
            case 310:                          //更新导航数据布局
                rl_navgTitle.setVisibility(show);
                // The adapter is built lazily on the first refresh, then only told its data
                // changed.
                if (navigShowAdapter == null) {
                    List<NavigatClass> navaigation = NavigationUtil.getInstance().getNavigList();
                    navigShowAdapter = new NavigationAdapter(activity, navaigation, 1, true);
                    lv_navig_show.setAdapter(navigShowAdapter);
                }
                navigShowAdapter.notifyDataDaoHangSetChanged();

                break;
            default:
                break;
        }
    }

    /**
     * 距离预警功能。显示提示框
     */
    @SuppressWarnings("unused")
    private void hint_near() {
        // The player is stopped and prepared again before start. Any errors from that are only
        // printed, and start is still called.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);               //*获取系统默认响铃
        final MediaPlayer mMediaPlayer = MediaPlayer.create(activity, uri);                            //*设置铃声
        if (mMediaPlayer != null) {                                                    //判断程序中是否设置铃声，如果有。就开启，否则屏蔽
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                if (mMediaPlayer != null) {

                    mMediaPlayer.prepare();
                    mMediaPlayer.setLooping(true);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The ringtone loops until one of the dialog buttons stops and releases it. The dialog
            // cannot be cancelled, so one button must be pressed.
            mMediaPlayer.start();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setTitle(R.string.tishi);
            dialogBuilder.setMessage(R.string.dqyjjdhdsftzxlbscdhd);
            dialogBuilder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                    // Confirming deletes the current navigation target and rebuilds the adapter
                    // from the remaining list. The negative button only stops the alert.
                    NavigationUtil.getInstance().deleteCurrentNavigatClass();
                    List<NavigatClass> navaigation = NavigationUtil.getInstance().getNavigList();
                    navigShowAdapter = new NavigationAdapter(activity, navaigation, 1, true);
                    lv_navig_show.setAdapter(navigShowAdapter);
                }
            });
            dialogBuilder.setNegativeButton(R.string.bushanchu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                }
            });
            dialogBuilder.show();
        } else {
            Toast.makeText(context,
                    context.getString(R.string.qszmrls),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public IVectorLayer getShowFormLayer() {
        return showFormLayer;
    }

    @Override
    public void setShowFormLayer(IVectorLayer showFormLayer) {
        this.showFormLayer = showFormLayer;
    }

    @Override
    public PopupWindow getCurrentLayerPw() {
        return setCurrentLayerPw;
    }

    /**
     * Sets the restore-point button from the editor's backup point count and the undo-related ring
     * button from the local point count. In linked-layer mode, layers of shape type 3 leave the
     * restore button unchanged.
     */
    private void setPointhuifuBg(boolean guanliantuceng) {
        IVectorLayer currentEditorLayer = geoEditor.getEditingLayer();
        int type = -1;
        if (currentEditorLayer != null) {
            type = currentEditorLayer.getShapType();
        }

        if (geoEditor.backLocaPtCount() > 0) {
            if (guanliantuceng) {
                if (type != 3) {
                    ib_point_huifu.setBackgroundResource(R.drawable.tp_dhf_enable_true);
                    ib_point_huifu.setEnabled(true);
                }

                // The ring button needs at least two local points.
                if (geoEditor.getLocalPtCut() > 1) {
                    setImageButtonstate(ib_huanchongCm, true, R.drawable.tools_hccm_selector);
                } else {
                    setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
                }
            } else {
                ib_point_huifu.setBackgroundResource(R.drawable.tp_dhf_enable_true);
                ib_point_huifu.setEnabled(true);
            }
        } else {
            if (geoEditor.getLocalPtCut() > 1) {
                setImageButtonstate(ib_huanchongCm, true, R.drawable.tools_hccm_selector);
            } else {
                setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
            }
            ib_point_huifu.setBackgroundResource(R.drawable.tp_dhf_enable_false);
            ib_point_huifu.setEnabled(false);
        }

        // With no drawn points, finish is greyed out unless a node move, add or delete tool is
        // active. fxgh is always disabled in that case.
        if (geoEditor.getDrawPointList() == null || geoEditor.getDrawPointList().size() <= 0) {
            List<String> usingTools = toolManager.getUsingNames(true);
            if (!(usingTools.contains("节点移动") || usingTools.contains("节点增加") || usingTools.contains("节点删除"))) {
                ib_finish.setBackgroundResource(R.drawable.tp_finish_enable_false);
            }
            setImageButtonstate(ib_fxgh, false, R.drawable.tp_fxgh_enable_false);
        }

    }

    public void updatTrailRela(boolean isAdd) {
        addPoint = isAdd;

    }


    public void updateTrail(dRECT allRect, boolean show) {
        if (allRect != null) {
            mapView.ZoomToExtent(allRect);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Same pattern as the restore button, driven by the local point count. Having any points also
     * enables cancel.
     */
    private void setPointChexiaoBg(boolean guanliantuceng) {
        IVectorLayer currentEditorLayer = geoEditor.getEditingLayer();
        int type = -1;
        if (currentEditorLayer != null) {
            type = currentEditorLayer.getShapType();
        }

        if (geoEditor.getLocalPtCut() > 0) {
            if (guanliantuceng) {
                if (type != 3) {
                    ib_point_chexiao.setBackgroundResource(R.drawable.tp_dcx_enable_true);
                    ib_point_chexiao.setEnabled(true);
                }

                if (geoEditor.getLocalPtCut() > 1) {
                    setImageButtonstate(ib_huanchongCm, true, R.drawable.tools_hccm_selector);
                } else {
                    setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
                }

            } else {
                ib_point_chexiao.setBackgroundResource(R.drawable.tp_dcx_enable_true);
                ib_point_chexiao.setEnabled(true);
            }

            setImageButtonstate(ib_quxiao, true, R.drawable.map_ej_selector_quxiao);
        } else {

            setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
            ib_point_chexiao.setBackgroundResource(R.drawable.tp_dcx_enable_false);
            ib_point_chexiao.setEnabled(false);

            setImageButtonstate(ib_quxiao, false, R.drawable.tp_quxiao_enable_false);
            if (geoEditor.getDrawPointList() == null || geoEditor.getDrawPointList().size() <= 0) {
                List<String> usingTools = toolManager.getUsingNames(true);
                if (!(usingTools.contains("节点移动") || usingTools.contains("节点增加") || usingTools.contains("节点删除"))) {
                    ib_finish.setBackgroundResource(R.drawable.tp_finish_enable_false);
                }
            }

        }

    }

    @Override
    public void onPause() {
        // The delayed 130 message is posted from a new thread. The handler still delivers it on
        // its own looper about 500 ms later.
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(130, 500);
            }
        }.start();
        // Snap and cursor tool states are saved here so they can be restored later. openGetNode
        // keeps its old value when the name list is null.
        List<String> trueList = m_mainMapV.getCommandManage().getUsingNames(true);
        if (trueList != null) {
            if (trueList.contains("捕捉节点")) {
                openGetNode = true;
            } else {
                openGetNode = false;
            }
        }
        openSnapNodetools = geoEditor.getSnapEnvironment().getUsing();
        showCentCursor = geoEditor.getShowCentCursor();

        super.onPause();
    }

    @Override
    public void onResume() {
        hideBottom();
        // firstLoad skips the progress indicator once and then clears itself, so later resumes
        // show it again.
        if (!firstLoad) {
            pb_showMap.setVisibility(View.VISIBLE);
        } else {
            firstLoad = false;
        }
        handler.sendEmptyMessageDelayed(450, 1000);

        if (!VideoSDKHelper.getInstance().isLogin()) {
            // Any pending 777 message is removed first, so repeated resumes queue only one while
            // not logged in.
            handler.removeMessages(777);
            handler.sendEmptyMessage(777);
        }
        super.onResume();
    }

    @Override
    public void onBack() {

    }

    @Override
    public void Addpoints(String tempString) {
        zbhdPopupWindow.getCoordinate(tempString);
    }

    @Override
    public void setIMapActivity(IMainActivity IMainActivity) {
        this.iMainActivity = IMainActivity;
    }

    @Override
    public IMapView getIMapView() {
        return m_mainMapV;
    }

    @Override
    public IMap getIMap() {
        return m_map;
    }

}
