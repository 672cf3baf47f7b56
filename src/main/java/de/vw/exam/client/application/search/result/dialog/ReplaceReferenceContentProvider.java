/*
 * Any input that is not an Object[], including null, shows an empty table, and no row ever has
 * children or a parent.
 */
package de.vw.exam.client.application.search.result.dialog;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the argument tables of the reference replace dialog: the input array's elements are
 * the rows, in array order, without children.
 */
class ReplaceReferenceContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        // The input array itself is returned, not copied, so its order is the row order.
        return inputElement instanceof Object[] ? (Object[]) inputElement : new Object[0];
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }
}
