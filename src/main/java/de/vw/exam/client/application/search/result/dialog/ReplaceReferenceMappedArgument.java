/*
 * Mutable row model for the replace-reference editor. It pairs a browser element with the
 * expression entered for it and an optional internal reference; both of these start as null. The
 * editing support and the cell editor clear the reference whenever the expression is replaced.
 */
package de.vw.exam.client.application.search.result.dialog;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

public class ReplaceReferenceMappedArgument {
	private BrowserElementTO elementTO;
	private String internalRef;
	private ExamExpressionTO expressionTO;

	public ReplaceReferenceMappedArgument(BrowserElementTO element) {
		this.elementTO = element;
		this.internalRef = null;
		this.expressionTO = null;
	}

	public BrowserElementTO getElement() {
		return elementTO;
	}

	public ExamExpressionTO getExpression() {
		return expressionTO;
	}

	public void setExpression(ExamExpressionTO expression) {
		this.expressionTO = expression;
	}

	public String getInternalRef() {
		return internalRef;
	}

	public void setInternalRef(String internalRef) {
		this.internalRef = internalRef;
	}
}
