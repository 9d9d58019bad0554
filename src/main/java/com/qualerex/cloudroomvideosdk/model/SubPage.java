/*
 * Identifies a sub-page by owner user ID and page number; equality, hashing and text form all come
 * from those two fields, e.g. "u1_3".
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 子页面信息类
 */
public class SubPage {
	public String userID =null;
	public short pageID = 0;

	@Override
	public boolean equals(Object o) {
        if (o instanceof SubPage){
            SubPage sb =(SubPage)o;

            // Anything not a SubPage, including null, falls to Object identity and so compares
            // unequal.
            return this.pageID ==sb.pageID &&
                    this.userID.equals(sb.userID);
        }
        else{
            return super.equals(o);
        }
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(userID).append("_").append(pageID);
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		// Hashes the concatenation, so "u1" and 3 hash as "u13", consistent with equals.
		return (new StringBuilder().append(userID).append(pageID)).toString().hashCode();
	}
	private void SubPage_setUserID(String userID){
		this.userID  = userID;
	}
	private String SubPage_getUserID(){
		return this.userID;
	}

	private short SubPage_getPageID(){
	    return this.pageID;
    }

    private void SubPage_setPageID(short pageID){
	    this.pageID = pageID;
    }

}
