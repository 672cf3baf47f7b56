// Stand-in for the client application's extension factory: one executable extension per
// configuration element of an extension point.
package de.vw.exam.client.utilities.util.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ExtensionPointFactory<T> {

	@SuppressWarnings("unchecked")
	public Collection<T> createInstances(String extensionPointId, String attributeName) throws CoreException {
		List<T> result = new ArrayList<>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId)) {
			if (e.getAttribute(attributeName) != null) {
				result.add((T) e.createExecutableExtension(attributeName));
			}
		}
		return result;
	}
}
