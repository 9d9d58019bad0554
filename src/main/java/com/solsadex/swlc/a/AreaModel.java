package com.solsadex.swlc.a;

/**
 * One administrative region (province, city or county) read from citywithdRECT.db:
 * its code, its name and its level. A model nothing was picked into has the empty code
 * (TblbCxDialog then keeps the saved one).
 */
public class AreaModel {

	private String code = "";
	private String name;
	private int leve;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLeve() {
		return leve;
	}

	public void setLeve(int leve) {
		this.leve = leve;
	}
}
