// Stand-in for the shared transfer-object library: location index.
package de.vw.exam.shared.ws1.searchreplace;

import org.eclipse.emf.ecore.EClass;

import de.vw.exam.shared.ecore.util.EObjectTO;

/** Line and position of a hit inside an implementation. */
public class SRLocationIndexTO extends EObjectTO {
	protected SRLocationIndexTO(EClass eClass) {
		super(eClass);
	}

	public int getLine() {
		return (Integer) get("line");
	}

	public void setLine(int line) {
		set("line", line);
	}

	public int getPosition() {
		return (Integer) get("position");
	}

	public void setPosition(int position) {
		set("position", position);
	}
}
