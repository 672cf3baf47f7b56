// Stand-in for the shared transfer-object library: reference fragments.
package de.vw.exam.shared.ws1.types;

import org.eclipse.emf.ecore.EClass;

/** A fragment referencing an element (id); its display text is that element's name. */
public class TextReferenceTO extends TextFragmentTO {
	protected TextReferenceTO(EClass eClass) {
		super(eClass);
	}

	public String getId() {
		return (String) get("id");
	}

	public void setId(String id) {
		set("id", id);
	}
}
