// Stand-in for the client application's project lifecycle callback.
package de.vw.exam.client.utilities.util.project;

import org.eclipse.core.resources.IProject;

public interface IProjectLifecycleListener {
	void projectClosed(IProject project);

	void projectDeleted(IProject project);
}
