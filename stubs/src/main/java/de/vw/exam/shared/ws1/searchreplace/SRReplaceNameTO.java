// Stand-in for the shared transfer-object library: rename request.
package de.vw.exam.shared.ws1.searchreplace;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** Rename request: replace namePattern by replacePattern in the names of the given elements. */
public class SRReplaceNameTO {
	private final EList<String> elementId = new BasicEList<>();
	private String namePattern;
	private String replacePattern;
	private boolean caseSensitive;
	private boolean regularExpr;

	public EList<String> getElementId() {
		return elementId;
	}

	public String getNamePattern() {
		return namePattern;
	}

	public void setNamePattern(String namePattern) {
		this.namePattern = namePattern;
	}

	public String getReplacePattern() {
		return replacePattern;
	}

	public void setReplacePattern(String replacePattern) {
		this.replacePattern = replacePattern;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean isRegularExpr() {
		return regularExpr;
	}

	public void setRegularExpr(boolean regularExpr) {
		this.regularExpr = regularExpr;
	}
}
