/*
 * Stand-in for the NTRIP caster the qx SDK's NtripAlgorithm connects to (NTRIP v1 over plain
 * TCP), on loopback only. It keeps mount points, each streaming the RTCM bytes of a file it
 * holds, and users (name and password, e.g. the accounts PopApiStandIn hands out).
 * A request "GET /<mount> HTTP/1.0" with a known mount and a right "Authorization: Basic" user
 * gets "ICY 200 OK"; once the client has sent a GGA sentence, the file's bytes follow in chunks,
 * over and over, until the client closes. Wrong or missing credentials get
 * "HTTP/1.0 401 Unauthorized", an unknown or empty mount the source table. Every GGA line
 * received is kept. Point the SDK at it with a WzNtripSetting(host(), port(), mount, format).
 */
package com.solsadex.stubs.sdks;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NtripCasterStandIn {

	private static final int CHUNK = 64;

	private final ServerSocket serverSocket;
	private final Map<String, File> mounts = Collections.synchronizedMap(new LinkedHashMap<String, File>());
	private final Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final List<String> ggas = Collections.synchronizedList(new ArrayList<String>());
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
	private volatile boolean running = true;

	public NtripCasterStandIn() throws IOException {
		serverSocket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "ntrip-caster-stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public String host() {
		return serverSocket.getInetAddress().getHostAddress();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/** Serves the RTCM bytes of the file at the mount point. */
	public void addMount(String mountpoint, File rtcmFile) {
		mounts.put(mountpoint, rtcmFile);
	}

	public void addUser(String name, String password) {
		users.put(name, password);
	}

	/** GGA sentences received, oldest first. */
	public List<String> receivedGgas() {
		synchronized (ggas) {
			return new ArrayList<String>(ggas);
		}
	}

	public void stop() throws IOException {
		running = false;
		serverSocket.close();
		synchronized (clients) {
			for (Socket client : clients) {
				client.close();
			}
		}
	}

	private void acceptLoop() {
		while (running) {
			try {
				final Socket client = serverSocket.accept();
				clients.add(client);
				Thread worker = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(client);
					}
				}, "ntrip-caster-client");
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			String requestLine = readLine(in);
			String authorization = null;
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				if (line.regionMatches(true, 0, "Authorization:", 0, 14)) {
					authorization = line.substring(14).trim();
				}
			}
			String[] request = requestLine == null ? new String[0] : requestLine.split(" ");
			String mount = request.length > 1 && request[1].startsWith("/") ? request[1].substring(1) : "";
			File file = mounts.get(mount);
			if (file == null) {
				out.write(sourceTable().getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				return;
			}
			if (!authorized(authorization)) {
				out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				return;
			}
			out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			final Object firstGga = new Object();
			final InputStream ggaIn = in;
			final boolean[] ggaSeen = new boolean[1];
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String gga;
						while ((gga = readLine(ggaIn)) != null) {
							if (gga.startsWith("$")) {
								ggas.add(gga);
								synchronized (firstGga) {
									ggaSeen[0] = true;
									firstGga.notifyAll();
								}
							}
						}
					} catch (IOException e) {
						// client gone
					}
				}
			}, "ntrip-caster-gga");
			reader.setDaemon(true);
			reader.start();
			synchronized (firstGga) {
				while (!ggaSeen[0] && running && !client.isClosed()) {
					firstGga.wait(500);
				}
			}
			// A live caster relays a base station's current corrections; this one instead sends
			// the same file bytes over and over, 64 bytes every 50 ms (about 1280 bytes a second),
			// and the GGA sentences it receives are only stored and never change what is sent.
			byte[] rtcm = Files.readAllBytes(file.toPath());
			while (running && !client.isClosed()) {
				for (int offset = 0; offset < rtcm.length; offset += CHUNK) {
					out.write(rtcm, offset, Math.min(CHUNK, rtcm.length - offset));
					out.flush();
					Thread.sleep(50);
				}
			}
		} catch (SocketException e) {
			// client closed the stream
		} catch (IOException | InterruptedException e) {
			// connection ends
		} finally {
			clients.remove(client);
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	private boolean authorized(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return false;
		}
		String decoded = new String(Base64.decode(authorization.substring(6).trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
		int colon = decoded.indexOf(':');
		if (colon < 0) {
			return false;
		}
		String password = users.get(decoded.substring(0, colon));
		return password != null && password.equals(decoded.substring(colon + 1));
	}

	private String sourceTable() {
		StringBuilder table = new StringBuilder();
		synchronized (mounts) {
			for (String mount : mounts.keySet()) {
				// Every entry gets the same fixed format, systems, country and a position of 0.00,
				// 0.00, whatever the file holds, where a real caster's source table describes each
				// stream.
				table.append("STR;").append(mount).append(";").append(mount).append(";RTCM 3;;2;GPS+BDS;;CHN;0.00;0.00;1;0;stand-in;none;B;N;0;\r\n");
			}
		}
		table.append("ENDSOURCETABLE\r\n");
		return "SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + table.length() + "\r\n\r\n" + table;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n') {
				break;
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Writes a small RTCM 3 file: message 1005 (reference station position) frames, each with
	 * preamble 0xD3, 10-bit length and CRC-24Q.
	 */
	public static File writeSampleRtcmFile(File file, int frames) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < frames; i++) {
			bytes.write(rtcmFrame(message1005(i + 1, -2853410.1234, 4667495.5678, 3268320.9012)));
		}
		Files.write(file.toPath(), bytes.toByteArray());
		return file;
	}

	private static byte[] message1005(int stationId, double x, double y, double z) {
		BitWriter bits = new BitWriter(19);
		bits.put(1005, 12);
		bits.put(stationId, 12);
		bits.put(0, 6);
		bits.put(1, 1);
		bits.put(1, 1);
		bits.put(0, 1);
		bits.put(0, 1);
		bits.put(Math.round(x * 10000), 38);
		bits.put(0, 1);
		bits.put(0, 1);
		bits.put(Math.round(y * 10000), 38);
		bits.put(0, 2);
		bits.put(Math.round(z * 10000), 38);
		return bits.bytes;
	}

	private static byte[] rtcmFrame(byte[] message) {
		byte[] frame = new byte[3 + message.length + 3];
		frame[0] = (byte) 0xD3;
		frame[1] = (byte) ((message.length >> 8) & 0x03);
		frame[2] = (byte) message.length;
		System.arraycopy(message, 0, frame, 3, message.length);
		int crc = crc24q(frame, 3 + message.length);
		frame[3 + message.length] = (byte) (crc >> 16);
		frame[4 + message.length] = (byte) (crc >> 8);
		frame[5 + message.length] = (byte) crc;
		return frame;
	}

	static int crc24q(byte[] data, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc ^= (data[i] & 0xff) << 16;
			for (int bit = 0; bit < 8; bit++) {
				crc <<= 1;
				if ((crc & 0x1000000) != 0) {
					crc ^= 0x1864CFB;
				}
			}
		}
		return crc & 0xFFFFFF;
	}

	private static final class BitWriter {
		final byte[] bytes;
		int position;

		BitWriter(int size) {
			bytes = new byte[size];
		}

		void put(long value, int width) {
			for (int i = width - 1; i >= 0; i--) {
				if (((value >> i) & 1) != 0) {
					bytes[position / 8] |= (byte) (0x80 >> (position % 8));
				}
				position++;
			}
		}
	}
}
