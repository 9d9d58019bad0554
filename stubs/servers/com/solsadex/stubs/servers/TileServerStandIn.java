// Stand-in for the online tile servers of arcgispz.db table lianjie (service/DownLoadPicService,
// OfflineXiBeiYuan): an HTTP server on loopback that answers every tile path the code builds
// (ArcGIS tile/z/y/x, WMTS, TMS x/y/l, readtile z/y/x.png, ArcGIS export) with a small PNG tile,
// and ArcGIS "MapServer?f=pjson" with a service description listing its levels. It keeps the
// paths it served, so a run can see which tiles were fetched.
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
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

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
}
