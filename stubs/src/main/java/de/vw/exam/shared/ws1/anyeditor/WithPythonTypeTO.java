// Stand-in for the shared transfer-object library: details that carry a Python type.
package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.basetypes.PythonType;

public interface WithPythonTypeTO {
	PythonType getPyType();
}
