package de.vw.exam.client.application.search.commands;

import de.vw.exam.client.common.core.job.ServerProgressJob;
import de.vw.exam.client.rpc.api.Search;
import de.vw.exam.shared.ws1.searchreplace.SRStatusReplaceTO;
import de.vw.exam.shared.ws1.types.CTOJobResultTO;
import de.vw.exam.shared.ws1.types.JobResultTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Job base class for rename and replace search operations. Takes care of result mapping.
 */
public abstract class AbstractReplaceRenameProgressJob extends
        ServerProgressJob<List<SRStatusReplaceTO>> {

    /**
     * Server endpoint the subclass's operation is called on.
     */
    private Search searchReplace;

    /**
     * Constructor
     * 
     * @param name Name of the job.
     * @param searchReplace Instance to call the server operation on.
     */
    public AbstractReplaceRenameProgressJob(String name, Search searchReplace) {
        super(name);
        this.searchReplace = searchReplace;
    }

    @Override
    protected List<SRStatusReplaceTO> extractResult(JobResultTO jobResult) {
        // Always returns a list. It is empty when no entry is an SRStatusReplaceTO.
        List<SRStatusReplaceTO> resultList = new ArrayList<SRStatusReplaceTO>();
        // A composite result can carry many entries. Entries of any other type are skipped.
        if (jobResult instanceof CTOJobResultTO) {
            CTOJobResultTO ctoJobResult = (CTOJobResultTO) jobResult;
            for (Object result : ctoJobResult.getJobResults()) {
                if (!(result instanceof SRStatusReplaceTO)) {
                    continue;
                }
                resultList.add((SRStatusReplaceTO) result);
            }
        } else {
            // A plain job result adds at most one status.
            Object result = jobResult.getJobResult();
            if (result instanceof SRStatusReplaceTO) {
                resultList.add((SRStatusReplaceTO) result);
            }
        }
        return resultList;
    }

    @Override
    protected boolean hasResult() {
        // the operation delivers a result list
        return true;
    }

    public Search getSearchReplace() {
        return searchReplace;
    }
}
