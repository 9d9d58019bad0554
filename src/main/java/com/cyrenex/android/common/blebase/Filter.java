package com.cyrenex.android.common.blebase;

/**  
 * @Description: 滤波算法基类
* @ClassName: Filter
 */
public interface Filter {

    /**
     * Takes one raw sample and returns the smoothed value; implementations may keep state between
     * calls, one instance per device.
     */
    public double doFilter(double value);
}
