/*
 * Double-clicks a string search result and checks that its element is selected in the model
 * browser and that every contributed ISearchParticipant was called, even though one of them
 * throws. The participants share the static armed flag and the OPENED list. The test sets the flag
 * only while it runs and clears both in finally, so result opens from other tests are ignored.
 */
package de.vw.exam.client.application.search.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.client.application.search.ISearchParticipant;
import de.vw.exam.client.application.search.query.StringSearchQuery;
import de.vw.exam.client.common.ui.browser.IBrowserView;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** fragment.xml contributes a Thrower before a Recorder; both act only while armed. */
public class SearchParticipantTest {

    /**
     * The participants add to this list on the UI thread while the test reads it on its own
     * thread, hence the concurrent list and the volatile flag.
     */
    static final List<Object> OPENED = new CopyOnWriteArrayList<>();
    static volatile boolean armed;

    public static class Thrower implements ISearchParticipant {
        @Override
        public void resultOpened(Object element) {
            if (armed) {
                throw new IllegalStateException("participant failure");
            }
        }
    }

    public static class Recorder implements ISearchParticipant {
        @Override
        public void resultOpened(Object element) {
            if (armed) {
                OPENED.add(element);
            }
        }
    }

    @Test
    void doubleClickRevealsTheResultAndCallsEveryParticipant() {
        StringSearchQuery query = new StringSearchQuery();
        query.setSearchString("door");
        armed = true;
        try {
            Object opened = UI.sync(() -> {
                NewSearchUI.runQueryInForeground(null, query);
                Tree tree = (Tree) NewSearchUI.getSearchResultView().getActivePage().getControl();
                TreeItem item = Arrays.stream(tree.getItems()).filter(i -> i.getText().equals("DoorAlarmCase")).findFirst().get();
                tree.setSelection(item);
                Event event = new Event();
                event.item = item;
                // A DefaultSelection event carrying the item is how the tree reports a double
                // click.
                tree.notifyListeners(SWT.DefaultSelection, event);
                return item.getData();
            });
            // The Recorder still received exactly the opened row's data, although the Thrower,
            // contributed before it, threw.
            assertEquals(List.of(opened), OPENED);
            assertEquals(((SRSearchResultLocationTO) opened).getElement(), UI.sync(() -> ((IBrowserView) PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage().findView("view.modeler.modelbrowser.nonRestricted"))
                    .getViewer().getStructuredSelection().getFirstElement()));
        } finally {
            armed = false;
            OPENED.clear();
        }
    }
}
