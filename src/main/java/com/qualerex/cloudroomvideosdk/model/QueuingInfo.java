package com.qualerex.cloudroomvideosdk.model;

/**
 * 用户的排队信息，由SDK填充
 */
public class QueuingInfo {
};
