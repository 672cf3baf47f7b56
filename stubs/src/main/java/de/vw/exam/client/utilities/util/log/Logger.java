// Stand-in for the client application's logger: writes to the Eclipse log of the stand-in bundle.
package de.vw.exam.client.utilities.util.log;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class Logger {
	private static final String ID = "de.vw.exam.client.stubs";
	private final String name;

	Logger(String name) {
		this.name = name;
	}

	public void info(String msg) {
		write(IStatus.INFO, msg, null);
	}

	public void warn(String msg, Throwable t) {
		write(IStatus.WARNING, msg, t);
	}

	public void error(String msg) {
		write(IStatus.ERROR, msg, null);
	}

	public void error(String msg, Throwable t) {
		write(IStatus.ERROR, msg, t);
	}

	public void log(IStatus status) {
		log().log(status);
	}

	private void write(int severity, String msg, Throwable t) {
		log().log(new Status(severity, ID, "[" + name + "] " + msg, t));
	}

	private static ILog log() {
		return Platform.getLog(Logger.class);
	}
}
