// Stand-in for the shared transfer-object library: severities of replace status messages.
package de.vw.exam.shared.ws1.basetypes;

public enum Severity {
	INFO, WARNING, ERROR
}
