/*
 * Makes a tree viewer's control a drag source that carries the viewer's current selection. At drag
 * start the selection is put into the shared LocalSelectionTransfer, which becomes the only
 * transfer offered, and dragSetData hands the same selection to the event.
 */
package de.vw.exam.client.application.search.ui;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

public class ExamSearchResultDragSourceAdapter extends DragSourceAdapter {
	private final TreeViewer viewer;
	private final DragSource source;
	
	public ExamSearchResultDragSourceAdapter(final TreeViewer viewer) {
		this.viewer = viewer;
		// Copy, move and default drops are all allowed; the drop target chooses which one applies.
		final int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT;
		this.source = new DragSource(viewer.getControl(), operations);
		// The adapter registers itself, so constructing one is enough to enable dragging.
		this.source.addDragListener(this);
	}
	
	@Override
	public void dragStart(final DragSourceEvent event) {
		final ISelection selection = this.viewer.getSelection();
		final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		transfer.setSelection(selection);
		// The transfer is set on every drag, right after its selection is stored.
		this.source.setTransfer(new Transfer[] { transfer });
	}

	@Override
	public void dragSetData(final DragSourceEvent event) {
		event.data = this.viewer.getSelection();
	}

	@Override
	public void dragFinished(final DragSourceEvent event) {
	}

}
