// Stand-in for the client application's server API: the checked exception of server calls.
package de.vw.exam.client.rpc.api.exception;

/** Failure reported by the model server (unrelated to RemoteException). */
public class ExamException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExamException(String message) {
		super(message);
	}

	public ExamException(String message, Throwable cause) {
		super(message, cause);
	}
}
