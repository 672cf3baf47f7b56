// Stand-in for the client application's typed-id tree viewer: cell texts contain regions that name
// model elements (getTypedIdRegions); the region under the mouse is underlined like a link and its
// scoped name (the cell text up to the region's end) is shown as tooltip. The underline is a child control one pixel
// high: with an SWT.PaintItem listener, SWT on GTK would paint no item foreground colours.
package de.vw.exam.client.common.ui.id.viewer;

import java.util.Collection;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.shared.ws1.base.ModelElementTO;

public class BaseTypedIdTreeViewer extends TreeViewer {
	private TreeItem hoverItem;
	private Rectangle hoverLine;
	private final Label underline;

	public BaseTypedIdTreeViewer(Composite parent, int style) {
		super(parent, style);
		Tree tree = getTree();
		tree.addListener(SWT.MouseMove, this::track);
		tree.addListener(SWT.MouseExit, this::track);
		underline = new Label(tree, SWT.NONE);
		underline.setBackground(tree.getDisplay().getSystemColor(SWT.COLOR_LINK_FOREGROUND));
		underline.setVisible(false);
	}

	/** Regions of the cell text that name model elements; by default the name of the row's element in column 0. */
	protected Collection<TextSegment> getTypedIdRegions(ITypedIdItem item, int columnIdx) {
		Object entity = item.getEntityFromData();
		if (columnIdx == 0 && entity instanceof ModelElementTO element) {
			return TypedIdUtil.convertDisplayTextToSegments(element.getName(), 0);
		}
		return null;
	}

	/** Distance between a cell's text bounds and where its text is drawn. */
	protected int getFixOffsetTextBoundsX(int columnIdx) {
		return 0;
	}

	private void track(Event e) {
		Tree tree = getTree();
		// Moving onto the underline leaves the tree but not its client area.
		boolean out = e.type == SWT.MouseExit && !tree.getClientArea().contains(e.x, e.y);
		TreeItem item = out ? null : tree.getItem(new Point(e.x, e.y));
		Rectangle line = null;
		String tip = null;
		int column = -1;
		if (item != null) {
			for (int i = 0; i < Math.max(1, tree.getColumnCount()) && column < 0; i++) {
				if (item.getBounds(i).contains(e.x, e.y)) {
					column = i;
				}
			}
		}
		Collection<TextSegment> regions = column < 0 ? null : getTypedIdRegions(item::getData, column);
		if (regions != null) {
			String text = item.getText(column);
			Rectangle bounds = item.getTextBounds(column);
			int x0 = bounds.x + getFixOffsetTextBoundsX(column);
			GC gc = new GC(tree);
			for (TextSegment s : regions) {
				int start = Math.min(s.getOffset(), text.length());
				int end = Math.min(s.getOffset() + s.getLength(), text.length());
				int x = x0 + gc.textExtent(text.substring(0, start)).x;
				int w = gc.textExtent(text.substring(start, end)).x;
				if (end > start && e.x >= x && e.x < x + w) {
					int y = bounds.y + (bounds.height + gc.getFontMetrics().getHeight()) / 2;
					line = new Rectangle(x, Math.min(y, bounds.y + bounds.height - 1), w, 0);
					tip = text.substring(0, end);
				}
			}
			gc.dispose();
		}
		if (line == null ? hoverLine != null : !line.equals(hoverLine) || item != hoverItem) {
			hoverItem = item;
			hoverLine = line;
			tree.setToolTipText(tip);
			if (line != null) {
				underline.setBounds(line.x, line.y, line.width, 1);
			}
			underline.setVisible(line != null);
		}
	}
}
