// Stand-in for the client application's server API: the element properties service.
package de.vw.exam.client.rpc.api;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.properties.DetailsPropertiesTO;

public interface PropertiesService {
	/** ArgumentDetailsPropertiesTO (with the Python type) for arguments, else DetailsPropertiesTO. */
	DetailsPropertiesTO loadDetails(BrowserElementTO element);
}
