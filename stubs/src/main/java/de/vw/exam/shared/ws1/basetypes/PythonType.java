// Stand-in for the shared transfer-object library: Python types of arguments.
package de.vw.exam.shared.ws1.basetypes;

public enum PythonType {
	ANY, STR, INT, FLOAT, BOOL, LIST, DICT
}
