// Stand-in for the client application's server API: event about one changed model element.
package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ModelElementTO;

public class ElementChangedEvent {
	private final ModelElementTO affectedElement;

	public ElementChangedEvent(ModelElementTO affectedElement) {
		this.affectedElement = affectedElement;
	}

	public ModelElementTO getAffectedElement() {
		return affectedElement;
	}
}
