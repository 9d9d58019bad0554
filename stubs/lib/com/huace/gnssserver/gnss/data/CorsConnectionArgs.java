/*
 * Stand-in for CorsConnectionArgs of the Huace (CHC) GNSS-server app's SDK, which no registry
 * serves: the Parcelable that carries a CORS/NTRIP login (action, type, caster ip and port, mount
 * point, diff type, user and password) in the com.huace.gnssserver.COMMAND broadcast.
 */
package com.huace.gnssserver.gnss.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CorsConnectionArgs implements Parcelable {

	private int action;
	private int type;
	private String ip;
	private int port;
	private String mountName;
	private String diffType;
	private String userName;
	private String password;

	public CorsConnectionArgs() {
	}

	protected CorsConnectionArgs(Parcel in) {
		action = in.readInt();
		type = in.readInt();
		ip = in.readString();
		port = in.readInt();
		mountName = in.readString();
		diffType = in.readString();
		userName = in.readString();
		password = in.readString();
	}

	public static final Creator<CorsConnectionArgs> CREATOR = new Creator<CorsConnectionArgs>() {
		@Override
		public CorsConnectionArgs createFromParcel(Parcel in) {
			return new CorsConnectionArgs(in);
		}

		@Override
		public CorsConnectionArgs[] newArray(int size) {
			return new CorsConnectionArgs[size];
		}
	};

	public CorsConnectionArgs setAction(int action) { this.action = action; return this; }
	public CorsConnectionArgs setType(int type) { this.type = type; return this; }
	public CorsConnectionArgs setIp(String ip) { this.ip = ip; return this; }
	public CorsConnectionArgs setPort(int port) { this.port = port; return this; }
	public CorsConnectionArgs setMountName(String mountName) { this.mountName = mountName; return this; }
	public CorsConnectionArgs setDiffType(String diffType) { this.diffType = diffType; return this; }
	public CorsConnectionArgs setUserName(String userName) { this.userName = userName; return this; }
	public CorsConnectionArgs setPassword(String password) { this.password = password; return this; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(action);
		dest.writeInt(type);
		dest.writeString(ip);
		dest.writeInt(port);
		dest.writeString(mountName);
		dest.writeString(diffType);
		dest.writeString(userName);
		dest.writeString(password);
	}
}
