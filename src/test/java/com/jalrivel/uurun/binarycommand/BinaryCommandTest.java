/*
 * Encodes a register frame and a set-config frame with BinaryCommand, joins them into one stream,
 * and feeds that stream back in two reads cut inside the first frame. The listener must see each
 * frame decoded once, in order. After close, both feeding and encoding report failure.
 */
package com.jalrivel.uurun.binarycommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BinaryCommandTest {

	@Test
	public void bytesFedInAreDecodedToTheListener() {
		final List<String> decoded = new ArrayList<>();
		BinaryCommand command = new BinaryCommand(new BinaryCommand.IBinaryDecodeListener() {
			@Override
			public void onDecode(int commandType, String commandJsonValue) {
				// The type is recorded in hex, so 0x0101 reads as "101" and 0x0303 as "303".
				decoded.add(Integer.toHexString(commandType) + " " + commandJsonValue);
			}
		});
		byte[] regist = command.encodeBinaryCommand0X0101Regist("T-0042");
		byte[] config = command.encodeBinaryCommand0X0303SetConfig("{\"interval\":5}");
		// Stream length is the sum of both frame lengths, register frame first.
		byte[] stream = new byte[regist.length + config.length];
		System.arraycopy(regist, 0, stream, 0, regist.length);
		System.arraycopy(config, 0, stream, regist.length, config.length);

		// The bytes arrive split in two reads, the cut inside the first frame.
		command.updateBinaryBytes(stream, 5);
		// Holds the bytes after the first 5, length stream.length minus 5.
		byte[] rest = new byte[stream.length - 5];
		System.arraycopy(stream, 5, rest, 0, rest.length);
		// This read has to finish the first frame from the 5 held bytes plus these, then decode
		// the whole second frame.
		command.updateBinaryBytes(rest, rest.length);

		// Two decodes show the first 5 bytes were kept between calls, not dropped or decoded
		// early.
		assertEquals(2, decoded.size());
		// The register frame decodes to JSON built from the terminal id passed to the encoder.
		assertEquals("101 {\"cmd\":\"regist\",\"terminalId\":\"T-0042\"}", decoded.get(0));
		assertEquals("303 {\"interval\":5}", decoded.get(1));

		command.close();
		// After close, feeding returns false and encoding returns null.
		assertFalse(command.updateBinaryBytes(stream, stream.length));
		assertNull(command.encodeBinaryCommand0X0101Reboot());
	}
}
