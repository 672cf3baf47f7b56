// Stand-in for the shared transfer-object library: name/criteria search query.
package de.vw.exam.shared.ws1.searchreplace;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/** Criteria of a name/author/description search; null patterns and limit mean "not restricted". */
public class SRSearchQueryTO {
	private String namePattern;
	private String userPattern;
	private String descriptionPattern;
	private String beschreibungPattern;
	private String historyPattern;
	private Integer limit;
	private Long startDate;
	private Long endDate;
	private boolean caseSensitive;
	private boolean regularExpr;
	private final EList<ElementKind> types = new BasicEList<>();
	private final EList<String> scope = new BasicEList<>();

	public String getNamePattern() {
		return namePattern;
	}

	public void setNamePattern(String namePattern) {
		this.namePattern = namePattern;
	}

	public String getUserPattern() {
		return userPattern;
	}

	public void setUserPattern(String userPattern) {
		this.userPattern = userPattern;
	}

	public String getDescriptionPattern() {
		return descriptionPattern;
	}

	public void setDescriptionPattern(String descriptionPattern) {
		this.descriptionPattern = descriptionPattern;
	}

	public String getBeschreibungPattern() {
		return beschreibungPattern;
	}

	public void setBeschreibungPattern(String beschreibungPattern) {
		this.beschreibungPattern = beschreibungPattern;
	}

	public String getHistoryPattern() {
		return historyPattern;
	}

	public void setHistoryPattern(String historyPattern) {
		this.historyPattern = historyPattern;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	/** Epoch milliseconds, or null. */
	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public Long getEndDate() {
		return endDate;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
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

	public EList<ElementKind> getTypes() {
		return types;
	}

	/** Ids of the elements to search in (empty = whole model). */
	public EList<String> getScope() {
		return scope;
	}
}
