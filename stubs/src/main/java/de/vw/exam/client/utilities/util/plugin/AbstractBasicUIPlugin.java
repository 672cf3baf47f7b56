// Stand-in for the client application's UI plug-in base class.
package de.vw.exam.client.utilities.util.plugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class AbstractBasicUIPlugin extends AbstractUIPlugin {

	public String getSymbolicName() {
		return getBundle().getSymbolicName();
	}

	public IStatus createStatus(int severity, String message) {
		return new Status(severity, getSymbolicName(), message);
	}
}
