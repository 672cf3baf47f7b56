// Stand-in for the shared transfer-object library: replace status of an implementation location.
package de.vw.exam.shared.ws1.searchreplace;

/** Replace status for one implementation location. */
public class SRStatusReplaceImplTO extends SRStatusReplaceTO {
	private int implLocId;

	public int getImplLocId() {
		return implLocId;
	}

	public void setImplLocId(int implLocId) {
		this.implLocId = implLocId;
	}
}
