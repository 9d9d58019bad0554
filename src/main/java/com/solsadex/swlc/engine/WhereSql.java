/*
 * Serializable holder for a query condition string with its short display text, plus two more
 * optional strings. All four are plain get/set properties with no checks.
 */
package com.solsadex.swlc.engine;

import java.io.Serializable;

public class WhereSql implements Serializable {
	private static final long serialVersionUID = 1L;
	private String whereSql;//查询sql
	private String showStr;//用于显示的简短语句
	/**
	 * Never filled by a constructor; only setShowWhereSql sets it.
	 */
	private String showWhereSql; 
	private String ljSql;
	public WhereSql() {
	}
	public WhereSql(String whereSql, String showStr) {
		this.whereSql = whereSql;
		this.showStr = showStr;
	}
	/**
	 * Also fills ljSql; showWhereSql stays null in every constructor, and all fields stay null
	 * with the no-argument one.
	 */
	public WhereSql(String whereSql, String showStr, String ljSql) {
		this.whereSql = whereSql;
		this.showStr = showStr;
		this.ljSql = ljSql;
	}
	public String getShowWhereSql() {
		return showWhereSql;
	}
	public void setShowWhereSql(String showWhereSql) {
		this.showWhereSql = showWhereSql;
	}
	public String getWhereSql() {
		return whereSql;
	}
	public void setWhereSql(String whereSql) {
		this.whereSql = whereSql;
	}
	public String getShowStr() {
		return showStr;
	}
	public void setShowStr(String showStr) {
		this.showStr = showStr;
	}
	public String getLjSql() {
		return ljSql;
	}
	public void setLjSql(String ljSql) {
		this.ljSql = ljSql;
	}
}
