// Stand-in for the client application's column sorter: sorts the tree by one column; clicking the
// column header activates it, clicking again reverses the direction.
package de.vw.exam.client.common.ui.viewer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class TreeColumnSorter extends ViewerComparator {
	protected final TreeViewer viewer;
	protected final TreeColumn column;
	private int direction = SWT.UP;

	public TreeColumnSorter(TreeViewer viewer, TreeColumn column) {
		this.viewer = viewer;
		this.column = column;
		column.addListener(SWT.Selection, e -> activate(viewer.getComparator() == this && direction == SWT.UP ? SWT.DOWN : SWT.UP));
	}

	/** Makes this the viewer's sorter with the given direction (SWT.UP or SWT.DOWN). */
	public void activate(int sortDirection) {
		direction = sortDirection;
		Tree tree = column.getParent();
		tree.setSortColumn(column);
		tree.setSortDirection(sortDirection);
		if (viewer.getComparator() == this) {
			viewer.refresh();
		} else {
			viewer.setComparator(this);
		}
	}

	@Override
	public int compare(Viewer v, Object e1, Object e2) {
		int r = doCompare(v, e1, e2);
		return direction == SWT.DOWN ? -r : r;
	}

	protected int doCompare(Viewer v, Object e1, Object e2) {
		return super.compare(v, e1, e2);
	}
}
