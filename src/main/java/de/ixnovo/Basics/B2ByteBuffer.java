package de.ixnovo.Basics;

/**
 * Wachsender Byte-Puffer: add schreibt am Ende (len), gelesen wird ab position.
 */
public class B2ByteBuffer {

	public byte[] buf;
	/** Lesezeiger */
	public int position = 0;
	/** Anzahl geschriebener Bytes */
	public int len = 0;

	public B2ByteBuffer() {
		this(256);
	}

	public B2ByteBuffer(int size) {
		buf = new byte[Math.max(size, 1)];
	}

	private void ensure(int more) {
		if (len + more > buf.length) {
			byte[] nbuf = new byte[Math.max(buf.length * 2, len + more)];
			System.arraycopy(buf, 0, nbuf, 0, len);
			buf = nbuf;
		}
	}

	public void add(byte[] b) {
		add(b, 0, b.length);
	}

	public void add(byte[] b, int offset, int count) {
		ensure(count);
		System.arraycopy(b, offset, buf, len, count);
		len += count;
	}

	/**
	 * One byte per char.
	 */
	public void add(char[] c) {
		ensure(c.length);
		for (char ch : c)
			buf[len++] = (byte) ch;
	}

	/**
	 * A two-byte big-endian length, as readMetadataFromBuf reads it.
	 */
	public void add(int value) {
		add(value, 2);
	}

	/**
	 * The value in that many bytes, big-endian.
	 */
	public void add(int value, int bytes) {
		ensure(bytes);
		for (int i = bytes - 1; i >= 0; i--)
			buf[len++] = (byte) (value >>> (8 * i));
	}

	public void add(B2ByteBuffer other) {
		add(other.buf, 0, other.len);
	}
}
