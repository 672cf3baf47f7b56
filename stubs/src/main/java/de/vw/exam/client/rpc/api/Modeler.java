// Stand-in for the client application's server API: the model service (browse, look up, delete).
package de.vw.exam.client.rpc.api;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.model.FoundElementTO;

import java.util.List;
import java.util.Set;

/**
 * Every call returns fresh transfer objects. Browsing calls (getChildren, findByFullname) only see
 * elements the user may see (view right, in the model config and in the current baseline).
 */
public interface Modeler {
	BrowserElementTO getRoot();

	/** Visible children of parent (null = the root's list); kinds null or empty = all kinds. */
	List<BrowserElementTO> getChildren(BrowserElementTO parent, Set<ElementKind> kinds);

	/** Any existing element, hidden or not; null if there is none. */
	BrowserElementTO findById(String id);

	/** Looks up by the first non-null of id, uuid, dotted full name; null if nothing exists. */
	FoundElementTO findBy(String id, String uuid, String fullname);

	BrowserElementTO findByFullname(String dottedFullScopedName);

	BrowserElementTO getParent(BrowserElementTO element);

	/** Removes the element and its subtree from the model. */
	void delete(String id);
}
