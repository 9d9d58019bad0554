package com.qualerex.cloudroomvideosdk.model;

/**
 * 队列信息
 */
public class QueueInfo {
};
