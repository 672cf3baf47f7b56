// Stand-in for the shared transfer-object library: fields of sequence-diagram steps.
package de.vw.exam.shared.ws1.searchreplace;

/** Field of a sequence-diagram step in which a search hit lies. */
public enum SdField {
	STEP_TEXT, ARGUMENT_VALUE, GUARD_CONDITION;

	public String getName() {
		return name();
	}
}
