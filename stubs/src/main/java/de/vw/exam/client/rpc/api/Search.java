// Stand-in for the client application's server API: the search and replace service.
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRMappedArgumentTO;
import de.vw.exam.shared.ws1.searchreplace.SRReferenceSearchQueryTO;
import de.vw.exam.shared.ws1.searchreplace.SRReplaceNameTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchQueryTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRStringSearchQueryTO;
import de.vw.exam.shared.ws1.types.JobResultTO;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Searches work on the elements the user may see. Replace calls change the model at once and
 * return a job id; getJobResult hands out (once) one status per element or location.
 * An invalid regular expression raises ExamException.
 */
public interface Search {
	List<BrowserElementTO> byCriteria(SRSearchQueryTO query) throws ExamException, RemoteException;

	List<SRSearchResultLocationTO> text(SRStringSearchQueryTO query) throws ExamException, RemoteException;

	/** Locations whose text references referencedId (or, outside its own body, one of its arguments). */
	List<SRSearchResultLocationTO> references(SRReferenceSearchQueryTO query) throws ExamException, RemoteException;

	/** Elements whose implementation references the element. */
	List<BrowserElementTO> usages(String elementId) throws ExamException, RemoteException;

	int replaceName(SRReplaceNameTO replaceName) throws ExamException, RemoteException;

	int replaceString(String pattern, String newValue, boolean caseSensitive, List<SRImplLocationTO> locations)
			throws ExamException, RemoteException;

	int replaceReference(String oldOpId, String opId, List<SRMappedArgumentTO> mapped,
			List<SRImplLocationTO> locations) throws ExamException, RemoteException;

	JobResultTO getJobResult(int jobId) throws ExamException, RemoteException;
}
