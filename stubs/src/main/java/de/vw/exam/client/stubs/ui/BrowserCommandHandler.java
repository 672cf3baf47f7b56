// Stand-in for the client application's model browser edit commands: Cut and Esc (cut notifications) and Delete (on the server).
package de.vw.exam.client.stubs.ui;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.listener.CutPasteNotifyListener;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/** One handler for org.eclipse.ui.edit.cut, org.eclipse.ui.edit.delete and the stand-in's cutEsc command. */
public class BrowserCommandHandler extends AbstractHandler {
	public static final String CUT = "org.eclipse.ui.edit.cut";
	public static final String DELETE = "org.eclipse.ui.edit.delete";
	public static final String CUT_ESC = "de.vw.exam.client.stubs.ui.cutEsc";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String command = event.getCommand().getId();
		if (CUT_ESC.equals(command)) {
			CutPasteNotifyListener.fire("cutPropertyChangedEsc", new ArrayList<>());
			return null;
		}
		List<ModelElementTO> elements = new ArrayList<>();
		IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
		for (Object o : selection) {
			if (o instanceof ModelElementTO) {
				elements.add((ModelElementTO) o);
			}
		}
		if (elements.isEmpty()) {
			return null;
		}
		if (CUT.equals(command)) {
			CutPasteNotifyListener.fire("cutPropertyChanged", elements);
		} else if (DELETE.equals(command)) {
			ExamServer server = ExamServerRepo.INSTANCE.get();
			if (server == null) {
				throw new ExecutionException("No model server");
			}
			for (ModelElementTO element : elements) {
				try {
					server.modeler().delete(element.getId());
				} catch (Exception e) {
					throw new ExecutionException("Cannot delete " + element.getId(), e);
				}
				ElementChangedNotifier.notifyElementDeleted(element);
			}
		}
		return null;
	}
}
