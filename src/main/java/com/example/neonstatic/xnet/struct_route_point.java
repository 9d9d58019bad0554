/*
 * Holds one fault point found during a patrol: its code, an integer type, the owning record code
 * and three double coordinates. It writes them out as a six-column "^" line.
 */
package com.example.neonstatic.xnet;

public class struct_route_point {
    private String GD_CD;  //故  障编号
    private int GD_LX;    //故障类型
    private String JCJL_CD; //巡线记录编号
    private double GdX;   //东经坐标
    private double GdY;   //北纬坐标
    private double GdH;   //海拔高度
	public String getGD_CD() {
		return GD_CD;
	}
	public void setGD_CD(String gD_CD) {
		GD_CD = gD_CD;
	}
	public int getGD_LX() {
		return GD_LX;
	}
	public void setGD_LX(int gD_LX) {
		GD_LX = gD_LX;
	}
	public double getGdX() {
		return GdX;
	}
	public void setGdX(double gdX) {
		GdX = gdX;
	}
	public double getGdY() {
		return GdY;
	}
	public void setGdY(double gdY) {
		GdY = gdY;
	}
	public double getGdH() {
		return GdH;
	}
	public void setGdH(double gdH) {
		GdH = gdH;
	}
	public String getJCJL_CD() {
		return JCJL_CD;
	}
	public void setJCJL_CD(String jCJL_CD) {
		JCJL_CD = jCJL_CD;
	}
	@Override
	public String toString() {
		// JCJL_CD is declared third but written last, so the columns run code, type, x, y, height,
		// record code. The doubles print via Double.toString.
		return GD_CD + "^" + GD_LX + "^" + GdX+ "^" + GdY + "^" +GdH + "^" +JCJL_CD;
	}
    
    
}
