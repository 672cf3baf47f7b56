// Stand-in for the client application's server job: runs a server operation, fetches its job
// result from the server and hands it to the subclass.
package de.vw.exam.client.common.core.job;

import java.rmi.RemoteException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.types.JobResultTO;

public abstract class ServerProgressJob<R> extends Job {
	private static final String ID = "de.vw.exam.client.stubs";

	protected ServerProgressJob(String name) {
		super(name);
	}

	/** Starts the operation on the server and returns its job id. */
	protected abstract int executeOperation() throws RemoteException, ExamException;

	protected abstract R extractResult(JobResultTO jobResult);

	protected abstract IStatus handleResult(R result);

	/** Whether the operation delivers a job result to fetch. */
	protected boolean hasResult() {
		return false;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
		try {
			int jobId = executeOperation();
			if (!hasResult()) {
				return Status.OK_STATUS;
			}
			ExamServer server = ExamServerRepo.INSTANCE.get();
			if (server == null) {
				return new Status(IStatus.ERROR, ID, getName() + ": server not connected");
			}
			IStatus status = handleResult(extractResult(server.search().getJobResult(jobId)));
			return status == null ? Status.OK_STATUS : status;
		} catch (Exception e) {
			return new Status(IStatus.ERROR, ID, getName() + " failed: " + e.getMessage(), e);
		} finally {
			monitor.done();
		}
	}
}
