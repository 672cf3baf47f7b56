// Stand-in for the client application's element properties (tab of contributor de.vw.exam.client.properties.browsercontribution): name, id, uuid, type and full name as labels.
package de.vw.exam.client.stubs.ui;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ElementPropertySection extends AbstractPropertySection {
	private static final String[] NAMES = { "Name", "Id", "UUID", "Type", "Full name" };
	private final Label[] values = new Label[NAMES.length];
	private ObjectTO element;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage page) {
		super.createControls(parent, page);
		Composite composite = getWidgetFactory().createComposite(parent);
		composite.setLayout(new GridLayout(2, false));
		for (int i = 0; i < NAMES.length; i++) {
			getWidgetFactory().createLabel(composite, NAMES[i] + ":");
			values[i] = getWidgetFactory().createLabel(composite, "");
			values[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		Object o = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		if (o != null && !(o instanceof ObjectTO)) {
			Object adapter = ExamAdapterManager.getAdapter(o, IElementTOAdapter.class);
			o = adapter instanceof IElementTOAdapter ? ((IElementTOAdapter) adapter).adapt(o) : null;
		}
		element = (ObjectTO) o;
		if (element != null && !(element instanceof BrowserElementTO)) {
			// Adapted TOs may lack uuid and full name: read the element from the server.
			try {
				ExamServer server = ExamServerRepo.INSTANCE.get();
				BrowserElementTO full = server == null ? null : server.modeler().findById(element.getId());
				if (full != null) {
					element = full;
				}
			} catch (Exception e) {
				// keep the adapted TO
			}
		}
	}

	@Override
	public void refresh() {
		String[] texts = new String[NAMES.length];
		if (element != null) {
			texts[1] = element.getId();
			texts[3] = element.getType() == null ? null : EnumPresentation.getLabel(element.getType());
		}
		if (element instanceof ModelElementTO && ((ModelElementTO) element).getName() != null) {
			texts[0] = ((ModelElementTO) element).getName().getDisplayText();
		}
		if (element instanceof BrowserElementTO) {
			texts[2] = ((BrowserElementTO) element).getUuid();
			texts[4] = ((BrowserElementTO) element).getFullnameText();
		}
		for (int i = 0; i < NAMES.length; i++) {
			values[i].setText(texts[i] == null ? "" : texts[i]);
		}
		values[0].getParent().layout();
	}
}
