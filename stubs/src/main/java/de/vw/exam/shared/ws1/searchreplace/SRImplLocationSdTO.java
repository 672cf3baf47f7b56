// Stand-in for the shared transfer-object library: sequence-diagram location of a search hit.
package de.vw.exam.shared.ws1.searchreplace;

import org.eclipse.emf.ecore.EClass;

/** A hit inside a sequence-diagram step, with the field it lies in. */
public class SRImplLocationSdTO extends SRImplLocationTO {
	protected SRImplLocationSdTO(EClass eClass) {
		super(eClass);
	}

	public SdField getFieldType() {
		return (SdField) get("fieldType");
	}

	public void setFieldType(SdField fieldType) {
		set("fieldType", fieldType);
	}
}
