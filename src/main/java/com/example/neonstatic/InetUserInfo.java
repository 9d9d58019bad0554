/*
 * Holds one user's name, numeric id and network endpoint, with the IP kept as an int and the port
 * as a short, through plain getters and setters.
 */
package com.example.neonstatic;

public class InetUserInfo {
	String username;
	int ip;
	short port;
	int id;
	
	public void setUsername(String _username) {
		username = _username;
	}
	public String getUsername() {
		return username;
	}
	public void setIP(int _ip) {
		ip = _ip;
	}
	public int getIP() {
		return ip;
	}
	public void setPort(short _port) {
		port = _port;
	}
	public short getPort() {
		return port;
	}
	public void setID(int _id) {
		id = _id;
	}
	public int getID() {
		return id;
	}
}
