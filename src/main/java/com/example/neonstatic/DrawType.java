/*
 * Lists the three geometry kinds that drawing can produce: point, line and polygon.
 */
package com.example.neonstatic;

enum DrawType  //点线面绘制的类型
{
 POINT,
 LINE,
 PLOYGON
}
