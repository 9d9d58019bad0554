package com.qualerex.cloudroomvideosdk.model;

/**
 * 网盘文档目录
 */
public class NetDiskDocDir {
};
