package com.qualerex.cloudroomvideosdk.model;

/**
 * 登录参数
 * @param nickName  昵称
 * @param privAcnt  自定义用户账号
 * @param authAcnt  服务器鉴权账号
 * @param authPswd  服务器鉴权密码
 */
public class LoginDat {
	public String nickName = "";
	public String privAcnt = "";
	public String authAcnt = "";
	public String authPswd = "";

	private String LoginDat_getNickName(){return this.nickName;}
	private String LoginDat_getPrivAcnt(){return this.privAcnt;}
	private String LoginDat_getAuthAcnt(){return this.authAcnt;}
	private String LoginDat_getAuthPswd(){return this.authPswd;}
};
