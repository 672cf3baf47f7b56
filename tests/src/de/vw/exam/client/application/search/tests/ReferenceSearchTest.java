/*
 * Drives the reference search and its replace dialog end to end, the way a user works the UI, and
 * checks both the views and the server's answers. search() fills in the Search dialog page, and
 * choose() works the element selection dialogs. openModal() starts an action that blocks in a
 * modal dialog and keeps a per-shell flag in RETURNED; choose() or finish() later wait on and
 * remove that flag, so each shell from openModal must be ended through one of them. Each test
 * records the open shells first and lets close() shut the new ones in finally. The replace test
 * maps the SAFELY calls back onto OPEN_DOOR so the model is as the other tests expect.
 */
package de.vw.exam.client.application.search.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.application.search.internal.search.ReferenceSearchResult;
import de.vw.exam.client.application.search.query.ReferenceSearchQuery;
import de.vw.exam.client.application.search.result.dialog.ReferenceSearchReplaceDialog;
import de.vw.exam.client.application.search.ui.ReferenceSearchResultViewPage;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Search;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRMappedArgumentTO;
import de.vw.exam.shared.ws1.searchreplace.SRReferenceSearchQueryTO;
import de.vw.exam.shared.ws1.searchreplace.SearchReplaceMeta;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.stream.Stream;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.search.internal.ui.SearchDialog;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search2.internal.ui.InternalSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** Changes the calls of OpenDoor in DoorOpenCase and DoorAlarmCase (and their change dates), and restores the calls. */
class ReferenceSearchTest {

    /**
     * OPEN_DOOR is the operation whose callers are searched and replaced; SAFELY is the operation
     * chosen as its replacement.
     */
    private static final String OPEN_DOOR = "I1111", SAFELY = "I1114";
    /**
     * Command id run through IHandlerService to open the replace dialog; the Python-hit check
     * reads its enabled state.
     */
    private static final String REPLACE = "de.vw.exam.client.application.search.replaceSelectedReference";
    /**
     * Holds, per dialog shell, the flag that turns true once the action that opened the dialog has
     * returned; an entry lives from openModal until choose or finish removes it.
     */
    private static final Map<Shell, AtomicBoolean> RETURNED = new ConcurrentHashMap<>();

    @Test
    void referenceSearchListsTheCallersOfAnOperation() throws Exception {
        Set<Shell> before = shells();
        try {
            ReferenceSearchResultViewPage page = search(OPEN_DOOR);
            // Each result row is rendered as the element name followed by the list of its hit
            // texts, then sorted so the server's order does not matter; "DoorOpenCase[Open door
            // OpenDoor]" is one element with one hit.
            assertEquals(List.of("DoorAlarmCase[Open door OpenDoor with alarm armed]", "DoorOpenCase[Open door OpenDoor]"),
                    UI.sync(() -> ((ReferenceSearchResult) page.getResult()).getElements().stream()
                            .map(r -> r.getElement().getName().getDisplayText()
                                    + r.getLocation().stream().map(l -> l.getText().getDisplayText()).toList())
                            .sorted().toList()));
            assertTrue(UI.sync(page::getLabel).contains("Library.Ops.OpenDoor"));
        } finally {
            // Runs in finally so a failed assertion leaves no dialog open for the next test.
            close(before);
        }
    }

    @Test
    void replacingReferencesRewritesTheCallsAndEmptiesTheResult() throws Exception {
        Set<Shell> before = shells();
        // Taken before try so the finally block can restore the model even when a UI step fails.
        Search server = ExamServerRepo.INSTANCE.get().search();
        try {
            ReferenceSearchResultViewPage page = search(OPEN_DOOR);
            Tree results = UI.sync(() -> (Tree) page.getControl());
            // The replace command works from the result view's selection, so every row is selected
            // first.
            UI.run(() -> select(results, results.getItems()));
            // executeCommand does not return while the modal replace dialog is open, which is why
            // it goes through openModal; call() wraps its checked exceptions.
            Shell dialog = openModal(() -> call(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(REPLACE, null)));
            choose(openModal(() -> press(button(dialog, "Select Operation"))), SAFELY);
            // Index 0 is the argument table that rows are dragged from; index 1 is the mapping
            // table they are dropped onto.
            List<Tree> trees = UI.sync(() -> UI.find(dialog, Tree.class));
            drag(trees.get(1), 0, () -> trees.get(0).getItem(0));
            drag(trees.get(1), 1, () -> trees.get(0).getItem(1));
            // Row 2 gets no dropped argument; clicking its cell starts the editor whose "..."
            // button opens the value dialog.
            click(trees.get(1), 2);
            Shell edit = openModal(() -> press(button(trees.get(1), "...")));
            assertEquals("Python type: BOOL", UI.sync(() -> ((TitleAreaDialog) edit.getData()).getMessage()));
            // Only the editable text field takes the value.
            UI.run(() -> UI.find(edit, Text.class).stream().filter(Text::getEditable).findFirst().get().setText("True"));
            // The inner dialog is finished first, and finish waits for its opener to return before
            // the outer OK is pressed.
            finish(edit, "OK");
            finish(dialog, "OK");
            // The result page empties once the replace has removed all hits.
            waitFor(() -> ((ReferenceSearchResult) page.getResult()).getElements().isEmpty());
            assertEquals(List.of(), refs(OPEN_DOOR, false));
            assertEquals(List.of("DoorAlarmCase", "DoorOpenCase"), refs(SAFELY, false));
            // Each id's texts are sorted on their own, so the list follows id order and is not
            // sorted as a whole; refs throws checked exceptions, hence call().
            assertEquals(List.of("front", "rear", "0", "5", "True", "True"),
                    Stream.of("I1115", "I1116", "I1117").flatMap(id -> call(() -> refs(id, true)).stream()).toList());
        } finally {
            close(before);
            List<SRImplLocationTO> calls = new ArrayList<>();
            // Every SAFELY hit location is collected so the restore covers all the rewritten
            // calls.
            server.references(query(SAFELY)).forEach(r -> calls.addAll(r.getLocation()));
            // Only I1115 and I1116 are mapped back, by argument id and with no value.
            server.getJobResult(server.replaceReference(SAFELY, OPEN_DOOR, Stream.of("I1115", "I1116").map(id -> {
                SRMappedArgumentTO m = SearchReplaceMeta.FACTORY.createSRMappedArgumentTO();
                m.setArgumentId(id);
                return m;
            }).toList(), calls));
        }
    }

    @Test
    void replaceRulesForHitsKindsSelectionAndMapping() throws Exception {
        Set<Shell> before = shells();
        try {
            // Replace Reference... is not offered for a Python hit
            ReferenceSearchResultViewPage page = search("I1130");
            // Firing SWT.Expand on the OldDoorCase row lets its child hit be fetched with
            // getItem(0). With that hit selected, the command must be disabled.
            assertEquals(false, UI.sync(() -> {
                Tree results = (Tree) page.getControl();
                Event e = new Event();
                e.item = Arrays.stream(results.getItems()).filter(i -> i.getText().equals("OldDoorCase")).findFirst().get();
                results.notifyListeners(SWT.Expand, e);
                select(results, ((TreeItem) e.item).getItem(0));
                return PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(REPLACE).isEnabled();
            }));
            // operations get both argument tables, test flows the mapping table, other kinds none
            List<ReferenceSearchReplaceDialog> dialogs = Stream.of(OPEN_DOOR, "I1211", "I1112").map(id -> UI.sync(() -> {
                // Built with no parent shell; setBlockOnOpen(false) makes open() return at once,
                // so the widgets of all three dialogs can be inspected.
                ReferenceSearchReplaceDialog d = new ReferenceSearchReplaceDialog(null, element(id), 1, 1);
                d.setBlockOnOpen(false);
                d.open();
                return d;
            })).toList();
            // Counts the Tree widgets in each dialog: 2 for the operation, 1 for I1211, 0 for
            // I1112.
            assertEquals(List.of(2, 1, 0), UI.sync(() -> dialogs.stream().map(d -> UI.find(d.getShell(), Tree.class).size()).toList()));
            Shell arg = dialogs.get(2).getShell();
            // With a null id, choose presses Cancel, so only the prompt shown for the root
            // selection is checked.
            assertEquals("Please select a Argument.", choose(openModal(() -> press(button(arg, "Select Argument"))), null));
            Shell op = dialogs.get(0).getShell();
            assertEquals("Please select an Operation.", choose(openModal(() -> press(button(op, "Select Operation"))), SAFELY));
            // a dropped argument maps by reference, a value typed over it as expression; other elements don't drop
            List<Tree> trees = UI.sync(() -> UI.find(op, Tree.class));
            // The two argument rows are accepted as DROP_COPY. A model element put into
            // LocalSelectionTransfer is refused with DROP_NONE, so drag never calls drop for it.
            assertEquals(List.of(DND.DROP_COPY, DND.DROP_COPY, DND.DROP_NONE), List.of(drag(trees.get(1), 0, () -> trees.get(0).getItem(0)),
                    drag(trees.get(1), 1, () -> trees.get(0).getItem(1)), drag(trees.get(1), 2, () -> element(OPEN_DOOR))));
            // Reopening the operation chooser and cancelling must keep the mapping made so far;
            // row 0 still holds its dropped argument below.
            choose(openModal(() -> press(button(op, "Select Operation"))), null);
            // Row 1 already holds a dropped argument; typing in its editor replaces it with a
            // value.
            click(trees.get(1), 1);
            // notifyListeners inserts no character by itself, so "7 false" shows that the key
            // listener wrote the 7 and cleared doit. DefaultSelection then commits the edit before
            // OK.
            assertEquals("7 false", UI.sync(() -> {
                Text text = UI.find(trees.get(1), Text.class).get(0);
                Event key = new Event();
                key.character = '7';
                key.doit = true;
                text.notifyListeners(SWT.KeyDown, key);
                String typed = text.getText() + " " + key.doit;
                text.notifyListeners(SWT.DefaultSelection, new Event());
                press(button(op, "OK"));
                return typed;
            }));
            // Per mapping row, the argument id and the value's display text: row 0 holds argument
            // I1112 by reference, row 1 the expression 7, row 2 nothing.
            assertEquals(List.of("I1112 null", "null 7", "null null"), dialogs.get(0).getArgumentMapping().stream()
                    .map(m -> m.getArgumentId() + " " + (m.getValue() == null ? null : m.getValue().getDisplayText())).toList());
            assertEquals(SAFELY, dialogs.get(0).getReplacingOperationId());
        } finally {
            close(before);
        }
    }

    /** Reference search through the Search dialog's page (Select... dialog, Test Case), as the user does it. */
    private static ReferenceSearchResultViewPage search(String id) throws Exception {
        // Yields the result of the active page when it is a reference search page, else null.
        // Recording old first lets the wait below tell a new result from one left by an earlier
        // search.
        Supplier<Object> shown = () -> NewSearchUI.getSearchResultView() != null
                && NewSearchUI.getSearchResultView().getActivePage() instanceof ReferenceSearchResultViewPage p ? p.getResult() : null;
        Object old = UI.sync(shown);
        SearchDialog dialog = UI.openSearchDialog("de.vw.exam.client.application.search.ReferenceSearchPage");
        Control page = UI.sync(() -> ((IDialogPage) dialog.getSelectedPage()).getControl());
        UI.run(() -> press(button(page, "Clear All")));
        // The element chooser must show "wrong selection" while its root is selected, before the
        // element is picked.
        assertEquals("wrong selection", choose(openModal(() -> press(button(page, "Select..."))), id));
        // setSelection sends no Selection event, so the Test Case button is also pressed to reach
        // its listeners.
        UI.run(() -> {
            button(page, "Test Case").setSelection(true);
            press(button(page, "Test Case"));
            press(button(dialog.getShell(), "Search"));
        });
        // Waits for the search jobs of that family; the result view may update later, hence the
        // waitFor after it.
        Job.getJobManager().join(InternalSearchUI.FAMILY_SEARCH, null);
        waitFor(() -> shown.get() != null && shown.get() != old);
        return UI.sync(() -> (ReferenceSearchResultViewPage) NewSearchUI.getSearchResultView().getActivePage());
    }

    /** In an element selection dialog: selects the root (returns the message shown), then the element and OK (or Cancel). */
    private static String choose(Shell shell, String id) throws Exception {
        // getTreeViewer is not public, so it is reached by reflection on the dialog object that
        // the shell holds as its data.
        Method m = ElementTreeSelectionDialog.class.getDeclaredMethod("getTreeViewer");
        m.setAccessible(true);
        TreeViewer viewer = UI.sync(() -> (TreeViewer) call(() -> m.invoke(shell.getData())));
        String message = UI.sync(() -> {
            viewer.expandAll();
            // Selecting the first root item gives the message for that selection, read from the
            // first CLabel with text, or "" if none has text. expandAll lets the element selected
            // next be found in the tree.
            viewer.setSelection(new StructuredSelection(viewer.getTree().getItem(0).getData()));
            String shown = UI.find(shell, CLabel.class).stream().map(CLabel::getText).filter(t -> t != null && !t.isEmpty())
                    .findFirst().orElse("");
            if (id != null) {
                viewer.setSelection(new StructuredSelection(element(id)));
            }
            press(button(shell, id == null ? "Cancel" : "OK"));
            return shown;
        });
        // remove drops the entry, so the same opener is never waited on twice. A shell that was
        // not opened through openModal has no entry and fails here.
        waitFor(RETURNED.remove(shell)::get);
        return message;
    }

    /** Presses the button that closes the dialog and waits until the code that opened it goes on. */
    private static void finish(Shell dialog, String button) throws InterruptedException {
        UI.run(() -> press(button(dialog, button)));
        waitFor(RETURNED.remove(dialog)::get);
    }

    /** Drags a row of the argument table (or a model element) onto a row of the mapping table, as SWT's DND does. */
    private static int drag(Tree to, int row, Supplier<Object> what) throws InterruptedException {
        // The target row must have its final bounds, since the drop point is computed from them.
        laidOut(to, row);
        return UI.sync(() -> {
            // A tree item is selected in its source tree and the tree's DragSource listeners get
            // dragStart, as SWT does when a drag begins. Any other element is put into
            // LocalSelectionTransfer directly.
            if (what.get() instanceof TreeItem item) {
                item.getParent().setSelection(item);
                for (DragSourceListener l : ((DragSource) item.getParent().getData(DND.DRAG_SOURCE_KEY)).getDragListeners()) {
                    l.dragStart(dnd(DragSourceEvent.class, item.getParent(), 0, 0));
                }
            } else {
                LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(what.get()));
            }
            // The drop point is one pixel into column 1, halfway down the row, in display
            // coordinates; bounds x=100, y=40, height=20 give (101, 50) before toDisplay.
            Rectangle b = to.getItem(row).getBounds(1);
            Point p = to.toDisplay(b.x + 1, b.y + b.height / 2);
            DropTargetEvent e = dnd(DropTargetEvent.class, to, p.x, p.y);
            for (DropTargetListener l : ((DropTarget) to.getData(DND.DROP_TARGET_KEY)).getDropListeners()) {
                l.dragEnter(e);
                // drop follows only if dragEnter left a detail other than DROP_NONE, so a refused
                // drop reports DROP_NONE.
                if (e.detail != DND.DROP_NONE) {
                    l.drop(e);
                }
            }
            // Clears the transfer so no selection carries over into the next drag.
            LocalSelectionTransfer.getTransfer().setSelection(null);
            return e.detail;
        });
    }

    /**
     * DragSourceEvent and DropTargetEvent are built from a DNDEvent, which is not public, so one
     * is created by reflection and given the widget, display and position first.
     */
    private static <T> T dnd(Class<T> type, Control c, int x, int y) {
        return call(() -> {
            Class<?> k = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader());
            Constructor<?> ctor = k.getDeclaredConstructor();
            ctor.setAccessible(true);
            Event e = (Event) ctor.newInstance();
            e.widget = c;
            e.display = c.getDisplay();
            e.x = x;
            e.y = y;
            return type.getConstructor(k).newInstance(e);
        });
    }

    /** A mouse click into the mapping cell of a row starts its cell editor. */
    private static void click(Tree tree, int row) throws InterruptedException {
        // Selects the row, then sends a left single-click MouseDown two pixels into column 1,
        // halfway down the row.
        laidOut(tree, row);
        UI.run(() -> {
            Rectangle b = tree.getItem(row).getBounds(1);
            tree.setSelection(tree.getItem(row));
            Event e = new Event();
            e.x = b.x + 2;
            e.y = b.y + b.height / 2;
            e.button = 1;
            e.count = 1;
            tree.notifyListeners(SWT.MouseDown, e);
        });
    }

    /** GTK places the rows of a refilled tree later. */
    private static void laidOut(Tree tree, int row) throws InterruptedException {
        // Waits until the row's y is at least row times the item height; with row 2 and height 25,
        // y must reach 50. Row 0 always passes.
        waitFor(() -> tree.getItem(row).getBounds().y >= row * tree.getItemHeight());
    }

    /**
     * Activates the search result view first. setSelection notifies nobody, so a Selection event
     * naming the first item is sent as well.
     */
    private static void select(Tree tree, TreeItem... items) {
        NewSearchUI.activateSearchResultView();
        tree.setSelection(items);
        Event e = new Event();
        e.item = items[0];
        tree.notifyListeners(SWT.Selection, e);
    }

    /**
     * Wraps any exception, checked or not, in IllegalStateException so that throwing code fits
     * into lambdas.
     */
    private static <T> T call(Callable<T> code) {
        try {
            return code.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BrowserElementTO element(String id) {
        return call(() -> ExamServerRepo.INSTANCE.get().modeler().findById(id));
    }

    private static Button button(Control root, String text) {
        // Mnemonic markers are removed before comparing, so "&OK" matches "OK". get() throws
        // NoSuchElementException when no button matches.
        return UI.find(root, Button.class).stream().filter(b -> text.equals(b.getText().replace("&", ""))).findFirst().get();
    }

    private static void press(Button b) {
        b.notifyListeners(SWT.Selection, new Event());
    }

    /** The server's reference search: the referring elements, or the texts of the hits. */
    private static List<String> refs(String id, boolean texts) throws Exception {
        // With texts true it yields the hit texts, otherwise the names of the referring elements;
        // either way sorted.
        return ExamServerRepo.INSTANCE.get().search().references(query(id)).stream().flatMap(r -> texts
                ? r.getLocation().stream().map(l -> l.getText().getDisplayText()) : Stream.of(r.getElement().getName().getDisplayText()))
                .sorted().toList();
    }

    /**
     * Builds the transfer object through ReferenceSearchQuery, the class the UI query uses.
     */
    private static SRReferenceSearchQueryTO query(String id) {
        ReferenceSearchQuery q = new ReferenceSearchQuery();
        q.setReferencedId(id);
        return q.getQuery();
    }

    private static Set<Shell> shells() {
        return UI.sync(() -> Set.of(Display.getDefault().getShells()));
    }

    /** Runs the action (which opens a modal dialog) on the UI thread and returns the dialog's shell. */
    private static Shell openModal(Runnable action) throws InterruptedException {
        // asyncExec lets the action block in its dialog while this thread keeps polling. The
        // finally block sets the flag even if the action throws.
        Set<Shell> before = shells();
        AtomicBoolean returned = new AtomicBoolean();
        Display.getDefault().asyncExec(() -> {
            try {
                action.run();
            } finally {
                returned.set(true);
            }
        });
        // A one-slot array lets the lambda store the shell it found.
        Shell[] opened = new Shell[1];
        // The new dialog is the first shell that was not open before, is visible, and holds a
        // JFace Window as its data.
        waitFor(() -> (opened[0] = Arrays.stream(Display.getDefault().getShells())
                .filter(x -> !before.contains(x) && x.isVisible() && x.getData() instanceof Window).findFirst().orElse(null)) != null);
        RETURNED.put(opened[0], returned);
        return opened[0];
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, then asserts once more, so a
        // condition that never holds fails the test.
        for (int i = 0; i < 200 && !UI.sync(condition); i++) {
            Thread.sleep(50);
        }
        assertTrue(UI.sync(condition));
    }

    /** Closes the dialogs opened since, innermost first. */
    private static void close(Set<Shell> before) {
        UI.run(() -> {
            List<Shell> open = new ArrayList<>(Arrays.asList(Display.getDefault().getShells()));
            open.removeAll(before);
            Collections.reverse(open);
            // The filter runs lazily per shell, so a shell already disposed by an earlier close is
            // skipped. Only JFace windows are closed.
            open.stream().filter(x -> !x.isDisposed() && x.getData() instanceof Window).forEach(Shell::close);
        });
    }
}
