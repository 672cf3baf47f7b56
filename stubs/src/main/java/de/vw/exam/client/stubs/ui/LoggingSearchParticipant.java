// Stand-in for a host application's search participant (extension point de.vw.exam.searchparticipant): logs each opened search result.
// This bundle is built before the plug-in, so the participant is a proxy of the plug-in's ISearchParticipant made at run time.
package de.vw.exam.client.stubs.ui;

import de.vw.exam.client.utilities.util.log.Log;
import java.lang.reflect.Proxy;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class LoggingSearchParticipant implements IExecutableExtensionFactory {

	private static final String PLUGIN = "de.vw.exam.client.application.search";

	@Override
	public Object create() throws CoreException {
		try {
			Class<?> type = Platform.getBundle(PLUGIN).loadClass(PLUGIN + ".ISearchParticipant");
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
				if (method.getName().equals("resultOpened")) {
					Log.logger(this).info("Search result opened: " + args[0]);
				}
				return method.getName().equals("equals") ? proxy == args[0] : null;
			});
		} catch (ClassNotFoundException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN, e.getMessage(), e));
		}
	}
}
