// Stand-in for the client application's browser content provider: tree contents from the elements' workbench adapters.
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IFilteredWorkbenchAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class BrowserWorkbenchAdapterContentProvider implements ITreeContentProvider {
	private static final Object[] NONE = new Object[0];

	/** Element kinds shown (empty: all kinds). */
	@SuppressWarnings("rawtypes")
	protected final Set kinds;
	/** If true, children are sorted by their adapter labels. */
	protected final boolean sorted;

	@SuppressWarnings("rawtypes")
	public BrowserWorkbenchAdapterContentProvider(Set kinds, boolean sorted) {
		this.kinds = kinds == null ? Collections.EMPTY_SET : kinds;
		this.sorted = sorted;
	}

	/** An array input is the list of top-level elements; any other input shows its children. */
	@Override
	public Object[] getElements(Object input) {
		return input instanceof Object[] ? (Object[]) input : getChildren(input);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object[] getChildren(Object parent) {
		IWorkbenchAdapter adapter = getAdapter(parent);
		if (adapter == null) {
			return NONE;
		}
		Object[] children = adapter instanceof IFilteredWorkbenchAdapter
				? ((IFilteredWorkbenchAdapter) adapter).getChildren(parent, kinds)
				: adapter.getChildren(parent);
		if (children == null) {
			return NONE;
		}
		if (sorted) {
			children = children.clone();
			Arrays.sort(children, Comparator.comparing(this::label, String.CASE_INSENSITIVE_ORDER));
		}
		return children;
	}

	private String label(Object o) {
		IWorkbenchAdapter adapter = getAdapter(o);
		String label = adapter == null ? null : adapter.getLabel(o);
		return label == null ? String.valueOf(o) : label;
	}

	@Override
	public Object getParent(Object element) {
		IWorkbenchAdapter adapter = getAdapter(element);
		return adapter == null ? null : adapter.getParent(element);
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	protected IWorkbenchAdapter getAdapter(Object element) {
		if (element == null) {
			return null;
		}
		Object adapter = ExamAdapterManager.getAdapter(element, IWorkbenchAdapter.class);
		return adapter instanceof IWorkbenchAdapter ? (IWorkbenchAdapter) adapter : null;
	}
}
