// Stand-in for the EXAM model server's properties service: element details from the model.
package de.vw.exam.client.stubs.server;

import de.vw.exam.client.rpc.api.PropertiesService;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.properties.ArgumentDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.DetailsPropertiesTO;

final class PropertiesImpl implements PropertiesService {
	private final Model m;

	PropertiesImpl(Model m) {
		this.m = m;
	}

	@Override
	public DetailsPropertiesTO loadDetails(BrowserElementTO element) {
		synchronized (m) {
			Node n = element == null ? null : m.get(element.getId());
			if (n == null) {
				return null;
			}
			DetailsPropertiesTO details;
			if (n.kind == ElementKind.ARGUMENT) {
				ArgumentDetailsPropertiesTO arg = new ArgumentDetailsPropertiesTO();
				arg.setPyType(n.pyType == null ? PythonType.ANY : n.pyType);
				details = arg;
			} else {
				details = new DetailsPropertiesTO();
			}
			details.setElementId(n.id);
			return details;
		}
	}
}
