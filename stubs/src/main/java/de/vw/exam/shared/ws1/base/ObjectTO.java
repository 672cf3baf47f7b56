// Stand-in for the shared transfer-object library: base transfer object.
package de.vw.exam.shared.ws1.base;

import java.util.Objects;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/** Base transfer object: id and kind; equal by id. */
public class ObjectTO {
	private String id;
	private ElementKind type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ElementKind getType() {
		return type;
	}

	public void setType(ElementKind type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ObjectTO && id != null && id.equals(((ObjectTO) obj).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
