/*
 * Lets ARGUMENT model elements be dragged onto rows of a tree viewer whose input is an array of
 * mapped arguments. Both dragOver and drop read the dragged item from LocalSelectionTransfer and
 * accept only a ModelElementTO of kind ARGUMENT. During the drag, copy feedback appears only while
 * the pointer is over a row. On drop, the argument behind that row gets a new expression built
 * from the converted element, and the viewer input is set again.
 */
package de.vw.exam.client.application.search.ui;

import de.vw.exam.client.application.search.result.dialog.ReplaceReferenceMappedArgument;
import de.vw.exam.client.common.ui.dnd.BaseDropTargetListener;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TreeItem;

public class TreeViewerDropTargetListener extends BaseDropTargetListener {

  /**
   * Its tree is used for hit-testing, and its input array holds the arguments that a drop
   * replaces.
   */
  private final BaseTypedIdTreeViewer target;

  public TreeViewerDropTargetListener(BaseTypedIdTreeViewer treeViewer) {
    super(null);
    this.target = treeViewer;
  }

  @Override
  public void dragOver(DropTargetEvent event) {
    LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
    IStructuredSelection sel = (IStructuredSelection) transfer.getSelection();
    // Only the first selected element decides whether a drag is accepted; any further elements are
    // ignored.
    Object selElement = sel.getFirstElement();
    if (!(selElement instanceof ModelElementTO)) {
      // does NOT support non-ModelElements
      event.detail = DND.DROP_NONE;
      return;
    }

    ModelElementTO to = (ModelElementTO) selElement;
    ElementKind eKind = to.getType();
    // ARGUMENT is the only accepted kind; every other kind gets DROP_NONE, so the cursor shows
    // that no drop is possible.
    switch (eKind) {
      case ARGUMENT:
        dragOverWithValidElementKind(event);
        break;

      default:
        event.detail = DND.DROP_NONE;
        break;
    }

  }

  protected void dragOverWithValidElementKind(DropTargetEvent event) {
    // Event coordinates are relative to the display, so they are mapped into the tree's own
    // coordinates first; over empty space below the last row getItem returns null.
    Point p = event.display.map(null, this.target.getTree(), event.x, event.y);
    TreeItem dropTargetItem = this.target.getTree().getItem(p);
    if (dropTargetItem == null) {
      event.detail = DND.DROP_NONE;
      return;
    }

    event.detail = DND.DROP_COPY;
  }

  @Override
  public void drop(DropTargetEvent event) {
    LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
    IStructuredSelection sel = (IStructuredSelection) transfer.getSelection();
    Object selElement = sel.getFirstElement();
    if (!(selElement instanceof ModelElementTO)) {
      // does NOT support non-ModelElements
      event.detail = DND.DROP_NONE;
      return;
    }

    ModelElementTO to = (ModelElementTO) selElement;
    ElementKind eKind = to.getType();
    switch (eKind) {
      case ARGUMENT:
        event.detail = DND.DROP_COPY;
        dropWithValidElement(event, to, eKind);
        break;

      default:
        event.detail = DND.DROP_NONE;
        break;
    }

  }

  protected void dropWithValidElement(DropTargetEvent event, ModelElementTO to, ElementKind eKind) {
    // The element is converted before the hit test, so a drop on empty space still runs the
    // conversion.
    ExpandedReferencingStringTO addValue = convert(to);
    Point p = event.display.map(null, this.target.getTree(), event.x, event.y);
    TreeItem dropTargetItem = this.target.getTree().getItem(p);
    if (dropTargetItem == null) {
      return; // nothing to do, get outta here
    }
    // Tree.indexOf counts top-level items only, which lets the index address the flat input array
    // directly; for example, dropping on the third row writes element 2.
    int dropIndex = this.target.getTree().indexOf(dropTargetItem);

    // implement replacing
    Object[] mappedParamList = (Object[]) this.target.getInput();
    // If convert returns null, no argument is changed, but the input is still set again below.
    ExamExpressionTO expressionTO = TypesMeta.FACTORY.createExamExpressionTO();
    if (addValue != null) {
      ExpandedReferencingStringTO exprTO = NameUtil.copy(addValue);
      expressionTO.getFragments().addAll(exprTO.getFragments());

      ((ReplaceReferenceMappedArgument) mappedParamList[dropIndex]).setExpression(expressionTO);
      // the first text reference of the dropped value becomes the internal reference
      for (TextFragmentTO fragmentTO : addValue.getFragments()) {
        // Only the first TextReferenceTO fragment supplies the internal reference; if there is
        // none, the previous internal reference stays in place.
        if (fragmentTO instanceof  TextReferenceTO) {
          ((ReplaceReferenceMappedArgument) mappedParamList[dropIndex]).setInternalRef(((TextReferenceTO) fragmentTO).getId());
          break;
        }
      }
    }
    // Setting the same array again makes the viewer rebuild its rows so that the new expression is
    // shown.
    this.target.setInput(mappedParamList);
  }

}
