// Stand-in for the shared transfer-object library: a mutable boolean.
package de.vw.exam.shared.common.types;

/** Mutable boolean holder (for lambdas). */
public class BooleanByRef {
	private boolean value;

	public BooleanByRef(boolean value) {
		this.value = value;
	}

	public void set(boolean value) {
		this.value = value;
	}

	public boolean toBoolean() {
		return value;
	}
}
