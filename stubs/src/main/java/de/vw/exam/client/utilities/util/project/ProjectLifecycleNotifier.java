// Stand-in for the client application's project lifecycle notifier: forwards workspace
// PRE_CLOSE / PRE_DELETE events of projects to the registered listeners.
package de.vw.exam.client.utilities.util.project;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;

public final class ProjectLifecycleNotifier {
	private static final CopyOnWriteArrayList<IProjectLifecycleListener> LISTENERS = new CopyOnWriteArrayList<>();
	private static final IResourceChangeListener WORKSPACE_LISTENER = event -> {
		if (event.getResource() instanceof IProject project) {
			for (IProjectLifecycleListener l : LISTENERS) {
				if (event.getType() == IResourceChangeEvent.PRE_CLOSE) {
					l.projectClosed(project);
				} else {
					l.projectDeleted(project);
				}
			}
		}
	};

	private ProjectLifecycleNotifier() {
	}

	public static synchronized void register(IProjectLifecycleListener listener) {
		if (LISTENERS.isEmpty()) {
			ResourcesPlugin.getWorkspace().addResourceChangeListener(WORKSPACE_LISTENER,
					IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
		}
		LISTENERS.addIfAbsent(listener);
	}

	public static synchronized void unregister(IProjectLifecycleListener listener) {
		if (LISTENERS.remove(listener) && LISTENERS.isEmpty()) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(WORKSPACE_LISTENER);
		}
	}
}
