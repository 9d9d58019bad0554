/*
 * Wraps a single Rabbit instance, built in the constructor and kept for the object's lifetime, and
 * forwards every call to it with the same arguments, returning whatever Rabbit returns. Record,
 * file and product calls report through a String callback, while listenMessage reports through a
 * MyMessage callback.
 */
package com.solsadex.swlc.rabbit;

import android.content.ContentValues;

import java.io.IOException;
import java.util.List;

public class JNet {
	/**
	 * The only delegate; it is set once in the constructor and never reassigned here, so every
	 * method shares its state.
	 */
	private Rabbit rab;

	public JNet() {
		// An IOException here is rethrown unchecked, so no wrapper is returned without a connection.
		try {
			rab = new Rabbit();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	public void SendMessage(String exchange, String queName, MyMessage mess) throws IOException {
		rab.SendMessage(exchange, queName, mess);
	}

	public String insertRecord(String tableName, List<ContentValues> datas, IRequestCallBack<String> call) {
		return rab.insertRecord(tableName, datas, call);
	}

	public String delRecord(String tableName, String where, IRequestCallBack<String> call) {
		return rab.delRecord(tableName, where, call);
	}

	public String updateRecord(String tableName, List<ContentValues> datas, String where, IRequestCallBack<String> call) {
		return rab.updateRecord(tableName, datas, where, call);
	}

	public String queryRecord(String tableName, String names, String where, String orderBy, IRequestCallBack<String> call) {
		return rab.queryRecord(tableName, names, where, orderBy, call);
	}

	public boolean uploadFile(String filePath, String fileName, IRequestCallBack<String> call) {
		return rab.uploadFile(filePath, fileName, call);
	}

	public boolean downloadFile(String filePath, String fuwuName, IRequestCallBack<String> call) {
		return rab.downloadFile(filePath, fuwuName, call);
	}

	public void queryProduct(String tableName, String names, String where, String orderBy, IRequestCallBack<String> call) {
		rab.queryProduct(tableName, names, where, orderBy, call);
	}

	public boolean productDownload(String filePath, String fuwuName, IRequestCallBack<String> call) {
		return rab.productDownload(filePath, fuwuName, call);
	}

	/**
	 * Forwards to the shared Rabbit; the field is not cleared, so later calls on this wrapper
	 * still go to that same instance.
	 */
	public void Close() {
		rab.Close();
	}

	public boolean SetIP(String _ip) {
		return rab.SetIP(_ip);
	}

	/**
	 * The only forwarder whose callback is typed on MyMessage instead of String.
	 */
	public void listenMessage(String queName, IRequestCallBack<MyMessage> call) {
		rab.listenMessage(queName, call);
	}
}
