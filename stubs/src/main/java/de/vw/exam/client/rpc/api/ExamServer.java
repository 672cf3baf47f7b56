// Stand-in for the client application's server connection: an in-process server on a model file.
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.stubs.server.Model;
import de.vw.exam.shared.ws1.types.FunctionalRight;
import de.vw.exam.shared.ws1.types.JobResultTO;

import java.rmi.RemoteException;

public class ExamServer {
	private final Model model;

	ExamServer(Model model) {
		this.model = model;
	}

	public boolean isConnected() {
		return true;
	}

	public Modeler modeler() throws RemoteException, ExamException {
		return model.modeler();
	}

	public PropertiesService properties() throws RemoteException, ExamException {
		return model.properties();
	}

	public Search search() throws RemoteException {
		return model.search();
	}

	/** The user's functional rights come from the model file. */
	public boolean hasFunctionalRight(FunctionalRight right) {
		return model.hasFunctionalRight(right);
	}

	/** Same as search().getJobResult(jobId). */
	public JobResultTO getJobResult(int jobId) throws ExamException, RemoteException {
		return model.search().getJobResult(jobId);
	}
}
