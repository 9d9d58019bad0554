/*
 * Four presence states; ordinals run 0 (offline) to 3 (meeting).
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 用户在线状态，按序号与SDK对应
 */
public enum CLIENT_STATUS {
	US_OFFLINE, US_ONLINE, US_BUSY, US_MEETING;
}
