// Stand-in for the client application's server API: listener for model element changes.
package de.vw.exam.client.rpc.api.notifications;

/** All methods default to doing nothing, so listeners implement only what they need. */
public interface IElementChangedListener {
	default void elementCreated(ElementChangedEvent event) {
	}

	default void elementDeleted(ElementChangedEvent event) {
	}

	default void elementModified(ElementChangedEvent event) {
	}

	default void elementDetailsModified(ElementChangedEvent event) {
	}

	default void elementContentsModified(ElementChangedEvent event) {
	}

	default void elementOverlayChanged(ElementsChangedEvent event) {
	}
}
