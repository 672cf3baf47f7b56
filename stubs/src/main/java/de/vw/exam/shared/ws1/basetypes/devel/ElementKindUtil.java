// Stand-in for the shared transfer-object library: element kind groups.
package de.vw.exam.shared.ws1.basetypes.devel;

import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/** Groups of element kinds and the kinds a browser tree must show to reach given kinds. */
public final class ElementKindUtil {
	public static final Set<ElementKind> PACKAGE_VARIANTS = Collections.unmodifiableSet(EnumSet.of(PACKAGE, TEST_LOGIC, LIBRARY));
	private static final Set<ElementKind> CONTAINERS = Collections.unmodifiableSet(EnumSet.of(PROJECT, PACKAGE, TEST_LOGIC, LIBRARY));
	public static final Set<ElementKind> TEST_FLOW_KINDS = Collections.unmodifiableSet(
			EnumSet.of(TEST_CASE, TEST_SEQUENCE, ADMIN_CASE, LEGACY_TEST_CASE, LEGACY_ADMIN_CASE));
	public static final Set<ElementKind> ELEMENT_OPERATION_PERSISTENT = Collections.unmodifiableSet(
			EnumSet.of(OPERATION_DECLARATION, OPERATION_IMPLEMENTATION));
	/** Kinds that hold arguments: operations and test flows. */
	private static final Set<ElementKind> ARGUMENT_HOLDERS = Collections.unmodifiableSet(union(ELEMENT_OPERATION_PERSISTENT, TEST_FLOW_KINDS));
	/** Every kind but the project. */
	public static final Set<ElementKind> ELEMENT_ALL_SEARCHABLE = Collections.unmodifiableSet(EnumSet.complementOf(EnumSet.of(PROJECT)));
	/** Every kind that can be referenced, i.e. all but the containers. */
	public static final Set<ElementKind> ELEMENT_ALL_REFERENCE_SEARCHABLE = Collections.unmodifiableSet(EnumSet.complementOf(EnumSet.copyOf(CONTAINERS)));

	private ElementKindUtil() {
	}

	private static Set<ElementKind> union(Set<ElementKind> a, Set<ElementKind> b) {
		Set<ElementKind> s = EnumSet.copyOf(a);
		s.addAll(b);
		return s;
	}

	public static boolean hasChildrenTO(ElementKind kind) {
		return CONTAINERS.contains(kind) || ARGUMENT_HOLDERS.contains(kind);
	}

	/** New modifiable set: the kinds plus the kinds of their ancestors in the browser tree. */
	public static Set<ElementKind> getShownTypesTO(ElementKind... kinds) {
		Set<ElementKind> shown = EnumSet.copyOf(CONTAINERS);
		Collections.addAll(shown, kinds);
		if (shown.contains(ARGUMENT)) {
			shown.addAll(ARGUMENT_HOLDERS);
		}
		return shown;
	}

	public static Set<ElementKind> getShownTypesTO(Collection<ElementKind> kinds) {
		return getShownTypesTO(kinds.toArray(new ElementKind[0]));
	}
}
