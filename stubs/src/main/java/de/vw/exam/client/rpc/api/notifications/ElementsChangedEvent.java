// Stand-in for the client application's server API: event about several changed model elements.
package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.List;

public class ElementsChangedEvent {
	private final List<ModelElementTO> affectedElements;

	public ElementsChangedEvent(List<ModelElementTO> affectedElements) {
		this.affectedElements = affectedElements;
	}

	public List<ModelElementTO> getAffectedElements() {
		return affectedElements;
	}
}
