// Stand-in for the shared transfer-object library: English names of enum values.
package de.vw.exam.shared.ws1.basetypes.devel;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public final class EnumPresentationUtil {
	private EnumPresentationUtil() {
	}

	/** Readable English name of a kind, e.g. "Operation Declaration". */
	public static String getEnglishText(ElementKind kind) {
		if (kind == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String part : kind.name().split("_")) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(part.charAt(0)).append(part.substring(1).toLowerCase());
		}
		return sb.toString();
	}
}
