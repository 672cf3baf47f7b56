// Stand-in for the client application's adapter factory of model elements (registered in plugin.xml
// for ObjectTO): IWorkbenchAdapter and IFilteredWorkbenchAdapter.
package de.vw.exam.client.stubs.adapter;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;

import de.vw.exam.client.common.adapter.IFilteredWorkbenchAdapter;
import de.vw.exam.shared.ws1.base.ObjectTO;

public class ElementAdapterFactory implements IAdapterFactory {
	private static final ElementWorkbenchAdapter ADAPTER = new ElementWorkbenchAdapter();

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adaptableObject instanceof ObjectTO
				&& (adapterType == IWorkbenchAdapter.class || adapterType == IFilteredWorkbenchAdapter.class)) {
			return adapterType.cast(ADAPTER);
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IWorkbenchAdapter.class, IFilteredWorkbenchAdapter.class };
	}
}
