/*
 * Holds a user's ID, client status and DND type, exchanging the status as its CLIENT_STATUS
 * ordinal.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 用户状态类
 */
public class UserStatus {
	public String userID;
	public CLIENT_STATUS userStatus;
	public int  DNDType;
	private String UserStatus_getUserID(){
		return userID;
	}
	private void UserStatus_setUserID(String userID){
		this.userID = userID;
	}
	
	private int UserStatus_getUserStatus(){
		// Throws NullPointerException while userStatus is unset.
		return userStatus.ordinal();
	}
	private void UserStatus_setUserStatus(int userStatus){
		// Indexes values() directly, so a code outside the constant range throws
		// ArrayIndexOutOfBoundsException instead of falling back.
		this.userStatus  = CLIENT_STATUS.values()[userStatus];
	}
	
	private int UserStatus_getDNDType(){
        return DNDType;
    }
	
	private void UserStatus_setDNDType(int DNDType){
        this.DNDType = DNDType;
    }


	@Override
	public String toString() {
		StringBuffer tmp = new StringBuffer();
		tmp.append(userID).append(":").append(userStatus).append(":").append(DNDType);
		return tmp.toString();
	}
}
