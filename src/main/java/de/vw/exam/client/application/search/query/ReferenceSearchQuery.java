/*
 * Collects its request data through setters: the referenced element's id, the implementation
 * types, and the base class's limit, element kinds and scope. Each run builds a fresh
 * SRReferenceSearchQueryTO from those values with getQuery and stores the server's hits in one
 * ReferenceSearchResult kept for the query's life. The referenced kind and name feed only the
 * label, so the setters for id and types must be called before run, while the display values may
 * be set at any time before the label is shown.
 */
package de.vw.exam.client.application.search.query;

import de.vw.exam.client.application.search.internal.search.ReferenceSearchResult;
import de.vw.exam.client.application.search.internal.search.SearchResultLocation;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.searchreplace.SRReferenceSearchQueryTO;
import de.vw.exam.shared.ws1.searchreplace.SearchReplaceMeta;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.search.ui.ISearchResult;

/**
 * Finds the implementation locations that refer to one element.
 */
public class ReferenceSearchQuery extends AbstractSearchQuery {

    /**
     * Created once and reused, so a rerun replaces its hits and the base class can find its page
     * by identity.
     */
    private final SearchResultLocation result = new ReferenceSearchResult(this);

    /**
     * Starts empty, so no implementation types are sent unless setImplTypes is called.
     */
    private List<ImplementationType> implTypes = new ArrayList<>();

    private String referencedId;

    private String referencedKind;

    private String nameOfReferenced;

    @Override
    public ISearchResult getSearchResult() {
        return result;
    }

    @Override
    public String getLabel() {
        // With kind "Function" and name "f" this gives "Exam Search: References(Function f)"; an
        // unset kind or name appears as "null".
        return super.getLabel() + " References(" + referencedKind + " " + nameOfReferenced + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Builds the server query for the referred element.
     */
    public SRReferenceSearchQueryTO getQuery() {
        // A new transfer object on every call, so the addAll steps below never accumulate values
        // from an earlier run.
        SRReferenceSearchQueryTO query = SearchReplaceMeta.FACTORY.createSRReferenceSearchQueryTO();
        query.setElementId(referencedId);
        // A null limit leaves the transfer object's limit at its factory default instead of
        // sending a value.
        if (limit != null) {
            query.setLimit(limit);
        }
        // Copies the current contents of the lists into the request, so later changes to the lists
        // do not alter a request already built.
        query.getImplTypes().addAll(implTypes);
        query.getTypes().addAll(types);
        query.getScope().addAll(scope);
        return query;
    }

    @Override
    protected void executeQuery(ExamServer examServer) throws ExamException, RemoteException {
        // The request is rebuilt from the current field values on each run, including a rerun.
        result.setElements(examServer.search().references(getQuery()));
    }

    public void setImplTypes(List<ImplementationType> implTypes) {
        this.implTypes = implTypes;
    }

    public void setReferencedId(String referencedId) {
        this.referencedId = referencedId;
    }

    public void setReferencedKind(String referencedKind) {
        this.referencedKind = referencedKind;
    }

    public void setNameOfReferenced(String nameOfReferenced) {
        this.nameOfReferenced = nameOfReferenced;
    }
}
