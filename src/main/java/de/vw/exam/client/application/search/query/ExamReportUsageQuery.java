/*
 * The usage search needs only the object's id: executeQuery sends it to the server's usages search
 * and puts the returned elements into a result object that lives as long as the query. Because the
 * same result object is reused, a rerun replaces its elements, and the base class's refresh finds
 * the page by that object's identity.
 */
package de.vw.exam.client.application.search.query;

import de.vw.exam.client.application.search.internal.search.ExamSearchResult;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import java.rmi.RemoteException;
import org.eclipse.search.ui.ISearchResult;

/**
 * Finds the elements that use the given element. The result label tells how often it is used.
 */
public class ExamReportUsageQuery extends AbstractSearchQuery {

    /**
     * Created once per query so that AbstractSearchQuery.run can match the search page showing it
     * by identity.
     */
    private final ExamSearchResult result = new ExamSearchResult(this);

    private final ObjectTO objectTO;

    public ExamReportUsageQuery(ObjectTO objectTO) {
        this.objectTO = objectTO;
    }

    @Override
    public String getLabel() {
        // Model elements are named by their display text, any other ObjectTO by its id.
        String name = objectTO instanceof ModelElementTO
                ? ((ModelElementTO) objectTO).getName().getDisplayText() : objectTO.getId();
        return "Report Usage: " + name; //$NON-NLS-1$
    }

    @Override
    protected void executeQuery(ExamServer examServer) throws ExamException, RemoteException {
        // Only the id is sent; the base class's limit, types and scope are not part of this
        // request.
        result.setElements(examServer.search().usages(objectTO.getId()), false);
    }

    @Override
    public ISearchResult getSearchResult() {
        return result;
    }
}
