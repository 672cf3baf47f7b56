/*
 * Checks a dialog selection: it is OK as soon as any element is a package, test logic or library
 * browser object. Otherwise it returns an error status from the search plugin.
 */
package de.vw.exam.client.application.search.ui;

import de.vw.exam.client.application.search.internal.SearchPlugin;
import de.vw.exam.shared.ws1.browser.LibraryBrowserTO;
import de.vw.exam.shared.ws1.browser.PackageBrowserTO;
import de.vw.exam.shared.ws1.browser.TestLogicBrowserTO;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * Accepts a selection that contains at least one element of type
 * PackageBrowserTO, TestLogicBrowserTO or LibraryBrowserTO.
 */
public class PackageValidator implements ISelectionStatusValidator {

	public IStatus validate(Object[] selection) {
		// An empty array never enters the loop and so yields the error status.
		for (Object obj : selection) {
			if (obj instanceof PackageBrowserTO || obj instanceof TestLogicBrowserTO || obj instanceof LibraryBrowserTO) {
				return Status.OK_STATUS;
			}
		}
		return SearchPlugin.getDefault().createStatus(IStatus.ERROR, "wrong selection");
	}
	
}
