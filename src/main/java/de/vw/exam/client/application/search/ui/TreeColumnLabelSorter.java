package de.vw.exam.client.application.search.ui;

import de.vw.exam.client.common.ui.viewer.TreeColumnSorter;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * sorts tree by the column label content
 */
public class TreeColumnLabelSorter extends TreeColumnSorter {
	
	private ILabelProvider labelProvider;

	/**
	 * @param viewer the viewer
	 * @param column the column
	 * @param prov the label provider to get the content
	 */
	public TreeColumnLabelSorter(TreeViewer viewer, TreeColumn column, ILabelProvider prov) {
		super(viewer, column);
		this.labelProvider = prov;
	}

	/**
	 * Compares label texts ignoring case, so "abc" sorts before "ABD". Without a provider, or when
	 * the first label is null, this always returns -1. A null second label after a text gives 1.
	 */
	@Override
	protected int doCompare(Viewer tableViewer, Object e1, Object e2) {
		if (this.labelProvider != null) {
			String text1 = this.labelProvider.getText(e1);
			if (text1 != null) {
				String text2 = this.labelProvider.getText(e2);
				return text2 == null ? 1 : text1.compareToIgnoreCase(text2);
			}
		}
		return -1;
	}

}
