// Stand-in for the client application's model element selection dialog: the model tree of the
// (stand-in) server, showing only the given kinds and the containers that lead to them.
package de.vw.exam.client.common.ui.dialog;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

public class ElementTreeSelectionDialog extends org.eclipse.ui.dialogs.ElementTreeSelectionDialog {
	private final ModelContentProvider provider;
	private boolean excludeProjectIfUnambiguous = true;

	public ElementTreeSelectionDialog(Shell parent, Set<ElementKind> kinds, String settingsId) {
		this(parent, new ModelContentProvider(kinds), settingsId);
	}

	private ElementTreeSelectionDialog(Shell parent, ModelContentProvider provider, String settingsId) {
		super(parent, new ElementLabelProvider(), provider);
		this.provider = provider;
		setMessage("Select an element:");
		if (settingsId != null) {
			var settings = PlatformUI.getDialogSettingsProvider(FrameworkUtil.getBundle(ElementTreeSelectionDialog.class)).getDialogSettings();
			var section = settings.getSection(settingsId);
			setDialogBoundsSettings(section != null ? section : settings.addNewSection(settingsId), DIALOG_PERSISTSIZE);
		}
	}

	/** With one model project, its contents are shown at the top level instead of the project. */
	public void setExcludeProjectIfUnambiguous(boolean exclude) {
		excludeProjectIfUnambiguous = exclude;
	}

	@Override
	public int open() {
		BrowserElementTO root = null;
		try {
			ExamServer server = ExamServerRepo.INSTANCE.get();
			root = server == null ? null : server.modeler().getRoot();
		} catch (Exception e) {
			Log.logger(this).error("Model not available", e);
		}
		setInput(root == null ? new Object[0]
				: excludeProjectIfUnambiguous && root.getType() == ElementKind.PROJECT ? provider.getChildren(root)
						: new Object[] { root });
		return super.open();
	}

	static final class ElementLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			return element instanceof ModelElementTO m && m.getName() != null ? m.getName().getDisplayText() : String.valueOf(element);
		}

		@Override
		public Image getImage(Object element) {
			return element instanceof ModelElementTO m ? ImageHelper.getImage(EnumPresentation.getIcon(m.getType())) : null;
		}
	}

	static final class ModelContentProvider implements ITreeContentProvider {
		private final Set<ElementKind> kinds;

		ModelContentProvider(Set<ElementKind> kinds) {
			this.kinds = kinds == null || kinds.isEmpty() ? Collections.emptySet()
					: ElementKindUtil.getShownTypesTO(kinds.toArray(new ElementKind[0]));
		}

		@Override
		public Object[] getChildren(Object parent) {
			if (!(parent instanceof BrowserElementTO element)) {
				return new Object[0];
			}
			try {
				ExamServer server = ExamServerRepo.INSTANCE.get();
				List<BrowserElementTO> children = server == null ? null : server.modeler().getChildren(element, kinds);
				return children == null ? new Object[0] : children.toArray();
			} catch (Exception e) {
				Log.logger(this).error("Children not available", e);
				return new Object[0];
			}
		}

		@Override
		public Object[] getElements(Object input) {
			return input instanceof Object[] a ? a : new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}
	}
}
