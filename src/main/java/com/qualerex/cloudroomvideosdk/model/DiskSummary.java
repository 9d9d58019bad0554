package com.qualerex.cloudroomvideosdk.model;

/**
 * 网盘概况
 */
public class DiskSummary {
};
