// Stand-in for the client application's server registry: hands out the one in-process server.
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.stubs.server.Model;

import org.eclipse.core.runtime.ILog;

/**
 * The model is loaded on first use from the file named by system property exam.model.file, else
 * from the bundled model/model.xml. With exam.server.offline=true there is no server (null).
 */
public enum ExamServerRepo {
	INSTANCE;

	private ExamServer server;

	public synchronized ExamServer get() {
		if (Boolean.getBoolean("exam.server.offline")) {
			return null;
		}
		if (server == null) {
			try {
				server = new ExamServer(Model.load());
			} catch (Exception e) {
				ILog.of(ExamServerRepo.class).error("Cannot load the model: " + e.getMessage(), e);
				return null;
			}
		}
		return server;
	}

	public ExamServer getSafe() {
		return get();
	}
}
