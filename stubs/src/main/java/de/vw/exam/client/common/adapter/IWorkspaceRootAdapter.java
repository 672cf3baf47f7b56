// Stand-in for the client application's workspace-root adapter (children of the workspace root).
package de.vw.exam.client.common.adapter;

import java.util.Set;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public interface IWorkspaceRootAdapter extends IFilteredWorkbenchAdapter {
	Object[] getChildren(Object o, Set<ElementKind> kinds, boolean includeClosedProjects, boolean includeOtherProjects);
}
