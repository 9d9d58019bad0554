/*
 * Pairs an integer table code with three path objects and renders JSON for the one the code
 * selects. Callers set tableType and the matching path; toString reads only the path for that
 * code.
 */
package com.example.neonstatic.xnet;

public class filePath_struct {
	private int tableType;
	private patrol_event_path event_path ;
	private patrol_rescue_path rescue_path;
	private route_servey_path servey_path;
	
	public int getTableType() {
		return tableType;
	}
	public void setTableType(int tableType) {
		this.tableType = tableType;
	}
	public patrol_event_path getEvent_path() {
		return event_path;
	}
	public void setEvent_path(patrol_event_path event_path) {
		this.event_path = event_path;
	}
	public patrol_rescue_path getRescue_path() {
		return rescue_path;
	}
	public void setRescue_path(patrol_rescue_path rescue_path) {
		this.rescue_path = rescue_path;
	}
	public route_servey_path getServey_path() {
		return servey_path;
	}
	public void setServey_path(route_servey_path servey_path) {
		this.servey_path = servey_path;
	}
	@Override
	public String toString(){
		String reStr = "";
		// 2005, 2006 and 2009 equal emTableType's patrol_event, patrol_rescue and route_servey
		// values; any other code, including the default 0, yields an empty string.
		switch(tableType){
		case 2005:
			// The selected path must be non-null or this throws NullPointerException; its toString
			// output is placed inside the braces as bare pairs.
			reStr = "{\"tableType\":"+tableType+",\"event_path\":"+"{"+event_path.toString()+"}}";
			break;
		case 2006:
			reStr = "{\"tableType\":"+tableType+",\"rescue_path\":"+"{"+rescue_path.toString()+"}}";
			break;
		case 2009:
			reStr = "{\"tableType\":"+tableType+",\"servey_path\":"+"{"+servey_path.toString()+"}}";
			break;
		default:
			break;
		}
		return reStr;
	}
}
