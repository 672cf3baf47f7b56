// Stand-in for the shared transfer-object library: expanded referencing strings.
package de.vw.exam.shared.ws1.types;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

import de.vw.exam.shared.ecore.util.EObjectTO;

/** A text made of plain and reference fragments. */
public class ExpandedReferencingStringTO extends EObjectTO {
	protected ExpandedReferencingStringTO(EClass eClass) {
		super(eClass);
	}

	@SuppressWarnings("unchecked")
	public EList<TextFragmentTO> getFragments() {
		return (EList<TextFragmentTO>) get("fragments");
	}

	/** Concatenated display texts of the fragments. */
	public String getDisplayText() {
		StringBuilder sb = new StringBuilder();
		for (TextFragmentTO f : getFragments()) {
			if (f.getDisplayText() != null) {
				sb.append(f.getDisplayText());
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
