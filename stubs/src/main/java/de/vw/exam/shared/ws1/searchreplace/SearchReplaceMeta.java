// Stand-in for the shared transfer-object library: metadata and factory of the search/replace types.
package de.vw.exam.shared.ws1.searchreplace;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import de.vw.exam.shared.ecore.util.EObjectTO;
import de.vw.exam.shared.ws1.searchreplace.impl.SRSearchResultLocationTOImpl;
import de.vw.exam.shared.ws1.types.TypesMeta;

/** Runtime EPackage of the search/replace locations and the factory of all search/replace TOs. */
public final class SearchReplaceMeta {
	public static final EPackage PACKAGE = EObjectTO.ePackage("searchreplace");
	public static final EClass LOCATION_INDEX = EObjectTO.eClass(PACKAGE, "SRLocationIndexTO");
	public static final EClass IMPL_LOCATION = EObjectTO.eClass(PACKAGE, "SRImplLocationTO");
	public static final EClass IMPL_LOCATION_SD = EObjectTO.eClass(PACKAGE, "SRImplLocationSdTO", IMPL_LOCATION);
	public static final EDataType SD_FIELD = EcoreFactory.eINSTANCE.createEDataType();
	public static final Factory FACTORY = new Factory();

	static {
		EObjectTO.attribute(LOCATION_INDEX, "line", EcorePackage.Literals.EINT);
		EObjectTO.attribute(LOCATION_INDEX, "position", EcorePackage.Literals.EINT);
		EObjectTO.attribute(IMPL_LOCATION, "implLocId", EcorePackage.Literals.EINT);
		EObjectTO.attribute(IMPL_LOCATION, "elementId", EcorePackage.Literals.ESTRING);
		EObjectTO.containment(IMPL_LOCATION, "index", LOCATION_INDEX, false);
		EObjectTO.containment(IMPL_LOCATION, "text", TypesMeta.EXPANDED_REFERENCING_STRING, false);
		SD_FIELD.setName("SdField");
		SD_FIELD.setInstanceClass(SdField.class);
		PACKAGE.getEClassifiers().add(SD_FIELD);
		EObjectTO.attribute(IMPL_LOCATION_SD, "fieldType", SD_FIELD);
		PACKAGE.setEFactoryInstance(FACTORY);
	}

	private SearchReplaceMeta() {
	}

	public static final class Factory extends EFactoryImpl {
		@Override
		public EObject create(EClass eClass) {
			if (eClass == LOCATION_INDEX) return new SRLocationIndexTO(eClass);
			if (eClass == IMPL_LOCATION_SD) return new SRImplLocationSdTO(eClass);
			if (eClass == IMPL_LOCATION) return new SRImplLocationTO(eClass);
			return super.create(eClass);
		}

		public SRLocationIndexTO createSRLocationIndexTO() {
			return new SRLocationIndexTO(LOCATION_INDEX);
		}

		public SRImplLocationTO createSRImplLocationTO() {
			return new SRImplLocationTO(IMPL_LOCATION);
		}

		public SRImplLocationSdTO createSRImplLocationSdTO() {
			return new SRImplLocationSdTO(IMPL_LOCATION_SD);
		}

		public SRSearchQueryTO createSRSearchQueryTO() {
			return new SRSearchQueryTO();
		}

		public SRStringSearchQueryTO createSRStringSearchQueryTO() {
			return new SRStringSearchQueryTO();
		}

		public SRReferenceSearchQueryTO createSRReferenceSearchQueryTO() {
			return new SRReferenceSearchQueryTO();
		}

		public SRReplaceNameTO createSRReplaceNameTO() {
			return new SRReplaceNameTO();
		}

		public SRMappedArgumentTO createSRMappedArgumentTO() {
			return new SRMappedArgumentTO();
		}

		public SRSearchResultLocationTOImpl createSRSearchResultLocationTO() {
			return new SRSearchResultLocationTOImpl();
		}

		public SRStatusReplaceTO createSRStatusReplaceTO() {
			return new SRStatusReplaceTO();
		}

		public SRStatusReplaceImplTO createSRStatusReplaceImplTO() {
			return new SRStatusReplaceImplTO();
		}
	}
}
