/*
 * Holds one patrol person's record as eight strings and converts it to and from a single line with
 * fields separated by "^". toString writes the fields in declaration order and fromString splits
 * such a line back by position, so both methods must keep the same column order.
 */
package com.example.neonstatic.xnet;

public class struct_patrol_person {

	private String PersonNum ;
	private String Name;
	private String sex;
	private String PadNum;
	private String nation;//民族
	private String mobile;//电话号码
	private String address;//地址
	private String lastLogTime; //最后登录时间

	public String getPersonNum() {
		return PersonNum;
	}

	public void setPersonNum(String personNum) {
		PersonNum = personNum;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPadNum() {
		return PadNum;
	}

	public void setPadNum(String padNum) {
		PadNum = padNum;
	}

	@Override
	public String toString() {
		// A null field is written as the text "null", and a value containing "^" would add a
		// column and shift every later field.
		return PersonNum + "^" + Name + "^" + sex + "^" + PadNum + "^" + nation+ "^" + mobile
				+ "^" + address+ "^" +lastLogTime;

	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLastLogTime() {
		return lastLogTime;
	}

	public void setLastLogTime(String lastLogTime) {
		this.lastLogTime = lastLogTime;
	}

	public void fromString(String string) {
		// The -1 limit keeps trailing empty pieces, so "a^^" yields three pieces, not one. Input
		// with fewer than seven pieces throws ArrayIndexOutOfBoundsException.
		String [] date = string.split("\\^",-1);
		PersonNum = date[0];
		Name = date[1];
		sex=date[2];
		PadNum = date[3];
		nation = date[4];
		mobile = date[5];
		address = date[6];

	}


}
