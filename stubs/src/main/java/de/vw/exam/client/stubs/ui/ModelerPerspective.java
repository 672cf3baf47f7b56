// Stand-in for the client application's modeler perspective: model browser left, Properties view below it, search toolbar on top, Search view at the bottom.
package de.vw.exam.client.stubs.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class ModelerPerspective implements IPerspectiveFactory {
	public static final String ID = "perspective.modeler.nonRestricted";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editors = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.addView(ModelBrowserView.ID, IPageLayout.LEFT, 0.35f, editors);
		layout.addView(SearchToolbarView.ID, IPageLayout.TOP, 0.12f, editors);
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.4f, editors);
		bottom.addView("org.eclipse.search.ui.views.SearchView");
		layout.addView(IPageLayout.ID_PROP_SHEET, IPageLayout.BOTTOM, 0.6f, ModelBrowserView.ID);
		layout.addShowViewShortcut(ModelBrowserView.ID);
		layout.addShowViewShortcut(SearchToolbarView.ID);
		layout.addShowViewShortcut("org.eclipse.search.ui.views.SearchView");
		layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
	}
}
