// Stand-in for the shared transfer-object library: metadata and factory of the text types.
package de.vw.exam.shared.ws1.types;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import de.vw.exam.shared.ecore.util.EObjectTO;

/** Runtime EPackage of the text types and their factory. */
public final class TypesMeta {
	public static final EPackage PACKAGE = EObjectTO.ePackage("types");
	public static final EClass TEXT_FRAGMENT = EObjectTO.eClass(PACKAGE, "TextFragmentTO");
	public static final EClass TEXT_PLAIN = EObjectTO.eClass(PACKAGE, "TextPlainTO", TEXT_FRAGMENT);
	public static final EClass TEXT_REFERENCE = EObjectTO.eClass(PACKAGE, "TextReferenceTO", TEXT_FRAGMENT);
	public static final EClass EXPANDED_REFERENCING_STRING = EObjectTO.eClass(PACKAGE, "ExpandedReferencingStringTO");
	public static final EClass EXAM_EXPRESSION = EObjectTO.eClass(PACKAGE, "ExamExpressionTO", EXPANDED_REFERENCING_STRING);
	public static final Factory FACTORY = new Factory();

	static {
		EObjectTO.attribute(TEXT_FRAGMENT, "displayText", EcorePackage.Literals.ESTRING);
		EObjectTO.attribute(TEXT_REFERENCE, "id", EcorePackage.Literals.ESTRING);
		EObjectTO.containment(EXPANDED_REFERENCING_STRING, "fragments", TEXT_FRAGMENT, true);
		PACKAGE.setEFactoryInstance(FACTORY);
	}

	private TypesMeta() {
	}

	public static final class Factory extends EFactoryImpl {
		@Override
		public EObject create(EClass eClass) {
			if (eClass == TEXT_PLAIN) return new TextPlainTO(eClass);
			if (eClass == TEXT_REFERENCE) return new TextReferenceTO(eClass);
			if (eClass == TEXT_FRAGMENT) return new TextFragmentTO(eClass);
			if (eClass == EXAM_EXPRESSION) return new ExamExpressionTO(eClass);
			if (eClass == EXPANDED_REFERENCING_STRING) return new ExpandedReferencingStringTO(eClass);
			return super.create(eClass);
		}

		public ExpandedReferencingStringTO createExpandedReferencingStringTO() {
			return new ExpandedReferencingStringTO(EXPANDED_REFERENCING_STRING);
		}

		public ExamExpressionTO createExamExpressionTO() {
			return new ExamExpressionTO(EXAM_EXPRESSION);
		}

		public TextPlainTO createTextPlainTO() {
			return new TextPlainTO(TEXT_PLAIN);
		}

		public TextReferenceTO createTextReferenceTO() {
			return new TextReferenceTO(TEXT_REFERENCE);
		}
	}
}
