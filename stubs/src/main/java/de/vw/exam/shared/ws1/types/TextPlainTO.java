// Stand-in for the shared transfer-object library: plain text fragments.
package de.vw.exam.shared.ws1.types;

import org.eclipse.emf.ecore.EClass;

/** A plain text fragment. */
public class TextPlainTO extends TextFragmentTO {
	protected TextPlainTO(EClass eClass) {
		super(eClass);
	}
}
