// Stand-in for the client application's functional-rights check: asks the (stand-in) model server.
package de.vw.exam.client.utilities.util.functionalrights;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.types.FunctionalRight;

public final class FunctionalRightHelper {
	private FunctionalRightHelper() {
	}

	/** False when no server is reachable or the user lacks the right. */
	public static boolean hasFunctionalRight(FunctionalRight right) {
		try {
			ExamServer server = ExamServerRepo.INSTANCE.getSafe();
			return server != null && server.hasFunctionalRight(right);
		} catch (Exception e) {
			return false;
		}
	}
}
