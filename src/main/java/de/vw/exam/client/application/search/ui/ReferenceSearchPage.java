/*
 * Provides a search page that finds references to one chosen model element. The user picks that
 * element in a tree selection dialog. Its display name, id and kind label go into three fields,
 * which are saved to and restored from the page settings. They are then copied into a
 * ReferenceSearchQuery along with the inherited type filters, limit and scope. The page is also
 * handed to the dialog as its selection validator, which accepts only kinds that can be searched
 * for references. A two-column grid places the name field and its Select button on one row.
 */
package de.vw.exam.client.application.search.ui;

import de.vw.exam.client.application.search.internal.SearchPlugin;
import de.vw.exam.client.application.search.query.AbstractSearchQuery;
import de.vw.exam.client.application.search.query.ReferenceSearchQuery;
import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * the page to search for references
 */
public class ReferenceSearchPage extends BaseSearchPage implements
		ISelectionStatusValidator {

	/**
	 * Keys for storing the chosen element's name, id and kind label in the page settings; saving
	 * and loading must use the same keys.
	 */
	private static final String REFERRED_ELEMENT_NAME = "ReferenceSearchPage.ElementName"; //$NON-NLS-1$
	private static final String REFERRED_ELEMENT_ID = "ReferenceSearchPage.ElementId"; //$NON-NLS-1$
	private static final String REFERRED_ELEMENT_KIND = "ReferenceSearchPage.ElementKind"; //$NON-NLS-1$

	/**
	 * Kinds a selected element must have for validate to accept it; the dialog may show more kinds
	 * than it accepts.
	 */
	private static final Set<ElementKind> REFERENCE_TYPES = ElementKindUtil.ELEMENT_ALL_REFERENCE_SEARCHABLE;
	/**
	 * Kinds the selection dialog shows in its tree; the static block below adds variable mappings
	 * and short names.
	 */
	private static final Set<ElementKind> SHOWN_TYPES = ElementKindUtil.getShownTypesTO(new ElementKind[] {
			ElementKind.ENUM_LITERAL, ElementKind.OPERATION_DECLARATION, ElementKind.OPERATION_IMPLEMENTATION, ElementKind.ADMIN_CASE, 
			ElementKind.LEGACY_ADMIN_CASE, ElementKind.LEGACY_TEST_CASE, ElementKind.TEST_CASE, ElementKind.TEST_SEQUENCE } );
	static {
		SHOWN_TYPES.add(ElementKind.VARIABLE_MAPPING);
		SHOWN_TYPES.add(ElementKind.SHORT_NAME);
	}
	/**
	 * Element kinds offered as search targets; the constructor passes them to the base page
	 * through sorted.
	 */
	private static final Set<ElementKind> SEARCHABLE_TYPES = 
		EnumSet.of(
				ElementKind.ADMIN_CASE
				, ElementKind.LEGACY_ADMIN_CASE
				, ElementKind.LEGACY_TEST_CASE
				, ElementKind.TEST_CASE
				, ElementKind.TEST_SEQUENCE
				);

	/**
	 * Shows the display name of the referred element.
	 */
	protected Text referredElementString;
	/**
	 * Id and kind label of the chosen element; they are empty until an element is picked or loaded
	 * from settings, and clearing resets them to empty.
	 */
	protected String referredElementId = ""; //$NON-NLS-1$
	protected String referredElementKind = ""; //$NON-NLS-1$
	private Button selectElement;

	public ReferenceSearchPage() {
		super("Reference Search", "ReferenceSearchPage"); //$NON-NLS-1$ //$NON-NLS-2$
		setDescription("Search for references"); //$NON-NLS-1$
		this.searchableElements = sorted(SEARCHABLE_TYPES);
	}

	@Override
	protected GridLayout getDescsGroupLayout() {
		return new GridLayout(2, false);
	}

	/**
	 * @return the selected element
	 */
	protected Object selectElement() {
		// The page itself is passed in as the dialog's ISelectionStatusValidator, so its validate
		// method is available for checking picks.
		ElementTreeSelectionDialog browser = DialogFactory.createElementTreeSelectionDialog(getShell(),
				this, SHOWN_TYPES, false, getClass().getSimpleName());
		browser.setExcludeProjectIfUnambiguous(false);
		browser.setTitle("Select..."); //$NON-NLS-1$
		// The first result is taken only when the dialog closes with OK; on cancel the result
		// stays null, which the button handler ignores.
		int returnCode = browser.open();
		Object result = null;
		if (returnCode == Window.OK) {
			result = browser.getFirstResult();
		}
		return result;
	}

	@Override
	protected String getSearchContentGroupTitle() {
		return ""; //$NON-NLS-1$
	}

	@Override
	protected void createLimitGroupLayout(Composite descComp) {
		Label label = new Label(descComp, SWT.NONE);
		label.setText("Limit results to:"); //$NON-NLS-1$

		// Spanning both grid columns puts the label on its own row above the field.
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));

		// text line for limit
		this.limit = new Text(descComp, SWT.BORDER);
		this.limit.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
	}

	@Override
	protected void createQueryCriteriaContent(Composite descComp) {
		Label label = new Label(descComp, SWT.NONE);
		label.setText("Referred element:"); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));

		// Read-only, so the text changes only through the Select button, clearing or loaded
		// settings.
		this.referredElementString = new Text(descComp, SWT.BORDER | SWT.WRAP);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.referredElementString.setLayoutData(gridData);
		this.referredElementString.setEditable(false);
		
		this.selectElement = new Button(descComp, SWT.NONE);
		this.selectElement.setText("Select..."); //$NON-NLS-1$
		this.selectElement.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only a ModelElementTO result updates the fields; a null result from a cancelled
				// dialog keeps the previous choice.
				Object obj = selectElement();
				if (obj instanceof ModelElementTO) {
					BrowserElementTO elm = (BrowserElementTO) obj;
					referredElementString.setText(elm.getFullname().getDisplayText());
					referredElementId = elm.getId();
					// The kind is stored as its display label string, and createQuery passes that
					// string on as the referenced kind.
					referredElementKind = EnumPresentation.getLabel(elm.getType());
				}
			}
		});
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		this.selectElement.setLayoutData(gridData);
	}

	@Override
	protected void clearQueryCriteriaContent() {
		this.referredElementString.setText(""); //$NON-NLS-1$
		this.referredElementId = ""; //$NON-NLS-1$
		this.referredElementKind = ""; //$NON-NLS-1$
	}

	@Override
	protected void saveQueryCriteriaSettings() {
		this.settings.put(REFERRED_ELEMENT_NAME, this.referredElementString.getText());
		this.settings.put(REFERRED_ELEMENT_ID, this.referredElementId);
		this.settings.put(REFERRED_ELEMENT_KIND, this.referredElementKind);
	}

	@Override
	protected void loadQueryCriteriaSettings() {
		// A missing key leaves the matching field unchanged, so on first use the empty defaults
		// remain.
		String setting = this.settings.get(REFERRED_ELEMENT_NAME);
		if (setting != null) {
			this.referredElementString.setText(setting);
		}
		setting = this.settings.get(REFERRED_ELEMENT_ID);
		if (setting != null) {
			this.referredElementId = setting;
		}
		setting = this.settings.get(REFERRED_ELEMENT_KIND);
		if (setting != null) {
			this.referredElementKind = setting;
		}
	}

	/**
	 * create and return the query
	 * 
	 * @param limitInt
	 *            the limit
	 * @return the query
	 */
	@Override
	protected AbstractSearchQuery createQuery(Integer limitInt) {
		ReferenceSearchQuery query = new ReferenceSearchQuery();
		query.setTypes(this.types);
		query.setImplTypes(this.implTypes);
		query.setLimit(limitInt);
		query.setScope(getSearchScope());
		query.setReferencedId(this.referredElementId);
		query.setReferencedKind(this.referredElementKind);
		// The name is sent only when the text widget exists; id and kind are always set, possibly
		// as empty strings.
		if (this.referredElementString != null) {
			query.setNameOfReferenced(this.referredElementString.getText());
		}
		return query;
	}

	public IStatus validate(Object[] selection) {
		// Every selected object must be a BrowserElementTO of a reference-searchable kind, and the
		// first one that is not yields an error status. An empty selection skips the loop and
		// returns OK.
		for (Object obj : selection) {
			if (!(obj instanceof BrowserElementTO)) {
				return SearchPlugin.getDefault().createStatus(IStatus.ERROR, "wrong selection"); //$NON-NLS-1$
			}
			BrowserElementTO belm = (BrowserElementTO) obj;
			if (!REFERENCE_TYPES.contains(belm.getType())) {
				return SearchPlugin.getDefault().createStatus(IStatus.ERROR, "wrong selection"); //$NON-NLS-1$
			}
		}
		return Status.OK_STATUS;
	}
	

	@Override
	protected String createSearchScrollTitle() {
		return "Search in"; //$NON-NLS-1$
	}

}
