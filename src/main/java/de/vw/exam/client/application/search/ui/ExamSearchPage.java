/*
 * Builds the criteria form of a search page for model objects: a name field with case-sensitive
 * and regular-expression checkboxes, fields for author, description, Beschreibung and history, and
 * a changed-date interval. Edits to the name field or the regex checkbox run validate, which shows
 * an error line and turns the container's perform-action button on or off through the inherited
 * wasEnabled flag. The page also listens to its own name field and blocks names that do not
 * compile as a pattern. Field values are saved to and restored from the inherited settings store
 * under fixed keys, and createQuery copies them all into an ExamNamedQuery.
 */
package de.vw.exam.client.application.search.ui;

import de.vw.exam.client.application.search.internal.search.query.ExamNamedQuery;
import de.vw.exam.client.application.search.internal.search.query.ExamNamedQueryParameters;
import de.vw.exam.client.application.search.internal.search.ui.TimeIntervalComposite;
import de.vw.exam.client.application.search.query.AbstractSearchQuery;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ExamSearchPage extends BaseSearchPage implements ModifyListener  {
	private static final String NAME="Name";
	/**
	 * Settings keys: if one is renamed, values saved under the old key are no longer read by
	 * loadQueryCriteriaSettings.
	 */
	private static final String CASESENSITIVE="ExamSearchPage.CaseSensitive";
	private static final String REGEX="ExamSearchPage.RegularExpression";
	private static final String AUTHOR="Author";
	private static final String DESCRIPTION="Description";
	private static final String BESCHREIBUNG="Beschreibung";
	private static final String HISTORY="History";
	protected Text nameSearchString;
	protected Button searchCaseSensitiveCheckbox;
	protected Button searchRegexCheckbox;
	protected Text authorSearchString;
	protected Text descriptionSearchString;
	protected Text beschreibungSearchString;
	protected Text historySearchString;
	/**
	 * Error line under the name field; validate fills it and shows it only while isInputInvalid is
	 * set.
	 */
	private Text errorMessage;
	/**
	 * Set by validate; true only when regex mode is on and the name starts with '*', '?' or '+'.
	 * While it is true, calculatePerformActionEnabledState returns false.
	 */
	private boolean isInputInvalid;
	
	public ExamSearchPage() {
		super("EXAM Search Page","ExamSearchPage");
		setDescription("Search for EXAM Model Objects");
		this.searchableElements=sorted(ElementKindUtil.ELEMENT_ALL_SEARCHABLE);
	}
	
	
	/**
	 * Unlike the default constructor, this one sets no page description.
	 */
	public ExamSearchPage(String title) {
		super(title,"ExamSearchPage");
		this.searchableElements=sorted(ElementKindUtil.ELEMENT_ALL_SEARCHABLE);
	}

	@Override
	protected String createSearchScrollTitle() {
		return "Search for";
	}

	@Override
	protected void createQueryCriteriaContent(Composite descComp) {
		Label label;
		// search for name
		label = new Label(descComp, SWT.NONE);
		label.setText("Name:");
		GridData gridData = new GridData (SWT.BEGINNING, SWT.BEGINNING, false, false);
		label.setLayoutData(gridData);

		this.nameSearchString = new Text (descComp, SWT.BORDER);
		gridData = new GridData (SWT.FILL, SWT.TOP, true, false);
		this.nameSearchString.setLayoutData (gridData);

		// The name field has two modify listeners: this one runs validate for the start-character
		// rule, and the page itself (modifyText) checks that the text compiles as a pattern. SWT
		// calls them in the order they were added, so modifyText reads the wasEnabled value that
		// validate has just stored.
		this.nameSearchString.addModifyListener (
			new  ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					validate();
				}
			}
		);
		this.nameSearchString.addModifyListener(this);

		// error message
		errorMessage = new Text (descComp, SWT.NONE);
		// The background is set to the widget background so the Text reads like a label, with red
		// text.
		errorMessage.setForeground(ColorHelper.getOrCreate(new RGB(255,0,0)) );
		errorMessage.setBackground (errorMessage.getDisplay().getSystemColor (SWT.COLOR_WIDGET_BACKGROUND));

		gridData = new GridData (SWT.FILL, SWT.BEGINNING, true, false);
		// The error line takes two grid cells, so it sits on a row of its own.
		gridData.horizontalSpan = 2;
		errorMessage.setLayoutData (gridData);

		// CheckBoxes
		Composite chkComp = new Composite (descComp, SWT.NONE);
		chkComp.setLayout (new GridLayout (2, false));

		this.searchCaseSensitiveCheckbox = new Button (chkComp, SWT.CHECK);
		this.searchCaseSensitiveCheckbox.setText ("Case sensitive");
		this.searchCaseSensitiveCheckbox.setLayoutData (new GridData (SWT.BEGINNING, SWT.TOP, false, false, 1, 1));

		this.searchRegexCheckbox = new Button (chkComp, SWT.CHECK);
		this.searchRegexCheckbox.setText ("Regular expression");
		this.searchRegexCheckbox.setLayoutData (new GridData (SWT.BEGINNING, SWT.TOP, false, false, 1, 1));

		// Toggling regex mode re-runs validate because the start-character rule only applies while
		// regex is on. The case-sensitive checkbox has no listener since it does not affect
		// validation.
		this.searchRegexCheckbox.addSelectionListener (
			new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					validate();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					validate();
				}
			}
		);

		// Text input for author
		label = new Label (descComp, SWT.NONE);
		label.setText ("Author:");
		label.setLayoutData (new GridData (SWT.BEGINNING, SWT.BEGINNING, false, false));

		this.authorSearchString = new Text (descComp, SWT.BORDER);
		this.authorSearchString.setLayoutData (new GridData (SWT.FILL, SWT.TOP, true, false));

		// Text input for description
		label = new Label (descComp, SWT.NONE);
		label.setText ("Description:");
		label.setLayoutData (new GridData (SWT.BEGINNING, SWT.BEGINNING, false, false));

		// Each multi-line field fills both directions and keeps a minimum height of 150 pixels.
		this.descriptionSearchString = new Text (descComp, SWT.BORDER | SWT.MULTI);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.minimumHeight = 150;
		this.descriptionSearchString.setLayoutData(gd);

		// Text input for beschreibung
		label = new Label (descComp, SWT.NONE);
		label.setText ("Beschreibung:");
		label.setLayoutData (new GridData (SWT.BEGINNING, SWT.BEGINNING, false, false));

		this.beschreibungSearchString = new Text (descComp, SWT.BORDER | SWT.MULTI);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.minimumHeight = 150;
		this.beschreibungSearchString.setLayoutData(gd);

		// Text input for history
		label = new Label (descComp, SWT.NONE);
		label.setText ("History:");
		label.setLayoutData (new GridData (SWT.BEGINNING, SWT.BEGINNING, false, false));

		this.historySearchString = new Text (descComp, SWT.BORDER | SWT.MULTI);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.minimumHeight = 150;
		this.historySearchString.setLayoutData(gd);

		// time intervall
		label = new Label (descComp, SWT.NONE);
		label.setText("Changed date:");
		label.setLayoutData (new GridData (SWT.BEGINNING, SWT.BEGINNING, false, false));

		this.timeIntervalComp = new TimeIntervalComposite(descComp,"");
		// Any change to the start or end date re-evaluates the perform-action state through the
		// inherited one-argument overload.
		this.timeIntervalComp.addTimePropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				calculatePerformActionEnabledState(false);
			}
		});
	}

	/**
	 * Example: with regex on, "*abc" sets isInputInvalid, shows the message and yields
	 * enabled=false. With regex off, the same text is valid and the message is emptied and hidden.
	 */
	protected void validate() {
		String inputString = this.nameSearchString.getText();
		this.isInputInvalid = (
			inputString.startsWith ("*")
			||
			inputString.startsWith ("?")
			||
			inputString.startsWith("+")
		) && this.searchRegexCheckbox.getSelection();

		String errorMsg = this.isInputInvalid ? "Regular expression must not start with '*', '?' or '+'." : "";

		this.errorMessage.setText (errorMsg);
		this.errorMessage.setEnabled(this.isInputInvalid);
		this.errorMessage.setVisible(this.isInputInvalid);
		// Forces an immediate repaint so the error line appears or disappears while the user
		// types.
		this.errorMessage.getParent().update();

		boolean enabled = calculatePerformActionEnabledState();
		// The container is told only when the state flips. wasEnabled then records the new state,
		// which modifyText relies on.
		if (this.wasEnabled != enabled) {
			this.container.setPerformActionEnabled (enabled);
		}
		this.wasEnabled = enabled;
	}

	@Override
	protected boolean calculatePerformActionEnabledState() {
		// An invalid name always disables the action; otherwise the base class rules decide.
		if (this.isInputInvalid) {
			return false;
		}

		return super.calculatePerformActionEnabledState();
	}
	
	@Override
	protected void clearQueryCriteriaContent() {
		// Resets every field, both checkboxes, the time interval and the result limit to their
		// starting values.
		this.nameSearchString.setText("");
		this.searchCaseSensitiveCheckbox.setSelection(false);
		this.searchRegexCheckbox.setSelection(false);
		this.authorSearchString.setText("");
		this.descriptionSearchString.setText("");
		this.beschreibungSearchString.setText("");
		this.historySearchString.setText("");
		this.timeIntervalComp.cleanContent();
		this.limit.setText(INITIAL_MAX_SEARCH_RESULTS);
	}
	

	@Override
	protected void loadQueryCriteriaSettings() {
		// Text fields keep their current content when a key has no stored value. The checkboxes
		// are set straight from getBoolean with no such check.
		String setting = this.settings.get(NAME);
		if (setting != null) {
			this.nameSearchString.setText (setting);
		}
		this.searchCaseSensitiveCheckbox.setSelection(this.settings.getBoolean(CASESENSITIVE));
		this.searchRegexCheckbox.setSelection(this.settings.getBoolean(REGEX));
		setting = this.settings.get(AUTHOR);
		if (setting != null) {
			this.authorSearchString.setText(setting);
		}
		setting = this.settings.get(DESCRIPTION);
		if (setting != null) {
			this.descriptionSearchString.setText(setting);
		}
		setting = this.settings.get(BESCHREIBUNG);
		if (setting != null) {
			this.beschreibungSearchString.setText(setting);
		}
		setting = this.settings.get(HISTORY);
		if (setting != null) {
			this.historySearchString.setText(setting);
		}
		this.timeIntervalComp.loadDialogSettings(this.settings);
	}

	@Override
	protected void saveQueryCriteriaSettings() {
		// Empty fields are stored as "", so a later load sets the field to "" rather than skipping
		// it.
		this.settings.put(NAME, this.nameSearchString.getText());
		this.settings.put(CASESENSITIVE, this.searchCaseSensitiveCheckbox.getSelection());
		this.settings.put(REGEX, this.searchRegexCheckbox.getSelection());
		this.settings.put(AUTHOR,this.authorSearchString.getText());
		this.settings.put(DESCRIPTION,this.descriptionSearchString.getText());
		this.settings.put(BESCHREIBUNG,this.beschreibungSearchString.getText());
		this.settings.put(HISTORY,this.historySearchString.getText());
		this.timeIntervalComp.saveDialogSettings(this.settings);
	}

	@Override
	protected AbstractSearchQuery createQuery(Integer limitInt) {
		// Texts are passed exactly as typed, including empty ones. The element types come from the
		// inherited types field and the scope from getSearchScope.
		ExamNamedQueryParameters parameters = new ExamNamedQueryParameters.Builder(true)
			.searches(this.types)
			.searchStringName(this.nameSearchString.getText())
			.authorStringName(this.authorSearchString.getText())
			.searchStringDescription(this.descriptionSearchString.getText())
			.searchStringBeschreibung(this.beschreibungSearchString.getText())
			.searchStringHistory(this.historySearchString.getText())
			.startDate(this.timeIntervalComp.getStartDate())
			.endDate(this.timeIntervalComp.getEndDate())
			.limit(limitInt)
			.caseSensitive(this.searchCaseSensitiveCheckbox.getSelection())
			.regexBased(this.searchRegexCheckbox.getSelection())
			.scope(getSearchScope()).build();
		return new ExamNamedQuery(parameters);
	}

	@Override
	public void modifyText(ModifyEvent e) {
		if (e.getSource().equals(this.nameSearchString) && this.searchRegexCheckbox.getSelection()) {
			try {
				Pattern.compile(this.nameSearchString.getText());
				this.container.setPerformActionEnabled(this.wasEnabled);
			} catch (PatternSyntaxException ex) {
				this.container.setPerformActionEnabled(this.wasEnabled = false);
			}
		}
	}
}
