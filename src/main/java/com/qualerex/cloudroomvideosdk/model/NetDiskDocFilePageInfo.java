package com.qualerex.cloudroomvideosdk.model;

/**
 * 网盘文档页面信息
 */
public class NetDiskDocFilePageInfo {
};
