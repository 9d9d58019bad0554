/*
 * Stand-in for the native terminal-protocol codec libbinarycommand behind
 * com.jalrivel.uurun.binarycommand.BinaryCommand (Robolectric shadow; no loadLibrary).
 * Not the real wire format: a plain frame of its own,
 *   0xAA 0x55 | command type (2 bytes, big-endian) | payload length (2 bytes) | payload | XOR of payload,
 * so that what the encoders make, fed back through update(), decodes again.
 * Payloads: 0x0101 and 0x0303 carry JSON text ({"cmd":"reboot"}, {"cmd":"regist","terminalId":..},
 * {"cmd":"getConfig"}, the config JSON itself for SetConfig); 0x0306 carries raw data, decoded
 * as {"data":"<base64>"}. Each complete, well-formed frame goes to IBinaryDecodeListener.onDecode;
 * bytes before a frame start and frames with a wrong check byte are dropped.
 */
package com.solsadex.stubs.sdks;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.jalrivel.uurun.binarycommand.BinaryCommand;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@Implements(BinaryCommand.class)
public class ShadowBinaryCommand {

	public static final int TYPE_TERMINAL = 0x0101;
	public static final int TYPE_CONFIG = 0x0303;
	public static final int TYPE_DATA = 0x0306;

	private static final Map<Integer, Codec> INSTANCES = new HashMap<>();
	private static int nextHandle = 1;

	private static final class Codec {
		final BinaryCommand.IBinaryDecodeListener listener;
		final ByteArrayOutputStream pending = new ByteArrayOutputStream();

		Codec(BinaryCommand.IBinaryDecodeListener listener) {
			this.listener = listener;
		}
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int createInstance(BinaryCommand.IBinaryDecodeListener onDecodeListener) {
		synchronized (INSTANCES) {
			int handle = nextHandle++;
			INSTANCES.put(handle, new Codec(onDecodeListener));
			return handle;
		}
	}

	@Implementation
	protected void deleteInstance(int handle) {
		synchronized (INSTANCES) {
			INSTANCES.remove(handle);
		}
	}

	@Implementation
	protected void update(int handle, byte[] srcBinaryBytes, int length) {
		Codec codec;
		synchronized (INSTANCES) {
			codec = INSTANCES.get(handle);
		}
		if (codec == null) {
			return;
		}
		codec.pending.write(srcBinaryBytes, 0, length);
		byte[] buffer = codec.pending.toByteArray();
		int position = 0;
		while (true) {
			int start = position;
			while (start + 1 < buffer.length && !((buffer[start] & 0xff) == 0xAA && (buffer[start + 1] & 0xff) == 0x55)) {
				start++;
			}
			if (start + 6 > buffer.length) {
				position = Math.min(start, buffer.length);
				break;
			}
			int type = ((buffer[start + 2] & 0xff) << 8) | (buffer[start + 3] & 0xff);
			int size = ((buffer[start + 4] & 0xff) << 8) | (buffer[start + 5] & 0xff);
			if (start + 6 + size + 1 > buffer.length) {
				position = start;
				break;
			}
			byte check = 0;
			for (int i = 0; i < size; i++) {
				check ^= buffer[start + 6 + i];
			}
			if (check == buffer[start + 6 + size]) {
				byte[] payload = new byte[size];
				System.arraycopy(buffer, start + 6, payload, 0, size);
				codec.listener.onDecode(type, decodePayload(type, payload));
			}
			position = start + 6 + size + 1;
		}
		codec.pending.reset();
		codec.pending.write(buffer, position, buffer.length - position);
	}

	@Implementation
	protected byte[] encodeBinaryCommand0X0101Reboot(int handle) {
		return frame(TYPE_TERMINAL, command("reboot").toJSONString());
	}

	@Implementation
	protected byte[] encodeBinaryCommand0X0101Shutdown(int handle) {
		return frame(TYPE_TERMINAL, command("shutdown").toJSONString());
	}

	@Implementation
	protected byte[] encodeBinaryCommand0X0101GetTerminalInfo(int handle) {
		return frame(TYPE_TERMINAL, command("getTerminalInfo").toJSONString());
	}

	@Implementation
	protected byte[] encodeBinaryCommand0X0101Regist(int handle, String terminalIdString) {
		JSONObject json = command("regist");
		json.put("terminalId", terminalIdString);
		return frame(TYPE_TERMINAL, json.toJSONString());
	}

	@Implementation
	protected byte[] encodeBinaryCommand0X0306(int handle, byte[] data, int length) {
		byte[] payload = new byte[length];
		System.arraycopy(data, 0, payload, 0, length);
		return frame(TYPE_DATA, payload);
	}

	@Implementation
	protected byte[] encodeBinaryCommand0X0303GetConfig(int handle) {
		return frame(TYPE_CONFIG, command("getConfig").toJSONString());
	}

	@Implementation
	protected byte[] encodeBinaryCommand0X0303SetConfig(int handle, String strJson) {
		return frame(TYPE_CONFIG, strJson);
	}

	private static JSONObject command(String name) {
		JSONObject json = new JSONObject(true);
		json.put("cmd", name);
		return json;
	}

	private static String decodePayload(int type, byte[] payload) {
		if (type == TYPE_DATA) {
			JSONObject json = new JSONObject(true);
			json.put("data", Base64.encodeToString(payload, Base64.NO_WRAP));
			return json.toJSONString();
		}
		return new String(payload, StandardCharsets.UTF_8);
	}

	private static byte[] frame(int type, String text) {
		return frame(type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] frame(int type, byte[] payload) {
		byte[] frame = new byte[6 + payload.length + 1];
		frame[0] = (byte) 0xAA;
		frame[1] = (byte) 0x55;
		frame[2] = (byte) (type >> 8);
		frame[3] = (byte) type;
		frame[4] = (byte) (payload.length >> 8);
		frame[5] = (byte) payload.length;
		byte check = 0;
		for (int i = 0; i < payload.length; i++) {
			frame[6 + i] = payload[i];
			check ^= payload[i];
		}
		frame[6 + payload.length] = check;
		return frame;
	}
}
