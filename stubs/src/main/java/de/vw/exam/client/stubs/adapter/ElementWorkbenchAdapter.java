// Stand-in for the client application's workbench adapter of model elements: label = name,
// icon per kind, children and parent from the (stand-in) model server.
package de.vw.exam.client.stubs.adapter;

import java.util.List;
import java.util.Set;

import de.vw.exam.client.common.adapter.AbstractFilterableWorkbenchAdapter;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

public class ElementWorkbenchAdapter extends AbstractFilterableWorkbenchAdapter {

	@Override
	public Object[] getChildren(Object o, Set<ElementKind> kinds) {
		try {
			ExamServer server = ExamServerRepo.INSTANCE.get();
			BrowserElementTO element = server == null ? null : toBrowserElement(server, o);
			List<BrowserElementTO> children = element == null ? null : server.modeler().getChildren(element, kinds);
			return children == null ? new Object[0] : children.toArray();
		} catch (Exception e) {
			Log.logger(this).error("Children of " + o + " not available", e);
			return new Object[0];
		}
	}

	@Override
	public Object getParent(Object o) {
		try {
			ExamServer server = ExamServerRepo.INSTANCE.get();
			BrowserElementTO element = server == null ? null : toBrowserElement(server, o);
			return element == null ? null : server.modeler().getParent(element);
		} catch (Exception e) {
			Log.logger(this).error("Parent of " + o + " not available", e);
			return null;
		}
	}

	private static BrowserElementTO toBrowserElement(ExamServer server, Object o) throws Exception {
		if (o instanceof BrowserElementTO b) {
			return b;
		}
		return o instanceof ObjectTO to ? server.modeler().findById(to.getId()) : null;
	}
}
