/*
 * Provides a search page that looks for a text inside the chosen element types. The text field and
 * the case-sensitive checkbox are kept in the page settings. They are copied into a
 * StringSearchQuery along with the inherited type filters, limit and scope. Each edit of the text
 * runs validate, which disables the perform action while the field is empty and otherwise defers
 * to the base page's enabled state.
 */
package de.vw.exam.client.application.search.ui;

import de.vw.exam.client.application.search.query.AbstractSearchQuery;
import de.vw.exam.client.application.search.query.StringSearchQuery;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StringSearchPage extends BaseSearchPage {
	
	/**
	 * Settings keys for the search text and the case flag, shared by the load and save methods.
	 */
	private static final String CONTAININGTEXT = "StringSearchPage.ContainingText"; //$NON-NLS-1$
	private static final String CASESENSITIVE = "StringSearchPage.CaseSensitive"; //$NON-NLS-1$
	private static final Set<ElementKind> SEARCHABLE_TYPES = 
		EnumSet.of(
				ElementKind.ADMIN_CASE
				, ElementKind.LEGACY_ADMIN_CASE
				, ElementKind.LEGACY_TEST_CASE
				, ElementKind.TEST_CASE
				, ElementKind.TEST_SEQUENCE
				);

	/**
	 * The search query input text. The text to search for.
	 */
	protected Text textSearchString;
	protected Button searchCaseSensitiveCheckbox;

	public StringSearchPage() {
		super("String Search", "StringSearchPage"); //$NON-NLS-1$ //$NON-NLS-2$
		setDescription("Search for strings"); //$NON-NLS-1$
		this.searchableElements = sorted(SEARCHABLE_TYPES);
	}

	@Override
	protected void createQueryCriteriaContent(Composite descComp) {
		Label label = new Label(descComp, SWT.NONE);
		label.setText("Containing text:"); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		this.textSearchString = new Text(descComp, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		this.textSearchString.setLayoutData(gridData);
		// Re-validating on every keystroke keeps the perform action's enabled state in step with
		// the text.
		this.textSearchString.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		this.searchCaseSensitiveCheckbox = new Button(descComp, SWT.CHECK);
		this.searchCaseSensitiveCheckbox.setText("Case sensitive"); //$NON-NLS-1$
		this.searchCaseSensitiveCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

	}

	@Override
	protected void clearQueryCriteriaContent() {
		this.textSearchString.setText(""); //$NON-NLS-1$
		this.searchCaseSensitiveCheckbox.setSelection(false);
	}

	@Override
	protected void loadQueryCriteriaSettings() {
		String setting = this.settings.get(CONTAININGTEXT);
		if (setting != null) {
			this.textSearchString.setText(setting);
		}
		this.searchCaseSensitiveCheckbox.setSelection(this.settings.getBoolean(CASESENSITIVE));
	}

	@Override
	protected void saveQueryCriteriaSettings() {
		this.settings.put(CONTAININGTEXT, this.textSearchString.getText());
		this.settings.put(CASESENSITIVE, this.searchCaseSensitiveCheckbox.getSelection());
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
		StringSearchQuery query = new StringSearchQuery();
		query.setTypes(this.types);
		query.setImplTypes(this.implTypes);
		String name = this.textSearchString.getText();
		// Whitespace-only text leaves the search string unset on the query; any other text is sent
		// as typed, untrimmed.
		if (!name.trim().isEmpty()) {
			query.setSearchString(name);
		}
		query.setLimit(limitInt);
		query.setCaseSensitive(this.searchCaseSensitiveCheckbox.getSelection());
		query.setScope(getSearchScope());
		return query;
	}
	
	@Override
	protected String createSearchScrollTitle() {
		return "Search in"; //$NON-NLS-1$
	}

	/**
	 * Set by validate and read by calculatePerformActionEnabledState; it starts false, so before
	 * the first edit only the base page decides.
	 */
	private boolean isInputInvalid;
	/**
	 * Updates the enabled state of the search action from the current input.
	 */
	protected void validate() {
		String inputString = this.textSearchString.getText();
		// Only a completely empty field counts as invalid; a field holding just spaces passes
		// here.
		this.isInputInvalid = inputString.isEmpty();
		
		boolean enabled = calculatePerformActionEnabledState();
		// The container is told only when the state flips, and wasEnabled remembers the last
		// value. For example, typing a second character after the first gives the same result, so
		// there is no second call.
		if (this.wasEnabled != enabled) {
			this.container.setPerformActionEnabled(enabled);
		}
		this.wasEnabled = enabled;
	}
	
	@Override
	protected boolean calculatePerformActionEnabledState() {
		// Empty input disables the action whatever the base page's own checks would return.
		if(this.isInputInvalid)
		{
			return false;
		}
		
		return super.calculatePerformActionEnabledState();
	}

}
