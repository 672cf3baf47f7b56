// Stand-in for the shared transfer-object library: string search query.
package de.vw.exam.shared.ws1.searchreplace;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;

/** Query for a string in implementations; the pattern may use '*' wildcards. */
public class SRStringSearchQueryTO {
	private String stringPattern;
	private Integer limit;
	private boolean caseSensitive;
	private final EList<ImplementationType> implTypes = new BasicEList<>();
	private final EList<ElementKind> types = new BasicEList<>();
	private final EList<String> scope = new BasicEList<>();

	public String getStringPattern() {
		return stringPattern;
	}

	public void setStringPattern(String stringPattern) {
		this.stringPattern = stringPattern;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public EList<ImplementationType> getImplTypes() {
		return implTypes;
	}

	public EList<ElementKind> getTypes() {
		return types;
	}

	public EList<String> getScope() {
		return scope;
	}
}
