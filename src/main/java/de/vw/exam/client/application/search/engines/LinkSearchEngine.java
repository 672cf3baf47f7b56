/*
 * Hands link text to a search engine contributed through the "examLinks" extension point, chosen
 * by matching the text against each contribution's protocol followed by a colon. A new engine
 * instance is created on every matching call and kept in operation so that cancel can reach the
 * running search. search and quicksearch differ only in which method of that engine is called.
 */
package de.vw.exam.client.application.search.engines;

import de.vw.exam.client.common.core.links.IExamLinkSearchEngine;
import de.vw.exam.client.common.ui.search.IExamSearchEngine;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.log.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Link Search Engine
 */
public class LinkSearchEngine implements IExamSearchEngine {
	private static final Logger LOG = Log.logger(LinkSearchEngine.class);

	/**
	 * Holds the engine created by the latest matching call; while it is null, cancel does nothing.
	 */
	private IExamLinkSearchEngine operation;

	@Override
	public ExamImageDescriptor getImageDescriptor() {
		return ImageConstants.LINK_SEARCH;
	}

	@Override
	public String getText() {
		return "Link Search";
	}

	public void cancel() {
		if (operation != null) {
			operation.cancel();
		}
	}

	@Override
	public boolean search(String text) {
		return doSearch(text, false);
	}

	public boolean quicksearch(String text) {
		return doSearch(text, true);
	}

	private boolean doSearch(String text, boolean quick) {
		// Leading and trailing whitespace is ignored when matching the prefix; null text throws
		// here.
		text = text.trim();
		final IConfigurationElement[] configurationElements = Platform.getExtensionRegistry()
				.getExtensionPoint("de.vw.exam.client.common.core", "examLinks").getConfigurationElements();
		for (final IConfigurationElement extensionInfo : configurationElements) {
			// A protocol "abc" gives the prefix "abc:", matched case-sensitively.
			final String prefix = extensionInfo.getAttribute("protocol") + ":";
			if (text.startsWith(prefix)) {
				try {
					this.operation = (IExamLinkSearchEngine) extensionInfo
							.createExecutableExtension("searchEngine");
					if (quick) {
						return this.operation.quicksearch(text, true);
					} else {
						return this.operation.search(text, true);
					}
				} catch (final CoreException e) {
					LOG.error("Could not invoke link search. " + e.getMessage(), e);
				} catch (final ClassCastException e) {
					LOG.error("Search engine " + extensionInfo.toString()
							+ " is not a IExamLinkSearchEngine. ", e);
				}
			}
		}
		// False when no prefix matches or every matching contribution failed.
		return false;
	}
}
