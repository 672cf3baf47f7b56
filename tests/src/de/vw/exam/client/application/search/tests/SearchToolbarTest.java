/*
 * Drives the search toolbar's engines (full scoped name, ID, UUID and link) and checks the status
 * text, the element selected in the model browser, the active perspective and the dead-link
 * dialog. search starts a job on the UI thread and status waits for that job and for the status
 * text to settle. Failed look-ups can open a dead-link dialog; deadlink reads and closes it, and
 * the AfterEach closes any that is left. Tests that rename elements or set system properties undo
 * this in finally.
 */
package de.vw.exam.client.application.search.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.vw.exam.client.application.search.ui.DeadlinkInfoDialog;
import de.vw.exam.client.common.ui.browser.IBrowserView;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.stubs.ui.ModelBrowserView;
import de.vw.exam.client.stubs.ui.ModelerPerspective;
import de.vw.exam.client.stubs.ui.SearchToolbarView;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.model.FoundElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRReplaceNameTO;
import java.util.List;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SearchToolbarTest {

    private static final String RESOURCE = "org.eclipse.ui.resourcePerspective";
    /**
     * Expected text of the last dead-link row when no browser filter hides the element.
     */
    private static final String FILTER_OK = "(No Local Browser Filter active)";
    /**
     * Expected text of the third dead-link row when the element exists in the current baseline.
     */
    private static final String BL = "(BL_2024.2)";

    @Test
    void fullScopedNameEnginesSelectNestedElements() throws Exception {
        SearchToolbarView toolbar = toolbar();
        // Starting from the resource perspective shows that a successful search switches to the
        // modeler perspective.
        UI.run(() -> RCPTools.showPerspective(RESOURCE));
        assertEquals("found", search(toolbar, "FullScopedName - Global", "Library.Ops.OpenDoor. speed\n"));
        assertEquals(ModelerPerspective.ID, UI.sync(() -> RCPTools.getActivePerspective().getId()));
        assertEquals("I1113", selectedId());
        assertEquals("found", search(toolbar, "FullScopedName - Local", "TestLogic.DoorTests.DoorSequence"));
        assertEquals("I1220", selectedId());
        assertEquals("not found", search(toolbar, "FullScopedName - Global", "Library.Nothing"));
        // Giving I1310 a name with a dot in it checks that a full name still resolves whether the
        // dot belongs to a segment or not.
        rename("OldStuff", "OldStuff.cust");
        try {
            assertEquals("found", search(toolbar, "FullScopedName - Global", "Archive.OldStuff.cust"));
            assertEquals("I1310", selectedId());
            assertEquals("found", search(toolbar, "FullScopedName - Global", "Archive.OldStuff.ArchivedParkingCase"));
            assertEquals("I1311", selectedId());
            // I1311 is already selected, so clearing the selection makes the next check depend on
            // this search alone.
            UI.run(() -> browser().getViewer().setSelection(StructuredSelection.EMPTY));
            assertEquals("found", search(toolbar, "FullScopedName - Global", "Archive.OldStuff.cust.ArchivedParkingCase"));
            assertEquals("I1311", selectedId());
        } finally {
            rename("OldStuff.cust", "OldStuff");
        }
    }

    @Test
    void idAndUuidEnginesOpenElementsOrExplainTheDeadLink() throws Exception {
        SearchToolbarView toolbar = toolbar();
        assertEquals("found", search(toolbar, "ID Search", "I1111"));
        assertEquals("I1111", selectedId());
        assertEquals("found", search(toolbar, "UUID Search", "63142c77-1370-5ae1-a059-64b31df04df1"));
        assertEquals("I1114", selectedId());
        assertEquals("not found", search(toolbar, "ID Search", "I1234"));
        // The missing I1234 leaves a dead-link dialog whose rows say the element may not be
        // viewed.
        assertEquals(List.of("No right to view element", "(TestLogic.EngineTests.SecretCase)", BL, FILTER_OK), deadlink(100));
    }

    @Test
    void linkEngineOfTheProtocolOpensTheLinkedElement() throws Exception {
        SearchToolbarView toolbar = toolbar();
        // The leading space and the "exam:" prefix of a protocol link are both accepted.
        assertEquals("found", search(toolbar, "Link Search", " exam:I1213"));
        assertEquals("I1213", selectedId());
    }

    @Test
    void uuidConversionAndIdPrefixing() throws Exception {
        SearchToolbarView toolbar = toolbar();
        // The UUID engine accepts underscores and surrounding spaces; an id given without its "I"
        // prefix gets it added.
        assertEquals("found", search(toolbar, "UUID Search", " 5ede5574_bcfd_5a7f_9bca_22af3185a9cb "));
        assertEquals("I1115", selectedId());
        assertEquals("found", search(toolbar, "ID Search", "1126"));
        assertEquals("I1126", selectedId());
    }

    @Test
    void deadlinkDialogRowsForFoundHiddenAndMissingElements() throws Exception {
        SearchToolbarView toolbar = toolbar();
        // rows builds the dialog straight from the server's look-up, so no toolbar search is
        // needed for these cases.
        assertEquals(List.of("(Assigned Rights: View, Read)", "(TestLogic.EngineTests.OldEngineCase)", BL, FILTER_OK), rows("I1232"));
        assertEquals(List.of("(Assigned Rights: View, Read, Write)", "(MC_Vehicle)", BL, FILTER_OK), rows("I1230"));
        assertEquals(List.of("(Assigned Rights: View, Read, Write)", "MC_Chassis", BL, FILTER_OK), rows("I1155"));
        assertEquals(List.of("(Assigned Rights: View, Read, Write)", "(TestLogic.EngineTests.ObsoleteCase)",
                "Element would be available in:\nBL_2023.1\nBL_2023.2", FILTER_OK), rows("I1235"));
        assertEquals(List.of("(Assigned Rights: View, Read, Write)", "(TestLogic.EngineTests.FilteredCase)", BL,
                "Local Browser Filter hides the Element. Disable it to see the Element."), rows("I1236"));
        assertEquals("not found", search(toolbar, "ID Search", "9999"));
        // An id unknown to the server fills every row but the filter row with "n/a".
        assertEquals(List.of("n/a", "n/a", "n/a", FILTER_OK), deadlink(100));
    }

    @Test
    void enginesFindNothingWithoutTheFunctionalRightAndCancelStopsTheSearch() throws Exception {
        SearchToolbarView toolbar = toolbar();
        UI.run(() -> browser().getViewer().setSelection(StructuredSelection.EMPTY));
        // With only MODEL_WRITE as a functional right, every engine reports "not found", the
        // resource perspective stays active and no dead-link dialog appears.
        System.setProperty("exam.functionalRights", "MODEL_WRITE");
        try {
            UI.run(() -> RCPTools.showPerspective(RESOURCE));
            for (String[] s : new String[][] { { "FullScopedName - Global", "Library" }, { "FullScopedName - Local", "Library" },
                    { "ID Search", "I1111" }, { "UUID Search", "52ef3412-5365-5386-843e-afd71d4d731f" } }) {
                assertEquals("not found", search(toolbar, s[0], s[1]), s[0]);
            }
            assertEquals(RESOURCE, UI.sync(() -> RCPTools.getActivePerspective().getId()));
        } finally {
            System.clearProperty("exam.functionalRights");
        }
        assertNull(deadlink(1));
        // toolbar() is called again to bring back the modeler perspective and the toolbar before
        // the cancel check.
        toolbar();
        Job job = UI.sync(() -> {
            // Cancel is pressed in the same UI-thread call that started the search, so the job is
            // cancelled before it can report a find.
            Job j = toolbar.search("ID Search", "I1111");
            UI.find(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Button.class).stream()
                    .filter(b -> b.getText().equals("Cancel")).findFirst().get().notifyListeners(SWT.Selection, new Event());
            return j;
        });
        assertEquals("not found", status(toolbar, job));
        assertNull(deadlink(1));
        // The selection was cleared at the start of the test, so an empty selection proves the
        // cancelled search selected nothing.
        assertNull(selectedId());
    }

    @AfterEach
    void closeDeadlink() throws InterruptedException {
        // Polls once, so it closes a dialog left open by a failing test without slowing down the
        // passing ones.
        deadlink(1);
    }

    private static SearchToolbarView toolbar() {
        // The modeler perspective is shown first so that showView returns the toolbar within it.
        return UI.sync(() -> {
            RCPTools.showPerspective(ModelerPerspective.ID);
            return (SearchToolbarView) RCPTools.showView(SearchToolbarView.ID);
        });
    }

    private static IBrowserView browser() {
        return (IBrowserView) RCPTools.showView(ModelBrowserView.ID);
    }

    private static String search(SearchToolbarView toolbar, String engine, String text) throws InterruptedException {
        // The search itself starts on the UI thread; waiting for its job happens on the test
        // thread.
        return status(toolbar, UI.sync(() -> toolbar.search(engine, text)));
    }

    /** The status once the job is done and has shown it (its dead-link dialog is then open too). */
    private static String status(SearchToolbarView toolbar, Job job) throws InterruptedException {
        // The status is set only after the job ends, so it is polled up to 100 times at 50 ms,
        // about 5 seconds, while it still reads "searching...".
        job.join();
        String status = UI.sync(toolbar::getStatus);
        for (int i = 0; i < 100 && status.equals("searching..."); i++) {
            Thread.sleep(50);
            status = UI.sync(toolbar::getStatus);
        }
        return status;
    }

    private static String selectedId() {
        return UI.sync(() -> {
            Object element = browser().getViewer().getStructuredSelection().getFirstElement();
            // An empty selection gives null; any other first element is read as an ObjectTO.
            return element == null ? null : ((ObjectTO) element).getId();
        });
    }

    private static void rename(String from, String to) throws Exception {
        // Renames I1310 on the server with a case-sensitive pattern, waits for the job's result
        // and then refreshes the browser so it shows the new name.
        SRReplaceNameTO rename = new SRReplaceNameTO();
        rename.getElementId().add("I1310");
        rename.setNamePattern(from);
        rename.setReplacePattern(to);
        rename.setCaseSensitive(true);
        ExamServer server = ExamServerRepo.INSTANCE.get();
        server.getJobResult(server.search().replaceName(rename));
        UI.run(() -> ((ModelBrowserView) browser()).refresh());
    }

    /** Texts of the four rows of a dead-link dialog opened on the server's look-up of the id. */
    private static List<String> rows(String id) throws Exception {
        // The look-up passes null for both further arguments.
        FoundElementTO found = ExamServerRepo.INSTANCE.get().modeler().findBy(id, null, null);
        return UI.sync(() -> {
            DeadlinkInfoDialog dialog = new DeadlinkInfoDialog(null, found);
            dialog.setBlockOnOpen(false);
            dialog.open();
            try {
                return UI.find(dialog.getShell(), Text.class).stream().map(Text::getText).toList();
            } finally {
                dialog.close();
            }
        });
    }

    /** Row texts of the open dead-link dialog, which is closed; null if none opens within the polls. */
    private static List<String> deadlink(int polls) throws InterruptedException {
        // Polls every 50 ms, so one poll still sleeps once. The dialog is found by its title and
        // closed after its Text rows are read, so it never stays open for the next check.
        for (int i = 0; i < polls; i++) {
            List<String> texts = UI.sync(() -> {
                for (Shell shell : Display.getDefault().getShells()) {
                    if ("Deadlink Information".equals(shell.getText())) {
                        List<String> rows = UI.find(shell, Text.class).stream().map(Text::getText).toList();
                        shell.close();
                        return rows;
                    }
                }
                return null;
            });
            if (texts != null) {
                return texts;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
