package com.qualerex.cloudroomvideosdk.model;

/**
 * 视频会话信息，由SDK填充
 */
public class VideoSessionInfo {
};
