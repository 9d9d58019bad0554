package com.qualerex.cloudroomvideosdk.model;

/**
 * 混图器输出信息
 */
public class MixerOutputInfo {
};
