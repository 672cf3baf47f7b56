// Stand-in for the client application's properties of the Search view (registered in plugin.xml for
// ISearchResultViewPart): the client's tabbed properties page for the model elements the view lists.
// The Properties view keeps the first page a view gives it, and the Search view is first asked while
// it shows no result yet, so the view gives the page itself, not only its result pages.
package de.vw.exam.client.stubs.adapter;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.IPropertySheetPage;

import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.stubs.ui.ModelBrowserView;

public class SearchViewAdapterFactory implements IAdapterFactory {
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adapterType == IPropertySheetPage.class) {
			return adapterType.cast(new ExamTabbedPropertySheetPage(() -> ModelBrowserView.CONTRIBUTOR_ID));
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IPropertySheetPage.class };
	}
}
