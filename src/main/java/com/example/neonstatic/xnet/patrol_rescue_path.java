/*
 * Holds the path and name of one rescue signal attachment and renders them as two quoted key-value
 * pairs without braces, which filePath_struct wraps under rescue_path.
 */
package com.example.neonstatic.xnet;

public class patrol_rescue_path {
	//6 救援类型表
	private String RescueSignal_path;//救援信号附件地址
	private String RescueSignal_name;
	
	public String getRescueSignal_path() {
		return RescueSignal_path;
	}
	public void setRescueSignal_path(String rescueSignal_path) {
		RescueSignal_path = rescueSignal_path;
	}
	public String getRescueSignal_name() {
		return RescueSignal_name;
	}
	public void setRescueSignal_name(String rescueSignal_name) {
		RescueSignal_name = rescueSignal_name;
	}
	@Override
	public String toString(){
		// A null field prints as the text null inside quotes, not as JSON null.
		String reStr = "\"RescueSignal_path\":"+'"'+RescueSignal_path+'"'+","
				+"\"RescueSignal_name\":"+'"'+RescueSignal_name+'"';
		return reStr;
	}
}
