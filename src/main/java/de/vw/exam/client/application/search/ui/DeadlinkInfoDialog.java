/*
 * Explains why a found element may not be reachable, using four rows: view rights, model config
 * membership, baseline membership and the model browser filter. Each row shows a caption, an OK or
 * not-OK icon and read-only text. createDialogArea first computes the flags and texts from the
 * FoundElementTO in a fixed order, then builds the rows from those fields. The filter check
 * depends on the other three results. With a null element, every field keeps its initial value, so
 * the first three rows show "n/a" with not-OK icons and the filter row shows OK.
 */
package de.vw.exam.client.application.search.ui;

import de.vw.exam.client.common.browser.AbstractBrowserView;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.model.FoundElementTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DeadlinkInfoDialog extends Dialog {
    /**
     * Each icon is loaded once for the class and reused by every dialog.
     */
    private static final Image OK_IMAGE = ImageHelper.getImage(
            ImageHelper.getImageDescriptor(new ExamImageDescriptor("de.vw.exam.client.application.search", "icons/search_ok.png")));
    private static final Image NOT_OK_IMAGE = ImageHelper.getImage(
            ImageHelper.getImageDescriptor(new ExamImageDescriptor("de.vw.exam.client.application.search", "icons/search_nok.png")));

    private final FoundElementTO element;
    /**
     * These initial values are what the rows show when the element is null or a check returns
     * early.
     */
    private boolean hasRights = false;
    private boolean isInConfig = false;
    private boolean isInBaseline = false;
    private boolean includedInFilter = true;
    private String rightsInfo = "n/a";
    private String domainInfo = "n/a";
    private String baselineInfo = "n/a";

    public DeadlinkInfoDialog(Shell parent, FoundElementTO element) {
        super(parent);
        this.element = element;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        if (element != null) {
            // The order matters: setIncludedInFilter reads hasRights, isInConfig and isInBaseline,
            // so it must run last.
            setDataRights();
            setIsInConfig();
            setIsInBaseline();
            setIncludedInFilter();
        }

        ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scrolledComposite.setAlwaysShowScrollBars(false);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        Composite composite = new Composite(scrolledComposite, SWT.NONE);
        // Three cells per row: caption, status icon, and detail text.
        composite.setLayout(new GridLayout(3, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        scrolledComposite.setContent(composite);

        createHasRightsArea(composite);
        createIsInConfigArea(composite);
        createBaselineArea(composite);
        createFilterArea(composite);

        // The content is packed before its size becomes the minimum, so scroll bars appear once
        // the dialog is smaller than the content.
        parent.pack();
        composite.pack();
        scrolledComposite.setMinSize(composite.getSize());

        return scrolledComposite;
    }

    private void setDataRights() {
        AUUserRightTO dataRights = element.getDataRights();
        // With no rights object, hasRights stays false and the text stays "n/a".
        if (dataRights == null) {
            return;
        }
        StringBuilder strB = new StringBuilder();
        // Each granted right is appended with a comma separator. View plus Write gives "(Assigned
        // Rights: View, Write)"; no rights gives the "No right" message with hasRights false.
        if (dataRights.isView()) {
            strB.append("View");
        }
        if (dataRights.isRead()) {
            strB.append(strB.length() > 0 ? ", " + "Read" : "Read");
        }
        if (dataRights.isWrite()) {
            strB.append(strB.length() > 0 ? ", " + "Write" : "Write");
        }

        if (strB.length() > 0) {
            hasRights = true;
            rightsInfo = strB.insert(0, "(Assigned Rights: ").append(")").toString();
        } else {
            rightsInfo = "No right to view element";
        }
    }

    private void setIsInConfig() {
        // Outside the config, the raw model config text is shown without parentheses, and
        // isInConfig stays false.
        if (!element.isInModelConfig()) {
            domainInfo = element.getModelConfig();
            return;
        }

        // try to check this with the intern component id information first
        BrowserElementTO elementTO = element.getElement();
        FullnameTO fullnameTO = null;
        // The element's own full name is used only when its domain id is empty; otherwise the
        // model config fallback below applies.
        if (elementTO != null && elementTO.getDomainId().isEmpty()) {
            // Element exists in configuration explicitly?
            fullnameTO = elementTO.getFullname();
        }
        if (fullnameTO != null) {
            domainInfo = String.format("(%s)", fullnameTO.getDisplayText());
            isInConfig = true;
            return;
        }

        // if above didn't work, use the model config as fallback
        domainInfo = String.format("(%s)", element.getModelConfig());
        isInConfig = true;
        
    }

    private void setIsInBaseline() {

        // Element exists in current baseline?
        if (element.isInBaselines()) {
            // Baselines are joined one per line inside parentheses, so ["B1", "B2"] gives
            // "(B1\nB2)".
            baselineInfo = new StringBuilder("(").append(String.join("\n", element.getBaselines())).append(")").toString();
            isInBaseline = true;
        } else if (element.getBaselines().isEmpty()) {
            baselineInfo = "This element does not exist in any baseline";
        } else {
            baselineInfo = String.format("Element would be available in:\n%s", String.join("\n", element.getBaselines()));
        }
    }

    private void setIncludedInFilter() {
        AbstractBrowserView modelBrowserView = (AbstractBrowserView) RCPTools.getView("view.modeler.modelbrowser.nonRestricted", false);
         // Without the model browser view, the filter row counts as hiding the element.
         if (modelBrowserView == null) {
            includedInFilter = false;
        } else {
            BrowserViewFilter viewFilter = modelBrowserView.getViewFilter();
            // The view's filter decides with a null parent element whether the found element
            // passes.
            includedInFilter = viewFilter.select(modelBrowserView.getViewer(), null, element.getElement());
        }
         if (!(hasRights && isInConfig && isInBaseline)) {
            // filter only has an effect if all the checks before were successful
        	// otherwise the filter is not what hides the element, so its row shows OK
            includedInFilter = true;
         }
    }

    private void createHasRightsArea(Composite composite) {
        Label labelRights = new Label(composite, SWT.NONE);
        labelRights.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));
        labelRights.setText("Element visible?");

        Label labelHasRights = new Label(composite, SWT.NONE);
        labelHasRights.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));
        // The icon reflects only the flag computed earlier; the text next to it carries the
        // details.
        if (hasRights) {
            labelHasRights.setImage(OK_IMAGE);
        } else {
            labelHasRights.setImage(NOT_OK_IMAGE);
        }
        Text rightsContent = new Text(composite, SWT.MULTI | SWT.READ_ONLY);
        rightsContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        rightsContent.setText(rightsInfo);
    }

    private void createIsInConfigArea(Composite composite) {
        Label labelInConfig = new Label(composite, SWT.NONE);
        labelInConfig.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));
        labelInConfig.setText("ModelDomain in current ModelConfig?");

        Label labelIsInConfig = new Label(composite, SWT.NONE);
        labelIsInConfig.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));
        if (isInConfig) {
            labelIsInConfig.setImage(OK_IMAGE);
        } else {
            labelIsInConfig.setImage(NOT_OK_IMAGE);
        }

        Text isInConfigContent = new Text(composite, SWT.MULTI | SWT.READ_ONLY);
        isInConfigContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        isInConfigContent.setText(domainInfo);
    }

    private void createBaselineArea(Composite composite) {
        Label labelInBaseline = new Label(composite, SWT.NONE);
        labelInBaseline.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));
        labelInBaseline.setText("Element in current Baseline?");

        Label labelIsInBaseline = new Label(composite, SWT.NONE);
        labelIsInBaseline.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));
        if (isInBaseline) {
            labelIsInBaseline.setImage(OK_IMAGE);
        } else {
            labelIsInBaseline.setImage(NOT_OK_IMAGE);
        }

        Text isInBaselineContent = new Text(composite, SWT.MULTI | SWT.READ_ONLY);
        isInBaselineContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        isInBaselineContent.setText(baselineInfo);
    }

    private void createFilterArea(Composite composite) {
        Label labelFilter = new Label(composite, SWT.NONE);
        labelFilter.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));
        labelFilter.setText("Visible in Browser Filter?");

        Label labelIncludedInFilter = new Label(composite, SWT.NONE);
        labelIncludedInFilter.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));

        Text filterContent = new Text(composite, SWT.MULTI | SWT.READ_ONLY);
        filterContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        // Both the icon and the fixed message depend only on includedInFilter.
        if (includedInFilter) {
            labelIncludedInFilter.setImage(OK_IMAGE);
            filterContent.setText("(No Local Browser Filter active)");
        } else {
            labelIncludedInFilter.setImage(NOT_OK_IMAGE);
            filterContent.setText("Local Browser Filter hides the Element. Disable it to see the Element.");
        }
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Point getInitialSize() {
        // The dialog is resizable and opens at 900 by 230 pixels.
        return new Point(900, 230);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Deadlink Information");
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only an OK button is offered, as the default button; the dialog shows information and
        // collects no input.
        createButton(parent, OK, IDialogConstants.OK_LABEL, true);
    }
}
