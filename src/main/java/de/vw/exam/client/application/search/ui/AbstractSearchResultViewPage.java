/*
 * Shows search results for browser objects in a three-column tree (name, full scoped name, type)
 * whose column widths and sort state are kept in an IMemento under keys prefixed with the concrete
 * class name. createControl reads those values through the memento that an earlier restoreState
 * call stored, and saveState writes the same keys back. Until restoreState supplies a memento,
 * createControl uses the defaults. The page listens to CutPasteNotifyListener to re-label cut
 * elements, and opens a double-clicked element in the model browser. It provides a tabbed property
 * sheet through getAdapter, and its refresh methods feed the result stored by setInput back to the
 * viewer on the UI thread.
 */
package de.vw.exam.client.application.search.ui;

import de.vw.exam.client.application.search.internal.search.ExamSearchResult;
import de.vw.exam.client.application.search.internal.search.GenericSearchResult;
import de.vw.exam.client.application.search.internal.search.SearchParticipant;
import de.vw.exam.client.application.search.internal.search.adapter.ExamSearchResultColumnLabelProvider;
import de.vw.exam.client.application.search.internal.search.adapter.SearchWorkbenchAdapterContentProvider;
import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.common.ui.id.viewer.ITypedIdItem;
import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.client.utilities.util.listener.CutPasteNotifyListener;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.BrowserObjectTO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.ISearchResultPage;
import org.eclipse.search.ui.ISearchResultViewPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public abstract class AbstractSearchResultViewPage extends Page implements
		ISearchResultPage, IAdaptable,
		ITabbedPropertySheetPageContributor, PropertyChangeListener,
                IDoubleClickListener {

    /**
     * Passed as the changed property names whenever cut elements are re-labelled through
     * viewer.update.
     */
    private static final String[] PROP_NAMES = { "Id" };

    /** The key suffix for {@link #getMementoInt(String, int)}. The fully
     * qualified name of the actual implementation class of this view page
     * (according to {@link Class#getName()}) is always prepended to this and
     * used when calling {@link #getMementoInt(String, int)}.
     */
    protected static final String KEY_NAME_WIDTH = ".nameColumnWidth"; //$NON-NLS-1$
    /**
     * Each key is appended to getClass().getName(), so a subclass a.b.Page stores its full name
     * width under "a.b.Page.fullnameColumnWidth", and each subclass keeps separate values.
     */
    protected static final String KEY_FULLNAME_WIDTH = ".fullnameColumnWidth"; //$NON-NLS-1$
    protected static final String KEY_TYPE_WIDTH = ".typeColumnWidth"; //$NON-NLS-1$
    protected static final String KEY_SORT_COLUMN = ".sortColumn"; //$NON-NLS-1$
    protected static final String KEY_SORT_ORDER = ".sortOrder"; //$NON-NLS-1$

    protected TreeViewer viewer;
    protected ISearchResultViewPart part;
    protected GenericSearchResult<BrowserObjectTO> result;
    protected IMemento memento;
    /**
     * Elements reported as cut so far. They are kept so that the next cut event or an Esc event
     * updates their labels again.
     */
    private List<ModelElementTO> cutUmlEntities = new ArrayList<>(0);
    private ExamSearchResultDragSourceAdapter srcAdapter;

    /** delegates the selection from the viewer */
    private ExamSearchResultViewPage.SelectionProviderAdapter adapter;

    public ISelection getSelection() {
        return viewer.getSelection();
    }

    @Override
    public void createControl(Composite parent) {
        // Typed-id regions come from the base viewer for column 0 and from the element's full name
        // for column 1. Other columns, and rows with no entity, get no regions.
        viewer = new BaseTypedIdTreeViewer(parent, SWT.MULTI | SWT.FULL_SELECTION) {
            /**
             * {@inheritDoc}
             */
            @Override
            protected Collection<TextSegment> getTypedIdRegions(ITypedIdItem item, int columnIdx) {
                Object entity = item.getEntityFromData();
                if (entity != null) {
                    if (columnIdx == 0) {
                        return super.getTypedIdRegions(item, columnIdx);
                    }
                    if (columnIdx == 1 && entity instanceof BrowserElementTO) {
                        // support also the fully scoped name column
                        return TypedIdUtil.convertDisplayTextToSegments(((BrowserElementTO)entity).getFullname(), 0);
                    }
                }
                // Null means this column or row has no typed-id regions.
                return null;
            }
            /**
             * {@inheritDoc}
             */
            @Override
            protected int getFixOffsetTextBoundsX(int columnIdx) {
                int superFix = super.getFixOffsetTextBoundsX(columnIdx);
                if (columnIdx == 1) {
                    // Column 1 text bounds are placed 2 pixels further than the base offset.
                    return superFix + 2;
                }
                return superFix;
            }
        };

		viewer.setContentProvider(new SearchWorkbenchAdapterContentProvider());
        // The adapter relays the viewer's selection changes and later becomes the site's selection
        // provider.
        adapter = new ExamSearchResultViewPage.SelectionProviderAdapter(viewer);
        viewer.addSelectionChangedListener(adapter);
		Tree tree = viewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		TreeViewerColumn colName = new TreeViewerColumn(viewer, SWT.LEFT);
		TreeColumn nameCol = colName.getColumn();
		nameCol.setText("Name");
		// The width is the stored value if there is one, otherwise the column default; with
		// nothing stored, column 0 gets 200.
		nameCol.setWidth(getColumnWidth(0));
		nameCol.setMoveable(false);
		colName.setLabelProvider(new ExamSearchResultColumnLabelProvider(0));
		// Name sorting ascending is activated first; the restored sort below may replace it.
		TreeColumnLabelSorter sorter = new TreeColumnLabelSorter(viewer, nameCol, new ExamSearchResultColumnLabelProvider(0));
		sorter.activate(SWT.UP);
		// Indexed by column, so the restored sort column index picks its sorter. Slots 1 and 2 are
		// filled once their columns exist.
		TreeColumnLabelSorter[] sorters = { sorter, null, null };

		TreeViewerColumn colFullname = new TreeViewerColumn(viewer, SWT.LEFT);
		TreeColumn fullNameCol = colFullname.getColumn();
		fullNameCol.setText("Full scoped name");
		fullNameCol.setWidth(getColumnWidth(1));
		fullNameCol.setMoveable(false);
		colFullname.setLabelProvider(new ExamSearchResultColumnLabelProvider(1));
		sorters[1] = new TreeColumnLabelSorter(viewer, fullNameCol, new ExamSearchResultColumnLabelProvider(1));

		TreeViewerColumn colType = new TreeViewerColumn(viewer, SWT.LEFT);
		TreeColumn typeCol = colType.getColumn();
		typeCol.setText("Type");
		typeCol.setWidth(getColumnWidth(2));
		typeCol.setMoveable(false);
		colType.setLabelProvider(new ExamSearchResultColumnLabelProvider(2));
		sorters[2] = new TreeColumnLabelSorter(viewer, typeCol, new ExamSearchResultColumnLabelProvider(2));

		getSite().setSelectionProvider(adapter);
		hookContextMenu();
        viewer.addDoubleClickListener(this);
        
        srcAdapter = new ExamSearchResultDragSourceAdapter(viewer);

		// The sort column index defaults to 0 and the direction to SWT.UP. A stored index outside
		// 0..2 throws.
		sorters[restoreSortColumn()].activate(restoreSortDirection());

		// Registered here and removed in dispose, so cut and Esc events reach this page only while
		// it exists.
		CutPasteNotifyListener.addPropertyChangeListener(this);

		viewer.getTree().pack();
	}

	@Override
	public void dispose() {
		CutPasteNotifyListener.removePropertyChangeListener(this);
        viewer.removeDoubleClickListener(this);
		super.dispose();
	}

	@Override
	public void setInput(ISearchResult searchResult, Object uiState) {
        // Unchecked cast: any other ISearchResult type fails here, while null just clears the
        // viewer.
        result = (GenericSearchResult<BrowserObjectTO>) searchResult;
		viewer.setInput(result);
	}

	@Override
	public void setViewPart(ISearchResultViewPart searchResultViewPart) {
		this.part = searchResultViewPart;
	}

	@Override
	public Control getControl() {
		return viewer.getControl();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public String getLabel() {
		// Before any input has been set, the label is empty.
		if (result != null)
			return result.getLabel();
		return ""; //$NON-NLS-1$
	}

	@Override
	public Object getUIState() {
		// No UI state is kept, and setInput ignores the uiState it receives.
		return null;
	}

	@Override
	public void restoreState(IMemento state) {
        // Only stored here; it takes effect when createControl builds the columns and sorters.
        memento = state;
    }

    /**
     * Get an integer from {@link #memento}.
     * 
     * @param key
     * @param defaultValue
     * @return the integer related to the key (or defaultValue if not set)
     */
    private int getMementoInt(String key, int defaultValue) {
        // A null memento or a missing key both yield the default.
        if (memento != null) {
            Integer value = memento.getInteger(key);
            if (value != null) {
                return value.intValue();
            }
        }
        return defaultValue;
    }

    /**
     * Restores the index of the last sort column from the {@link #memento}
     * (if any).
     * @return the stored column index (or 0 if not known)
     */
    protected int restoreSortColumn() {
		String className = getClass().getName();
		// With no stored value the result is 0, so sorting is by name.
		return getMementoInt(className + KEY_SORT_COLUMN, 0);
    }

    /**
     * Restores the last sort direction from the {@link #memento} (if any).
     * @return {@link SWT#UP} or {@link SWT#DOWN} as stored (or {@link SWT#UP}
     * if not known).
     */
    protected int restoreSortDirection() {
		String className = getClass().getName();
		return getMementoInt(className + KEY_SORT_ORDER, SWT.UP);
    }

    /**
     * Get the column width for the column with the given index, as stored
     * in the {@link #memento} (if any). If no width has been stored, the
     * {@link #getDefaultColumnWidth(int) default width for that column} is
     * returned instead.
     * @param columnIndex must be in {0, 1, 2}.
     * @return int
     */
	protected int getColumnWidth(int columnIndex) {
		String className = getClass().getName();
		// Starts from the default and overwrites it only when a stored value exists; an index
		// outside 0..2 keeps the default of 100.
		int width = getDefaultColumnWidth(columnIndex);
		switch (columnIndex) {
		case 0 :
			width = getMementoInt(className + KEY_NAME_WIDTH, width);
			break;
		case 1 :
			width = getMementoInt(className + KEY_FULLNAME_WIDTH, width);
			break;
		case 2: 
			width = getMementoInt(className + KEY_TYPE_WIDTH, width);
			break;
		default :
			break;
		}

		return width;
    }

	protected static int getDefaultColumnWidth(int columnIndex) {
		switch (columnIndex) {
		case 0 :
			return 200;
		case 1 :
			return 500;
		case 2: 
			return 100;
		default :
			// Any index beyond the three columns gets the same width as the type column.
			return 100;
		}
    }

	@Override
	public void saveState(IMemento state) {
		// A null memento is ignored, and nothing is written.
		if (state == null)
			return;

		String className = getClass().getName();

		Tree tree = viewer.getTree();

		state.putInteger(className + KEY_NAME_WIDTH, tree.getColumn(0).getWidth());
		state.putInteger(className + KEY_FULLNAME_WIDTH,
				tree.getColumn(1).getWidth());
		state.putInteger(className + KEY_TYPE_WIDTH, tree.getColumn(2).getWidth());
		// Stores the index of the currently sorted column, which restoreSortColumn later uses to
		// pick the matching sorter.
		state.putInteger(className + KEY_SORT_COLUMN, tree.indexOf(tree.getSortColumn()));
		// SWT.UP or SWT.DOWN, read back by restoreSortDirection.
		state.putInteger(className + KEY_SORT_ORDER, tree.getSortDirection());
	}

	@Override
	public void setID(String id) {
		// Nothing to do
	}

	@Override
	public String getContributorId() {
		// This id links the tabbed property sheet from getAdapter to the property contributions
		// registered under it.
		return "de.vw.exam.client.properties.browsercontribution";
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public Object getAdapter(Class adapterType) {
		if (adapterType == IPropertySheetPage.class) {
			// A new property sheet page is created on each request; every other adapter type gets
			// null.
			return new ExamTabbedPropertySheetPage(this);
		}
		return null;
	}

	/**
	 * Creates the context menu.
	 */
	protected void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied each time it opens, and fillContextMenu rebuilds it from scratch.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {

			@Override
            public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Control control = viewer.getControl();
		Menu menu = menuMgr.createContextMenu(control);
		control.setMenu(menu);
		// Registering lets other contributions add actions into the menu groups, with the viewer
		// as the selection source.
		getSite().registerContextMenu("PopupID", menuMgr, viewer); //$NON-NLS-1$
	}

	/**
	 * Fills the context menu.
	 * 
	 * @param manager
	 *            The menu manager
	 */
	protected static void fillContextMenu(IMenuManager manager) {
		// Named groups and separators serve as anchors for contributed items; the Refactor submenu
		// is placed into the "ref" group.
		manager.add(new GroupMarker("show")); //$NON-NLS-1$
		manager.add(new GroupMarker("op"));
		manager.add(new Separator("edit")); //$NON-NLS-1$
		manager.add(new Separator());
		manager.add(new Separator("ref")); //$NON-NLS-1$
		MenuManager refMenu = new MenuManager("Refactor", "Refactor");
		manager.appendToGroup("ref", refMenu);
		manager.add(new Separator("additions")); //$NON-NLS-1$
	}

	@Override
    public void propertyChange(final PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		// The new cut items are collected (skipping anything that is not a ModelElementTO) and
		// merged with the earlier ones, so both get re-labelled. For example, a previous {A} and a
		// new cut {B} update {B, A}, and the list becomes {B, A}.
		if (propName.equals("cutPropertyChanged")) {
			List<ModelElementTO> entities = new ArrayList<>();
			Object source = evt.getSource();
			if (source instanceof Collection) {
				Collection<?> cutCollection = (Collection<?>)source;
				for (Object o : cutCollection) {
					if (o instanceof ModelElementTO) {
						entities.add((ModelElementTO) o);
					}
				}
			}
			entities.addAll(cutUmlEntities);
			viewer.update(entities.toArray(), PROP_NAMES);
			cutUmlEntities = entities;
		}
		else if (propName.equals("cutPropertyChangedEsc")) {
			// Esc re-labels every remembered element, then forgets them all.
			viewer.update(cutUmlEntities.toArray(), PROP_NAMES);
			cutUmlEntities.clear();
		}
	}

	public ISearchResult getResult() {
		return result;
	}

	/**
	 * Call synchronized refresh of viewer.
	 */
	public void syncExecRefresh() {
        // syncExec blocks until the runnable has run on the UI thread, so this may be called from
        // a background thread.
        final IWorkbench workbench = PlatformUI.getWorkbench();
        workbench.getDisplay().syncExec(new Runnable() {
            @Override
            public void run() {
                // Clearing the input first makes the viewer treat the result as a new input, even
                // though it is the same object.
                viewer.setInput(null);
                viewer.setInput(result);
                if (part != null) {
                    part.updateLabel();
                }
            }
        });
	}

    /**
     * Zooms in Model Browser to given model elem by double click
     */
    @Override
    public void doubleClick(final DoubleClickEvent event) {
        // Only the first selected element is shown and reported, even when several rows are
        // selected.
        Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
        BrowserTools.showInBrowserWithAdaption(
				"perspective.modeler.nonRestricted", "view.modeler.modelbrowser.nonRestricted", element);
        SearchParticipant searchParticipant = new SearchParticipant();
        // A new SearchParticipant is told that the element was opened.
        searchParticipant.resultOpened(element);
    }

    /**
     * Synchronously refresh the given elements of the result (must be elements
     * of the actual result) in the {@link #viewer}.
     * @param elements collection of elements to refresh.
     */
    protected void syncExecRefresh(final List<BrowserObjectTO> elements) {
        final IWorkbench workbench = PlatformUI.getWorkbench();
        workbench.getDisplay().syncExec(new Runnable() {
            @Override
            public void run() {
                // Only an ExamSearchResult can update its elements; for any other result nothing
                // is refreshed and the label is left unchanged.
                if (result instanceof ExamSearchResult) {
                    ((ExamSearchResult)result).updateElements(elements);

                    viewer.refresh();
                    if (part != null) {
                        part.updateLabel();
                    }
                }
            }
        });
    }

}
