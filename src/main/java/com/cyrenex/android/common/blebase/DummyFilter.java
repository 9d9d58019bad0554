/*
 * Passes each value through unchanged, a Filter whose constructor arguments have no effect.
 */
package com.cyrenex.android.common.blebase;

/**  
 * @Description: 不使用滤波
* @ClassName: DummyFilter
 */
public class DummyFilter implements Filter {

    @Override
    public double doFilter(double value) {
        return value;
    }

    // 参数被忽略
    public DummyFilter(double avg, double measurementNoise, double processNoise) {
    }
}
