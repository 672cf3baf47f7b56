// Stand-in for the client application's presentation of element kinds: labels such as "Test Case"
// (derived from the kind) and one icon per kind.
package de.vw.exam.client.common.ui;

import java.util.Locale;

import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public final class EnumPresentation {
	private EnumPresentation() {
	}

	/** TEST_CASE gives "Test Case". */
	public static String getLabel(ElementKind kind) {
		if (kind == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String word : kind.name().split("_")) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
		}
		return sb.toString();
	}

	/** Placeholder icons: all kinds share the blank icon of the stand-in bundle. */
	public static ExamImageDescriptor getIcon(ElementKind kind) {
		return new ExamImageDescriptor(ImageConstants.STUBS_BUNDLE, ImageConstants.BLANK);
	}
}
