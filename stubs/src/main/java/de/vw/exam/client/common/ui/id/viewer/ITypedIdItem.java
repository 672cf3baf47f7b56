// Stand-in for the client application's typed-id tree item: gives the element shown in a row.
package de.vw.exam.client.common.ui.id.viewer;

public interface ITypedIdItem {
	Object getEntityFromData();
}
