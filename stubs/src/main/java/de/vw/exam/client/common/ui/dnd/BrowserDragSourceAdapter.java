// Stand-in for the client application's drag source: drags the viewer's selection within the
// workbench (LocalSelectionTransfer).
package de.vw.exam.client.common.ui.dnd;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class BrowserDragSourceAdapter extends DragSourceAdapter {
	private final StructuredViewer viewer;

	public BrowserDragSourceAdapter(StructuredViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		IStructuredSelection sel = viewer.getStructuredSelection();
		event.doit = !sel.isEmpty();
		if (event.doit) {
			LocalSelectionTransfer.getTransfer().setSelection(sel);
			LocalSelectionTransfer.getTransfer().setSelectionSetTime(event.time & 0xFFFFFFFFL);
		}
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		if (LocalSelectionTransfer.getTransfer().isSupportedType(event.dataType)) {
			event.data = LocalSelectionTransfer.getTransfer().getSelection();
		}
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		LocalSelectionTransfer.getTransfer().setSelection(null);
	}
}
