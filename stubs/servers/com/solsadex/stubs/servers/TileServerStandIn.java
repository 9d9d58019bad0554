// Stand-in for the online tile servers of arcgispz.db table lianjie (service/DownLoadPicService,
// OfflineXiBeiYuan): an HTTP server on loopback that answers every tile path the code builds
// (ArcGIS tile/z/y/x, WMTS, TMS x/y/l, readtile z/y/x.png, ArcGIS export) with a small PNG tile,
// and ArcGIS "MapServer?f=pjson" with a service description listing its levels. It keeps the
// paths it served, so a run can see which tiles were fetched.
// It also answers as the platform's HTTP proxy (startProxy; StandIns points http(s).proxyHost/Port
// at it) for the web base maps' fixed hosts: an absolute-URI request line (http) or a CONNECT
// (https, TLS ended with a certificate for the host asked, issued by a CA of this run that the JVM
// trust store takes in). Each tile is a plain image made from the numbers its URL carries (x/y/z,
// row/column/level, or the static map's width/height), its colour computed from them; a file in
// folder() is served by its name (the help zip); any other request gets 404.
// Google Earth (kh.google.com) gets plain texts of this stand-in's own, which the engine stand-in
// reads: the root (dbRoot.v5) "dbroot <version>" with EARTH_VERSION, a quadtree packet
// (flatfile?q2-<code>-q.<version>) "q2 <code> <version>" then a "<code> <version>" line for the code
// asked and each code below it down to the next packet's level (codes of a length that is a multiple
// of 4), with the version asked; a flat tile (flatfile?f1-<code>-i.<version>) is a plain image
// coloured from its code and version. Only tiles and files count as served.
package com.solsadex.stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class TileServerStandIn {

	private HttpServer server;
	private final byte[] tile;
	private final List<String> served = Collections.synchronizedList(new ArrayList<String>());

	public TileServerStandIn() throws IOException {
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(120, 170, 90));
		g.fillRect(0, 0, 256, 256);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, 255, 255);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		tile = out.toByteArray();
	}

	/** Starts on a free loopback port; returns "127.0.0.1:port" for the lianjie "ip" column. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().toString();
				byte[] body;
				String type;
				if (path.contains("MapServer?f=pjson")) {
					body = serviceJson().getBytes(StandardCharsets.UTF_8);
					type = "application/json";
				} else {
					served.add(path);
					body = tile;
					type = "image/png";
				}
				exchange.getResponseHeaders().set("Content-Type", type);
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	private static String serviceJson() {
		StringBuilder lods = new StringBuilder();
		double resolution = 156543.03392800014;
		double scale = 591657527.591555;
		for (int level = 0; level <= 18; level++) {
			if (level > 0) {
				lods.append(',');
			}
			lods.append("{\"level\":").append(level).append(",\"resolution\":").append(resolution)
					.append(",\"scale\":").append(scale).append('}');
			resolution /= 2;
			scale /= 2;
		}
		return "{\"tileInfo\":{\"rows\":256,\"cols\":256,\"origin\":{\"x\":-20037508.342787,\"y\":20037508.342787},"
				+ "\"spatialReference\":{\"wkid\":102100},\"lods\":[" + lods + "]}}";
	}

	/** Paths of the tiles served so far. */
	public List<String> servedPaths() {
		synchronized (served) {
			return new ArrayList<String>(served);
		}
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	// ---- the proxy ----

	/** The imagery version Google Earth's root (dbRoot.v5) gives. */
	public static final int EARTH_VERSION = 900;
	private static final Pattern EARTH = Pattern.compile("(q2|f1)-([0-3]*)-[qi]\\.(\\d+)");
	private static final char[] PASSWORD = "swlctiles".toCharArray();
	private static final Pattern NUMBERS = Pattern.compile(
			"[?&](?:x=(\\d+)&y=(\\d+)&[zl]=(\\d+)|column=(\\d+)&row=(\\d+)&level=(\\d+))|/(\\d+)/(\\d+)/(\\d+)\\.png|width=(\\d+)&height=(\\d+)");
	private ServerSocket proxy;
	private File folder;
	private KeyPair caKeys;
	private X509Certificate ca;
	private KeyPair hostKeys;
	private final Map<String, SSLContext> hostContexts = new ConcurrentHashMap<String, SSLContext>();

	/**
	 * Starts the proxy on a free loopback port and returns the port. Its CA is added to a copy of
	 * the trust store the JVM is set to (the REST stand-in's), which becomes the JVM's trust store.
	 */
	public int startProxy() throws Exception {
		folder = Files.createTempDirectory("swlc-tiles").toFile();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		caKeys = generator.generateKeyPair();
		hostKeys = generator.generateKeyPair();
		X500Name caName = new X500Name("CN=swlc tile stand-in CA");
		ca = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(caName, BigInteger.ONE,
				new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 86400000L * 3650),
				caName, caKeys.getPublic()).addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		String current = System.getProperty("javax.net.ssl.trustStore");
		if (current != null) {
			KeyStore old = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType()));
			String password = System.getProperty("javax.net.ssl.trustStorePassword");
			try (InputStream in = new FileInputStream(current)) {
				old.load(in, password == null ? null : password.toCharArray());
			}
			for (Enumeration<String> aliases = old.aliases(); aliases.hasMoreElements(); ) {
				String alias = aliases.nextElement();
				trust.setCertificateEntry(alias, old.getCertificate(alias));
			}
		}
		trust.setCertificateEntry("swlc-tiles-ca", ca);
		File store = new File(folder, "trust.p12");
		try (OutputStream out = new FileOutputStream(store)) {
			trust.store(out, PASSWORD);
		}
		System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final ExecutorService workers = Executors.newCachedThreadPool();
		workers.execute(new Runnable() {
			@Override
			public void run() {
				while (!proxy.isClosed()) {
					try {
						final Socket socket = proxy.accept();
						workers.execute(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		return proxy.getLocalPort();
	}

	/** The folder whose files the proxy serves by name (for any host). */
	public File folder() {
		return folder;
	}

	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] line = readHead(in);
			if (line == null) {
				socket.close();
				return;
			}
			if ("CONNECT".equals(line[0])) {
				String host = line[1].substring(0, line[1].lastIndexOf(':'));
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				SSLSocket tls = (SSLSocket) contextFor(host).getSocketFactory().createSocket(socket, host, socket.getPort(), true);
				tls.setUseClientMode(false);
				in = new BufferedInputStream(tls.getInputStream());
				line = readHead(in);
				if (line != null) {
					answer("https://" + host + line[1], tls.getOutputStream());
				}
				tls.close();
			} else {
				answer(line[1], socket.getOutputStream());
			}
			socket.close();
		} catch (Exception e) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Reads a request line and its headers; returns the method and the target. */
	private static String[] readHead(InputStream in) throws IOException {
		String first = null;
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				String text = line.toString().trim();
				line.setLength(0);
				if (first == null) {
					first = text;
				} else if (text.isEmpty()) {
					String[] parts = first.split(" ");
					return new String[]{parts[0], parts[1]};
				}
			} else {
				line.append((char) c);
			}
		}
		return null;
	}

	private void answer(String url, OutputStream out) throws IOException {
		URI uri = URI.create(url.replace("|", "%7C"));
		String name = uri.getPath() == null ? "" : uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
		File file = new File(folder, name);
		byte[] body = null;
		String type = "image/png";
		Matcher earth = EARTH.matcher(String.valueOf(uri.getRawQuery()));
		if ("/dbRoot.v5".equals(uri.getPath())) {
			body = ("dbroot " + EARTH_VERSION + "\n").getBytes(StandardCharsets.US_ASCII);
			type = "text/plain";
		} else if ("/flatfile".equals(uri.getPath()) && earth.matches()) {
			if ("q2".equals(earth.group(1))) {
				body = quadtree(earth.group(2), earth.group(3));
				type = "text/plain";
			} else {
				body = image(new int[]{earth.group(2).hashCode(), Integer.parseInt(earth.group(3)), earth.group(2).length()}, 256, 256);
			}
		} else if (!name.isEmpty() && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			type = "application/octet-stream";
		} else {
			Matcher m = NUMBERS.matcher(uri.getRawPath() + "?" + uri.getRawQuery());
			int[] numbers = null;
			int width = 256;
			int height = 256;
			while (m.find()) {
				for (int group = 1; group <= 7; group += 3) {
					if (m.group(group) != null) {
						numbers = new int[]{Integer.parseInt(m.group(group)), Integer.parseInt(m.group(group + 1)),
								Integer.parseInt(m.group(group + 2))};
					}
				}
				if (m.group(10) != null) {
					width = Integer.parseInt(m.group(10));
					height = Integer.parseInt(m.group(11));
					numbers = new int[]{uri.getRawQuery().hashCode(), width, height};
				}
			}
			if (numbers != null) {
				body = image(numbers, width, height);
			}
		}
		String head;
		if (body == null) {
			body = new byte[0];
			head = "HTTP/1.1 404 Not Found\r\n";
		} else {
			if (!"text/plain".equals(type)) {
				served.add(url);
			}
			head = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\n";
		}
		out.write((head + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	/** The quadtree packet of that code: the code and each code below it down to the next packet's level. */
	private static byte[] quadtree(String code, String version) {
		StringBuilder text = new StringBuilder("q2 " + code + " " + version + "\n");
		List<String> codes = new ArrayList<String>(Collections.singletonList(code));
		for (int i = 0; i < codes.size(); i++) {
			String parent = codes.get(i);
			text.append(parent).append(' ').append(version).append('\n');
			if (parent.length() < (code.length() / 4 + 1) * 4) {
				for (int digit = 0; digit < 4; digit++) {
					codes.add(parent + digit);
				}
			}
		}
		return text.toString().getBytes(StandardCharsets.US_ASCII);
	}

	/** A plain image of that size, its colour computed from the numbers the URL carries. */
	private static byte[] image(int[] numbers, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color((numbers[0] * 37 + numbers[2] * 11) & 0xff, (numbers[1] * 53 + numbers[2] * 7) & 0xff, (numbers[2] * 29) & 0xff));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A TLS server context with a certificate for that host, issued by this run's CA. */
	private SSLContext contextFor(String host) throws Exception {
		SSLContext context = hostContexts.get(host);
		if (context == null) {
			X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
					ca, BigInteger.valueOf(System.nanoTime()), new Date(System.currentTimeMillis() - 86400000L),
					new Date(System.currentTimeMillis() + 86400000L * 365), new X500Name("CN=" + host), hostKeys.getPublic())
					.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, host)))
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(null, null);
			keys.setKeyEntry("host", hostKeys.getPrivate(), PASSWORD, new Certificate[]{cert, ca});
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, PASSWORD);
			context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			hostContexts.put(host, context);
		}
		return context;
	}
}
