/*
 * Holds one notice record and converts it to and from a caret-separated line of seven fields
 * through toString and FromString.
 */
package com.example.neonstatic.xnet;

public class struct_patrol_file {
	//3 通告
	private String ID;
	private String Type;
	private String Title;
	private String Text;
	private String Name;
	private int operate;
	private String Time;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}

	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}

	@Override
	public String toString(){
		// Writes the seven fields in the order FromString reads them, starting with ID.
		String reStr = this.ID+"^"
				+this.Type+"^"
				+this.Title+"^"
				+this.Text+"^"
				+this.Name+"^"
				+this.operate+"^"
				
				+this.Time;
		return reStr;
	}
	public void FromString(String str){
		// The -1 limit keeps trailing empty parts, so an empty Time still yields seven parts.
		// Fewer than seven parts throws ArrayIndexOutOfBoundsException, and a non-numeric sixth
		// part throws NumberFormatException. A caret inside any field splits it and shifts every
		// later field.
		String[] _str = str.split("\\^", -1);
		this.ID = _str[0];
		this.Type = _str[1];
		this.Title = _str[2];
		this.Text = _str[3];
		this.Name = _str[4];
		this.operate = Integer.parseInt(_str[5]);
		this.Time = _str[6];
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public int getOperate() {
		return operate;
	}
	public void setOperate(int operate) {
		this.operate = operate;
	}
}
