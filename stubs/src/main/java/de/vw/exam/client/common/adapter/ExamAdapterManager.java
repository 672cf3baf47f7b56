// Stand-in for the client application's adapter lookup: IAdaptable first, then the registered
// adapter factories (activating their bundles if needed).
package de.vw.exam.client.common.adapter;

import org.eclipse.core.runtime.Adapters;

public final class ExamAdapterManager {
	private ExamAdapterManager() {
	}

	public static <T> T getAdapter(Object object, Class<T> adapterType) {
		return object == null ? null : Adapters.adapt(object, adapterType, true);
	}
}
