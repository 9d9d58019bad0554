package com.qualerex.cloudroomvideosdk.model;

/**
 * 网盘文件信息
 */
public class FileInfo {
};
