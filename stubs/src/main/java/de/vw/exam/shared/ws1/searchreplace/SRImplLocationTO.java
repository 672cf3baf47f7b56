// Stand-in for the shared transfer-object library: implementation location of a search hit.
package de.vw.exam.shared.ws1.searchreplace;

import java.util.Objects;

import org.eclipse.emf.ecore.EClass;

import de.vw.exam.shared.ecore.util.EObjectTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;

/** A hit inside an element's implementation; equal by (elementId, implLocId). */
public class SRImplLocationTO extends EObjectTO {
	protected SRImplLocationTO(EClass eClass) {
		super(eClass);
	}

	public int getImplLocId() {
		return (Integer) get("implLocId");
	}

	public void setImplLocId(int implLocId) {
		set("implLocId", implLocId);
	}

	public String getElementId() {
		return (String) get("elementId");
	}

	public void setElementId(String elementId) {
		set("elementId", elementId);
	}

	public SRLocationIndexTO getIndex() {
		return (SRLocationIndexTO) get("index");
	}

	public void setIndex(SRLocationIndexTO index) {
		set("index", index);
	}

	public ExpandedReferencingStringTO getText() {
		return (ExpandedReferencingStringTO) get("text");
	}

	public void setText(ExpandedReferencingStringTO text) {
		set("text", text);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SRImplLocationTO && getImplLocId() == ((SRImplLocationTO) obj).getImplLocId()
				&& Objects.equals(getElementId(), ((SRImplLocationTO) obj).getElementId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getElementId(), getImplLocId());
	}

	@Override
	public String toString() {
		return getElementId() + "#" + getImplLocId();
	}
}
