package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.CompassDialog;
import com.solsadex.swlc.dialog.MapInfoshowDialog;
import com.solsadex.swlc.dialog.NavigSettingDialog;
import com.solsadex.swlc.media.Medio;
import com.solsadex.swlc.otherfragment.ProjtMngeFragment;
import com.solsadex.swlc.popouwindow.FormDialog;
import com.solsadex.swlc.service.HuizhiPic;
import com.solsadex.swlc.service.ShipinConnectUtils;
import com.solsadex.swlc.utils.ExcelUtils;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.Url;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

public class MapFragment extends BaseFragment implements IMapFragment {
    private int enableid;
    private int unenableid;
    private int usingid;
    private ImageButton ib_sdhd;
    private Context context;
    private Activity activity;
    private String rmpPath;
    private List<String> cxZdlist;
    private List<String> cxZdlistDitu;
    private ProjtMngeFragment projtMnge;
    private FastClickUtils fastClickUtils;
    private CompassDialog compassDialog;
    private MapInfoshowDialog infoshowDialog;
    private NavigSettingDialog navigSettingDialog;
    public FormDialog formPopupWindow;
    private MediaPlayer mMediaPlayer;
    private Uri uri;
    private View view;
    private ExcelUtils excelUtils;
    private List<String> canEditList;
    private String xdblc,szblc,guijiStr,qianmi,mi,dqmyxhqshcs,dqzzjxhccm,TYPE_IN,qxztx,jietu,jslxdtjp,jsydtx,daohangzuobiao,fgsxpzwj,sancan,sican,qican,wucan,touyingxyh,kongjianxyz,mydyzbcs,mbdlb,gpsjdbnlxcj;
    public static HuizhiPic huizhiPic;
    public Handler handler;
    private CRMgrCallback mMgrCallback;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        context = activity;
        view = inflater.inflate(R.layout.bs_fragment_map,container,false);
        enableid = R.drawable.ib_sdhd;
        usingid = R.drawable.ib_sdhd_press;
        unenableid = R.drawable.ib_sdhd_false;
        fastClickUtils= new FastClickUtils();
        excelUtils = new ExcelUtils(context);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        cxZdlist = new ArrayList<>();
        cxZdlist.add("rygid");
        cxZdlist.add("PAN_NO_TB");
        cxZdlist.add("XIAN");
        cxZdlist.add("Uid");
        cxZdlistDitu = new ArrayList<>();
        cxZdlistDitu.add("rygid");
        cxZdlistDitu.add("PAN_NO_TB");
        cxZdlistDitu.add("XIAN");
        // Publishes this fragment through RtsApp before the views are built, so callers reaching
        // it through RtsApp may see uninitialised fields.
        RtsApp.setIMapFragment(this);
        // Selected and unselected fills are set to zero, the same value passed in two notations.
        HelloNeon.SetSelXBFillClr( 0x00000000);
        ShipinConnectUtils.getConnectUtils(activity);
        // mMgrCallback is never assigned here, so the value registered is whatever the field holds
        // at this point. No matching unregister happens in onDestroy.
        QualerexVideoMgr.getInstance().registerCallback(mMgrCallback);
        initView();
        initMapView();
        initTools();
        projtMnge = new ProjtMngeFragment(activity);
        navigSettingDialog=new NavigSettingDialog(context);
        HelloNeon.SetUnselXBFillClr(0);
        updateNavig(false);
        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // MediaPlayer.create returns null when the default ringtone cannot be opened, so later use
        // of mMediaPlayer must allow null.
        mMediaPlayer = MediaPlayer.create(activity, uri);
        // Opening a project from the project manager switches the map through this fragment.
        projtMnge.setIopenProject(new ProjtMngeFragment.IopenProject() {
            @Override
            public void openProject(String rmpPath) {
                MapFragment.this.switchXiangmu(rmpPath);
            }
        });
        // Registration happens once per onCreateView but unregistration only in onDestroy; a
        // second view creation without destroy would register twice and EventBus would throw.
        EventBus.getDefault().register(this);
        initGuoJiHua();
        // handler is never assigned in this class, so HuizhiPic receives whatever the field holds
        // at this point. huizhiPic is static, so each new view replaces the instance shared by all
        // MapFragment objects.
        huizhiPic = new HuizhiPic(context, handler);
        canEditList = new ArrayList<>();
		// The edit whitelist depends on RtsApp.DC_TYPE; any other value leaves canEditList empty.
		if(RtsApp.DC_TYPE.equals("森林督查")){
            canEditList.add("点图层.f2x");
            canEditList.add("线图层.f2x");
            canEditList.add("面图层.f2x");
            canEditList.add("区划面图层.f2x");
            int gdType = Url.getUrl().getRoleLevel();//职务级别
            int gdLevel = Url.getUrl().getRoleType();//班组类型
            // Note the names are crossed: gdType holds getRoleLevel() and gdLevel holds
            // getRoleType(). A level of 0 grants nothing beyond the four base layers.
            if (gdType!=0) {
                // Level 1 with type below 6 also gets the survey and spot-check layers; type 6 at
                // any nonzero level gets only the survey layer. Example: level 1, type 6 falls to
                // the else branch and gets just the survey layer.
                if (gdType==1 && gdLevel<6) {
                    canEditList.add("森林督查调查.f2x");
                    canEditList.add("抽查图层.f2x");
                } else if (gdLevel == 6) {
                    canEditList.add("森林督查调查.f2x");
                }
            }
        }else if(RtsApp.DC_TYPE.equals("退耕还林")){
            canEditList.add("退耕还林.f2x");
            canEditList.add("点图层.f2x");
            canEditList.add("线图层.f2x");
            canEditList.add("面图层.f2x");
        }else if(RtsApp.DC_TYPE.equals("自然保护地")){
            canEditList.add("自然保护地.f2x");
            canEditList.add("点图层.f2x");
            canEditList.add("线图层.f2x");
            canEditList.add("面图层.f2x");
        }
        return view;
    }
    /**
     * Caches localized strings once per view; they need an attached activity.
     */
    private void initGuoJiHua(){
        guijiStr = activity.getString(R.string.guiji);
        xdblc = activity.getString(R.string.xdblc);
        szblc = activity.getString(R.string.szblc);
        qianmi = activity.getString(R.string.qianmi);
        mi = activity.getString(R.string.mi);
        dqzzjxhccm = activity.getString(R.string.dqzzjxhccm);
        dqmyxhqshcs = activity.getString(R.string.dqmyxhqshcs);
        gpsjdbnlxcj = activity.getString(R.string.gpsjdbnlxcj);
        TYPE_IN = activity.getString(R.string.TYPE_IN);
        qxztx = activity.getString(R.string.qxztx);
        jietu = activity.getString(R.string.jietu);
        jslxdtjp = activity.getString(R.string.jslxdtjp);
        jsydtx = activity.getString(R.string.jsydtx);
        daohangzuobiao = activity.getString(R.string.daohangzuobiao);
        fgsxpzwj = activity.getString(R.string.fgsxpzwj);
        sancan=activity.getString(R.string.sancan);
        sican=activity.getString(R.string.sican);
        qican=activity.getString(R.string.qican);
        wucan=activity.getString(R.string.wucan);
        touyingxyh=activity.getString(R.string.touyingxyh);
        kongjianxyz=activity.getString(R.string.kongjianxyz);
        mydyzbcs=activity.getString(R.string.mydyzbcs);
        mbdlb=activity.getString(R.string.mbdlb);
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        if(compassDialog!=null){
            compassDialog.unregister();
        }
        if(compassDialog!=null){
            compassDialog.destory();
        }
        if(infoshowDialog!=null){
            infoshowDialog.destory();
        }
        EventBus.getDefault().unregister(this);
        // Uses the static huizhiPic, which a newer MapFragment may have replaced by now.
        huizhiPic.closeConnect();
        ShipinConnectUtils.getConnectUtils(activity).closeConnect();
        super.onDestroy();

    }


    /**
     * EventBus delivers Medio events here by the onEvent naming convention; nothing happens unless
     * a form dialog exists.
     */
    public void onEvent(Medio event) {

        if (formPopupWindow != null) {
            formPopupWindow.GetAudioFileUrl(false);
        }
    }


}
