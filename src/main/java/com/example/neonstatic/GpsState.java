package com.example.neonstatic;

/**
 * Which GPS position to draw.
 */
enum GpsState  //gps点线面的类型
{
 position,      //给定点点绘制
 myposition     //我的position
}
