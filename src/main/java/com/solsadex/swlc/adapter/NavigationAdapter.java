/*
 * Lists navigation target points, each row showing its order number, optionally its coordinates,
 * and the distance and bearing from the device's current GPS position. getView converts the GPS
 * fix from WGS84 longitude and latitude into map coordinates, then asks the native library for the
 * distance and azimuth to the target. Tapping a row asks NavigationUtil to move that point to the
 * front, and the delete button removes the point after a confirmation dialog. The adapter does not
 * change the list itself; it refreshes after each NavigationUtil call.
 */
package com.solsadex.swlc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.NavigatClass;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.wxposition.GpsInfo;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 用于导航验点后的适配器
 */
public class NavigationAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Shared by every getView call and reassigned on each one.
     */
    private navigationItem navigation;
    /**
     * 0 shows the coordinate row, and 1 hides it; any other value leaves the row as inflated.
     */
    private int mType;
    private List<NavigatClass> m_navaigations;
    private Context m_context;

    /**
     * Last device position in map coordinates; it persists across binds, so rows reuse the last
     * fix while GPS has none and stay blank until a first fix.
     */
    private GEOPOINT m_positionGeopoint;

    private JNICoorSystems coor;

    /**
     * Forwarded to every NavigationUtil call so that it acts on the matching point list.
     */
    private boolean isMapjieMian = false;

    public boolean getIsMapJiemian(){
        return isMapjieMian;
    }

    public NavigationAdapter(Context context, List<NavigatClass> Geopoints,int type,boolean isMapjieMian){
        this.m_context = context;

        this.mInflater = LayoutInflater.from(context);
        this.m_navaigations = Geopoints;
        this.mType = type;
        this.isMapjieMian = isMapjieMian;
    }

    public void insert(int from, int targe, boolean m_isMapJiemian) {
        // Moves the point from index from to index targe, then redraws with the new order.
        NavigationUtil.getInstance().movePoint(from, targe,  m_isMapJiemian);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_navaigations.size();
    }

    @Override
    public NavigatClass getItem(int position) {
        return m_navaigations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            navigation = new navigationItem();
            convertView = mInflater.inflate(R.layout.bs_distinationadapter, null);
            navigation.m_navigationNum = (TextView) convertView.findViewById(R.id.distination_num);
            navigation.ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);
            navigation.m_navigationLocationX = (TextView) convertView.findViewById(R.id.distination_coord_X);
            navigation.m_navigationLocationY = (TextView) convertView.findViewById(R.id.distination_coord_Y);
            navigation.m_navigationDistanceSum = (TextView) convertView.findViewById(R.id.distination_distanceSum);
            navigation.m_navigationAngel = (TextView) convertView.findViewById(R.id.distination_direction);
            navigation.m_navigationDelete = (ImageView) convertView.findViewById(R.id.distination_delete);
            navigation.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(navigation);

            AutoUtils.autoSize(convertView);
        } else {
            navigation = (navigationItem) convertView.getTag();
        }

        NavigatClass currentNavigatClass = m_navaigations.get(position);

        // The position is refreshed on every bind while a fix is available.
        if(GpsInfo.getInstance(m_context).havaLaotion()){
            double currentLog = GpsInfo.getInstance(m_context).getLog();
            double currentLat = GpsInfo.getInstance(m_context).getLat();
            JNICoorSystems jniCoor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
            // GEOPOINT takes longitude as x and latitude as y.
            m_positionGeopoint = GeoConversion.GeoWGS842Xy(new GEOPOINT(currentLog,currentLat),jniCoor);//当前设备位置点
        }
        // 设置目标点
        GEOPOINT planeGeopoint = m_navaigations.get(position).getPlane();
        //获取目标点与当前位置点的角度
        String navigAngelValue = "";
        String distanceSumValue = "";
        if (coor == null) {
            coor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
        }
        if (m_positionGeopoint != null){
            double distanceSum = HelloNeon.GetGeoDistance(m_positionGeopoint.getX(), m_positionGeopoint.getY(), planeGeopoint.getX(), planeGeopoint.getY(), HelloNeon.GetMapCoor());
            // Example: 1534.567 exceeds 1000, so it becomes 1.534567 and is shown as "1.53km";
            // exactly 1000.0 stays in metres as "1000.0m".
            if (distanceSum > 1000.0) {
                distanceSumValue = "km";
                distanceSum = distanceSum * 0.001;
            } else {
                distanceSumValue = "m";
            }
            BigDecimal disBigSum = new BigDecimal(distanceSum);
            double disShowSum = disBigSum.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            distanceSumValue = String.valueOf(disShowSum) + distanceSumValue;
            // The azimuth call takes y before x. Example: 123.46 becomes 1234.6, rounds to 1235,
            // and integer division gives 123; -45.3 gives -45, which the next step turns into 315.
            int navigAngel = (int) (Math.round((HelloNeon.GetGeoAzimath(m_positionGeopoint.getY(), m_positionGeopoint.getX(), planeGeopoint.getY(), planeGeopoint.getX(), HelloNeon.GetMapCoor())) * 10.0) / 10L);
            // A single add or subtract brings the angle back into 0 to 360.
            if(navigAngel < 0){
                navigAngel = navigAngel + 360;
            }else if(navigAngel > 360){
                navigAngel = navigAngel - 360;
            }
            navigAngelValue = String.valueOf(navigAngel) + "°";

        }
        // Rounded to two decimals using the default locale's number format.
        String locat_lat = String.format("%.2f", planeGeopoint.getY());
        String locat_log = String.format("%.2f", planeGeopoint.getX());
        // The shown number is the point's own order value, not its list position.
        navigation.m_navigationNum.setText(""+m_navaigations.get(position).getOrder());
        switch (mType) {
            case 0:
                navigation.m_navigationLocationX.setText(locat_log + ",");
                navigation.m_navigationLocationY.setText(locat_lat);
                break;
            case 1:
                navigation.ll_location.setVisibility(View.GONE);//作业界面导航不显示经纬度
                break;
            default:
                break;
        }
        navigation.m_navigationDistanceSum.setText(distanceSumValue);
        navigation.m_navigationAngel.setText(navigAngelValue);

        final int num = position;

        // The current navigation target is highlighted; other rows take the normal background.
        if(currentNavigatClass.isCurrentNavigat()){
            navigation.ll_item.setBackgroundResource(R.color.yellow_textcolor);
        }else {
            navigation.ll_item.setBackgroundResource(R.color.choose_layer);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves the tapped point to index 0, and redraws only when the utility reports
                // that the move succeeded.
                boolean result = NavigationUtil.getInstance().movePoint(position, 0, isMapjieMian);
                if(result){
                    notifyDataSetChanged();
                }
            }
        });

        navigation.m_navigationDelete.setOnClickListener(new View.OnClickListener() {// 删除该点

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(m_context).setTitle(R.string.xitongtishi);
                builder.setMessage(R.string.qdscgdhd);
                // Not cancelable, so the user must answer with confirm or cancel.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the position captured when this row was bound.
                        NavigationUtil.getInstance().deletNavigatePointByNum(num,isMapjieMian);
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(R.string.quxiao, null);
                builder.show();
            }
        });

        return convertView;
    }

    public void updateFirst (double dis, double navig){
        // Simply redraws every row, which recomputes distance and bearing from the latest fix.
        notifyDataDaoHangSetChanged();
    }

    /**
     * Synchronized on the adapter, so concurrent callers trigger one refresh at a time.
     */
    public synchronized void notifyDataDaoHangSetChanged(){
        notifyDataSetChanged();
    }

    class navigObj{
        int id;
        GEOPOINT navigItem;
        navigObj(int Id, GEOPOINT navig){
            id = Id;
            navigItem = navig;
        }
    }

    class navigationItem {
        TextView m_navigationLocationX;
        TextView m_navigationLocationY;
        TextView m_navigationNum;
        TextView m_navigationDistanceSum;
        TextView m_navigationAngel;
        LinearLayout ll_item;
        ImageView m_navigationDelete;
        LinearLayout ll_location;
    }
}
