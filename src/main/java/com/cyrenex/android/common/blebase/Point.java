/*
 * Holds a serializable 2D position with a range, layer id and angle. The copy constructor copies
 * all five public fields, and toString shows X, Y and range to three decimals.
 */
package com.cyrenex.android.common.blebase;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * @Description: 坐标点
 * @ClassName: Point
 */
public class Point implements Serializable {
    public double X;

    public double Y;

    public double range;

    public int layerId;

    public int angle;

	private static final long serialVersionUID = -6775402324386956778L;
	//测试用 保留3位小数
    DecimalFormat df=new DecimalFormat("#0.000");

    /**
     * Range, layerId and angle keep Java's default of 0.
     */
    public Point() {

        this.X =0;
        this.Y=0;
    }

    public Point(double X, double Y) {

        this.X = X;
        this.Y = Y;
    }

    /**
     * Copies every public field, so p must not be null.
     */
    public Point(Point p) {

        this.X = p.X;
        this.Y = p.Y;
        this.range=p.range;
        this.layerId=p.layerId;
        this.angle=p.angle;
    }

    @Override
    public String toString(){
        // X=1.5, Y=2, range=0 prints as "Point:1.500,2.000 range:0.000" using the default locale's
        // decimal symbols.
        return "Point:"+df.format(X )+","+df.format(Y)+ " range:"+df.format(range);
    }







}
