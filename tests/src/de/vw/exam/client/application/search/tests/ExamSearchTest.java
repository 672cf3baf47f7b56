/*
 * Drives the search dialog's custom page through reflection and simulated clicks, then checks the
 * rows and label of the shared search result view. searchThen is the main path: it opens the
 * dialog, presses Clear All and fills the page on the UI thread, and drives any nested modal
 * dialogs from the test thread through modal(). It then presses Search, waits for the search job
 * family to finish and returns the first-column texts, sorted. ui and UI.sync move work onto the
 * UI thread. field reaches the page's private widgets and values. Each label assertion reads
 * whichever search ran last, and the tests share the model, the result view and the stored page
 * settings, so the order of steps inside a test matters.
 */
package de.vw.exam.client.application.search.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.application.search.internal.search.ExamSearchResult;
import de.vw.exam.client.application.search.internal.search.query.ExamNamedQuery;
import de.vw.exam.client.application.search.internal.search.query.ExamNamedQueryParameters.Builder;
import de.vw.exam.client.application.search.ui.ExamSearchResultViewPage;
import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.listener.CutPasteNotifyListener;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.search.internal.ui.SearchDialog;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search2.internal.ui.InternalSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.part.PageSite;
import org.junit.jupiter.api.Test;

/** Search > Search... > EXAM Search: criteria, scopes, enablement, settings and the result page. */
class ExamSearchTest {

    @Test
    void searchByNameAndAuthorInAPackageListsTheMatches() throws Exception {
        // The name pattern, the author pattern and the package chosen through Select... together
        // leave two test cases; the list is compared sorted, not in the view's order.
        assertEquals(List.of("EngineStartCase", "OldEngineCase"), searchThen(d -> {
            set(d, "nameSearchString", "*Case");
            set(d, "authorSearchString", "weber");
            press(d, "Test Case", "Package:");
        }, d -> choosePackage(d, "TestLogic", "EngineTests")));
        // The whole label is compared, so its criteria part, the default limit of 1000 and the
        // count wording are all pinned.
        assertEquals("Exam Search: Type: Test Case Name(*Case) Author() Lim(1000) - 2 occurences in the model", label());
        // Column 2 shows the element kind and column 0 carries the kind's icon.
        ui(() -> {
            assertEquals("Test Case", tree().getItem(0).getText(2));
            assertNotNull(tree().getItem(0).getImage(0));
        });
    }

    @Test
    void wildcardRegexCaseAndQueryErrorsDecideTheNameMatch() throws Exception {
        List<String> old = List.of("OldDoorCase", "OldEngineCase");
        // Without flags, '*' is a wildcard and case is ignored, so old*CASE matches both
        // Old...Case names.
        assertEquals(old, search(d -> set(d, "nameSearchString", "old*CASE"), "Test Case"));
        // After Clear All, pressing Case sensitive checks it, and the lowercase pattern then
        // matches nothing.
        assertEquals(List.of(), search(d -> set(d, "nameSearchString", "old*CASE"), "Test Case", "Case sensitive"));
        assertEquals(old, search(d -> set(d, "nameSearchString", "^Old(Door|Engine)Case$"), "Test Case", "Regular expression"));
        // Without Regular expression, the parentheses and the bar are literal characters, so no
        // name matches and the label reports no use.
        assertEquals(List.of(), search(d -> set(d, "nameSearchString", "Old(Door|Engine)Case"), "Test Case"));
        assertEquals("Exam Search: Type: Test Case Name(Old(Door|Engine)Case) Lim(1000) - not used anywhere in the model", label());
        // With this system property set, the query is expected to fail with the no-connection
        // label; finally clears it so the later queries reach the server again.
        System.setProperty("exam.server.offline", "true");
        try {
            assertEquals("Exam Search: Type: Test Case - No connection to the EXAM server.", failing(new Builder(true)));
        } finally {
            System.clearProperty("exam.server.offline");
        }
        // "a(" is an unclosed group in regex mode, so only the start of the error label, which
        // carries the criteria and the message kind, is compared.
        String label = failing(new Builder(true).searchStringName("a(").regexBased(true));
        assertTrue(label.startsWith("Exam Search: Type: Test Case Name(a() - Invalid regular expression"), label);
    }

    /**
     * Index 0 and 1 pick the first and second Change Date buttons (start, end); SWT DateTime
     * months count from 0, so month 8 is the ninth month.
     */
    @Test
    void changeDateRangeAndLimitBoundTheResults() throws Exception {
        // Other tests change some test cases (today's change date), but neither of these two.
        assertEquals(List.of("OldDoorCase", "OldEngineCase"), searchThen(d -> press(d, "Test Case", "Operation Declaration"),
                d -> modal(d, "Change Date", 0, "Select Date", s -> UI.find(s, DateTime.class).get(0).setDate(2022, 8, 1)),
                d -> modal(d, "Change Date", 1, "Select Date", s -> UI.find(s, DateTime.class).get(0).setDate(2022, 9, 5))));
        // The start is shown at 00:00 and the end at 23:59, so the whole end day falls inside the
        // range.
        assertTrue(label().contains(" Start(01.09.2022 00:00) End(05.10.2022 23:59) "), label());
        // Today minus 14 days is the start date that Last 14 Days is expected to put into the
        // label.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -14);
        assertEquals(List.of(), search(d -> press(d, "Operation Declaration", "Last 14 Days")));
        // Last 14 Days sets only a start date, so "Lim" follows the Start part directly, with no
        // End part.
        assertTrue(label().contains(" Start(" + new SimpleDateFormat("dd.MM.yyyy").format(start.getTime()) + " 00:00) Lim"), label());
        // The broad *a* pattern finds more than two test cases; a limit of 2 caps the rows at
        // exactly two.
        assertEquals(2, search(d -> {
            set(d, "nameSearchString", "*a*");
            set(d, "limit", "2");
        }, "Test Case").size());
        assertTrue(label().endsWith("Lim(2) - 2 occurences in the model"), label());
    }

    @Test
    void searchIsEnabledOnlyForAValidInput() throws Exception {
        SearchDialog d = open();
        IProject project = ProjectHelperExam.getDefaultEXAMProject();
        try {
            ui(() -> {
                Button search = button(d.getShell(), "Search");
                // Pressing Test Case twice leaves it checked but fires its listeners twice, which
                // makes the page check its input again without changing it.
                Runnable recheck = () -> press(d, "Test Case", "Test Case");
                // Regular expression gets switched on; with no element kind checked, Search stays
                // disabled even though a name is given.
                press(d, "Clear All", "Regular expression");
                set(d, "nameSearchString", "Door");
                assertFalse(search.isEnabled());
                press(d, "Test Case");
                assertTrue(search.isEnabled());
                set(d, "nameSearchString", "*Door");
                Text message = field(d.getSelectedPage(), "errorMessage");
                assertEquals("Regular expression must not start with '*', '?' or '+'.", message.getText());
                assertTrue(message.getVisible());
                assertFalse(search.isEnabled());
                set(d, "nameSearchString", "Do(or");
                assertFalse(message.getVisible() || search.isEnabled());
                // A second press switches regex mode off; in wildcard mode both "Do(or" and
                // "*Door" are accepted.
                press(d, "Regular expression");
                assertTrue(search.isEnabled());
                set(d, "nameSearchString", "*Door");
                assertTrue(search.isEnabled());
                try {
                    // With the default project closed, Search is disabled; it is reopened here and
                    // again in finally, so a failed assertion never leaves it closed for the other
                    // tests.
                    project.close(null);
                    recheck.run();
                    assertFalse(search.isEnabled());
                    project.open(null);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                recheck.run();
                assertTrue(search.isEnabled());
                // The interval's dates are set directly (2 ms and 1 ms after the epoch): a start
                // after the end disables Search, while equal dates enable it.
                Object interval = field(d.getSelectedPage(), "timeIntervalComp");
                field(interval, "startDate", new Date(2));
                field(interval, "endDate", new Date(1));
                recheck.run();
                assertFalse(search.isEnabled());
                field(interval, "endDate", new Date(2));
                recheck.run();
                assertTrue(search.isEnabled());
            });
        } finally {
            project.open(null);
            ui(d::close);
        }
    }

    @Test
    void settingsComeBackAndClearAllResetsThePage() throws Exception {
        // These settings are stored when Search runs and must show up again when the dialog is
        // opened the next time.
        searchThen(d -> {
            set(d, "nameSearchString", "Door*");
            set(d, "authorSearchString", "mueller");
            set(d, "historySearchString", "created");
            set(d, "limit", "7");
            press(d, "Case sensitive", "Test Case", "Package:", "Today");
        }, d -> choosePackage(d, "TestLogic", "DoorTests"));
        SearchDialog d = open();
        try {
            // The fields are name, author, history, limit, Case sensitive, Test Case, package
            // label, package id and whether a start date is set (Today sets one).
            assertEquals("Door*|mueller|created|7|true|true|DoorTests|I1210|true", UI.sync(() -> state(d)));
            assertNotNull(UI.sync(() -> ((CLabel) field(d.getSelectedPage(), "pkgLabel")).getImage()));
            ui(() -> press(d, "Clear All"));
            // Clear All empties every field; the limit goes back to 1000, which state() shows as
            // empty.
            assertEquals("||||false|false|||false", UI.sync(() -> state(d)));
            assertFalse(UI.sync(() -> button(d.getShell(), "Search").isEnabled()));
        } finally {
            ui(d::close);
        }
    }

    @Test
    void resultPageFollowsSortingSelectionAndModelChanges() throws Exception {
        // Both test cases and operation declarations are searched, and the element with id I1114
        // is among the rows.
        search(d -> set(d, "nameSearchString", "Open"), "Test Case", "Operation Declaration");
        BrowserElementTO to = ExamServerRepo.INSTANCE.get().modeler().findById("I1114");
        ui(() -> {
            Tree tree = tree();
            // With the first element's full name removed, sorting by column 1 still works and
            // shows an empty cell; the name is put back before the next step.
            BrowserElementTO first = (BrowserElementTO) ((ExamSearchResult) resultPage().getResult()).getElements().get(0);
            FullnameTO fullname = first.getFullname();
            first.setFullname(null);
            tree.getColumn(1).notifyListeners(SWT.Selection, new Event());
            assertEquals("", tree.getItem(0).getText(1));
            first.setFullname(fullname);
            // Sorting by the kind column puts DoorOpenCase in the third row.
            tree.getColumn(2).notifyListeners(SWT.Selection, new Event());
            assertEquals("DoorOpenCase", tree.getItem(2).getText(0));
            // The memento carries the sort order: a fresh page restored from it and given the same
            // result sorts it the same way; init and createControl must come before setInput.
            XMLMemento state = XMLMemento.createWriteRoot("page");
            resultPage().saveState(state);
            ExamSearchResultViewPage restored = new ExamSearchResultViewPage();
            restored.restoreState(state);
            PageSite site = new PageSite(NewSearchUI.getSearchResultView().getViewSite());
            Shell shell = new Shell();
            try {
                restored.init(site);
                restored.createControl(shell);
                restored.setInput(resultPage().getResult(), null);
                assertEquals("DoorOpenCase", ((Tree) restored.getControl()).getItem(2).getText(0));
            } finally {
                restored.dispose();
                shell.dispose();
            }
            // The tree is a drag source for dragging found elements elsewhere.
            assertInstanceOf(DragSource.class, tree.getData(DND.DRAG_SOURCE_KEY));
            // A double click (DefaultSelection) on row 1 selects that element in the model browser
            // view.
            Event e = new Event();
            e.item = tree.getItem(1);
            tree.setSelection(tree.getItem(1));
            tree.notifyListeners(SWT.DefaultSelection, e);
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            assertEquals(new StructuredSelection(to), page.getSelection("view.modeler.modelbrowser.nonRestricted"));
            // With the search view active again, the properties view is visible and shows the
            // tabbed page for the selection.
            page.activate((IViewPart) NewSearchUI.getSearchResultView());
            IViewPart props = page.findView(IPageLayout.ID_PROP_SHEET);
            assertTrue(page.isPartVisible(props));
            assertInstanceOf(ExamTabbedPropertySheetPage.class, ((PageBookView) props).getCurrentPage());
            // Deselecting keeps the selection highlight from hiding the cell colours that are
            // checked next.
            tree.deselectAll();
            // A cut notice for the element greys its row: the foreground colour is gray and the
            // painted text stays lighter than 150, while row 0 stays darker than 100.
            CutPasteNotifyListener.fire("cutPropertyChanged", List.of(to));
            assertEquals(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY), tree.getItem(1).getForeground(0));
            assertTrue(darkestText(tree, 1) > 150 && darkestText(tree, 0) < 100);
            // Escape ends the cut, so row 1 gets row 0's foreground again and is painted dark.
            CutPasteNotifyListener.fire("cutPropertyChangedEsc", List.of());
            assertEquals(tree.getItem(0).getForeground(0), tree.getItem(1).getForeground(0));
            assertTrue(darkestText(tree, 1) < 100);
            // The row's element is renamed locally to row 0's name; the modified notice for it
            // makes the page reload the element, so the model's name is back.
            List<?> found = ((ExamSearchResult) resultPage().getResult()).getElements();
            ((BrowserElementTO) found.get(1)).setName(((BrowserElementTO) found.get(0)).getName());
            ElementChangedNotifier.notifyElementsModified(List.of(to));
            assertEquals("OpenDoorSafely", ((BrowserElementTO) found.get(1)).getName().getDisplayText());
            // Deleting the element removes its row, 3 rows become 2, and the view label's count
            // follows.
            ElementChangedNotifier.notifyElementDeleted(to);
            assertEquals(2, tree.getItemCount());
            assertTrue(UI.searchViewLabel().endsWith("- 2 occurences in the model"), UI.searchViewLabel());
        });
    }

    /** The darkest channel value painted in the row's first cell text, as the screen shows it once pending events ran. */
    private static int darkestText(Tree tree, int row) {
        // Dispatching every pending event first makes the print show what the screen would show
        // now.
        while (tree.getDisplay().readAndDispatch()) {
            // GTK takes a cell colour set back to the default when it next draws
        }
        // The tree is printed into an image so the colours can be read back as pixels.
        Image image = new Image(tree.getDisplay(), tree.getSize().x, tree.getSize().y);
        GC gc = new GC(image);
        tree.print(gc);
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        // The cell text bounds are relative to the rows, while the print also holds the header.
        Rectangle r = tree.getItem(row).getTextBounds(0);
        r.y += tree.getHeaderHeight(); // the print holds the header above the rows
        // Starts at white (255) and keeps the lowest red, green or blue value in the text area:
        // black text gives 0, gray text a value well above 100, and empty bounds leave 255.
        int darkest = 255;
        for (int x = r.x; x < r.x + r.width; x++) {
            for (int y = r.y; y < r.y + r.height; y++) {
                RGB c = data.palette.getRGB(data.getPixel(x, y));
                darkest = Math.min(darkest, Math.min(c.red, Math.min(c.green, c.blue)));
            }
        }
        return darkest;
    }

    /** Opens the page, clears it, fills it, presses the buttons (or drives the dialogs), Search: the result rows. */
    private static List<String> search(Consumer<SearchDialog> fill, String... buttons) throws Exception {
        // Runs the fill and the button presses as one step, with no nested dialogs.
        return searchThen(d -> {
            fill.accept(d);
            press(d, buttons);
        });
    }

    @SafeVarargs
    private static List<String> searchThen(Consumer<SearchDialog> fill, Consumer<SearchDialog>... dialogs) throws Exception {
        SearchDialog d = open();
        try {
            // Clear All comes first, so values stored by earlier searches never leak into this
            // one.
            ui(() -> {
                press(d, "Clear All");
                fill.accept(d);
            });
            // Dialog steps run on the test thread, because modal() has to wait for nested shells
            // outside the UI thread.
            for (Consumer<SearchDialog> dialog : dialogs) {
                dialog.accept(d);
            }
            ui(() -> {
                // Search has to be enabled at this point; a disabled button would mean the page
                // rejected the input.
                assertTrue(button(d.getShell(), "Search").isEnabled());
                press(d, "Search");
            });
            // The search runs as a background job; joining its family makes the view hold the
            // final rows before they are read.
            Job.getJobManager().join(InternalSearchUI.FAMILY_SEARCH, null);
        } finally {
            // The dialog is closed even when a step fails, so the next test can open it again.
            ui(d::close);
        }
        return UI.sync(() -> Arrays.stream(tree().getItems()).map(i -> i.getText(0)).sorted().toList());
    }

    /** Runs the query in the foreground, expects an error status and returns the result's label. */
    private static String failing(Builder builder) {
        // Builds the query directly for test cases with an empty scope and runs it synchronously,
        // so its error status can be checked without the dialog.
        ExamNamedQuery query = new ExamNamedQuery(builder.searches(List.of(ElementKind.TEST_CASE)).scope(new BasicEList<>()).build());
        assertEquals(IStatus.ERROR, UI.sync(() -> NewSearchUI.runQueryInForeground(null, query)).getSeverity());
        return query.getSearchResult().getLabel();
    }

    private static SearchDialog open() {
        return UI.openSearchDialog("de.vw.exam.client.application.search.ExamSearchPage");
    }

    private static String state(SearchDialog d) {
        // Fields joined with '|'; the default limit 1000 is shown as empty, and the last part
        // tells only whether a start date is set.
        Object p = d.getSelectedPage();
        return String.join("|", ((Text) field(p, "nameSearchString")).getText(), ((Text) field(p, "authorSearchString")).getText(),
                ((Text) field(p, "historySearchString")).getText(), ((Text) field(p, "limit")).getText().replace("1000", ""),
                "" + button(d.getShell(), "Case sensitive").getSelection(), "" + button(d.getShell(), "Test Case").getSelection(),
                ((CLabel) field(p, "pkgLabel")).getText(), field(p, "pkgId"), "" + (field(field(p, "timeIntervalComp"), "startDate") != null));
    }

    /** Select... > expands the model tree along the path and selects its last element. */
    private static void choosePackage(SearchDialog d, String... path) {
        modal(d, "Select...", 0, "Select Package", s -> {
            // Starts at the tree's first root item; each Expand event fills an item's children
            // before the next path name is looked up, and a missing name fails with orElseThrow.
            Tree tree = UI.find(s, Tree.class).get(0);
            Event e = new Event();
            e.item = tree.getItem(0);
            for (String name : path) {
                tree.notifyListeners(SWT.Expand, e);
                e.item = Arrays.stream(((TreeItem) e.item).getItems()).filter(i -> name.equals(i.getText())).findFirst().orElseThrow();
            }
            // Selecting and then notifying mirrors a user click, so the dialog takes the chosen
            // item.
            tree.setSelection((TreeItem) e.item);
            tree.notifyListeners(SWT.Selection, e);
        });
    }

    /** Presses the page's button that opens a modal dialog, fills it, presses OK and waits for the button's end. */
    private static void modal(SearchDialog d, String opener, int index, String title, Consumer<Shell> fill) {
        Display display = Display.getDefault();
        AtomicBoolean done = new AtomicBoolean();
        // The button opens a modal dialog that blocks inside its own event loop, so the click is
        // queued asynchronously and the test thread waits for the shell instead.
        display.asyncExec(() -> {
            try {
                click(UI.find(d.getShell(), Button.class).stream().filter(b -> opener.equals(b.getText())).toList().get(index));
            } finally {
                // Set in finally so the final wait ends even when the click throws.
                done.set(true);
            }
        });
        Shell[] shell = new Shell[1];
        // Polls until a visible shell with the expected title exists; that shell is then filled
        // and confirmed with OK on the UI thread.
        waitFor(() -> (shell[0] = UI.sync(() -> Arrays.stream(display.getShells())
                .filter(s -> title.equals(s.getText()) && s.isVisible()).findFirst().orElse(null))) != null);
        ui(() -> {
            fill.accept(shell[0]);
            click(button(shell[0], "OK"));
        });
        // Waits until the opener's handler has returned after the dialog closed.
        waitFor(done::get);
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 200 polls of 50 ms, so about 10 seconds, before the final assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(50_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the code on the UI thread and rethrows its failure here (the workbench only logs it). */
    private static void ui(Runnable code) {
        // The throwable is returned instead of thrown, so the UI thread never sees it and it
        // reaches the test.
        Throwable failure = UI.sync(() -> {
            try {
                code.run();
                return null;
            } catch (Throwable t) {
                return t;
            }
        });
        if (failure != null) {
            // Assertion failures and other errors are rethrown unchanged; checked and runtime
            // exceptions are wrapped in an AssertionError.
            throw failure instanceof Error e ? e : new AssertionError(failure);
        }
    }

    private static ExamSearchResultViewPage resultPage() {
        return (ExamSearchResultViewPage) NewSearchUI.getSearchResultView().getActivePage();
    }

    private static Tree tree() {
        return (Tree) resultPage().getControl();
    }

    private static String label() {
        return UI.sync(() -> resultPage().getLabel());
    }

    private static void set(SearchDialog d, String field, String text) {
        ((Text) field(d.getSelectedPage(), field)).setText(text);
    }

    private static void press(SearchDialog d, String... buttons) {
        for (String text : buttons) {
            click(button(d.getShell(), text));
        }
    }

    private static Button button(Control root, String text) {
        // '&' mnemonic marks are removed before comparing, and the first button with the text
        // wins; a missing one fails at once.
        return UI.find(root, Button.class).stream().filter(b -> text.equals(b.getText().replace("&", ""))).findFirst().orElseThrow();
    }

    /** A click: toggles a check box, selects a radio button alone, then notifies the listeners. */
    private static void click(Button b) {
        // A radio button first clears every button in its parent, so it ends up selected alone.
        if ((b.getStyle() & SWT.RADIO) != 0) {
            UI.find(b.getParent(), Button.class).forEach(o -> o.setSelection(false));
        }
        if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
            // A check box toggles (checked gives !true || false = false), while a radio button
            // always ends up selected.
            b.setSelection(!b.getSelection() || (b.getStyle() & SWT.RADIO) != 0);
        }
        // setSelection sends no event in SWT, so the listeners are notified here by hand; a push
        // button gets only this event.
        b.notifyListeners(SWT.Selection, new Event());
    }

    /** Reads a field of the page's classes, or sets it when a value is given. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name, Object... value) {
        Class<?> c = o.getClass();
        // Walks up the superclasses to the class that declares the field, so fields inherited from
        // a base page can be reached too.
        while (Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
            c = c.getSuperclass();
        }
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // Only the first given value is used; the field's value is read after the set, so a
            // setter call returns the new value.
            if (value.length > 0) {
                f.set(o, value[0]);
            }
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
