// Stand-in for the shared transfer-object library: operations (declarations and implementations).
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

public class OperationTO extends BrowserElementTO {
	private ImplementationType implementationType;

	public ImplementationType getImplementationType() {
		return implementationType;
	}

	public void setImplementationType(ImplementationType implementationType) {
		this.implementationType = implementationType;
	}
}
