/*
 * Describes one recording file with its upload state, progress, size and start time, plus a
 * comparator by start time.
 */
package com.qualerex.cloudroomvideosdk.model;

import java.util.Comparator;

/**
 * 录制文件信息类
 */
public class RecordFileShow {
	public String fileName;
	public RECORD_FILE_STATE state = RECORD_FILE_STATE.RFS_NoUpload;
	public int uploadPercent =0;
	public int fileSize =0;
	public String startTime;
	//按开始时间排序
	public static Comparator<RecordFileShow> OPERATER = new Comparator<RecordFileShow>(){
		@Override
		public int compare(RecordFileShow lhs, RecordFileShow rhs) {
		    // Compares startTime strings by character order, so both must be non-null.
		    return lhs.startTime.compareTo(rhs.startTime);
		}
	};
	private int RecordFileShow_getState(){
		return state.value();
	}
	private void RecordFileShow_setState(int state){
		this.state  = RECORD_FILE_STATE.valueOf(state);
	}

}
