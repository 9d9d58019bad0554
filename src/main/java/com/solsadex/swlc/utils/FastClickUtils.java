/*
 * Tracks the last two click times per key in a two-slot array. A click counts as fast when the
 * previous click on the same key came within 500 ms.
 */
package com.solsadex.swlc.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义双击工具类
 *
 */
public class FastClickUtils {
		private Map<String,Long[]> map = new HashMap<String,Long[]>();

		public boolean isFastClick(String pointType) {
			
			Long[] mHits;
			
			if(map.containsKey(pointType)){
				mHits = map.get(pointType);
				
			}else{
				// A new key starts from zero times, so its first click compares against 0.
				mHits = new Long[2];
				mHits[0] = 0L;
				mHits[1] = 0L;
				map.put(pointType, mHits);
			}
			
			
			/* 记录最近两次点击的时间，
			 * 两次点击间隔在 500 毫秒以内视为快速点击
			 * */
			System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
			mHits[mHits.length - 1] = SystemClock.uptimeMillis();
			// Compares the previous click against 500 ms ago. For example, a previous click at
			// 1000 and the current time 1300 give 1000 >= 800, which is true.
			if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
				return true;
			}

			return false;
		}
	}
