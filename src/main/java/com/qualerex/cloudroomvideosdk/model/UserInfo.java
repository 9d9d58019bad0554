package com.qualerex.cloudroomvideosdk.model;

/**
 * 用户信息
 */
public class UserInfo {
};
