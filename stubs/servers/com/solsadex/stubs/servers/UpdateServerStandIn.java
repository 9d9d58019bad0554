// Stand-in for the app's RabbitMQ update server (rabbit/Rabbit queryProduct, productDownload):
// an embedded AMQP 0-9-1 broker (Apache Qpid Broker-J, in memory, on the REST stand-in's loopback
// address, where the app looks for it, at the app's port 5672, the user the app logs in with) plus the server's product service, which answers the product
// table query (pack type 4 on "NewProductUpdateQue") from the products put here and sends a
// product file (pack types 31/32/33 on "NewProductDownloadQue") in the MyMessage format.
package com.solsadex.stubs.servers;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.solsadex.swlc.rabbit.MyMessage;
import com.solsadex.swlc.server.RestServer;

import org.apache.qpid.server.SystemLauncher;
import org.apache.qpid.server.model.SystemConfig;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateServerStandIn {

	public static final String HOST = RestServer.HOST;
	public static final int PORT = 5672;
	public static final String USER = "YOUR_USERNAME";
	public static final String PASSWORD = "YOUR_PASSWORD";
	static final String PRODUCT_UPDATE_QUEUE = "NewProductUpdateQue";
	static final String PRODUCT_FILE_QUEUE = "NewProductDownloadQue";

	private final List<Map<String, String>> products = new ArrayList<Map<String, String>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private SystemLauncher launcher;
	private Connection connection;

	/** Puts a released product row (table ProductManage) and its package file (served under packName). */
	public synchronized void putProduct(String productName, String versionNum, String packName, String updateContent, byte[] pack) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("productName", productName);
		row.put("productNum", String.valueOf(products.size() + 1));
		row.put("versionNum", versionNum);
		row.put("releaseDate", "2024-01-01");
		row.put("packName", packName);
		row.put("updateContent", updateContent);
		row.put("IsRelease", "1");
		products.add(row);
		files.put(packName, pack);
	}

	public void start() throws Exception {
		File work = Files.createTempDirectory("qpid-standin").toFile();
		File config = new File(work, "config.json");
		work.deleteOnExit();
		config.deleteOnExit();
		FileWriter writer = new FileWriter(config);
		writer.write("{\"name\":\"standin\",\"modelVersion\":\"9.0\","
				+ "\"authenticationproviders\":[{\"name\":\"plain\",\"type\":\"Plain\",\"secureOnlyMechanisms\":[],"
				+ "\"users\":[{\"name\":\"" + USER + "\",\"type\":\"managed\",\"password\":\"" + PASSWORD + "\"}]}],"
				+ "\"ports\":[{\"name\":\"AMQP\",\"port\":" + PORT + ",\"bindingAddress\":\"" + HOST + "\","
				+ "\"authenticationProvider\":\"plain\",\"protocols\":[\"AMQP_0_9_1\"],"
				+ "\"virtualhostaliases\":[{\"name\":\"nameAlias\",\"type\":\"nameAlias\"},{\"name\":\"defaultAlias\",\"type\":\"defaultAlias\"}]}],"
				+ "\"virtualhostnodes\":[{\"name\":\"default\",\"type\":\"Memory\",\"defaultVirtualHostNode\":\"true\","
				+ "\"virtualHostInitialConfiguration\":\"{\\\"type\\\":\\\"Memory\\\"}\"}]}");
		writer.close();
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(SystemConfig.TYPE, "Memory");
		attributes.put(SystemConfig.INITIAL_CONFIGURATION_LOCATION, config.toURI().toURL().toExternalForm());
		attributes.put(SystemConfig.STARTUP_LOGGED_TO_SYSTEM_OUT, false);
		attributes.put("context", new HashMap<String, String>(java.util.Collections.singletonMap("qpid.work_dir", work.getAbsolutePath())));
		launcher = new SystemLauncher();
		launcher.startup(attributes);
		startProductService();
	}

	private void startProductService() throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(HOST);
		factory.setPort(PORT);
		factory.setUsername(USER);
		factory.setPassword(PASSWORD);
		connection = factory.newConnection();
		final Channel channel = connection.createChannel();
		channel.queueDeclare(PRODUCT_UPDATE_QUEUE, true, false, false, null);
		channel.queueDeclare(PRODUCT_FILE_QUEUE, true, false, false, null);
		channel.basicConsume(PRODUCT_UPDATE_QUEUE, true, new DefaultConsumer(channel) {
			@Override
			public void handleDelivery(String tag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
				MyMessage request = new MyMessage();
				request.FromByte(body);
				MyMessage reply = new MyMessage();
				reply.setType(request.getType());
				reply.setBuf(queryProducts(request.getHeadName(), request.getWhereBuf()).getBytes(StandardCharsets.UTF_8));
				channel.queueDeclare(request.getFromQueue(), true, false, false, null);
				channel.basicPublish("", request.getFromQueue(), null, reply.ToStream());
			}
		});
		channel.basicConsume(PRODUCT_FILE_QUEUE, true, new DefaultConsumer(channel) {
			@Override
			public void handleDelivery(String tag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
				MyMessage request = new MyMessage();
				request.FromByte(body);
				sendFile(channel, request.getHeadName(), request.getFromQueue());
			}
		});
	}

	/** Rows matching "where a = 'x' and b = 'y'", with the '^'-separated fields asked for. */
	synchronized String queryProducts(String names, String where) {
		Map<String, String> conditions = new HashMap<String, String>();
		String clause = where.trim();
		if (clause.toLowerCase().startsWith("where")) {
			clause = clause.substring(5);
		}
		for (String part : clause.split("(?i)\\s+and\\s+")) {
			String[] pair = part.split("=", 2);
			if (pair.length == 2) {
				conditions.put(pair[0].trim(), pair[1].trim().replaceAll("^'|'$", ""));
			}
		}
		JSONObject data = new JSONObject();
		int index = 0;
		for (Map<String, String> row : products) {
			boolean match = true;
			for (Map.Entry<String, String> condition : conditions.entrySet()) {
				if (!condition.getValue().equals(row.get(condition.getKey()))) {
					match = false;
				}
			}
			if (!match) {
				continue;
			}
			JSONObject item = new JSONObject();
			for (String name : Arrays.asList(names.split("\\^"))) {
				try {
					item.put(name, row.get(name));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			try {
				data.put(String.valueOf(index++), item.toString());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		JSONObject result = new JSONObject();
		try {
			result.put("result", index > 0);
			result.put("data", data.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return result.toString();
	}

	private void sendFile(Channel channel, String name, String queue) throws IOException {
		byte[] content;
		synchronized (this) {
			content = files.get(name);
		}
		channel.queueDeclare(queue, true, false, false, null);
		MyMessage start = new MyMessage();
		start.setType(31L);
		start.setHeadName(name);
		channel.basicPublish("", queue, null, start.ToStream());
		int offset = 0;
		while (content != null && offset < content.length) {
			int size = Math.min(8192, content.length - offset);
			MyMessage pack = new MyMessage();
			pack.setType(32L);
			pack.setHeadName(name);
			pack.setFileSumSize(content.length);
			pack.setFileOffset(offset);
			pack.setFilePackSize(size);
			pack.setBuf(Arrays.copyOfRange(content, offset, offset + size));
			channel.basicPublish("", queue, null, pack.ToStream());
			offset += size;
		}
		MyMessage end = new MyMessage();
		end.setType(33L);
		end.setHeadName(name);
		channel.basicPublish("", queue, null, end.ToStream());
	}

	public void stop() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (launcher != null) {
			launcher.shutdown();
		}
	}
}
