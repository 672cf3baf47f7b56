/*
 * Starts a report-usage search for the single selected object. execute first resolves the
 * selection to an ObjectTO and swaps a non-PO model element for its PO element read from the
 * server. It then runs the query from createExamReportUsageQuery in the background. Every failure
 * path returns null without starting a query.
 */
package de.vw.exam.client.application.search.commands;

import de.vw.exam.client.application.search.query.ExamReportUsageQuery;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.rmi.RemoteException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class ReportUsageCommand extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ObjectTO objectTO = getSelectedObjectTO(event);
        if (objectTO == null) {
            return null;
        }
        // Add support for non PO selected elements 
		if ((objectTO instanceof ModelElementTO) 
				&& !IdUtil.isPOId(objectTO.getId())) {
			ExamServer server = ExamServerRepo.INSTANCE.get();
			if ((server != null) && (server.isConnected())) {
				// The current element is not a PO. Retrieve the corresponding
				// PO element from the server.
				final Long poId = IdUtil.asPO(objectTO.getId());
				try {
					objectTO = server.modeler().findById(IdUtil.asXML(poId));
					if (objectTO == null) {
						return null;
					}
				} catch (RemoteException | ExamException e) {
					// objectTO still holds the original selection here, so the log names the id
					// that was being converted.
					Log.logger(this).error("Report Usage: the PO element of " + objectTO.getId() + " cannot be read", e);
					return null;
				}
			} else {
				return null;
			}
		}
        ExamReportUsageQuery query = createExamReportUsageQuery(objectTO);
        NewSearchUI.runQueryInBackground(query);
        return null;
    }

    /**
     * Creates an instance of the ExamReportUsageQuery that will be
     * executed by this command.
     *
     * @param objectTO The object for which the query is to be created.
     */
    protected ExamReportUsageQuery createExamReportUsageQuery(ObjectTO objectTO) {
        return new ExamReportUsageQuery(objectTO);
    }

    private static ObjectTO getSelectedObjectTO(ExecutionEvent event) {
        ISelection iSel = HandlerUtil.getCurrentSelection(event);
        if (iSel instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) iSel;
            // Empty and multiple selections both yield null, so the command acts only on exactly
            // one element.
            if (selection.size() != 1) {
                return null;
            }
            Object first = selection.getFirstElement();

            if (first instanceof ObjectTO) {
                return (ObjectTO) first;
            }

            if (first instanceof ModelElementTO) {
                return (ModelElementTO) first;
            }

            // Adapt other selected objects to an ObjectTO.
            IElementTOAdapter adapter =
                    ExamAdapterManager.getAdapter(first, IElementTOAdapter.class);
            if (adapter != null) {
            	return adapter.adapt(first);
			}
            if (first instanceof ObjectTO) {
            	return (ObjectTO) first;
			}
        }
        return null;
    }
}
