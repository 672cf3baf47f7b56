/*
 * Makes the replace-reference tree cells editable. Each ReplaceReferenceMappedArgument row gets a
 * new ReplaceValueCellEditor and is given its current expression to edit. The edited fragments are
 * put into a fresh expression. The row is only changed and refreshed when those fragments differ
 * from the ones already stored.
 */
package de.vw.exam.client.application.search.result.dialog;

import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextPlainTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;

public class ReplaceReferenceValueEditingSupport extends EditingSupport {

	private final BaseTypedIdTreeViewer treeViewer;

	public ReplaceReferenceValueEditingSupport(BaseTypedIdTreeViewer viewer) {
		super(viewer);
		this.treeViewer = viewer;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		// A new editor is created for each edit and bound to the row element.
		return new ReplaceValueCellEditor(treeViewer, (ReplaceReferenceMappedArgument) element);
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected Object getValue(Object element) {
		return ((ReplaceReferenceMappedArgument) element).getExpression();
	}

	@Override
	protected void setValue(Object element, Object value) {
		// The edited fragments are copied through NameUtil into this fresh expression; when the
		// value is null it stays without fragments.
		ExamExpressionTO expressionTO = TypesMeta.FACTORY.createExamExpressionTO();
		ReplaceReferenceMappedArgument mappedArgument = (ReplaceReferenceMappedArgument) element;
		ExpandedReferencingStringTO valueTO = (ExpandedReferencingStringTO) value;

		if (value != null) {
			NameUtil.copyFragments(valueTO.getFragments(), expressionTO.getFragments());
		}

		// Storing a changed expression drops the internal reference and refreshes only this
		// element in the viewer; an equal value leaves the row untouched.
		if (!isEqualAndNotNull(mappedArgument.getExpression(), valueTO)) {
			mappedArgument.setExpression(expressionTO);
			mappedArgument.setInternalRef(null);

			getViewer().update(element, null);
		}
	}

	/**
	 * Compares the two fragment lists entry by entry. Both lists need the same length, and at each
	 * index there must be either two references with equal ids or two plain texts with equal
	 * display text. A null on either side, or a reference facing plain text, counts as different.
	 * For example, [plain "a", ref x] versus [plain "a", plain "x"] is unequal.
	 */
	private static boolean isEqualAndNotNull(ExpandedReferencingStringTO stringTO1, ExpandedReferencingStringTO stringTO2) {
		if (stringTO1 == null || stringTO2 == null) { return false; }

		EList<TextFragmentTO> fragments1 = stringTO1.getFragments();
		EList<TextFragmentTO> fragments2 = stringTO2.getFragments();

		if (fragments1.size() != fragments2.size()) { return false;}

		for (int i = 0; i < fragments1.size(); i++) {
			if (fragments1.get(i) instanceof TextReferenceTO && fragments2.get(i) instanceof TextReferenceTO) {
				TextReferenceTO refTO1 = (TextReferenceTO) fragments1.get(i);
				TextReferenceTO refTO2 = (TextReferenceTO) fragments2.get(i);

				if (!refTO1.getId().equals(refTO2.getId())) {
					return false;
				}
			} else if (fragments1.get(i) instanceof TextPlainTO && fragments2.get(i) instanceof TextPlainTO) {
				TextPlainTO plainTO1 = (TextPlainTO) fragments1.get(i);
				TextPlainTO plainTO2 = (TextPlainTO) fragments2.get(i);

				if (!plainTO1.getDisplayText().equals(plainTO2.getDisplayText())) {
					return false;
				}
			} else {
				return false;
			}
		}

		return true;
	}

}
