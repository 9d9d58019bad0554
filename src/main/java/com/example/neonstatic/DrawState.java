/*
 * Lists point, line and polygon drawing modes, each in a manual and a GPS form.
 */
package com.example.neonstatic;

enum DrawState {
drawPoint,
drawLine,
drawPloy,
GPSdrawPoint,
GPSdrawLine,
GPSdrawPloy
}
