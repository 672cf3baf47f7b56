// Stand-in for the shared transfer-object library: collection helpers.
package de.vw.exam.shared.ecore.util;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtil {
	private CollectionUtil() {
	}

	/** New set holding the given elements plus the extra ones. */
	@SafeVarargs
	public static <T> Set<T> addition(Collection<? extends T> set, T... extra) {
		Set<T> result = new LinkedHashSet<>(set);
		for (T t : extra) {
			result.add(t);
		}
		return result;
	}
}
