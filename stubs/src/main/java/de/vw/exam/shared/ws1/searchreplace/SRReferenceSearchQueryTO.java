// Stand-in for the shared transfer-object library: reference search query.
package de.vw.exam.shared.ws1.searchreplace;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;

/** Query for the implementation locations that reference one element. */
public class SRReferenceSearchQueryTO {
	private String elementId;
	private Integer limit;
	private final EList<ImplementationType> implTypes = new BasicEList<>();
	private final EList<ElementKind> types = new BasicEList<>();
	private final EList<String> scope = new BasicEList<>();

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public EList<ImplementationType> getImplTypes() {
		return implTypes;
	}

	public EList<ElementKind> getTypes() {
		return types;
	}

	public EList<String> getScope() {
		return scope;
	}
}
