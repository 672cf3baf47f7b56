// Stand-in for the shared transfer-object library: replace status.
package de.vw.exam.shared.ws1.searchreplace;

import de.vw.exam.shared.ws1.basetypes.Severity;

/** Outcome of a rename/replace on one component (element id). */
public class SRStatusReplaceTO {
	private String component;
	private Severity severity = Severity.INFO;
	private String message;
	private String oldValue;
	private String newValue;

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
}
