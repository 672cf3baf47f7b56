// Stand-in for the shared transfer-object library: expressions.
package de.vw.exam.shared.ws1.types;

import org.eclipse.emf.ecore.EClass;

/** An expression (e.g. an argument value). */
public class ExamExpressionTO extends ExpandedReferencingStringTO {
	protected ExamExpressionTO(EClass eClass) {
		super(eClass);
	}
}
