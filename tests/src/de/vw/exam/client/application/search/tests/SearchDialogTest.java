/*
 * Opens the workbench search dialog on the EXAM search page, checks which tabs it offers and which
 * page class each tab shows, and closes the dialog in finally so later tests do not start with it
 * open.
 */
package de.vw.exam.client.application.search.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import de.vw.exam.client.application.search.ui.ExamSearchPage;
import de.vw.exam.client.application.search.ui.ReferenceSearchPage;
import de.vw.exam.client.application.search.ui.StringSearchPage;
import java.util.Arrays;
import java.util.List;
import org.eclipse.search.internal.ui.SearchDialog;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.junit.jupiter.api.Test;

class SearchDialogTest {

    @Test
    void searchDialogOffersTheThreePages() {
        SearchDialog dialog = UI.openSearchDialog("de.vw.exam.client.application.search.ExamSearchPage");
        try {
            List<String> tabs = UI.sync(() -> Arrays.stream(UI.find(dialog.getShell(), CTabFolder.class).get(0).getItems())
                    .map(CTabItem::getText).toList());
            // Other contributed tabs may also be present, so only labels containing "Search",
            // other than "File Search", are compared, in their order.
            assertEquals(List.of("EXAM Search", "String Search", "Reference Search"),
                    tabs.stream().filter(t -> t.contains("Search") && !t.equals("File Search")).toList());
            assertInstanceOf(ExamSearchPage.class, UI.sync(dialog::getSelectedPage));
            // turnTo switches to the named tab and hands back the page that is then selected.
            assertInstanceOf(StringSearchPage.class, UI.turnTo(dialog, "String Search"));
            assertInstanceOf(ReferenceSearchPage.class, UI.turnTo(dialog, "Reference Search"));
        } finally {
            UI.run(dialog::close);
        }
    }
}
