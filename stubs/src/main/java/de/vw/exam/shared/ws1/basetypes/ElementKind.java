// Stand-in for the shared transfer-object library: element kinds.
package de.vw.exam.shared.ws1.basetypes;

/** Kinds of model elements; getLiteral() is the CamelCase form of the name. */
public enum ElementKind {
	PROJECT, PACKAGE, TEST_LOGIC, LIBRARY, OPERATION_DECLARATION, OPERATION_IMPLEMENTATION, ARGUMENT, TEST_CASE,
	TEST_SEQUENCE, ADMIN_CASE, LEGACY_TEST_CASE, LEGACY_ADMIN_CASE, ATTACHMENT, ATTRIBUTE, ENUM_LITERAL,
	EVENT_MAPPING, PLACEHOLDER, SHORT_NAME, VARIABLE_MAPPING;

	private final String literal;

	ElementKind() {
		StringBuilder sb = new StringBuilder();
		for (String part : name().split("_")) {
			sb.append(part.charAt(0)).append(part.substring(1).toLowerCase());
		}
		literal = sb.toString();
	}

	public String getLiteral() {
		return literal;
	}

	public String getName() {
		return name();
	}

	/** Kind for a literal ("TestLogic") or a name ("TEST_LOGIC"); null if unknown. */
	public static ElementKind get(String literal) {
		for (ElementKind kind : values()) {
			if (kind.literal.equals(literal) || kind.name().equals(literal)) {
				return kind;
			}
		}
		return null;
	}
}
