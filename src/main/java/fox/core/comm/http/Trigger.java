/*
 * Finds a key byte sequence, such as CRLF or the blank line that ends HTTP headers, in byte
 * buffers. The partial match is kept in index, so a key split across successive chunks is still
 * found; one instance must be fed chunks in stream order, or reset first.
 */
package fox.core.comm.http;

public class Trigger {
	public static byte[] HEADER_SPLITOR = new byte[] { '\r', '\n', '\r', '\n' };
	public static byte[] SPLITOR = new byte[] { '\r', '\n' };

	private byte[] key = null;
	private int index = 0;

	public Trigger(byte[] key) {
		this.key = key;
		this.index = 0;
	}

	public byte[] getKey() {
		return key;
	}

	public int getKeyLength() {
		return key.length;
	}

	public void reset() {
		index = 0;
	}

	public int trigger(byte[] data) {
		return trigger(data, 0, data.length);
	}

	/**
	 * Returns the position of the key's last byte within data, or -1; a to of -1 means the end of
	 * data.
	 */
	public int trigger(byte[] data, int from, int to) {
		to = (to == -1 ? data.length : to);
		int key_index = index;
		int data_index = from;
		for (; data_index < to && key_index < key.length; data_index++) {
			if (key[key_index] != data[data_index]) {
				// restart the match; the current byte may itself start a new one
				key_index = key[0] == data[data_index] ? 0 : -1;
			}
			key_index++;
		}

		if (key_index == key.length) {
			this.index = 0;
			// With key CRLF and data "abc\r\n12", the match covers positions 3 and 4, the loop
			// exits at 5, and the result is 4.
			return data_index - 1;
		} else if (key_index > 0 && data_index == to) {
			this.index = key_index;
		} else {
			this.index = 0;
		}
		return -1;
	}

	public static void main(String[] args) {
		System.out.println("length=" + 12);
		Trigger trigger = new Trigger(SPLITOR);
		byte[] data = "abc\r\n12\r\ndef".getBytes();
		int idx = trigger.trigger(data);
		System.out.println("index=" + idx);
	}
}
