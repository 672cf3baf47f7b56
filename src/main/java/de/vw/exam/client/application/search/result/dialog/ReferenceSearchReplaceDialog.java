/*
 * Shows a dialog for replacing the references found by a search with another element. The user
 * picks that element, and for operation and test-flow types also says what each of its arguments
 * gets. The constructor stores the replaced element and the match counts. createDialogArea builds
 * only the widgets that the replaced element's type needs. The select button runs selectElement,
 * stores the choice and calls updateReplacingOperator, which loads the chosen operation's
 * arguments from the server into the mapping tree. okPressed turns the tree rows into transfer
 * objects. Callers read getArgumentMapping and getReplacingOperationId once the dialog has closed.
 */
package de.vw.exam.client.application.search.result.dialog;

import de.vw.exam.client.application.search.internal.SearchPlugin;
import de.vw.exam.client.application.search.ui.TreeViewerDropTargetListener;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.client.common.ui.dnd.BrowserDragSourceAdapter;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ecore.util.CollectionUtil;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRMappedArgumentTO;
import de.vw.exam.shared.ws1.searchreplace.SearchReplaceMeta;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class ReferenceSearchReplaceDialog extends Dialog {

	/**
	 * Set by the constructor and never reassigned; its type decides which widgets, sizes and
	 * selection filters the dialog uses.
	 */
	protected BrowserElementTO replacedElement;
	/**
	 * Stays null until the user confirms a choice in the selection browser; a cancelled browser
	 * leaves the previous value in place.
	 */
	protected BrowserElementTO replacingElement;

	/**
	 * Created only when the replaced element is a persistent operation; null otherwise.
	 */
	private BaseTypedIdTreeViewer replacedElementArgsTable;
	/**
	 * Created only for operation and test-flow types; null otherwise, so methods that use it check
	 * OP_AND_TF first.
	 */
	private BaseTypedIdTreeViewer replacingElementArgsTable;

	private CLabel replacingLabel;
	/**
	 * The two counts only feed the shell title.
	 */
	private int replaceCount;
	private int elementCount;

	/**
	 * Null until okPressed runs for an operation or test-flow type, and stays null for any other
	 * type or when the dialog is cancelled.
	 */
	private List<SRMappedArgumentTO> argumentMapping;

	/**
	 * Shared zero-length result returned whenever no arguments can be read.
	 */
	private static final Object[] EMPTY_LIST = new Object[0];
	/**
	 * Test-flow kinds plus both operation kinds. Membership switches on the mapping tree, the
	 * larger initial size and the operation-only selection filter.
	 */
	private static final Set<ElementKind> OP_AND_TF = CollectionUtil.addition(ElementKindUtil.TEST_FLOW_KINDS, ElementKind.OPERATION_IMPLEMENTATION,
			ElementKind.OPERATION_DECLARATION);

	
	public ReferenceSearchReplaceDialog(Shell parentShell, BrowserElementTO replacedElem, int replCount, int elemCount) {
		super(parentShell);
		replacedElement = replacedElem;
		replaceCount = replCount;
		elementCount = elemCount;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// For example, replaceCount 3 and elementCount 2 give "Replacing 3 Reference match(es) in
		// 2 element(s)".
		newShell.setText(String.format("Replacing %d Reference match(es) in %d element(s)",replaceCount, elementCount));
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		// create composite with grid layout
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Three columns: a caption, the element label and the select button; the argument trees
		// span all three.
		GridLayout layout = new GridLayout(3, false);
		container.setLayout(layout);

		// create label for operation to be replaced
		Label label = new Label(container, SWT.NONE);
		label.setText("Replace");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		CLabel clabel = new CLabel(container, SWT.NONE);
		clabel.setText(replacedElement.getName().getDisplayText());
		clabel.setImage(getImage(replacedElement));
		// Spans the two remaining columns because the "Replace" row has no button.
		clabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));

		// create arguments tree for operation to be replaced, if applicable
		boolean isRealOperation = ElementKindUtil.ELEMENT_OPERATION_PERSISTENT.contains(replacedElement.getType());
		if (isRealOperation) {
			replacedElementArgsTable = new BaseTypedIdTreeViewer(container, SWT.BORDER);
			replacedElementArgsTable.setContentProvider(new ReplaceReferenceContentProvider());
			replacedElementArgsTable.getTree().setLinesVisible(true);
			replacedElementArgsTable.getTree().setHeaderVisible(true);
			replacedElementArgsTable.getTree().setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 3, 1));
			createReplacedTreeColumnContent();
			replacedElementArgsTable.getTree().pack();
		}

		// create label & button for replacing operation
		label = new Label(container, SWT.NONE);
		label.setText("With");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		// Left empty until an element is chosen; updateReplacingOperator fills in its text and
		// image.
		replacingLabel = new CLabel(container, SWT.NONE);
		replacingLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button selectOpButton = new Button(container, SWT.NONE);
		selectOpButton.setText(getButtonLabel());
		selectOpButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		selectOpButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// A cancelled selection keeps the element chosen before and its mapping.
				Object selected = selectElement();
				if (selected != null) {
					replacingElement = (BrowserElementTO) selected;
					updateReplacingOperator();
				}
			}
		});

		// create arguments table for replacing operation
		if (OP_AND_TF.contains(replacedElement.getType())) {
			replacingElementArgsTable = new BaseTypedIdTreeViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
			replacingElementArgsTable.setContentProvider(new ReplaceReferenceContentProvider());
			replacingElementArgsTable.getTree().setLinesVisible(true);
			replacingElementArgsTable.getTree().setHeaderVisible(true);
			// Unlike the replaced tree, this one also grabs vertical space, so it grows with the
			// dialog.
			replacingElementArgsTable.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
			createReplacingTreeColumnContent();
			replacingElementArgsTable.getTree().pack();
		}
		// Runs after the replacing tree is built, because the drop target is attached to that
		// tree.
		if (isRealOperation) {
			addDNDSupport();
		}
		return area;
	}

	@Override
	protected Point getInitialSize() {
		// The larger size leaves room for the mapping tree, which is only present for these types.
		if (OP_AND_TF.contains(replacedElement.getType())) {
			return new Point(600, 500);
		}
		return new Point(450, 220);
	}

	/**
	 * Builds a single column of argument names and icons, then fills it right away from the server
	 * through getOperationParameters.
	 */
	private void createReplacedTreeColumnContent() {
		TreeViewerColumn column = new TreeViewerColumn(replacedElementArgsTable, SWT.LEFT);
		column.getColumn().setText("Arguments");

		column.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof BrowserElementTO) {
					return ((BrowserElementTO) element).getName().getDisplayText();
				}
				return null;
			}

			@Override
			public Image getImage(Object element) {
				if (element instanceof BrowserElementTO) {
					return ReferenceSearchReplaceDialog.getImage((BrowserElementTO) element);
				}
				return null;
			}
		});

		// An empty array when the element is not an operation, the server is offline or the read
		// fails, which leaves the tree empty.
		Object[] paramList = getOperationParameters(replacedElement);
		replacedElementArgsTable.setInput(paramList);
		column.getColumn().pack();
	}

	/**
	 * Builds the argument-name column and the editable "Argument mapping" column. No input is set
	 * here; updateReplacingOperator supplies the rows once an element is chosen.
	 */
	private void createReplacingTreeColumnContent() {
		TreeViewerColumn column = new TreeViewerColumn(replacingElementArgsTable, SWT.LEFT);
		column.getColumn().setText("Arguments");

		column.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof ReplaceReferenceMappedArgument) {
					return ((ReplaceReferenceMappedArgument) element).getElement().getName().getDisplayText();
				}
				return null;
			}

			@Override
			public Image getImage(Object element) {
				if (element instanceof BrowserElementTO) {
					return ReferenceSearchReplaceDialog.getImage((BrowserElementTO) element);
				} else if (element instanceof ReplaceReferenceMappedArgument) {
					// return element image not expression image
					return ReferenceSearchReplaceDialog.getImage(((ReplaceReferenceMappedArgument) element).getElement());
				} else {
					return null;
				}
			}
		});

		column.getColumn().pack();
		column = new TreeViewerColumn(replacingElementArgsTable, SWT.LEFT);
		column.getColumn().setText("Argument mapping");
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof ReplaceReferenceMappedArgument) {
					// A row without an expression shows a blank mapping cell.
					ExamExpressionTO expressionTO = ((ReplaceReferenceMappedArgument) element).getExpression();
					if (expressionTO == null)
						return null;
					return expressionTO.getDisplayText();
				}
				return null;
			}

			@Override
			public Image getImage(Object element) {
				if (element instanceof ReplaceReferenceMappedArgument) {
					ReplaceReferenceMappedArgument mappedArg = (ReplaceReferenceMappedArgument) element;
					// Rows that point to an internal argument reference show the argument icon
					// instead of text.
					if (mappedArg.getInternalRef() != null)
						return ImageHelper.getImage(ImageConstants.ARGUMENT);
					return null;
				}
				return null;
			}

		});
		// Only the mapping column is editable; the name column has no editing support.
		column.setEditingSupport(new ReplaceReferenceValueEditingSupport(replacingElementArgsTable));

		column.getColumn().pack();
	}

	/**
	 * Opens a {@link ElementTreeSelectionDialog} for the selection of the replacing {@link BrowserElementTO element}.
	 * 
	 * @return the selected element or <code>null</code> if dialog was canceled
	 */
	protected Object selectElement() {
		// For operation and test-flow types only operations can be chosen, even when a test flow
		// is being replaced; for any other type only the replaced element's own kind can be
		// chosen.
		StringBuilder title = new StringBuilder(50).append("Select ");

		EnumSet<ElementKind> elmtKinds;

		if (OP_AND_TF.contains(replacedElement.getType())) {
			title.append("Operation");
			elmtKinds = EnumSet.of(ElementKind.OPERATION_IMPLEMENTATION, ElementKind.OPERATION_DECLARATION);
		} else {
			title.append(EnumPresentationUtil.getEnglishText(replacedElement.getType()));
			elmtKinds = EnumSet.of(replacedElement.getType());
		}

		// The derived set filters what the browser tree shows, while the validator below still
		// checks the selection against elmtKinds.
		Set<ElementKind> elmtKindFilter = ElementKindUtil.getShownTypesTO(elmtKinds);

		ElementTreeSelectionDialog browser = DialogFactory.createElementTreeSelectionDialog(getShell(), null, elmtKindFilter, false, this
				.getClass().getSimpleName());
		browser.setExcludeProjectIfUnambiguous(false);
		browser.setTitle(title.toString());
		browser.setValidator(new ISelectionStatusValidator() {

			@Override
			public IStatus validate(Object[] selection) {
				// Only the first selected item is checked; an empty selection or a wrong kind
				// disables OK and shows getMessage.
				if (selection.length > 0 && selection[0] instanceof BrowserElementTO && elmtKinds.contains(((BrowserElementTO) selection[0]).getType())) {
					return new Status(IStatus.OK, SearchPlugin.PLUGIN_ID, IStatus.OK, "", null);
				}

				return new Status(IStatus.ERROR, SearchPlugin.PLUGIN_ID, IStatus.ERROR, getMessage(), null);
			}
		});
		if (browser.open() == Window.OK) {
			// The validator has already ensured this is a BrowserElementTO of an allowed kind.
			return browser.getFirstResult();
		}
		return null;
	}

	protected String getMessage() {
		// Builds the text shown when the browser selection is rejected.
		String name = EnumPresentationUtil.getEnglishText(replacedElement.getType());
		String msg = "Please select an Operation.";
		if (OP_AND_TF.contains(replacedElement.getType())) {
			return msg;
		}
		// Only a leading capital "E" takes "an"; for example, a kind named "Event" gives "Please
		// select an Event.", and any other name gets "a".
		if (name.startsWith("E")) {
			msg = new StringBuilder("Please select an ").append(name).append(".").toString();
		} else {
			msg = new StringBuilder("Please select a ").append(name).append(".").toString();
		}
		return msg;
	}

	protected String getButtonLabel() {
		String label = "Select";
		if (OP_AND_TF.contains(replacedElement.getType())) {
			// For example, "Select Operation"; other kinds append their English text.
			label = label.concat(" Operation");
		} else {
			label = label.concat(new StringBuilder(" ").append(EnumPresentationUtil.getEnglishText(replacedElement.getType())).toString());
		}
		return label;
	}

	protected void updateReplacingOperator() {
		// Nothing to show while no element has been chosen.
		if (replacingElement == null) {
			return;
		}

		// update label for chosen element with label text and image
		replacingLabel.setText(replacingElement.getName().getDisplayText());
		replacingLabel.setImage(getImage(replacingElement));

		// update mapping table with arguments if element is type operation, the information was not initiated automatically
		if (OP_AND_TF.contains(replacedElement.getType())) {
			// Each argument is wrapped with no expression and no internal reference, so choosing
			// an element again resets every mapping made before.
			Object[] paramList = getOperationParameters(replacingElement);
			List<ReplaceReferenceMappedArgument> mappedParamList = new ArrayList<>();
			for (Object param : paramList) {
				// The cast relies on the server returning BrowserElementTO children.
				mappedParamList.add(new ReplaceReferenceMappedArgument((BrowserElementTO) param));
			}
			replacingElementArgsTable.setInput(mappedParamList.toArray());
			// The client area is read after setInput. The first column is packed and the second
			// gets the rest: with a width of 500 and a packed first column of 120, the mapping
			// column becomes 380.
			Rectangle area = replacingElementArgsTable.getTree().getClientArea();
			replacingElementArgsTable.getTree().getColumn(0).pack(); // set first column to pack size
			replacingElementArgsTable.getTree().getColumn(1).setWidth(area.width - replacingElementArgsTable.getTree().getColumn(0).getWidth()); // set 2nd to maximum
		}
	}

	protected Object[] getOperationParameters(BrowserElementTO element) {
		// Only the two operation kinds are queried; test flows and all other kinds fall through to
		// the empty result.
		switch (element.getType()) {
		case OPERATION_DECLARATION:
		case OPERATION_IMPLEMENTATION:
			try {
				ExamServer server = ExamServerRepo.INSTANCE.get();
				// A missing or disconnected server skips the query and returns the empty result.
				if (server != null && server.isConnected()) {
					// Asks only for ARGUMENT children, in the order the server returns them.
					return server.modeler().getChildren(element, Collections.singleton(ElementKind.ARGUMENT)).toArray();
				}
			} catch (ExamException | RemoteException e) {
				// parameters unavailable, fall back to the empty list
				Log.logger(this).error("Arguments of " + element.getId() + " cannot be read", e);
			}
			// Reached after a logged failure or when no connected server exists, so the method
			// returns the empty array.
			break;
		default:
		}

		return EMPTY_LIST;
	}

	@Override
	protected void okPressed() {
		// One SRMappedArgumentTO is built per top-level row, in display order, which follows the
		// replacing operation's argument order.
		if (OP_AND_TF.contains(replacedElement.getType())) {
			this.argumentMapping = new ArrayList<>();
			for (TreeItem item : replacingElementArgsTable.getTree().getItems()) {
				ReplaceReferenceMappedArgument mappedArgument = (ReplaceReferenceMappedArgument) item.getData();
				SRMappedArgumentTO mappedArgTO = SearchReplaceMeta.FACTORY.createSRMappedArgumentTO();
				// An internal reference wins over an expression; when neither is set, setValue
				// receives null.
				if (mappedArgument.getInternalRef() != null) { // use internal reference
					mappedArgTO.setArgumentId(mappedArgument.getInternalRef());
				} else { // use value expression
					mappedArgTO.setValue(mappedArgument.getExpression());
				}
				this.argumentMapping.add(mappedArgTO);
			}
		}
		// Closes the dialog with the OK return code only after argumentMapping has been built.
		super.okPressed();
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	private void addDNDSupport() {
		// Arguments can be dragged out of the replaced tree as a local selection, by copy, move or
		// link.
		int dragOperations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		Transfer[] dragTransfer = { LocalSelectionTransfer.getTransfer() };
		final BrowserDragSourceAdapter dragSourceAdapter = new BrowserDragSourceAdapter(replacedElementArgsTable);
		replacedElementArgsTable.addDragSupport(dragOperations, dragTransfer, dragSourceAdapter);

		int dropOperations = DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE;
		// The replacing tree accepts only local-selection drops, so drags can only come from
		// inside this workbench.
		DropTarget targetTree = new DropTarget(replacingElementArgsTable.getTree(), dropOperations);
		Transfer localTransfer = LocalSelectionTransfer.getTransfer();
		Transfer[] types = new Transfer[] { localTransfer };
		targetTree.setTransfer(types);
		targetTree.addDropListener(new TreeViewerDropTargetListener(replacingElementArgsTable) {

			@Override
			protected boolean isQuoteRequiredFor(ModelElementTO to) {
				return super.isQuoteRequiredFor(to);
			}
		});
	}


	/*
	 * ###############################################################
	 * ### HELPER
	 * ###############################################################
	 */

	protected static Image getImage(ModelElementTO elementTO) {
		// Looks up the workbench adapter for the element and turns its image descriptor into an
		// image through ImageHelper. It is static so that the label providers can share it.
		IWorkbenchAdapter wAdapter = ExamAdapterManager.getAdapter(elementTO, IWorkbenchAdapter.class);
		return ImageHelper.getImage(wAdapter.getImageDescriptor(elementTO));
	}

	public List<SRMappedArgumentTO> getArgumentMapping() {
		return argumentMapping;
	}

	public String getReplacingOperationId() {
		// Null means no replacing element was ever confirmed in the browser.
		if (replacingElement == null) {
			return null;
		}
		return replacingElement.getId();
	}
}
