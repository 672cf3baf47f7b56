// Stand-in for the shared transfer-object library: argument mapping of a reference replacement.
package de.vw.exam.shared.ws1.searchreplace;

import de.vw.exam.shared.ws1.types.ExamExpressionTO;

/** Value given to an argument of the replacing element. */
public class SRMappedArgumentTO {
	private String argumentId;
	private ExamExpressionTO value;

	public String getArgumentId() {
		return argumentId;
	}

	public void setArgumentId(String argumentId) {
		this.argumentId = argumentId;
	}

	public ExamExpressionTO getValue() {
		return value;
	}

	public void setValue(ExamExpressionTO value) {
		this.value = value;
	}
}
