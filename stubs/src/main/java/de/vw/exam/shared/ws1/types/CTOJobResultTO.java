// Stand-in for the shared transfer-object library: composite server job results.
package de.vw.exam.shared.ws1.types;

import java.util.ArrayList;
import java.util.List;

/** Job result made of several results. */
public class CTOJobResultTO extends JobResultTO {
	private final List<Object> jobResults = new ArrayList<>();

	public List<Object> getJobResults() {
		return jobResults;
	}
}
