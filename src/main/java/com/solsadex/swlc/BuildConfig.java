package com.solsadex.swlc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;// 开发环境，调试代码tag
}
