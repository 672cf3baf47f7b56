// Stand-in for the client application's workbench adapter base: label = element name, icon per
// element kind, otherwise the default image.
package de.vw.exam.client.common.adapter;

import java.util.Collections;

import org.eclipse.jface.resource.ImageDescriptor;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ObjectTO;

public abstract class AbstractFilterableWorkbenchAdapter implements IFilteredWorkbenchAdapter {

	@Override
	public Object[] getChildren(Object o) {
		return getChildren(o, Collections.emptySet());
	}

	@Override
	public ImageDescriptor getImageDescriptor(Object object) {
		if (object instanceof ObjectTO to && to.getType() != null) {
			return EnumPresentation.getIcon(to.getType());
		}
		return getDefaultImageDescriptor(object);
	}

	protected ImageDescriptor getDefaultImageDescriptor(Object object) {
		return null;
	}

	@Override
	public String getLabel(Object o) {
		if (o instanceof ModelElementTO to) {
			return to.getName() == null ? "" : to.getName().getDisplayText();
		}
		return o == null ? "" : o.toString();
	}

	@Override
	public Object getParent(Object o) {
		return null;
	}
}
