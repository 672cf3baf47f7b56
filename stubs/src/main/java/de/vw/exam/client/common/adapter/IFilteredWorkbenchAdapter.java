// Stand-in for the client application's filtered workbench adapter: children restricted to kinds
// (an empty set means all kinds).
package de.vw.exam.client.common.adapter;

import java.util.Set;

import org.eclipse.ui.model.IWorkbenchAdapter;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public interface IFilteredWorkbenchAdapter extends IWorkbenchAdapter {
	Object[] getChildren(Object o, Set<ElementKind> kinds);
}
