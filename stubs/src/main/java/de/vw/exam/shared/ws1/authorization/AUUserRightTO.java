// Stand-in for the shared transfer-object library: user data rights.
package de.vw.exam.shared.ws1.authorization;

/** The user's data rights on an element. */
public class AUUserRightTO {
	private boolean view;
	private boolean read;
	private boolean write;

	public AUUserRightTO() {
	}

	public AUUserRightTO(boolean view, boolean read, boolean write) {
		this.view = view;
		this.read = read;
		this.write = write;
	}

	public boolean isView() {
		return view;
	}

	public void setView(boolean view) {
		this.view = view;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isWrite() {
		return write;
	}

	public void setWrite(boolean write) {
		this.write = write;
	}
}
