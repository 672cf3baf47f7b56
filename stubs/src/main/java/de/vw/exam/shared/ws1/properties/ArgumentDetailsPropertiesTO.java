// Stand-in for the shared transfer-object library: argument detail properties.
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.anyeditor.WithPythonTypeTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;

/** Details of an argument, with its Python type. */
public class ArgumentDetailsPropertiesTO extends DetailsPropertiesTO implements WithPythonTypeTO {
	private PythonType pyType = PythonType.ANY;

	@Override
	public PythonType getPyType() {
		return pyType;
	}

	public void setPyType(PythonType pyType) {
		this.pyType = pyType;
	}
}
