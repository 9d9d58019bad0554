package com.solsadex.swlc;

import android.content.Context;
import android.preference.PreferenceManager;

import com.solsadex.stubs.meeting.MeetingServerStandIn;
import com.solsadex.stubs.servers.MailServerStandIn;
import com.solsadex.stubs.servers.TileServerStandIn;
import com.solsadex.stubs.servers.UpdateServerStandIn;
import com.solsadex.swlc.error.SendEmail;
import com.solsadex.swlc.server.RestServer;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the local stand-ins that the app talks to (stubs/servers) and points the app's own settings at them,
 * so that no run calls an address fixed in the code.
 */
public final class StandIns {
	private static TileServerStandIn webMaps;
	private static UpdateServerStandIn updates;
	private static MailServerStandIn mail;
	private static int mailPort;

	private StandIns() {
	}

	/** The tile stand-in that answers as the platform's HTTP proxy (the web base maps, the help download). */
	public static TileServerStandIn webMaps() {
		return webMaps;
	}

	/** The update broker (RabbitMQ) at the REST server's address, holding a release newer than the app. */
	public static UpdateServerStandIn updates() {
		return updates;
	}

	/** The feedback mail server SendEmail sends to. */
	public static MailServerStandIn mail() {
		return mail;
	}

	public static void start(Context context) throws Exception {
		// the REST server: the qianmian/houmian settings FirstActivity hands to Url.setIp
		RestServer server = RestServer.start(0);
		server.pointApp(context);
		// the update broker: Rabbit asks the REST server's address (qianmian) at the app's port 5672
		if (updates == null) {
			updates = new UpdateServerStandIn();
			updates.putProduct("守望林草", "2.0", "https://" + RestServer.HOST + ":" + server.getPort() + "/Apk/swlc_2.0.apk",
					"问题修复", server.apkBytes);
			updates.start();
		}
		// the feedback mail server: SendEmail's mailHost/mailPort
		if (mail == null) {
			mail = new MailServerStandIn();
			mailPort = mail.start();
		}
		SendEmail.mailHost = "127.0.0.1";
		SendEmail.mailPort = mailPort;
		// the meeting server: the "server" setting MapFragment logs in to
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("server", MeetingServerStandIn.ADDRESS).commit();
		// the web base maps and the help download name fixed hosts: the platform's proxy setting
		// sends them to the tile stand-in (loopback stays direct, the default http.nonProxyHosts)
		if (webMaps == null) {
			webMaps = new TileServerStandIn();
			String port = String.valueOf(webMaps.startProxy());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
			// the help download's host holds the REST stand-in's user guide
			Files.write(new File(webMaps.folder(), "swlchelp.zip").toPath(), RestServer.helpZip());
		}
	}
}
