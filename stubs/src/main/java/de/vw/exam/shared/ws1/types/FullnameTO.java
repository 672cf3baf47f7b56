// Stand-in for the shared transfer-object library: element names.
package de.vw.exam.shared.ws1.types;

/** A (full scoped) name of an element. */
public class FullnameTO {
	private String displayText;

	public FullnameTO() {
	}

	public FullnameTO(String displayText) {
		this.displayText = displayText;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	@Override
	public String toString() {
		return displayText;
	}
}
