// Stand-in for the client application's drop listener base: accepts model elements dragged within
// the workbench (LocalSelectionTransfer) and converts them into referencing text.
package de.vw.exam.client.common.ui.dnd;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextPlainTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

public class BaseDropTargetListener extends DropTargetAdapter {
	/** The viewer dropped on (may be null). */
	protected final Viewer viewer;

	public BaseDropTargetListener(Viewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		dragOver(event);
	}

	@Override
	public void dragOver(DropTargetEvent event) {
		event.detail = getDraggedElement() != null ? DND.DROP_COPY : DND.DROP_NONE;
	}

	/** Subclasses decide what a drop does; the base refuses it. */
	@Override
	public void drop(DropTargetEvent event) {
		event.detail = DND.DROP_NONE;
	}

	/** The first dragged object if it is a model element, else null. */
	protected ModelElementTO getDraggedElement() {
		ISelection sel = LocalSelectionTransfer.getTransfer().getSelection();
		return sel instanceof IStructuredSelection s && s.getFirstElement() instanceof ModelElementTO m ? m : null;
	}

	/** A text holding one reference to the element, in double quotes when required. */
	protected ExpandedReferencingStringTO convert(ModelElementTO element) {
		if (element == null) {
			return null;
		}
		ExpandedReferencingStringTO result = TypesMeta.FACTORY.createExpandedReferencingStringTO();
		boolean quote = isQuoteRequiredFor(element);
		if (quote) {
			result.getFragments().add(plain("\""));
		}
		TextReferenceTO ref = TypesMeta.FACTORY.createTextReferenceTO();
		ref.setId(element.getId());
		ref.setDisplayText(element.getName() == null ? element.getId() : element.getName().getDisplayText());
		result.getFragments().add(ref);
		if (quote) {
			result.getFragments().add(plain("\""));
		}
		return result;
	}

	/** Names that are not plain identifiers must be quoted. */
	protected boolean isQuoteRequiredFor(ModelElementTO element) {
		String name = element.getName() == null ? null : element.getName().getDisplayText();
		return name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	private static TextPlainTO plain(String s) {
		TextPlainTO p = TypesMeta.FACTORY.createTextPlainTO();
		p.setDisplayText(s);
		return p;
	}
}
