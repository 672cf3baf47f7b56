// Stand-in for the shared transfer-object library: id helpers.
package de.vw.exam.shared.ws1.basetypes.devel;

/** Ids: a persistent object (PO) id is "I" + digits ("I1001"); a local id adds "/..." ("I1001/3"). */
public final class IdUtil {
	private IdUtil() {
	}

	/** Element (PO) id part of a component or location id. */
	public static String getId(String id) {
		if (id == null) {
			return null;
		}
		int slash = id.indexOf('/');
		return slash < 0 ? id : id.substring(0, slash);
	}

	public static boolean isPOId(String id) {
		return id != null && id.matches("I\\d+");
	}

	/** Number of the PO the id belongs to, or null if it has none. */
	public static Long asPO(String id) {
		String po = getId(id);
		return isPOId(po) ? Long.valueOf(po.substring(1)) : null;
	}

	public static String asXML(Long po) {
		return po == null ? null : "I" + po;
	}
}
