// Stand-in for the client application's browser label provider: text and icon from the elements' workbench adapters; cut elements grey.
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.utilities.util.listener.CutPasteNotifyListener;
import de.vw.exam.client.utilities.util.image.ImageHelper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class BrowserWorkbenchAdapterLabelProvider extends ColumnLabelProvider {

	private static IWorkbenchAdapter adapter(Object element) {
		Object a = element == null ? null : ExamAdapterManager.getAdapter(element, IWorkbenchAdapter.class);
		return a instanceof IWorkbenchAdapter ? (IWorkbenchAdapter) a : null;
	}

	@Override
	public String getText(Object element) {
		IWorkbenchAdapter a = adapter(element);
		String label = a == null ? null : a.getLabel(element);
		return label != null ? label : element == null ? "" : element.toString();
	}

	@Override
	public Image getImage(Object element) {
		IWorkbenchAdapter a = adapter(element);
		ImageDescriptor descriptor = a == null ? null : a.getImageDescriptor(element);
		return descriptor == null ? null : ImageHelper.getImage(descriptor);
	}

	/** Cut elements are drawn grey. */
	@Override
	public Color getForeground(Object element) {
		return CutPasteNotifyListener.isCut(element) ? Display.getDefault().getSystemColor(SWT.COLOR_GRAY) : null;
	}
}
