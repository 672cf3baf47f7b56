// Stand-in for the client application's server API: distributes element change notifications.
package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.core.runtime.ILog;

/** Calls the registered listeners on the caller's thread; a failing listener does not stop the others. */
public final class ElementChangedNotifier {
	private static final CopyOnWriteArrayList<IElementChangedListener> LISTENERS = new CopyOnWriteArrayList<>();

	private ElementChangedNotifier() {
	}

	public static void addElementChangedListener(IElementChangedListener listener) {
		LISTENERS.addIfAbsent(listener);
	}

	public static void removeElementChangedListener(IElementChangedListener listener) {
		LISTENERS.remove(listener);
	}

	public static void notifyElementsModified(List<ModelElementTO> elements) {
		for (ModelElementTO element : elements) {
			fire(l -> l.elementModified(new ElementChangedEvent(element)));
		}
	}

	public static void notifyElementDeleted(ModelElementTO element) {
		fire(l -> l.elementDeleted(new ElementChangedEvent(element)));
	}

	public static void notifyElementCreated(ModelElementTO element) {
		fire(l -> l.elementCreated(new ElementChangedEvent(element)));
	}

	private static void fire(Consumer<IElementChangedListener> call) {
		for (IElementChangedListener listener : LISTENERS) {
			try {
				call.accept(listener);
			} catch (RuntimeException e) {
				ILog.of(ElementChangedNotifier.class).error("Element change listener failed", e);
			}
		}
	}
}
