/*
 * Collects per-device RSSI readings in one shared instance and turns them into a report string.
 * addDeviceRssi runs each reading through that device's Filter and stores it with a timestamp in a
 * short rolling list. getRssiMap averages each device's readings from the last five seconds and
 * drops weak devices. It returns the rest as "id#rssi" pairs joined by "$", then empties all state
 * if anything was reported. removeOldDevices and clearHisRssi prune devices by their last update
 * time. The three maps share the device string as key and are changed under the instance lock,
 * except in clearHisRssi.
 */
package com.cyrenex.android.common.blebase;

import com.cyrenex.android.common.util.Ulog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**  
 * @Description: 收集设备rssi和过滤算法
* @ClassName: LocalRssiDataMap
 */
public class LocalRssiDataMap {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static LocalRssiDataMap instance = new LocalRssiDataMap();
    /**
     * Age in milliseconds after which removeOldDevices forgets a device.
     */
    private static final long MAX_ALIVE_TIME = 10000;
    private static final String tag = "LocalRssiDataMap";
    private static final int MIN_SIGNAL =-93;//限制最低信号-93



    private static final int MAX_DEVICE_RSSI_COUNT = 4;

    // 当前扫描周期内搜索到的信标的rssi关联列表，该map的key是信标的uuid
    private Map<String, ArrayList<RssiData>> deviceRssiList;

    // 上次更新信标的rssi上报时间
    private Map<String, Date> deviceRssiUpdateTime;

    // 信标的滤波器关联列表，该map的key也是信标的uuid
    private Map<String, Filter> kalmanFilterMap;

    //常量
    public static final int BleScanPerTime=300;
    /**
     * Trim threshold checked after each add: reaching five drops the oldest reading, so a device
     * keeps at most four readings.
     */
    static final int MaxList=5;

    //预设拟合函数的电压值
    private double constantVoltage = 140;
    //卡尔曼参数
    private double measurementNoise = 0.1;
    /**
     * Both noise values and constantVoltage go to the DummyFilter constructor, which ignores them,
     * so they never change a stored reading.
     */
    private double processNoise = 0.01;

    /**
     * Five-second window used three ways: getRssiMap averages over it, clearHisRssi treats older
     * devices as stale, and run sleeps for it.
     */
    private static final int FILTER_INTERVAL = 5000;

    /**
     * Added before filtering and subtracted after; with DummyFilter a reading of -70 becomes 130
     * and comes back as -70.
     */
    private static final int addedValue=200;

    //测试用 保留3位小数
    private DecimalFormat df=new DecimalFormat("#0.000");

    /**
     * Hashtable and ConcurrentHashMap reject null keys and values, so a null device name makes
     * addDeviceRssi throw NullPointerException.
     */
    private LocalRssiDataMap() {
        deviceRssiList = new Hashtable<>();
        deviceRssiUpdateTime = new ConcurrentHashMap<>();
        kalmanFilterMap = new Hashtable<>();
    }

    /**
     * Never returns: it sleeps FILTER_INTERVAL ms in a loop with no other work, and an interrupt
     * is only printed before the next sleep.
     */
    public void run() {
        while (true) {
            try {
                Thread.sleep(FILTER_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    public static LocalRssiDataMap getInstance() {
        return instance;
    }

    /**
     * Not synchronized: walks a snapshot of the update-time keys and removes the readings and
     * update time of each device silent for more than FILTER_INTERVAL.
     */
    protected void clearHisRssi() {
        //复制（容器）用于遍历
        Map<String, Date> dur = new HashMap<>(deviceRssiUpdateTime);

        Set set = dur.keySet();
        Iterator it = set.iterator();
        String key = null;
        while (it.hasNext()) {
            key = (String) it.next();
            Date date = deviceRssiUpdateTime.get(key);

            // A device last updated 6000 ms ago exceeds 5000 and is removed; one updated 4000 ms
            // ago stays.
            if (System.currentTimeMillis() - date.getTime() > FILTER_INTERVAL) {
                Ulog.d(tag, "清理失效信标:" + key);
                deviceRssiList.remove(key);
                deviceRssiUpdateTime.remove(key);
            }
        }

        // Also empties every remaining update time, so removeOldDevices sees no device until its
        // next addDeviceRssi.
        deviceRssiUpdateTime.clear();
    }

    /**
     * Holds the instance lock for the whole update, and a null rssi fails when unboxed for the
     * addition. The first reading for a device creates its list and filter. Later readings reuse
     * the stored filter, so filter state carries over between readings.
     */
    public void addDeviceRssi(String device, Double rssi) {
        synchronized (this) {

            //加200消除负值
            rssi +=addedValue;
            ArrayList<RssiData> rssiList = deviceRssiList.get(device);
            long time = System.currentTimeMillis();
            if (rssiList == null) {
                rssiList = new ArrayList<RssiData>();
                //配置卡尔曼滤波
                Filter kalmanFilter = new DummyFilter(constantVoltage, measurementNoise, processNoise);
                Double kfv = kalmanFilter.doFilter(rssi);
                kfv-=addedValue;
                RssiData data = new RssiData();
                data.rssi = kfv;
                data.time = time;

                rssiList.add(data);
                kalmanFilterMap.put(device, kalmanFilter);
                deviceRssiList.put(device, rssiList);
                deviceRssiUpdateTime.put(device, new Date());
            } else {
                Filter kalmanFilter = kalmanFilterMap.get(device);
                Double kfv = kalmanFilter.doFilter(rssi);
                RssiData data = new RssiData();
                data.rssi = kfv-addedValue;
                data.time = time;

                rssiList.add(data);
                // Checked after adding, so the fifth reading pushes out the oldest and the list
                // keeps the four newest in arrival order.
                if (rssiList.size() >= MaxList) {
                    rssiList.remove(0);
                }
                // 更新设备信号更新时间
                deviceRssiUpdateTime.put(device, new Date());
            }
        }
    }

    /**
     * Drops a device from all three maps once its last update is more than MAX_ALIVE_TIME old;
     * looping over a copied entry set lets it remove keys while iterating.
     */
    public void removeOldDevices() {
        synchronized (this) {
            Set<Map.Entry<String, Date>> s = new HashSet<>(deviceRssiUpdateTime.entrySet());
            for (Map.Entry<String, Date> it : s) {
                if (it.getValue().before(new Date(System.currentTimeMillis() - MAX_ALIVE_TIME))) {
                    deviceRssiUpdateTime.remove(it.getKey());
                    deviceRssiList.remove(it.getKey());
                    kalmanFilterMap.remove(it.getKey());
                }
            }
        }
    }

    /**
     * Reached only from getRssiMap after a non-empty report, so each report starts every device
     * over with a new list and filter.
     */
    private synchronized void clearRssiMap() {
        deviceRssiList.clear();
        deviceRssiUpdateTime.clear();
        kalmanFilterMap.clear();
    }

    /**
     * Returns pairs such as "A#-62$B#-80" with no trailing "$", or an empty string when no device
     * passes. Pair order follows Hashtable iteration and is not sorted.
     */
    public String getRssiMap() {
        // 为每一个设备计算信号平均值，并存入新的map
        // key是uuid，value是该设备在指定时间范围内的滤波后的信号强度平均值
        Map<String, Double> rssiMap = new Hashtable<String, Double>();
        StringBuffer ret = new StringBuffer();
       
        synchronized (this) {
            //遍历标签
            Set<String> keys = deviceRssiList.keySet();
            for (String key : keys) {
                // 遍历标签的信号数据
                double average;
                ArrayList<RssiData> rssiList = deviceRssiList.get(key);

                ArrayList<RssiData> tmrssiList = new ArrayList<>(rssiList);

                double rssiSum = 0.0;
                int total = 0;
                long endTime = new Date().getTime();
                long beginTime = Long.MAX_VALUE;
                for (RssiData rssi:tmrssiList) {
                    // Only readings younger than FILTER_INTERVAL count: readings of -60 and -64
                    // from the last five seconds average to -62, and a device with none is left
                    // out of the report.
                    if (endTime - rssi.time < FILTER_INTERVAL) {
                        rssiSum += rssi.rssi;
                        total++;
                        if (rssi.time < beginTime) {
                            beginTime = rssi.time;
                        }
                    }
                }

                if (total > 0) {
                    average = rssiSum / total;
                    rssiMap.put(key, average);
                }
            }
        }
        List<Map.Entry<String,Double>> tempList = new ArrayList<Map.Entry<String,Double>>(rssiMap.entrySet());  
        int leng = tempList.size();  
        for (int index = 0; index < leng; index++) {  
            String uuid = tempList.get(index).getKey(); 
            double rssiDouble = tempList.get(index).getValue(); 
            // The cast truncates toward zero: -93.6 becomes -93 and fails the > -93 test, while
            // -92.4 becomes -92 and is kept.
            int rssiInt = (int)rssiDouble;

            //过滤最小信号
            if(rssiInt>MIN_SIGNAL) {
                ret.append(uuid + "#" + rssiInt + "$");
            }    
        }
        String ss;
        // Any appended pair is longer than one character, so this branch means no device passed
        // the filters, and the stored readings are kept for the next call.
        if (ret.length() <= 1) {
            ss = "";
            Ulog.i("ROCK getRssiMap", "空的"+"\n");
        } else {
            ss = ret.toString();

            // Removes the "$" left after the last pair.
            ss = ss.substring(0, (ss.length() - 1));
            clearRssiMap();
            Ulog.i("ROCK getRssiMap", ss+"\n");
           
        }
        return ss;
    }


}
