// Stand-in for the client application's browser view interface.
package de.vw.exam.client.common.ui.browser;

import org.eclipse.jface.viewers.TreeViewer;

public interface IBrowserView {
	TreeViewer getViewer();
}
