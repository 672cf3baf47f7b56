// Stand-in for the shared transfer-object library: text fragments.
package de.vw.exam.shared.ws1.types;

import org.eclipse.emf.ecore.EClass;

import de.vw.exam.shared.ecore.util.EObjectTO;

/** A fragment of an expanded referencing string. */
public class TextFragmentTO extends EObjectTO {
	protected TextFragmentTO(EClass eClass) {
		super(eClass);
	}

	public String getDisplayText() {
		return (String) get("displayText");
	}

	public void setDisplayText(String displayText) {
		set("displayText", displayText);
	}
}
