// Stand-in for the shared transfer-object library: model element transfer object.
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.types.FullnameTO;

public class ModelElementTO extends ObjectTO {
	private FullnameTO name;

	public FullnameTO getName() {
		return name;
	}

	public void setName(FullnameTO name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name == null ? getId() : name.getDisplayText();
	}
}
