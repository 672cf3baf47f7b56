/*
 * Value edit dialog for a ReplaceReferenceMappedArgument. It passes the argument's element,
 * current expression and label texts to the inherited BaseValueEditDialog, and it asks the
 * connected exam server for the argument's Python type. The cell editor in this package creates
 * one of these dialogs for the row being edited.
 */
package de.vw.exam.client.application.search.result.dialog;

import de.vw.exam.client.application.search.internal.SearchPlugin;
import de.vw.exam.client.common.ui.dialog.BaseValueEditDialog;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.anyeditor.WithPythonTypeTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.properties.DetailsPropertiesTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.rmi.RemoteException;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Image;

public class ArgumentValueEditDialog extends BaseValueEditDialog<ReplaceReferenceMappedArgument>{
	
	/**
	 * No parent shell is passed to the base dialog; only the mapped argument is handed over.
	 */
	public ArgumentValueEditDialog(ReplaceReferenceMappedArgument argValueTO) {
		super(null, argValueTO);
	}
	
	@Override
    protected PythonType getPythonType() {
	    // ANY is the fallback. It is returned when there is no connected server, when the element
	    // is not an ARGUMENT, when the loaded details carry no Python type, or when the server
	    // call fails.
	    PythonType pyType = PythonType.ANY;
        try {
            ExamServer server = ExamServerRepo.INSTANCE.get();
            if (server == null || !server.isConnected()) {
                return pyType;
            }
            // Only arguments are looked up, so any other element kind skips the server round trip.
            if (valueTO.getElement().getType() == ElementKind.ARGUMENT) {
                DetailsPropertiesTO valueDetails = server.properties().loadDetails(valueTO.getElement());
                if (valueDetails instanceof WithPythonTypeTO) {
                    pyType = ((WithPythonTypeTO) valueDetails).getPyType();
                }
            }
        } catch (ExamException | RemoteException e) {
            // Failures are logged as an error status under the search plugin's id rather than
            // rethrown, so the dialog still opens with the fallback type.
            Status status = new Status(IStatus.ERROR, SearchPlugin.PLUGIN_ID, "Server not found", e); //$NON-NLS-1$
            Log.logger(this).log(status);
        }
	    return pyType;
	}

	 @Override
	    protected void setShellTitle() {
	        getShell().setText("Argument Value EditDialog");
	    }

	    @Override
	    protected Image getClassImage() {
	        return ImageHelper.getImage(ImageConstants.CLASS);
	    }

	    @Override
	    protected ExamExpressionTO getValue() {
	        return valueTO.getExpression();
	    }

	    @Override
	    protected String getValueLabelText() {
	        // Builds a label such as "Enter elements for x (k):" from the element's display name
	        // and the name of the inherited realKind.
	        return new StringBuilder(
	                                 "Enter elements for ").append(valueTO.getElement().getName().getDisplayText())
	                                                       .append(" (").append(realKind.getName()).append("):").toString();  //$NON-NLS-1$//$NON-NLS-2$
	    }

	    @Override
	    protected ModelElementTO getElementFromValue() {
	        return valueTO.getElement();
	    }

	   
	    @Override
	    protected Set<ElementKind> createContentProviderFilter() {
	        // The filter set is derived by ElementKindUtil from these seven element kinds.
	        return ElementKindUtil.getShownTypesTO(new ElementKind[] {ElementKind.PLACEHOLDER, ElementKind.VARIABLE_MAPPING, ElementKind.EVENT_MAPPING, ElementKind.ATTACHMENT, ElementKind.ATTRIBUTE, ElementKind.ENUM_LITERAL, ElementKind.SHORT_NAME});
	    }

	

	

}
