// Stand-in for the feedback mail server (error/SendEmail): an embedded SMTP server (SubEtha SMTP)
// on a free loopback port that accepts every mail and keeps it (sender, recipient, raw text).
package com.solsadex.stubs.servers;

import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailServerStandIn {

	/** One delivered mail. */
	public static class Mail {
		public final String from;
		public final String to;
		public final String raw;

		Mail(String from, String to, String raw) {
			this.from = from;
			this.to = to;
			this.raw = raw;
		}
	}

	private final List<Mail> mails = Collections.synchronizedList(new ArrayList<Mail>());
	private SMTPServer server;

	/** Starts on a free loopback port and returns it. */
	public int start() {
		server = SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress())
				.simpleMessageListener(new SimpleMessageListener() {
					@Override
					public boolean accept(String from, String recipient) {
						return true;
					}

					@Override
					public void deliver(String from, String recipient, InputStream data) throws IOException {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						int len;
						while ((len = data.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
						mails.add(new Mail(from, recipient, new String(out.toByteArray(), StandardCharsets.UTF_8)));
					}
				}).build();
		server.start();
		return server.getPortAllocated();
	}

	public List<Mail> mails() {
		synchronized (mails) {
			return new ArrayList<Mail>(mails);
		}
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}
}
