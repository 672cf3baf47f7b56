/*
 * Drives the result commands removeSelected, removeAll, renameSelected and reportUsage against
 * queries shown in the Search view, then checks the result lists, the view's tree and label, and
 * the model browser. Every widget access goes through UI.sync or UI.run on the UI thread. show
 * runs a query in the foreground and returns the active result page. select pushes a selection
 * through the page's selection provider, and exec runs a command by id with that selection as the
 * current one. rename has to start its command asynchronously and poll for the dialog, because the
 * command does not return until that dialog is answered.
 */
package de.vw.exam.client.application.search.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.application.search.commands.AbstractRenameReplaceCommand;
import de.vw.exam.client.application.search.commands.RenameSelectedProgressJob;
import de.vw.exam.client.application.search.internal.search.ExamSearchResult;
import de.vw.exam.client.application.search.internal.search.SearchResultLocation;
import de.vw.exam.client.application.search.internal.search.query.ExamNamedQuery;
import de.vw.exam.client.application.search.internal.search.query.ExamNamedQueryParameters;
import de.vw.exam.client.application.search.query.StringSearchQuery;
import de.vw.exam.client.application.search.result.dialog.ExamSearchReplaceDialog;
import de.vw.exam.client.application.search.ui.AbstractSearchResultViewPage;
import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.client.common.ui.browser.IBrowserView;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Search;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.BrowserObjectTO;
import de.vw.exam.shared.ws1.searchreplace.SRReplaceNameTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRStatusReplaceTO;
import de.vw.exam.shared.ws1.searchreplace.SearchReplaceMeta;
import de.vw.exam.shared.ws1.types.CTOJobResultTO;
import de.vw.exam.shared.ws1.types.JobResultTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search2.internal.ui.InternalSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** Remove, rename and report usage on the Search view's result pages (changes and restores OldFlashAdmin). */
public class ResultCommandsTest {

    /**
     * Id of the model browser view; it is used both to reveal elements and to find the view again
     * in browser().
     */
    private static final String BROWSER = "view.modeler.modelbrowser.nonRestricted";

    @Test
    void removeSelectedDropsHitsAndEmptiedElementsAndRemoveAllEmptiesThePage() {
        StringSearchQuery query = textQuery();
        AbstractSearchResultViewPage page = show(query);
        // This is the same list the commands change, so the assertions below see removals without
        // reading the page again.
        List<SRSearchResultLocationTO> found = ((SearchResultLocation) query.getSearchResult()).getElements();
        Tree tree = (Tree) page.getControl();
        // The row count is read before the removal so the drop of exactly one element row can be
        // checked.
        int before = UI.sync(tree::getItemCount);
        SRSearchResultLocationTO alarm = found.stream().filter(r -> r.getElement().getId().equals("I1212")).findFirst().get();
        // I1212 has two hits and both are selected, so removing them leaves the element with no
        // hits and its whole row has to go.
        assertEquals(2, alarm.getLocation().size());
        UI.run(() -> exec("removeSelected", new StructuredSelection(alarm.getLocation().toArray())));
        assertFalse(found.contains(alarm));
        assertEquals(before - 1, UI.sync(tree::getItemCount));
        // Only the first remaining element is selected, yet the list and the tree must both end up
        // empty.
        UI.run(() -> exec("removeAll", select(page, found.get(0))));
        assertEquals(List.of(), found);
        assertEquals(0, UI.sync(tree::getItemCount));
    }

    @Test
    void renameSelectedRenamesOnTheServerAndTheBrowserFollows() throws Exception {
        // Searches for LEGACY_ADMIN_CASE elements whose name matches "OldFlash*", with an empty
        // scope.
        ExamNamedQuery query = new ExamNamedQuery(new ExamNamedQueryParameters.Builder(true).searchStringName("OldFlash*")
                .searches(List.of(ElementKind.LEGACY_ADMIN_CASE)).scope(new BasicEList<>()).build());
        AbstractSearchResultViewPage page = show(query);
        List<BrowserObjectTO> found = ((ExamSearchResult) query.getSearchResult()).getElements();
        BrowserObjectTO flash = found.get(0);
        // The finally block restores exactly this id, so the first hit must be I1242.
        assertEquals("I1242", flash.getId());
        // Revealing the element in the model browser lets the last assertion read its new label
        // there; the Search view is then brought back to the front.
        BrowserTools.showInBrowserWithAdaption(null, BROWSER, flash);
        UI.run(NewSearchUI::activateSearchResultView);
        try {
            // While the offline property is set, the command must return an ERROR status and the
            // element must stay in the results.
            System.setProperty("exam.server.offline", "true");
            assertEquals(IStatus.ERROR, ((IStatus) rename(UI.sync(() -> select(page, flash)))).getSeverity());
            System.clearProperty("exam.server.offline");
            assertTrue(found.contains(flash));
            // Online, the command returns null and the element leaves the list later; the probe
            // maps "still present" to null so poll keeps waiting.
            assertEquals(null, rename(UI.sync(() -> select(page, flash))));
            poll(() -> found.contains(flash) ? null : true);
            String label = UI.searchViewLabel();
            assertTrue(label.endsWith("- not used anywhere in the model"), label);
            assertEquals("NewFlashAdmin", UI.sync(() -> browser().getTree().getSelection()[0].getText()));
        } finally {
            System.clearProperty("exam.server.offline");
            // Whatever the outcome, this renames I1242 back on the server by replacing "New" with
            // "Old" and waits for that job's result. It then reports the element as modified on
            // the UI thread so open views show the old name again.
            SRReplaceNameTO back = SearchReplaceMeta.FACTORY.createSRReplaceNameTO();
            back.getElementId().add("I1242");
            back.setNamePattern("New");
            back.setReplacePattern("Old");
            Search search = ExamServerRepo.INSTANCE.get().search();
            search.getJobResult(search.replaceName(back));
            UI.run(() -> ElementChangedNotifier.notifyElementsModified(List.of((ModelElementTO) flash)));
        }
    }

    @Test
    void reportUsageListsTheUsersOfTheSelectedOrMappedElement() throws Exception {
        // Both loop passes must give the label and users of I1130: first the browser's own
        // selection, then a bare ModelElementTO with id "I1130/1".
        BrowserElementTO op = ExamServerRepo.INSTANCE.get().modeler().findById("I1130");
        BrowserTools.showInBrowserWithAdaption(null, BROWSER, op);
        ModelElementTO local = new ModelElementTO();
        local.setId("I1130/1");
        for (ISelection selection : List.of(UI.sync(() -> browser().getSelection()), new StructuredSelection(local))) {
            UI.run(() -> exec("reportUsage", selection));
            // reportUsage runs as a search job, so the loop waits for the search job family to
            // finish before it reads the active page.
            Job.getJobManager().join(InternalSearchUI.FAMILY_SEARCH, null);
            ExamSearchResult result = (ExamSearchResult) UI.sync(
                    () -> ((AbstractSearchResultViewPage) NewSearchUI.getSearchResultView().getActivePage()).getResult());
            assertEquals("Report Usage: " + op.getName().getDisplayText() + " - 3 occurences in the model", result.getLabel());
            // Ids are sorted because the order of the users is not part of the check.
            assertEquals(List.of("I1213", "I1231", "I1232"), result.getElements().stream().map(BrowserObjectTO::getId).sorted().toList());
        }
    }

    @Test
    void renameDialogBlocksInvalidGroupsAndInnerWildcards() {
        // Each entry is "replacement:expected". With the two groups of "(Old)(Flash)", "$2$1" and
        // plain text enable OK, while "$3", a bare "$" and "$x" do not; for example "New$3" must
        // leave OK disabled.
        for (String input : new String[] { "New$2$1:true", "New$3:false", "New$:false", "$x:false", "New:true" }) {
            assertEquals(input.endsWith("true"), okEnabled("(Old)(Flash)", true, input.split(":")[0]), input);
        }
        // A non-regex expression with a wildcard inside keeps OK disabled whether the field is
        // empty or filled. The same text taken as a regex, or a trailing-only wildcard such as
        // "Old*", enables OK with an empty field.
        assertFalse(okEnabled("*Old*Flash*", false, null));
        assertFalse(okEnabled("*Old*Flash*", false, "NewFlash"));
        assertTrue(okEnabled("*Old*Flash*", true, null));
        assertTrue(okEnabled("Old*", false, null));
    }

    @Test
    void removeFromSearchResultListHandlesEachResultType() {
        StringSearchQuery text = textQuery();
        // Running the query directly fills its result without the Search view, so the list can be
        // changed here with no page involved.
        text.run(null);
        SearchResultLocation locations = (SearchResultLocation) text.getSearchResult();
        SRSearchResultLocationTO whole = locations.getElements().get(0), other = locations.getElements().get(1);
        int hits = other.getLocation().size();
        // The selection mixes a whole element, one hit of another element and an unrelated string.
        // The first element goes, the second loses only that hit, the string is passed over, and
        // no element is returned.
        assertEquals(List.of(), Remover.remove(locations, whole, other.getLocation().get(0), "unknown"));
        assertFalse(locations.getElements().contains(whole));
        assertEquals(hits - 1, other.getLocation().size());
        // A null result gives an empty list as well.
        assertEquals(List.of(), Remover.remove(null, other));
    }

    @Test
    void extractResultTakesTheStatusesOfSingleAndCompositeResults() {
        // The anonymous subclass only exposes extractResult; the other constructor arguments stay
        // null because nothing else is called.
        var job = new RenameSelectedProgressJob("probe", null, null, null) {
            List<SRStatusReplaceTO> of(JobResultTO r) {
                return extractResult(r);
            }
        };
        SRStatusReplaceTO name = SearchReplaceMeta.FACTORY.createSRStatusReplaceTO();
        SRStatusReplaceTO impl = SearchReplaceMeta.FACTORY.createSRStatusReplaceImplTO();
        CTOJobResultTO composite = new CTOJobResultTO();
        // The composite mixes two statuses with a plain string; only the statuses come back, in
        // their original order, including the impl variant.
        composite.getJobResults().addAll(List.of(name, "other", impl));
        assertEquals(List.of(name, impl), job.of(composite));
        JobResultTO single = new JobResultTO();
        single.setJobResult(impl);
        assertEquals(List.of(impl), job.of(single));
        // A single result that is not a status yields an empty list.
        single.setJobResult("other");
        assertEquals(List.of(), job.of(single));
    }

    /**
     * Abstract and never instantiated; it only gives the test access to removeFromSearchResultList
     * from the command base class.
     */
    private abstract static class Remover extends AbstractRenameReplaceCommand {
        static List<ModelElementTO> remove(ISearchResult result, Object... selected) {
            return removeFromSearchResultList(result, new StructuredSelection(selected));
        }
    }

    /**
     * Searches test cases for "door"; the kinds are passed as a mutable ArrayList.
     */
    private static StringSearchQuery textQuery() {
        StringSearchQuery query = new StringSearchQuery();
        query.setSearchString("door");
        query.setTypes(new ArrayList<>(List.of(ElementKind.TEST_CASE)));
        return query;
    }

    private static AbstractSearchResultViewPage show(ISearchQuery query) {
        // Runs the query, brings the view forward and returns its active page, all within one
        // UI-thread call.
        return UI.sync(() -> {
            NewSearchUI.runQueryInForeground(null, query);
            NewSearchUI.activateSearchResultView();
            return (AbstractSearchResultViewPage) NewSearchUI.getSearchResultView().getActivePage();
        });
    }

    private static IStructuredSelection select(AbstractSearchResultViewPage page, Object... elements) {
        // The selection is set through the page site's provider and then read back, so callers get
        // whatever the page reports.
        page.getSite().getSelectionProvider().setSelection(new StructuredSelection(elements));
        return (IStructuredSelection) page.getSelection();
    }

    private static Object exec(String command, ISelection selection) {
        IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
        // The context snapshot gets the given selection as its current selection, so the handler
        // sees it whatever actually has focus; any failure is rethrown unchecked.
        IEvaluationContext context = handlers.createContextSnapshot(true);
        context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
        try {
            return handlers.executeCommandInContext(ParameterizedCommand.generateCommand(PlatformUI.getWorkbench()
                    .getService(ICommandService.class).getCommand("de.vw.exam.client.application.search." + command), null), null, context);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs Rename, enters NewFlash in its dialog and presses OK; returns what the command returned. */
    private static Object rename(IStructuredSelection selection) throws InterruptedException {
        // An Optional is stored so that a null return can be told apart from "not returned yet",
        // which poll reads as null and keeps waiting for.
        AtomicReference<Optional<Object>> returned = new AtomicReference<>();
        Display.getDefault().asyncExec(() -> returned.set(Optional.ofNullable(exec("renameSelected", selection))));
        // Display.getCurrent() is valid here because poll evaluates the probe on the UI thread.
        Shell dialog = poll(() -> Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.getData() instanceof ExamSearchReplaceDialog)
                .findFirst().orElse(null));
        assertEquals("Rename OldFlash*", UI.sync(dialog::getText));
        UI.run(() -> {
            // The second Text of the dialog takes the replacement, and the Selection event on OK
            // stands in for a click.
            UI.find(dialog, Text.class).get(1).setText("NewFlash");
            ok(dialog).notifyListeners(SWT.Selection, new Event());
        });
        // poll waits at most about 20 seconds for the command to return once the dialog is
        // confirmed.
        return poll(returned::get).orElse(null);
    }

    private static boolean okEnabled(String searchExpression, boolean regex, String input) {
        return UI.sync(() -> {
            // The dialog opens without blocking so OK can be read at once; it is always closed in
            // finally, and a null input leaves the field as the dialog opened it.
            ExamSearchReplaceDialog dialog = new ExamSearchReplaceDialog(Display.getCurrent().getActiveShell(), searchExpression, 1, regex);
            dialog.setBlockOnOpen(false);
            dialog.open();
            try {
                if (input != null) {
                    UI.find(dialog.getShell(), Text.class).get(1).setText(input);
                }
                return ok(dialog.getShell()).isEnabled();
            } finally {
                dialog.close();
            }
        });
    }

    private static TreeViewer browser() {
        return ((IBrowserView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(BROWSER)).getViewer();
    }

    private static Button ok(Shell shell) {
        // Looks for OK by its exact label and throws if the shell has no such button.
        return UI.find(shell, Button.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get();
    }

    private static <T> T poll(Supplier<T> probe) throws InterruptedException {
        // Up to 400 probes 50 ms apart, about 20 seconds. Each probe runs on the UI thread, the
        // first non-null value is returned, and running out ends in an AssertionError.
        for (int i = 0; i < 400; i++) {
            T value = UI.sync(probe);
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
