/*
 * Holds one message and converts it to and from a flat byte layout. The layout is six 8-byte
 * little-endian longs (type, fileSumSize, fileOffset, filePackSize, fileAlredySize, bufLen), then
 * the buf bytes, then tableName, headName, whereBuf and fromQueue, each as an 8-byte length
 * followed by its UTF-8 bytes. ToStream and FromByte must keep this exact order, since neither
 * writes field markers and each field is found only by its position. The length fields are
 * bookkeeping: ToStream recomputes them from the content and FromByte refills them from the input,
 * so values given to their setters are overwritten.
 */
package com.solsadex.swlc.rabbit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class MyMessage {

	private long type;
	private long fileSumSize;
	private long fileOffset;
	private long filePackSize;
	private long fileAlredySize;
	/**
	 * Overwritten by ToStream with buf's length (0 when buf is null) before being written.
	 */
	private long bufLen;
	/**
	 * May be null before serializing; after FromByte it is always an array, empty when the encoded
	 * length is 0.
	 */
	private byte[] buf;

	private long tableNameLen;
	private String tableName;

	private long headNameLen;
	private String headName;

	private long whereBufLen;
	private String whereBuf;

	private long fromQueueLen;
	private String fromQueue;

	/**
	 * Strings start as empty rather than null because ToStream calls getBytes on each; a null set
	 * through a setter makes it throw NullPointerException.
	 */
	public MyMessage() {
		super();

		type = 0L;
		fileSumSize = 0L;
		fileOffset = 0L;
		filePackSize = 0L;
		fileAlredySize = 0L;
		bufLen = 0L;
		buf = null;
		tableNameLen = 0L;
		tableName = "";
		headNameLen = 0L;
		headName = "";
		whereBufLen = 0L;
		whereBuf = "";
		fromQueueLen = 0L;
		fromQueue = "";

	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public long getFileSumSize() {
		return fileSumSize;
	}

	public void setFileSumSize(long fileSumSize) {
		this.fileSumSize = fileSumSize;
	}

	public long getFileOffset() {
		return fileOffset;
	}

	public void setFileOffset(long fileOffset) {
		this.fileOffset = fileOffset;
	}

	public long getFilePackSize() {
		return filePackSize;
	}

	public void setFilePackSize(long filePackSize) {
		this.filePackSize = filePackSize;
	}

	public long getFileAlredySize() {
		return fileAlredySize;
	}

	public void setFileAlredySize(long fileAlredySize) {
		this.fileAlredySize = fileAlredySize;
	}

	public long getBufLen() {
		return bufLen;
	}

	public void setBufLen(long bufLen) {
		this.bufLen = bufLen;
	}

	public byte[] getBuf() {
		return buf;
	}

	public void setBuf(byte[] buf) {
		this.buf = buf;
	}

	public long getTableNameLen() {
		return tableNameLen;
	}

	public void setTableNameLen(long tableNameLen) {
		this.tableNameLen = tableNameLen;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public long getHeadNameLen() {
		return headNameLen;
	}

	public void setHeadNameLen(long headNameLen) {
		this.headNameLen = headNameLen;
	}

	public String getHeadName() {
		return headName;
	}

	public void setHeadName(String headName) {
		this.headName = headName;
	}

	public long getWhereBufLen() {
		return whereBufLen;
	}

	public void setWhereBufLen(long whereBufLen) {
		this.whereBufLen = whereBufLen;
	}

	public String getWhereBuf() {
		return whereBuf;
	}

	public void setWhereBuf(String whereBuf) {
		this.whereBuf = whereBuf;
	}

	public long getFromQueueLen() {
		return fromQueueLen;
	}

	public void setFromQueueLen(long fromQueueLen) {
		this.fromQueueLen = fromQueueLen;
	}

	public String getFromQueue() {
		return fromQueue;
	}

	public void setFromQueue(String fromQueue) {
		this.fromQueue = fromQueue;
	}

	/**
	 * Builds the buffer in one pass, advancing reOffset by each field's written size until it
	 * reaches the total length allocated below.
	 */
	public byte[] ToStream() throws UnsupportedEncodingException {
		if (null == buf) {
			bufLen = 0;
		} else {
			bufLen = buf.length;
		}

		// Lengths count UTF-8 bytes, not characters: a single Chinese character such as 表 counts
		// as 3.
		tableNameLen = tableName.getBytes("utf-8").length;
		headNameLen = headName.getBytes("utf-8").length;
		whereBufLen = whereBuf.getBytes("utf-8").length;
		fromQueueLen = fromQueue.getBytes("utf-8").length;

		// Size is the 48-byte header plus buf plus four 8-byte prefixes plus the string bytes;
		// e.g. a 10-byte buf, tableName "ab" and three empty strings give 48 + 10 + 8 + 2 + 8 + 8
		// + 8 = 92.
		byte[] rebyte = new byte[(int) (6 * 8 + bufLen + 8 + tableNameLen + 8 + headNameLen + 8 + whereBufLen + 8 + fromQueueLen)];
		JavaToCpp ja = new JavaToCpp();
		byte[] byte_type = ja.long2byte(type);
		byte[] byte_fileSumSize = ja.long2byte(fileSumSize);
		byte[] byte_fileOffset = ja.long2byte(fileOffset);
		byte[] byte_filePackSize = ja.long2byte(filePackSize);
		byte[] byte_fileAlredySize = ja.long2byte(fileAlredySize);
		byte[] byte_bufLen = ja.long2byte(bufLen);

		byte[] byte_tableNameLen = ja.long2byte(tableNameLen);
		byte[] byte_headNameLen = ja.long2byte(headNameLen);
		byte[] byte_whereBufLen = ja.long2byte(whereBufLen);
		byte[] byte_fromQueueLen = ja.long2byte(fromQueueLen);
		byte[] byte_tableName = tableName.getBytes("utf-8");
		byte[] byte_headName = headName.getBytes("utf-8");
		byte[] byte_whereBuf = whereBuf.getBytes("utf-8");
		byte[] byte_fromQueue = fromQueue.getBytes("utf-8");

		int reOffset = 0;
		// Write order here defines the layout FromByte reads back; reordering one side alone
		// misaligns every later field.
		System.arraycopy(byte_type, 0, rebyte, reOffset, 8);
		reOffset += 8;
		System.arraycopy(byte_fileSumSize, 0, rebyte, reOffset, 8);
		reOffset += 8;
		System.arraycopy(byte_fileOffset, 0, rebyte, reOffset, 8);
		reOffset += 8;
		System.arraycopy(byte_filePackSize, 0, rebyte, reOffset, 8);
		reOffset += 8;
		System.arraycopy(byte_fileAlredySize, 0, rebyte, reOffset, 8);
		reOffset += 8;
		System.arraycopy(byte_bufLen, 0, rebyte, reOffset, 8);
		reOffset += 8;
		// A null buf copies nothing, and since bufLen is then 0 the offset below does not move.
		if (null != buf) {
			System.arraycopy(buf, 0, rebyte, reOffset, (int) bufLen);
		}
		reOffset += bufLen;
		System.arraycopy(byte_tableNameLen, 0, rebyte, reOffset, 8);
		reOffset += 8;
		System.arraycopy(byte_tableName, 0, rebyte, reOffset, (int) tableNameLen);
		reOffset += tableNameLen;

		System.arraycopy(byte_headNameLen, 0, rebyte, reOffset, 8);
		reOffset += 8;
		System.arraycopy(byte_headName, 0, rebyte, reOffset, (int) headNameLen);
		reOffset += headNameLen;
		System.arraycopy(byte_whereBufLen, 0, rebyte, reOffset, 8);
		reOffset += 8;
		System.arraycopy(byte_whereBuf, 0, rebyte, reOffset, (int) whereBufLen);
		reOffset += whereBufLen;

		System.arraycopy(byte_fromQueueLen, 0, rebyte, reOffset, 8);
		reOffset += 8;
		System.arraycopy(byte_fromQueue, 0, rebyte, reOffset, (int) fromQueueLen);
		reOffset += fromQueueLen;

		return rebyte;
	}

	/**
	 * Overwrites every field from the input, reading in ToStream's order. Input shorter than the
	 * 48-byte header, or too short for a string's 8-byte prefix, fails with an unchecked
	 * IndexOutOfBoundsException from System.arraycopy, while bad length values raise IOException.
	 */
	public void FromByte(byte[] by) throws IOException {
		JavaToCpp cpp = new JavaToCpp();
		int reOffset = 0;
		byte[] b_Type = new byte[8];
		System.arraycopy(by, reOffset, b_Type, 0, 8);
		reOffset += 8;
		type = cpp.byte2long(b_Type);

		byte[] b_fileSumSize = new byte[8];
		System.arraycopy(by, reOffset, b_fileSumSize, 0, 8);
		reOffset += 8;
		fileSumSize = cpp.byte2long(b_fileSumSize);

		byte[] b_fileOffset = new byte[8];
		System.arraycopy(by, reOffset, b_fileOffset, 0, 8);
		reOffset += 8;
		fileOffset = cpp.byte2long(b_fileOffset);
		byte[] b_filePackSize = new byte[8];
		System.arraycopy(by, reOffset, b_filePackSize, 0, 8);
		reOffset += 8;
		filePackSize = cpp.byte2long(b_filePackSize);

		byte[] b_fileAlredySize = new byte[8];
		System.arraycopy(by, reOffset, b_fileAlredySize, 0, 8);
		reOffset += 8;
		fileAlredySize = cpp.byte2long(b_fileAlredySize);

		byte[] b_bufLen = new byte[8];
		System.arraycopy(by, reOffset, b_bufLen, 0, 8);
		reOffset += 8;
		bufLen = cpp.byte2long(b_bufLen);
		// Length must be nonnegative and fit in the bytes still left, which also keeps the int
		// cast and allocation bounded; e.g. with 60 input bytes and reOffset 48, a bufLen of 20
		// exceeds the 12 remaining and throws.
		if (bufLen < 0 || bufLen > by.length - reOffset) {
			throw new IOException("invalid buffer length: " + bufLen);
		}
		buf = new byte[(int) bufLen];
		System.arraycopy(by, reOffset, buf, 0, (int) bufLen);
		reOffset += bufLen;

		// Each string follows its own 8-byte length, as ToStream writes them.
		tableNameLen = readLen(by, reOffset);
		reOffset += 8;
		byte[] b_tableName = new byte[(int) tableNameLen];
		System.arraycopy(by, reOffset, b_tableName, 0, (int) tableNameLen);
		reOffset += tableNameLen;
		// Decoded as UTF-8 to match ToStream's encoding.
		tableName = new String(b_tableName, "utf-8");

		headNameLen = readLen(by, reOffset);
		reOffset += 8;
		byte[] b_headName = new byte[(int) headNameLen];
		System.arraycopy(by, reOffset, b_headName, 0, (int) headNameLen);
		reOffset += headNameLen;
		headName = new String(b_headName, "utf-8");

		whereBufLen = readLen(by, reOffset);
		reOffset += 8;
		byte[] b_whereBuf = new byte[(int) whereBufLen];
		System.arraycopy(by, reOffset, b_whereBuf, 0, (int) whereBufLen);
		reOffset += whereBufLen;
		whereBuf = new String(b_whereBuf, "utf-8");

		fromQueueLen = readLen(by, reOffset);
		reOffset += 8;
		byte[] b_fromQueue = new byte[(int) fromQueueLen];
		System.arraycopy(by, reOffset, b_fromQueue, 0, (int) fromQueueLen);
		reOffset += fromQueueLen;
		// Bytes after fromQueue are ignored, so trailing data does not cause an error.
		fromQueue = new String(b_fromQueue, "utf-8");
	}

	/**
	 * Reads the 8-byte little-endian length at offset and accepts it only if that many bytes
	 * remain after the prefix; e.g. with 100 input bytes and offset 90, at most 2 is allowed.
	 */
	private long readLen(byte[] by, int offset) throws IOException {
		byte[] b_len = new byte[8];
		System.arraycopy(by, offset, b_len, 0, 8);
		long len = new JavaToCpp().byte2long(b_len);
		if (len < 0 || len > by.length - offset - 8) {
			throw new IOException("invalid string length: " + len);
		}
		return len;
	}
}
