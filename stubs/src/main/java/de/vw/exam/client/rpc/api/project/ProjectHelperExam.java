// Stand-in for the client application's model project helper: the workspace project named like the model root.
package de.vw.exam.client.rpc.api.project;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public final class ProjectHelperExam {
	private static final String DEFAULT_NAME = "ExamModel";

	private ProjectHelperExam() {
	}

	/** Name of the model root on the server, or "ExamModel" when no server is there. */
	private static String getModelName() {
		try {
			ExamServer server = ExamServerRepo.INSTANCE.get();
			BrowserElementTO root = server == null ? null : server.modeler().getRoot();
			if (root != null && root.getName() != null) {
				return root.getName().getDisplayText();
			}
		} catch (Exception e) {
			Log.logger(ProjectHelperExam.class).warn("Cannot read the model root", e);
		}
		return DEFAULT_NAME;
	}

	private static IProject getProject() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getModelName());
	}

	/** The model project; created and opened if missing or closed. */
	public static IProject getDefaultEXAMProject() {
		IProject project = getProject();
		try {
			if (!project.exists()) {
				project.create(null);
			}
			if (!project.isOpen()) {
				project.open(null);
			}
		} catch (CoreException e) {
			Log.logger(ProjectHelperExam.class).error("Cannot create/open project " + project.getName(), e);
		}
		return project;
	}

	/** True if the model project exists in the workspace and is open (does not create it). */
	public static boolean hasOpenEXAMProject() {
		IProject project = getProject();
		return project.exists() && project.isOpen();
	}
}
