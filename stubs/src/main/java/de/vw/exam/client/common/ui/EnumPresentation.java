// Stand-in for the client application's presentation of element kinds: labels such as "Test Case"
// (derived from the kind) and one icon per kind.
package de.vw.exam.client.common.ui;

import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;

public final class EnumPresentation {
	private EnumPresentation() {
	}

	/** TEST_CASE gives "Test Case". */
	public static String getLabel(ElementKind kind) {
		return EnumPresentationUtil.getEnglishText(kind);
	}

	/** Placeholder icons: all kinds share the blank icon of the stand-in bundle. */
	public static ExamImageDescriptor getIcon(ElementKind kind) {
		return new ExamImageDescriptor(ImageConstants.STUBS_BUNDLE, ImageConstants.BLANK);
	}
}
