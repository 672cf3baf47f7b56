/*
 * Exercises string search from the search dialog and the Search view, and "replace selected"
 * through its command and dialog. search runs a StringSearchQuery over test cases in the
 * background, and shown waits for the search job family before returning the active page. rows
 * expands every element and flattens element and hit texts, select picks a row by its second
 * column, and replace answers the dialog and waits for the replace job. The test that replaces
 * text writes "window lever" back to "window lift" on the server in finally.
 */
package de.vw.exam.client.application.search.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.application.search.query.StringSearchQuery;
import de.vw.exam.client.application.search.result.dialog.StringSearchReplaceDialog;
import de.vw.exam.client.application.search.ui.StringSearchResultViewPage;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Search;
import de.vw.exam.client.utilities.util.log.Logger;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.search.internal.ui.SearchDialog;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search2.internal.ui.InternalSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** Changes the text "window lift" of EngineStartCase (I1231) and restores it. */
class StringSearchReplaceTest {

    /**
     * Id of the command that replaces the selected text matches; it is used both to run the
     * command and to check when it is enabled.
     */
    private static final String REPLACE = "de.vw.exam.client.application.search.replaceSelectedString";
    /**
     * OldDoorCase's hit is in a PythonBody and is never selected, so it must stay unchanged by
     * every replacement.
     */
    private static final List<String> OLD_DOOR = List.of("OldDoorCase | TestLogic.DoorTests.OldDoorCase",
            "  PythonBody: Line: 2 Position: 7 | check(\"window lift\", position=3)");

    @Test
    void stringSearchListsElementsWithTheirHits() throws Exception {
        SearchDialog dialog = UI.openSearchDialog("de.vw.exam.client.application.search.StringSearchPage");
        try {
            Control page = UI.sync(() -> ((DialogPage) dialog.getSelectedPage()).getControl());
            Text text = UI.sync(() -> UI.find(page, Text.class).get(0));
            Button search = UI.sync(() -> button(dialog.getShell(), "Search"));
            UI.run(() -> {
                // Only the "Test Case" box stays checked; click sets the state and sends the event
                // the page listens to.
                UI.find(page, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0)
                        .forEach(b -> click(b, b.getText().equals("Test Case")));
                // Setting the text and then clearing it leaves the field empty after a change,
                // which must disable Search.
                text.setText("window lift");
                text.setText("");
            });
            assertFalse(UI.sync(search::isEnabled));
            UI.run(() -> text.setText("window lift"));
            assertTrue(UI.sync(search::isEnabled));
            UI.run(() -> click(search, true));
        } finally {
            UI.run(dialog::close);
        }
        List<String> rows = new ArrayList<>(List.of("EngineStartCase | TestLogic.EngineTests.EngineStartCase",
                "  Step: Line: 3 Position: 6 | Check window lift position"));
        rows.addAll(OLD_DOOR);
        assertEquals(rows, rows(shown()));
    }

    @Test
    void replacingSelectedHitChangesOnlyItsText() throws Exception {
        try {
            StringSearchResultViewPage page = search("window lift", false);
            select(page, "Check window lift position");
            // The heading counts what is selected: one hit in one element.
            assertEquals("Replacing 1 String match(es) in 1 element(s)", replace("window lever"));
            // The job changes the page on the UI thread after it ends.
            for (int i = 0; i < 100 && !rows(page).equals(OLD_DOOR); i++) {
                Thread.sleep(50);
            }
            assertEquals(OLD_DOOR, rows(page));
            // A fresh search shows that the server holds the new text, not just the page.
            assertEquals(OLD_DOOR, rows(search("window lift", false)));
            assertEquals(List.of("EngineStartCase | TestLogic.EngineTests.EngineStartCase",
                    "  Step: Line: 3 Position: 6 | Check window lever position"), rows(search("window lever", false)));
        } finally {
            // Collects every "window lever" hit straight from the server and replaces it with
            // "window lift", waiting for the job, whatever the test's outcome.
            StringSearchQuery q = new StringSearchQuery();
            q.setSearchString("window lever");
            Search s = ExamServerRepo.INSTANCE.get().search();
            List<SRImplLocationTO> hits = new ArrayList<>();
            s.text(q.getQuery()).forEach(r -> hits.addAll(r.getLocation()));
            s.getJobResult(s.replaceString("*window lever*", "window lift", false, hits));
        }
    }

    @Test
    void failedReplacementIsLoggedWithItsPositionAndStays() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        // Collects the message of every status logged through the Logger class's log; the listener
        // is removed in finally.
        ILogListener listener = (status, plugin) -> log.add(status.getMessage());
        ILog stubsLog = ILog.of(Logger.class);
        stubsLog.addLogListener(listener);
        try {
            StringSearchResultViewPage page = search("rpm", false);
            select(page, "TestLogic.EngineTests.OldEngineCase");
            assertEquals("Replacing 1 String match(es) in 1 element(s)", replace("speed"));
            // The replacement fails, so the row and its hit keep their old text.
            assertEquals(List.of("OldEngineCase | TestLogic.EngineTests.OldEngineCase",
                    "  PythonBody: Line: 2 Position: 7 | assert rpm > 600"), rows(page));
            // The log hands entries to its listeners on its own thread.
            for (int i = 0; i < 100 && log.stream().noneMatch(m -> m.contains("Error Replacing")); i++) {
                Thread.sleep(50);
            }
            assertTrue(log.stream().anyMatch(m -> m.contains("Error Replacing String in Element "
                    + "TestLogic.EngineTests.OldEngineCase at line 2 and position 7. No write right")), log::toString);
        } finally {
            stubsLog.removeLogListener(listener);
        }
    }

    @Test
    void replaceRulesAndPatternWrapping() throws Exception {
        // Every form of "foo", with or without leading or trailing asterisks, becomes the pattern
        // "*foo*".
        for (String text : List.of("foo", "*foo", "foo*", "*foo*")) {
            StringSearchQuery q = new StringSearchQuery();
            q.setSearchString(text);
            assertEquals("*foo*", q.getQuery().getStringPattern());
        }
        String one = " Replace is not available because the search string contains only one wildcard.";
        String inner = " Replace is not available because the search string contains wildcard characters inside.";
        // An outer-wildcard-only pattern enables OK. A lone "*" or "?" and a wildcard inside the
        // text both disable it, each with its own message.
        assertEquals("OK ", dialogState("*foo*"));
        assertEquals(one, dialogState("*"));
        assertEquals(one, dialogState("?"));
        assertEquals(inner, dialogState("*fo*o*"));
        assertEquals(inner, dialogState("*fo?o*"));
        assertTrue(rows(search("Window Lift", true)).isEmpty());
        // Case-insensitive, the two elements and their single hits give four rows; case-sensitive,
        // nothing matches.
        assertEquals(4, rows(search("Window Lift", false)).size());
        ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
        UI.run(() -> activate(NewSearchUI.SEARCH_VIEW_ID));
        // The replace command is enabled while the Search view is active and disabled once the
        // model browser is active.
        assertTrue(UI.sync(() -> commands.getCommand(REPLACE).isEnabled()));
        UI.run(() -> activate("view.modeler.modelbrowser.nonRestricted"));
        assertFalse(UI.sync(() -> commands.getCommand(REPLACE).isEnabled()));
    }

    /** Runs a string search over test cases through the Search view and returns the page showing it. */
    private static StringSearchResultViewPage search(String text, boolean caseSensitive) throws Exception {
        StringSearchQuery q = new StringSearchQuery();
        q.setSearchString(text);
        q.setCaseSensitive(caseSensitive);
        q.setTypes(new ArrayList<>(List.of(ElementKind.TEST_CASE)));
        UI.run(() -> NewSearchUI.runQueryInBackground(q));
        return shown();
    }

    private static StringSearchResultViewPage shown() throws Exception {
        Job.getJobManager().join(InternalSearchUI.FAMILY_SEARCH, null);
        return UI.sync(() -> (StringSearchResultViewPage) NewSearchUI.getSearchResultView().getActivePage());
    }

    /** "name | full name" of each row with "  label | text" of its hits below it. */
    private static List<String> rows(StringSearchResultViewPage page) {
        // An Expand event is sent before expanding because setExpanded alone sends no event, and
        // the listeners on it are what fill the child rows.
        return UI.sync(() -> {
            Tree tree = (Tree) page.getControl();
            List<String> rows = new ArrayList<>();
            for (TreeItem item : tree.getItems()) {
                Event e = new Event();
                e.item = item;
                tree.notifyListeners(SWT.Expand, e);
                item.setExpanded(true);
                rows.add(item.getText(0) + " | " + item.getText(1));
                Arrays.stream(item.getItems()).forEach(hit -> rows.add("  " + hit.getText(0) + " | " + hit.getText(1)));
            }
            return rows;
        });
    }

    private static void select(StringSearchResultViewPage page, String text) {
        // Expanding first makes sure the hit rows exist before they are searched.
        rows(page);
        UI.run(() -> {
            Tree tree = (Tree) page.getControl();
            for (TreeItem item : tree.getItems()) {
                // Hits are checked before their element row. Every match gets selected with a
                // Selection event, so the last match wins.
                List<TreeItem> rows = new ArrayList<>(List.of(item.getItems()));
                rows.add(item);
                for (TreeItem row : rows) {
                    if (row.getText(1).equals(text)) {
                        tree.setSelection(row);
                        Event e = new Event();
                        e.item = row;
                        tree.notifyListeners(SWT.Selection, e);
                    }
                }
            }
        });
    }

    /** Refactor > Replace... on the active selection, answered with the text; returns the dialog's heading. */
    private static String replace(String with) throws Exception {
        // The Search view is activated so the command acts on its selection. The command is
        // started asynchronously because it does not return while its dialog is open.
        UI.run(() -> {
            activate(NewSearchUI.SEARCH_VIEW_ID);
            Display.getCurrent().asyncExec(() -> {
                try {
                    PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(REPLACE, null);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        });
        Shell shell = null;
        // Waits up to 200 times 50 ms, about 10 seconds, for the dialog to appear.
        for (int i = 0; i < 200 && shell == null; i++) {
            Thread.sleep(50);
            shell = UI.sync(() -> Arrays.stream(Display.getCurrent().getShells())
                    .filter(s -> s.getText().equals("Replace Selected Text Matches")).findFirst().orElse(null));
        }
        assertNotNull(shell, "no replace dialog");
        Shell dialog = shell;
        // The listener is registered before OK is pressed, so the end of the ReplaceSelectedString
        // job cannot be missed.
        CountDownLatch done = new CountDownLatch(1);
        IJobChangeListener listener = new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                if (event.getJob().getName().equals("ReplaceSelectedString")) {
                    done.countDown();
                }
            }
        };
        Job.getJobManager().addJobChangeListener(listener);
        try {
            String heading = UI.sync(() -> {
                UI.find(dialog, Text.class).get(1).setText(with);
                // The heading is read before OK, because OK closes the dialog.
                String h = UI.find(dialog, Group.class).get(0).getText();
                click(button(dialog, "OK"), true);
                return h;
            });
            assertTrue(done.await(30, TimeUnit.SECONDS), "replace job did not end");
            // An empty UI-thread run lets page updates queued after the job finish before
            // returning.
            UI.run(() -> { });
            return heading;
        } finally {
            Job.getJobManager().removeJobChangeListener(listener);
        }
    }

    /** "OK " if OK is enabled, else " ", followed by the dialog's message. */
    private static String dialogState(String pattern) {
        // Opens the dialog without blocking, reads OK's state and the last Label's message with
        // line breaks turned into spaces, and always closes it.
        return UI.sync(() -> {
            StringSearchReplaceDialog d = new StringSearchReplaceDialog(Display.getCurrent().getActiveShell(), pattern, 1, 1);
            d.setBlockOnOpen(false);
            d.open();
            try {
                List<Label> labels = UI.find(d.getShell(), Label.class);
                return (button(d.getShell(), "OK").isEnabled() ? "OK " : " ")
                        + labels.get(labels.size() - 1).getText().replace('\n', ' ');
            } finally {
                d.close();
            }
        });
    }

    private static void activate(String viewId) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // Activating the part is what makes handlers tied to the active view apply.
        page.activate(page.findView(viewId));
    }

    private static Button button(Shell shell, String label) {
        // "&" is removed because mnemonic markers are part of a button's text; the lookup throws
        // if no button matches.
        return UI.find(shell, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label))
                .findFirst().orElseThrow();
    }

    private static void click(Button button, boolean selected) {
        // setSelection alone sends no event, so Selection is sent so that listeners react as they
        // would to a real click.
        button.setSelection(selected);
        button.notifyListeners(SWT.Selection, new Event());
    }
}
