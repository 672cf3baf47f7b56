// Stand-in for the shared transfer-object library: name and text copy helpers.
package de.vw.exam.shared.ws1.types.devel;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;

import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;

/** Copies of names and texts. */
public final class NameUtil {
	private NameUtil() {
	}

	public static FullnameTO copy(FullnameTO name) {
		return name == null ? null : new FullnameTO(name.getDisplayText());
	}

	public static <T extends ExpandedReferencingStringTO> T copy(T text) {
		return text == null ? null : EcoreUtil.copy(text);
	}

	/** Replaces the fragments in {@code to} by copies of the fragments in {@code from}. */
	public static void copyFragments(EList<TextFragmentTO> from, EList<TextFragmentTO> to) {
		Collection<TextFragmentTO> copies = EcoreUtil.copyAll(from);
		to.clear();
		to.addAll(copies);
	}
}
