// Stand-in for the shared transfer-object library: implementation types of operations.
package de.vw.exam.shared.ws1.basetypes;

public enum ImplementationType {
	SD, PYTHON
}
