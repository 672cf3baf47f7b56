package de.vw.exam.client.application.search.ui;

import de.vw.exam.client.application.search.internal.SearchPlugin;
import de.vw.exam.client.application.search.internal.search.ui.TimeIntervalComposite;
import de.vw.exam.client.application.search.query.AbstractSearchQuery;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IFilteredWorkbenchAdapter;
import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.LibraryBrowserTO;
import de.vw.exam.shared.ws1.browser.PackageBrowserTO;
import de.vw.exam.shared.ws1.browser.TestLogicBrowserTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Basic functionality for an EXAM search page
 * 
 */
public abstract class BaseSearchPage extends DialogPage implements ISearchPage {
	// this prefix is used for storing the dialog iSettings
	private final String settingsPrefix;
	
	private final String allResourcesSettingsKey;
	
	private final String selectedResourcesSettingsKey;
	
	private final String selectedPackageSettingsKey;
	
	private final String packageKindSettingsKey;
	
	private final String packageNameSettingsKey;
	
	private final String packageIdSettingsKey;
	
	/** group containing the scope controls */
	private Group scopeComp;
	
	/** radio button for "All resources" */
	private Button allResRadioBtn;
	
	/** radio button for "Selected resources" */
	private Button selResRadioBtn;
	
	/** radio button for "Package" */
	private Button pkgRadioBtn;
	
	/** label to display chosen package */
	protected CLabel pkgLabel;
	
	/** the UUID of the chosen package */
	protected String pkgId;
	
	/** the type literal of the chosen package */
	protected String pkgKind;
	
	/** "Clear All" button */
	private Button clearAll;
	
	/** "Select..." button */
	protected Button selectPkgButton;
	

	/** settings key suffix for the limit value */
	private static final String LIMIT = "Limit"; //$NON-NLS-1$
	
	/** field to limit results */
	protected Text limit;
	
	/** default value for the limit */
	public static final String INITIAL_MAX_SEARCH_RESULTS = "1000";

	/** stores the configuration between program runs */
	protected IDialogSettings settings;

	/**
	 * Set through setContainer. It must be set before any enablement calculation, which calls into
	 * it.
	 */
	protected ISearchPageContainer container;

	/**
	 * The last enablement state sent to the container.
	 */
	protected boolean wasEnabled = false;
	
	/** The list of searchable element kinds for this page. */
	protected List<ElementKind> searchableElements;
	/**
	 * Stays null on pages without a time range, and the date check is then skipped.
	 */
	protected TimeIntervalComposite timeIntervalComp = null;
	
	/** Check buttons for the searchable element kinds.
	 * 
	 * The list may end with two additional buttons for the sequence diagram and Python body implementations. 
	 *  */
	protected final List<Button> buttons = new ArrayList<Button>();
	
	/**
	 * Cleared and refilled by performAction just before createQuery is called.
	 */
	protected final List<ElementKind> types = new ArrayList<ElementKind>();
	
	/**
	 * Holds the implementation types checked in the last two buttons, possibly none.
	 */
	protected final List<ImplementationType> implTypes = new ArrayList<ImplementationType>();
	
	
	/**
	 * Creates a new panel to search on model elements
	 * 
	 * @param title
	 *            DialogPage title
	 * @param settingsPrefix
	 *            prefix for storing the settings of the search page
	 */
	public BaseSearchPage(String title, String settingsPrefix) {
		super(title);
		this.settingsPrefix = settingsPrefix;
		// Every key is the prefix plus a fixed suffix. For example, prefix "X" gives
		// "X.AllResources". A null prefix becomes the text "null".
		allResourcesSettingsKey = new StringBuilder(String.valueOf(settingsPrefix)).append(".AllResources").toString();
		selectedResourcesSettingsKey = new StringBuilder(String.valueOf(settingsPrefix)).append(".SelectedResources").toString();
		selectedPackageSettingsKey = new StringBuilder(String.valueOf(settingsPrefix)).append(".SelectedPackage").toString();
		packageNameSettingsKey = new StringBuilder(String.valueOf(settingsPrefix)).append(".PackageName").toString();
		packageIdSettingsKey = new StringBuilder(String.valueOf(settingsPrefix)).append(".PackageId").toString();
		// The settings are fetched in the constructor, so they are available before createControl
		// loads them.
		packageKindSettingsKey = new StringBuilder(String.valueOf(settingsPrefix)).append(".PackageKind").toString();

		// set up settings
		createDialogSettings();
	}

	@Override
	public void createControl(Composite parent) {
		Composite myControl = new Composite(parent, SWT.NONE);
		myControl.setLayout(new GridLayout(2, false));
		myControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        /*
         * Create description group with scolled composite
         */
		Group descGroup = new Group(myControl, SWT.NONE);
		descGroup.setText(getSearchContentGroupTitle());
		descGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		descGroup.setLayout(new GridLayout());

		{
		    ScrolledComposite descScroll = new ScrolledComposite(descGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		    descScroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			descScroll.setAlwaysShowScrollBars(false);
            descScroll.setExpandHorizontal(true);
            descScroll.setExpandVertical(true);
            {
                final Composite descComp = new Composite(descScroll, SWT.NONE);
                descComp.setLayout(getDescsGroupLayout());

                /* search criteria */
                createQueryCriteriaContent(descComp);

                /* limit results group */
                createLimitGroupLayout(descComp);

                /* the basic scope */
                createScopeContent(descComp);
                    
                descScroll.setContent(descComp);
                // The size is measured after all children are created. Widgets added later would
                // not enlarge the scrollable area.
                descScroll.setMinSize(descComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            }
		}
		
        /*
         * Create search scroll area
         */
		String searchScrollTitle = createSearchScrollTitle();
		createSearchScrollContent(myControl, searchScrollTitle);

        /*
         * Create button bar below description area.
         */
		Composite buttonGroup = new Composite(myControl, SWT.NULL);
		GridData gd = new GridData(); 
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		buttonGroup.setLayoutData(gd);
		buttonGroup.setLayout(getClearAllButtonsGroupLayout());
		
		createClearAllButton(buttonGroup);

        // Load the settings only after every widget exists. It fills the check buttons, the limit
        // field and the radio buttons, so calling it earlier would fail on missing widgets.
        loadDialogSettings();
        setControl(parent);
		parent.pack();
		myControl.pack();
		
		// register help specific to the selected query type
		RCPTools.setExamHelp(getControl(), this);
	}

	/** Return a list of searchable element kinds sorted by their labels. */
	protected List<ElementKind> sorted(Collection<ElementKind> kinds) {
		List<ElementKind> list = new ArrayList<ElementKind>(kinds);  
		Collections.sort(list, new Comparator<ElementKind>() {
			@Override
			public int compare(ElementKind o1, ElementKind o2) {
				// Labels are compared with String.compareTo, which is case-sensitive. "Zeta"
				// therefore sorts before "alpha".
				return EnumPresentation.getLabel(o1).compareTo(EnumPresentation.getLabel(o2)); 
			}
		});
		return list;
	}
	
	/**
	 * Build the scope content: "All resources", "Selected resources" and "Package:"
	 */
	protected void createScopeContent(Composite parentComp) {
		scopeComp = new Group(parentComp, 1);
		scopeComp.setText("Scope");
		scopeComp.setLayout(new GridLayout(3, false));
		scopeComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2,1));

		// All resources
		allResRadioBtn = new Button(scopeComp, SWT.RADIO);
		allResRadioBtn.setText("All resources");
		allResRadioBtn.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false, 3, 1));
		allResRadioBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// "Select..." is usable only while the "Package" scope is chosen.
				selectPkgButton.setEnabled(false);
			}
		});

		// Selected resources
		selResRadioBtn = new Button(scopeComp, SWT.RADIO);
		selResRadioBtn.setText("Selected resources");
		selResRadioBtn.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false, 3, 1));
		selResRadioBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectPkgButton.setEnabled(false);
			}
		});
		// This is evaluated once when the page is built. The button stays disabled if there was
		// nothing usable selected at that moment.
		selResRadioBtn.setEnabled(!querySearchScopeFromWorkbenchSelection().isEmpty());

		// Package
		pkgRadioBtn = new Button(scopeComp, SWT.RADIO);
		pkgRadioBtn.setText("Package:");
		pkgRadioBtn.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		pkgRadioBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectPkgButton.setEnabled(true);
			}
		});

		pkgLabel = new CLabel(scopeComp, SWT.BORDER);
		pkgLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		selectPkgButton = new Button(scopeComp, SWT.NONE);
		selectPkgButton.setText("Select...");
		selectPkgButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		selectPkgButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				PackageTO selectedPkg = selectPackage();
				if (selectedPkg == null) {
					// no package selected
					return;
				}
				// Label, id and kind are set together. The kind literal is saved so that the
				// matching icon can be chosen when the settings are reloaded.
				pkgLabel.setText(selectedPkg.getName().getDisplayText());
				pkgLabel.setImage(getImage(selectedPkg));
				pkgId = selectedPkg.getId();
				pkgKind = selectedPkg.getType().getLiteral();
			}
		});
		// clearScopeContent also writes to the limit field. Because of that,
		// createLimitGroupLayout must run before createScopeContent, which is the order used in
		// createControl.
		clearScopeContent();
	}

	/**
	 * Returns null when there is no adapter or no image descriptor, and the label then shows no
	 * image.
	 */
	protected Image getImage(PackageTO selectedPkg) {
		Image selected = null;
		IWorkbenchAdapter adapter = ExamAdapterManager.getAdapter(selectedPkg, IFilteredWorkbenchAdapter.class);
		if (adapter != null) {
			ImageDescriptor descriptor = adapter.getImageDescriptor(selectedPkg);
			if (descriptor != null)
				selected = ImageHelper.getImage(descriptor);
		}
		return selected;
	}

	/**
	 * Returns the layout for the {@link Group} containing the "clear all" button.
	 * <p/>
	 * This implementation returns a {@link GridLayout} with two equal columns.
	 */
	protected GridLayout getClearAllButtonsGroupLayout() {
		return new GridLayout(2, true);
	}

	/**
	 * Returns the layout for the {@link Group} containing the additional descriptions.
	 * <p/>
	 * This implementation returns a default {@link GridLayout}
	 */
	protected GridLayout getDescsGroupLayout() {
		return new GridLayout();
	}

	protected void createLimitGroupLayout(Composite descComp) {
		Label label = new Label(descComp, SWT.NONE);
		label.setText("Limit results to:");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		
		limit = new Text(descComp, SWT.BORDER);
		limit.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	}

	/**
	 * Return the title for the description group. By default "Search string ..."
	 */
	protected String getSearchContentGroupTitle() {
		return "Search string (* = any string, ? = any character)";
	}

	/**
	 * Resets the scope section of the search page
	 */
	public void clearScopeContent() {
		// "All resources" selected
		allResRadioBtn.setSelection(true);
		selResRadioBtn.setSelection(false);
		pkgRadioBtn.setSelection(false);
		selectPkgButton.setEnabled(false);
		pkgLabel.setText("");
		pkgLabel.setImage(null);
		pkgId = "";
		pkgKind = "";

		// Resetting the limit here means "Clear All" also restores the default of 1000.
		limit.setText(INITIAL_MAX_SEARCH_RESULTS);
	}
	
	/**
	 * Stores the scope section information in the<br>
	 * dialog settings.
	 */
	protected void saveScopeSettings() {
		// The label text is stored as the package name. On load, a non-null name is what triggers
		// restoring the package.
		settings.put(allResourcesSettingsKey, allResRadioBtn.getSelection());
		settings.put(selectedResourcesSettingsKey, selResRadioBtn.getSelection());
		settings.put(selectedPackageSettingsKey, pkgRadioBtn.getSelection());
		settings.put(packageNameSettingsKey, pkgLabel.getText());
		settings.put(packageIdSettingsKey, pkgId);
		settings.put(packageKindSettingsKey, pkgKind);
	}
	
	/**
	 * Retrieves scope section information from<br>
	 * dialog settings.
	 */
	public void loadScopeSettings() {
		// Start with every radio button cleared so that exactly one branch below selects one.
		final boolean DEFAULT_VALUE = false;
		allResRadioBtn.setSelection(DEFAULT_VALUE);
		selResRadioBtn.setSelection(DEFAULT_VALUE);
		pkgRadioBtn.setSelection(DEFAULT_VALUE);
		selectPkgButton.setEnabled(DEFAULT_VALUE);

		boolean selResPreviouslySelected = settings.getBoolean(selectedResourcesSettingsKey);
		// The "Selected resources" choice is restored only if the workbench still holds a usable
		// selection. Otherwise the package choice is tried, and "All resources" comes last.
		if (selResPreviouslySelected && !querySearchScopeFromWorkbenchSelection().isEmpty())  {

			// "Selected object" selected
			selResRadioBtn.setSelection(true);
		} else if(settings.getBoolean(selectedPackageSettingsKey)) {
			// "Selected package" selected
			pkgRadioBtn.setSelection(true);
			selectPkgButton.setEnabled(true);
			
			String pkgName = settings.get(packageNameSettingsKey);
			// If no name was stored, the package radio stays selected with an empty label, and
			// pkgId keeps the value set by clearScopeContent.
			if (pkgName != null) {
				pkgKind = settings.get(packageKindSettingsKey);
				Image image = ImageHelper.getImage(ImageConstants.PACKAGE);
				// The stored kind literal only chooses the icon. A missing or unknown kind shows
				// the generic package icon.
				if (ElementKind.TEST_LOGIC.getLiteral().equals(pkgKind)) {
					image = ImageHelper.getImage(ImageConstants.DOMAIN_TESTLOGIC);
				} else if (ElementKind.LIBRARY.getLiteral().equals(pkgKind)) {
					image = ImageHelper.getImage(ImageConstants.DOMAIN_LIBRARY);
				}
				pkgLabel.setImage(image);
				pkgLabel.setText(pkgName);
				pkgId = settings.get(packageIdSettingsKey);
			}
		} else {
			// the default choice
			allResRadioBtn.setSelection(true);
		}
	}
	
	/**
	 * Opens the package selection dialog. 
	 * 
	 * @return The package that has been selected<br>
	 * or <code>null</code> if no package has been selected.
	 */
	protected PackageTO selectPackage() {
		Object selection = null;
		ElementTreeSelectionDialog browser = DialogFactory.createElementTreeSelectionDialog(getShell(), new PackageValidator(),
				ElementKindUtil.PACKAGE_VARIANTS, false, getClass().getSimpleName());
		browser.setExcludeProjectIfUnambiguous(false);
		browser.setTitle("Select Package");
		int ret = browser.open();
		if (ret == IDialogConstants.OK_ID) {
			selection = browser.getFirstResult();
		} 
		// Only the three package-like browser types are accepted. Cancelling or choosing anything
		// else returns null.
		if ((selection instanceof PackageBrowserTO ) || (selection instanceof TestLogicBrowserTO ) ||  
				(selection instanceof LibraryBrowserTO )) {
			return (PackageTO) selection;
		}
		return null;
	}

	/**
	 * Returns the list of UUIDs that define the scope of this search. If the search<br>
	 * has been done within the current selection then the list contains the UUIDs<br>
	 * of the selected objects. If the search has been done within a package then<br>
	 * the list contains the package UUID. Otherwise the list is empty.
	 * 
	 * @return The {@link List} of selected objects
	 */
	public EList<String> getSearchScope() {
		
		EList<String> searchScope = new BasicEList<String>();

		if (selResRadioBtn.getSelection()) {
			searchScope.addAll(querySearchScopeFromWorkbenchSelection());

		} else if (pkgRadioBtn.getSelection() && pkgId != null) {
			searchScope.add(pkgId);
		}
		return searchScope;
	}

	private static List<String> querySearchScopeFromWorkbenchSelection() {

		ISelection sel = getBrowserSelection();

		// A null or non-structured selection gives an empty list.
		if (!(sel instanceof IStructuredSelection)) {
			return new ArrayList<String>();
		}
		IStructuredSelection sSel = (IStructuredSelection) sel;
		Iterator<?> iter = sSel.iterator();
		List<String> ret = new ArrayList<String>();
		while (iter.hasNext()) {
			Object o = iter.next();

			// Only browser elements contribute ids, and other selected objects are skipped. A
			// selection without any browser element counts as empty.
			if (o instanceof BrowserElementTO) {
				BrowserElementTO b = (BrowserElementTO) o;
				ret.add(b.getId());
			}
		}
		
		return ret;
	}

	/**
	 * Creates the dialog settings for the search<br>
	 * page.
	 */
	protected void createDialogSettings() {
		settings = SearchPlugin.getDefault().getDialogSettings();
	}
	
	// save the button selections, the limit, the query criteria and the scope
	protected void saveDialogSettings() {
		// store enablement of query buttons (selected) 
		for (int i=0; i<searchableElements.size(); i++) {
			boolean selection = buttons.get(i).getSelection(); 
			settings.put(new StringBuilder(String.valueOf(settingsPrefix))
			   .append(".").append(searchableElements.get(i).getName()).toString(), 
			   selection );
		}
		
		// store the two implementation type buttons (if present)
		if (buttons.size() > searchableElements.size()) {
			// The implementation buttons always occupy the last two positions. For example, with 5
			// searchable kinds there are 7 buttons, and i-2 and i-1 address indexes 5 and 6.
			int i = buttons.size();
			
			
			// store enablement of query buttons (selected) 
			{
				boolean selection = buttons.get(i-2).getSelection(); 
				// This key appends the enum object itself, so it uses the kind's toString rather
				// than getName. The load side builds the same form, so both sides must change
				// together.
				settings.put(new StringBuilder(String.valueOf(settingsPrefix))
				   .append(".").append(ElementKind.OPERATION_IMPLEMENTATION).append(" (SequenceDiagram)").toString(), 
				   selection );
			}
			
			// store enablement of query buttons (selected) 
			{
				boolean selection = buttons.get(i-1).getSelection(); 
				settings.put(new StringBuilder(String.valueOf(settingsPrefix))
				   .append(".").append(ElementKind.OPERATION_IMPLEMENTATION).append(" (PythonBody)").toString(), 
				   selection );
			}
		}
		
		// store limit value
		settings.put(new StringBuilder(String.valueOf(settingsPrefix)).append(".").append(LIMIT).toString(), limit.getText());
		
		saveQueryCriteriaSettings();
		saveScopeSettings();
	}
	
	/**
	 * Retrieves the information from the dialog<br>
	 * settings and sets this information graphically<br>
	 * to the page.
	 */
	protected void loadDialogSettings() {
		
		// use stored enablement of query buttons 
		for (int i=0; i<searchableElements.size(); i++) {
			boolean selection = settings.getBoolean(new StringBuilder(String.valueOf(settingsPrefix))
				   .append(".").append(searchableElements.get(i).getName()).toString() );
			buttons.get(i).setSelection(selection);
		}
		
		// use the implementation type buttons (if present)
		if (buttons.size() > searchableElements.size()) {
			int i = buttons.size();
			
			// use stored enablement of query buttons 
			{
				boolean selection = settings.getBoolean(new StringBuilder(String.valueOf(settingsPrefix))
					   .append(".").append(ElementKind.OPERATION_IMPLEMENTATION).append(" (SequenceDiagram)").toString());
				buttons.get(i-2).setSelection(selection);
			}

			// use stored enablement of query buttons 
			{
				boolean selection = settings.getBoolean(new StringBuilder(String.valueOf(settingsPrefix))
					   .append(".").append(ElementKind.OPERATION_IMPLEMENTATION).append(" (PythonBody)").toString());
				buttons.get(i-1).setSelection(selection);
			}
		}
		
		// compute limit initial value
		String limitText = INITIAL_MAX_SEARCH_RESULTS; 
		// use stored limit value
		if( settings.get( 
				new StringBuilder(String.valueOf(settingsPrefix)).append(".").append(LIMIT).toString()) != null) {
			try {
				int i = Integer.parseInt(settings.get(
						new StringBuilder(String.valueOf(settingsPrefix)).append(".").append(LIMIT).toString()));
				if (i > 0) limitText = Integer.toString(i);
			} catch (NumberFormatException e) {
				// keep the default limit
			}
		}

		limit.setText(limitText);
		
		loadQueryCriteriaSettings();
		loadScopeSettings();

	}

	/** Creates a group with a scrolled composite containing a check button for each searchable
	 * element kind (and the implementation type buttons if the title is "Search in"). 
	 * 
	 * @param parent The parent composite
	 * @param searchScrollTitle the title for the scroll 
	 */
	protected void createSearchScrollContent(Composite parent, String searchScrollTitle) {
		{
			
			Group searchGroup = new Group(parent, SWT.NONE);
			searchGroup.setText(searchScrollTitle);
			searchGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
			searchGroup.setLayout(new GridLayout());
			
			
			ScrolledComposite searchScroll = new ScrolledComposite(searchGroup, SWT.H_SCROLL | SWT.V_SCROLL);
			searchScroll.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
			searchScroll.setAlwaysShowScrollBars(false);
			searchScroll.setExpandHorizontal(true);
			searchScroll.setExpandVertical(true);
			{
				Composite searchComp = new Composite(searchScroll, SWT.NONE);
				GridLayout layout = new GridLayout(1, true);
				searchComp.setLayout(layout);

				// define listener for buttons
				SelectionAdapter selectionListener = new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						calculatePerformActionEnabledState(false);
					}
				};

				// create buttons for each queryable element type
				buttons.clear();
				// The buttons are rebuilt from scratch. searchableElements must be set before
				// createControl, since its size decides how many buttons there are.
				for (int i=0; i<searchableElements.size(); i++) {
					buttons.add(new Button(searchComp, SWT.CHECK));
					buttons.get(i).setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
					buttons.get(i).addSelectionListener(selectionListener);
				}
				int j = buttons.size();
				// The two implementation buttons appear only when the title equals "Search in"
				// exactly.
				if ("Search in".equals(searchScrollTitle)) {
					// create two buttons for the implementation types
					buttons.add(new Button(searchComp, SWT.CHECK));
					buttons.get(j).setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
					buttons.get(j).addSelectionListener(selectionListener);
					buttons.add(new Button(searchComp, SWT.CHECK));
					buttons.get(j+1).setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
					buttons.get(j+1).addSelectionListener(selectionListener);
				}

				searchScroll.setContent(searchComp);
				
				// fill the buttons

				// buttons for the searchable element kinds
				for (int i=0; i<searchableElements.size(); i++) {
					Image image = ImageHelper.getImage(EnumPresentation.getIcon(searchableElements.get(i)));
					Button button = buttons.get(i);
					button.setText(EnumPresentation.getLabel(searchableElements.get(i)));
					button.setImage(image);
				}
				
				// buttons for the implementation types
				if ("Search in".equals(searchScrollTitle)) {
					Image image = ImageHelper.getImage(EnumPresentation.getIcon(ElementKind.OPERATION_IMPLEMENTATION));
					Button buttonSd = buttons.get(j);
					Button buttonPb = buttons.get(j+1);
					buttonSd.setText(EnumPresentation.getLabel(ElementKind.OPERATION_IMPLEMENTATION)+" (SequenceDiagram)");
					buttonSd.setImage(image);
					buttonPb.setText(EnumPresentation.getLabel(ElementKind.OPERATION_IMPLEMENTATION)+" (PythonBody)");
					buttonPb.setImage(image);
				}

				// The minimum size is computed after the texts and images are set, so the scroll
				// area fits the labelled buttons.
				searchScroll.setMinSize(searchComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		}
	}

	/**
	 * Checks whether something is selected and enables/disables the "Search" button accordingly.
	 * @return true if enabled, false otherwise
	 */
	protected boolean calculatePerformActionEnabledState() {
		boolean enabled = false;
		for (Button b : buttons)
			if (b.getSelection()) {
				enabled = true;
				break;
			}
		// Search is enabled only when at least one kind is checked and an EXAM project is open.
		if (enabled)
			enabled = ProjectHelperExam.hasOpenEXAMProject();

		if (timeIntervalComp != null) {
			Date startDate = timeIntervalComp.getStartDate();
			Date endDate = timeIntervalComp.getEndDate() ;
			// The range is rejected only when the end lies before the start. Equal dates and a
			// missing date on either side are accepted.
			if (startDate != null && endDate != null && endDate.getTime() - startDate.getTime() < 0) {	
				enabled = false;
			}
		}
	
		return enabled;
	}

	/** enables/disables the "Search" button and stores the new state (needed to update only if changed!)
	 * @param forced
	 */
	protected void calculatePerformActionEnabledState(boolean forced) {
		boolean enabled = calculatePerformActionEnabledState();
		// The container is told about the state only when it changes, unless forced. wasEnabled is
		// updated either way, so the next call compares against the latest result.
		if (forced || wasEnabled != enabled) {
			container.setPerformActionEnabled(enabled);
		}
		wasEnabled = enabled;
	}

	@Override
	public void setVisible(boolean visible) {
		// Force the update on showing, because the container's button state may not match
		// wasEnabled at that point.
		calculatePerformActionEnabledState(true);

		super.setVisible(visible);
	}

	/** Creates the query criteria components (e.g. name etc.) */
	protected abstract void createQueryCriteriaContent(Composite descComp);
	
	/** Clear the query criteria content */
	protected abstract void clearQueryCriteriaContent();

	/** store the query criteria components */  
	protected abstract void saveQueryCriteriaSettings();

	/** load the query criteria components */  
	protected abstract void loadQueryCriteriaSettings();

	/** Creates the query from the selected criteria.
	 * 
	 * @return The fully parametrized query object.
	 *  */
	protected abstract AbstractSearchQuery createQuery(Integer limit);
	
	/** Return the title for the search scroll area, e.g. "Search in" */
	protected abstract String createSearchScrollTitle();
	/**
	 * Creates the "Clear All" button which resets the whole page.
	 */
	protected void createClearAllButton(Composite buttonGroup) {
		clearAll = new Button(buttonGroup, SWT.PUSH);
		GridData gd = new GridData(); 
		clearAll.setLayoutData(gd);
		clearAll.setText("Clear All");
		clearAll.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// clear all content
				for (Button b:buttons)
					b.setSelection(false);
				// All check buttons were just cleared, so this always disables "Search".
				calculatePerformActionEnabledState(false);
				clearScopeContent();
				clearQueryCriteriaContent();
			}
		});
	}

	@Override
	public void setContainer(ISearchPageContainer container) {
		this.container = container;
	}


	@Override
	public boolean performAction() {
		types.clear();
		implTypes.clear();
		
		for (int i=0; i<searchableElements.size(); i++) {
			if (buttons.get(i).getSelection()) {
				types.add(searchableElements.get(i));
			}
		}
		
		if (buttons.size() > searchableElements.size()) {
			int i = buttons.size();
			// OPERATION_IMPLEMENTATION is added whenever the two implementation buttons exist,
			// even if neither is checked. In that case implTypes stays empty.
			types.add(ElementKind.OPERATION_IMPLEMENTATION);
			
			if (buttons.get(i-2).getSelection()) implTypes.add(ImplementationType.SD);
			if (buttons.get(i-1).getSelection()) implTypes.add(ImplementationType.PYTHON);
		}
		
		Integer l = null;
		if (limit != null) {
			try {
				 // If the text is not a number, the limit stays null and createQuery gets null.
				 // Unlike loading, zero and negative values are passed on unchanged.
				 l = Integer.valueOf(limit.getText());
			} catch (NumberFormatException e) {
				// ignore 
				e.printStackTrace();
			}
		}
		
		// The query is only scheduled here. The settings are saved right after, while the search
		// may still be running.
		NewSearchUI.runQueryInBackground(createQuery(l)); 
		saveDialogSettings();
		
		return true;
	}
	
	private static ISelection getBrowserSelection() {

		StructuredSelection emptySelection = new StructuredSelection();

		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return emptySelection;
		}
		IWorkbenchPage page = activeWindow.getActivePage();
		if (page == null) {
			return emptySelection;
		}
		// The first open view whose id is in this list supplies the selection, even if that
		// selection is empty. Later matching views are not consulted.
		for (IViewReference ref : page.getViewReferences()) {
			String viewId = ref.getId();
			if (viewId.equals("view.modeler.modelbrowser.nonRestricted")
					|| viewId.equals("view.composer.compositionBrowser.nonRestricted")
					|| viewId.equals("view.param.parametermanagerbrowser.nonRestricted")
					|| viewId.equals("view.doors.examPackageBrowser.nonRestricted")
					|| viewId.equals("view.testrunner.executionBrowser.nonRestricted")) {
				return page.getSelection(viewId);
			}
		}
		return emptySelection;
	}
}
