// Stand-in for the shared transfer-object library: functional rights of the user.
package de.vw.exam.shared.ws1.types;

public enum FunctionalRight {
	SEARCH_TOOLBAR, MODEL_WRITE
}
