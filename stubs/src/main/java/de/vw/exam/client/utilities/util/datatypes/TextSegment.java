// Stand-in for the client application's text segment: a region (offset, length) of a displayed text.
package de.vw.exam.client.utilities.util.datatypes;

public class TextSegment {
	private final int offset;
	private final int length;
	private final String text;

	public TextSegment(int offset, int length, String text) {
		this.offset = offset;
		this.length = length;
		this.text = text;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text + "@" + offset;
	}
}
