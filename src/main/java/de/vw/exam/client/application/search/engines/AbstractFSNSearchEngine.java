package de.vw.exam.client.application.search.engines;

import de.vw.exam.client.common.ui.browser.IBrowserView;
import de.vw.exam.client.common.ui.search.IExamSearchEngine;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.shared.common.types.BooleanByRef;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Abstract search engine which is able to open deeply nested (and hidden)
 * full-scoped names. The FSN is evaluated relative to the current browser view.
 */
public abstract class AbstractFSNSearchEngine implements IExamSearchEngine {

	private final String name;

	private final ExamImageDescriptor image;

	/**
	 * Once set, this flag is never cleared here, so after cancel() every later search on this
	 * instance returns false.
	 */
	protected boolean canceled = false;

	protected AbstractFSNSearchEngine(String name, ExamImageDescriptor image) {
		this.name = name;
		this.image = image;
	}

	@Override
	public ExamImageDescriptor getImageDescriptor() {
		return image;
	}

	@Override
	public String getText() {
		return name;
	}

	public void cancel() {
		canceled = true;
	}

	@Override
	public boolean search(final String text) {
		if (canceled || !FunctionalRightHelper.hasFunctionalRight(FunctionalRight.SEARCH_TOOLBAR)) {
			return false;
		}
		final BooleanByRef result = new BooleanByRef(false);
		// syncExec blocks until the tree walk has run on the UI thread, so result is already set
		// when it is read at the end.
		Display.getDefault().syncExec(() -> {
			if (canceled)
				return;
			final IBrowserView browser = getBrowserView();
			if (browser == null || canceled) {
				return;
			}
			final IProject project = ProjectHelperExam.getDefaultEXAMProject();
			final Tree tree = browser.getViewer().getTree();
			// Only the top-level item named after the default project is used as the root; if none
			// matches, the result stays false.
			for (final TreeItem item : tree.getItems()) {
				if (item.getText().equals(project.getName())) {
					// Whitespace and control characters are removed first, so "Pkg. Foo\n" is
					// searched as "Pkg.Foo".
					result.set(searchByFullname(text.replaceAll("[\r\n\t\f\b ]", ""), browser, item));
					return;
				}
			}
		});
		return result.toBoolean();
	}

	protected abstract IBrowserView getBrowserView();

	/**
	 * @return true if searching was successfull, false otherwise
	 */
	private boolean searchByFullname(String fullname, IBrowserView browser, TreeItem root) {
		final TreeViewer viewer = browser.getViewer();
		TreeItem current = root;
		final String[] path = fullname.split("\\.");
		for (int i = 0; i < path.length; i++) {
			// Each level is expanded before its children are read, so items that the viewer has
			// not created yet exist when getChild looks for them.
			viewer.expandToLevel(current.getData(), 1);
			current = getChild(current, i, path);
			if (current == null || canceled)
				return false;
		}
		// The last item reached is selected and revealed.
		viewer.setSelection(new StructuredSelection(new Object[] { current.getData() }), true);
		return true;
	}

	/**
	 * A child matches by the display name of its ModelElementTO, or else by its item text. A child
	 * "FooTO.cust" also matches the segment "FooTO". If the next segment is "cust", it is set to
	 * null in the caller's array, so the next step returns the same item.
	 */
	private static TreeItem getChild(TreeItem parent, int i, String[] path) {
		final String itemName = path[i];
		if (itemName == null)
			return parent;
		for (final TreeItem child : parent.getItems()) {
			final Object data = child.getData();
			final String childText;
			if (data instanceof ModelElementTO) {
				childText = ((ModelElementTO) data).getName().getDisplayText();
			} else {
				childText = child.getText();
			}
			if (childText.equals(itemName)) {
				return child;
			} else {
				final int dot = childText.indexOf('.');
				// also handle "Root" items "FooTO.cust" when looking for
				// "FooTO.cust.otherproperty"
				if (dot > 0 && childText.substring(0, dot).equals(itemName)) {
					if (path.length > i + 1 && childText.substring(dot + 1).equals(path[i + 1])) {
						path[i + 1] = null;
					}
					return child;
				}
			}
		}
		return null;
	}
}
