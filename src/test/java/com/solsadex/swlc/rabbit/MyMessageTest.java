/*
 * Writes a MyMessage with ToStream and parses the bytes with FromByte into a fresh instance. It
 * checks that the numeric headers, the byte buffer and the strings, non-ASCII text included, come
 * back unchanged, and that a stream cut short is refused with IOException.
 */
package com.solsadex.swlc.rabbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** A message read back with FromByte holds what ToStream wrote, headers and strings alike. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageTest {

	@Test
	public void fromByteReadsBackToStream() throws Exception {
		MyMessage sent = new MyMessage();
		sent.setType(32L);
		// 5000000000 is above the largest int (2147483647), so it comes back intact only if the
		// size travels as a full 64-bit long.
		sent.setFileSumSize(5000000000L);
		sent.setFileOffset(8192L);
		sent.setFilePackSize(3L);
		sent.setBuf(new byte[] { 1, 2, 3 });
		sent.setTableName("ProductManage");
		sent.setHeadName("资源宝.apk");
		sent.setWhereBuf("where IsRelease = '1'");
		sent.setFromQueue("queue-1");

		MyMessage read = new MyMessage();
		read.FromByte(sent.ToStream());

		assertEquals(32L, read.getType());
		assertEquals(5000000000L, read.getFileSumSize());
		assertEquals(8192L, read.getFileOffset());
		assertArrayEquals(new byte[] { 1, 2, 3 }, read.getBuf());
		assertEquals("ProductManage", read.getTableName());
		assertEquals("资源宝.apk", read.getHeadName());
		assertEquals("where IsRelease = '1'", read.getWhereBuf());
		assertEquals("queue-1", read.getFromQueue());
	}

	@Test(expected = IOException.class)
	public void rejectsStringLengthPastTheEnd() throws Exception {
		MyMessage sent = new MyMessage();
		sent.setFromQueue("abcdef");
		byte[] bytes = sent.ToStream();
		// Dropping the last two bytes leaves the stream shorter than its fields claim, so FromByte
		// must throw rather than read past the end.
		byte[] cut = java.util.Arrays.copyOf(bytes, bytes.length - 2);
		new MyMessage().FromByte(cut);
	}
}
