/*
 * Adapts the workspace to the workbench's operation undo context, which is read once when the
 * factory is built; any other object or adapter type yields null.
 */
package de.vw.exam.client.application.search.internal.search.adapter;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used to adapt the workspace to the workbench undo context.
 */
public class WorkspaceAdapterFactory implements IAdapterFactory {

    private final IUndoContext workspaceUndoContext = PlatformUI.getWorkbench().getOperationSupport().getUndoContext();

    @SuppressWarnings("unchecked")
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        if (adaptableObject instanceof IWorkspace
                && IUndoContext.class.equals(adapterType)) {
            return (T) workspaceUndoContext;
        }

        return null;
    }

    /**
     * Advertises only IUndoContext, the one type getAdapter can return.
     */
    public Class<?>[] getAdapterList() {
        return new Class[] { IUndoContext.class };
    }

}
