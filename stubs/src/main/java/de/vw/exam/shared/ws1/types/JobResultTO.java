// Stand-in for the shared transfer-object library: server job results.
package de.vw.exam.shared.ws1.types;

/** Result of a server job. */
public class JobResultTO {
	private Object jobResult;

	public Object getJobResult() {
		return jobResult;
	}

	public void setJobResult(Object jobResult) {
		this.jobResult = jobResult;
	}
}
