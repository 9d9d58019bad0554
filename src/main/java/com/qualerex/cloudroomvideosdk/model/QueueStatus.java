package com.qualerex.cloudroomvideosdk.model;

/**
 * 队列状态，由SDK填充
 */
public class QueueStatus {
};
