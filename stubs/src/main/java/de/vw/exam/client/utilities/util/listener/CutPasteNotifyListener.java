// Stand-in for the client application's cut/paste notifier: the model browser's cut command fires
// "cutPropertyChanged" (source = the cut objects) and "cutPropertyChangedEsc".
package de.vw.exam.client.utilities.util.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CutPasteNotifyListener {
	private static final CopyOnWriteArrayList<PropertyChangeListener> LISTENERS = new CopyOnWriteArrayList<>();
	private static volatile List<Object> cut = List.of();

	private CutPasteNotifyListener() {
	}

	public static void addPropertyChangeListener(PropertyChangeListener listener) {
		LISTENERS.addIfAbsent(listener);
	}

	public static void removePropertyChangeListener(PropertyChangeListener listener) {
		LISTENERS.remove(listener);
	}

	/** True while the element (equal by id) is cut and the cut is not cancelled. */
	public static boolean isCut(Object element) {
		return cut.contains(element);
	}

	public static void fire(String propertyName, Object source) {
		cut = "cutPropertyChanged".equals(propertyName) && source instanceof Collection<?> c ? List.copyOf(c) : List.of();
		PropertyChangeEvent event = new PropertyChangeEvent(source == null ? Collections.emptyList() : source, propertyName, null, null);
		for (PropertyChangeListener l : LISTENERS) {
			l.propertyChange(event);
		}
	}
}
