// Stand-in for the client application's adapter from UI objects to model transfer objects.
package de.vw.exam.client.common.adapter;

import de.vw.exam.shared.ws1.base.ObjectTO;

public interface IElementTOAdapter {
	ObjectTO adapt(Object element);
}
