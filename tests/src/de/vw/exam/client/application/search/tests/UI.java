/*
 * Static helpers for tests running off the UI thread: sync carries a value or a throwable back
 * from the display thread, and every other helper goes through it. find walks a widget tree, and
 * turnTo uses it to reach the dialog's tab folder. Nothing is kept between calls.
 */
package de.vw.exam.client.application.search.tests;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import org.eclipse.search.internal.ui.SearchDialog;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search2.internal.ui.SearchView;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.ui.PlatformUI;

/**
 * Test helper: runs code on the UI thread from the test thread and finds widgets.
 */
final class UI {

    private UI() {
    }

    /** Runs the code on the UI thread; what it throws is thrown again on the test thread. */
    static <T> T sync(Supplier<T> code) {
        // Lambdas cannot assign locals, so the result and any throwable leave the UI thread
        // through these holders, and the caller gets the original throwable.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Display.getDefault().syncExec(() -> {
            try {
                result.set(code.get());
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        if (thrown.get() instanceof Error) {
            throw (Error) thrown.get();
        } else if (thrown.get() != null) {
            // Supplier.get declares no checked exceptions, so anything else caught is cast as
            // unchecked.
            throw (RuntimeException) thrown.get();
        }
        // Null when the code returned null.
        return result.get();
    }

    static void run(Runnable code) {
        sync(() -> {
            code.run();
            return null;
        });
    }

    /** The label that the Search view shows above the result. */
    static String searchViewLabel() {
        return sync(() -> {
            try {
                // The label is held only in the view's private field, so it is read by reflection;
                // the cast expects the result view to be a SearchView whose field holds a Link.
                Field description = SearchView.class.getDeclaredField("fDescription");
                description.setAccessible(true);
                return ((Link) description.get(NewSearchUI.getSearchResultView())).getText();
            } catch (ReflectiveOperationException e) {
                // Wrapped unchecked so that sync can throw it again on the test thread.
                throw new IllegalStateException(e);
            }
        });
    }

    /** Opens the workbench's Search dialog on the given page without blocking. */
    static SearchDialog openSearchDialog(String pageId) {
        return sync(() -> {
            SearchDialog dialog = new SearchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), pageId);
            // Without this, open would run a nested event loop until the dialog closed, syncExec
            // would not return, and the test thread would hang.
            dialog.setBlockOnOpen(false);
            dialog.open();
            return dialog;
        });
    }

    /** Turns the dialog to the tab with the given label, as a click on it does. */
    static Object turnTo(SearchDialog dialog, String label) {
        return sync(() -> {
            // Takes the first tab folder in depth-first order; with none, get(0) throws.
            CTabFolder folder = find(dialog.getShell(), CTabFolder.class).get(0);
            for (int i = 0; i < folder.getItemCount(); i++) {
                if (folder.getItem(i).getText().equals(label)) {
                    // setSelection alone notifies no listeners, so a Selection event naming the
                    // item is sent as a click would send it; with no matching label, the current
                    // page is returned unchanged.
                    folder.setSelection(i);
                    Event event = new Event();
                    event.item = folder.getItem(i);
                    folder.notifyListeners(SWT.Selection, event);
                }
            }
            return dialog.getSelectedPage();
        });
    }

    /**
     * Depth-first pre-order: the root comes first when it matches, then each child's matches in
     * getChildren order.
     */
    static <T extends Control> List<T> find(Control root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Composite) {
            for (Control child : ((Composite) root).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
