/*
 * Runs a server search built from a fixed set of user-entered parameters and keeps the hits for
 * the search view. getLabel renders the parameters that are set into a one-line title. getQuery
 * copies them into a search transfer object. executeQuery sends that object to the server and
 * stores the returned browser elements in the one result object that getSearchResult hands out.
 */
package de.vw.exam.client.application.search.internal.search.query;

import de.vw.exam.client.application.search.internal.search.ExamSearchResult;
import de.vw.exam.client.application.search.query.AbstractSearchQuery;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchQueryTO;
import de.vw.exam.shared.ws1.searchreplace.SearchReplaceMeta;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.search.ui.ISearchResult;

public class ExamNamedQuery extends AbstractSearchQuery {

  /**
   * Created once and bound to this query, so every run replaces the elements of the same result
   * object.
   */
  private final ExamSearchResult result = new ExamSearchResult(this);

  private final ExamNamedQueryParameters parameters;

  private final SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");

  public ExamNamedQuery(final ExamNamedQueryParameters parameters) {
    this.parameters = parameters;
  }

  @Override
  public String getLabel() {
    final StringBuilder name = new StringBuilder(200);
    name.append("Exam Search: ");
    // getSearches returns an empty list when no types were set, so zero types, like two or more,
    // gives Multi; only exactly one type is named.
    if(parameters.getSearches().size() == 1){
      final Collection<ElementKind> searches = parameters.getSearches();
      // A Collection has no index access, so it is copied into a list to take its single element.
      final ElementKind searchPart = new ArrayList<ElementKind>(searches).get(0);
      name.append("Type: ");
      name.append(EnumPresentation.getLabel(searchPart));
    } else {
      name.append("Multi");
    }

    // Each part is added only when its value is set, and the builder keeps blank strings null; two
    // types, name abc and limit 50 give "Exam Search: Multi Name(abc) Lim(50)".
    if (parameters.getSearchStringName() != null) {
      name.append(" Name(");
      name.append(parameters.getExamSearchStringName());
      name.append(")");
    }

    if (parameters.getAuthorStringName() != null) {
      // the author value itself is not shown in the label
      name.append(" Author(");
      name.append(")");
    }

    if (parameters.getSearchStringDescription() != null) {
      name.append(" Desc(");
      name.append(parameters.getExamSearchStringDescription());
      name.append(")");
    }

    if (parameters.getSearchStringBeschreibung() != null) {
      name.append(" Beschr(");
      name.append(parameters.getExamSearchStringBeschreibung());
      name.append(")");
    }

    if (parameters.getSearchStringHistory() != null) {
      name.append(" Hist(");
      name.append(parameters.getExamSearchStringHistory());
      name.append(")");
    }

    if (parameters.getStartDate() != null) {
      name.append(" Start(");
      name.append(formatter.format(parameters.getStartDate()));
      name.append(")");
    }

    if (parameters.getEndDate() != null) {
      name.append(" End(");
      name.append(formatter.format(parameters.getEndDate()));
      name.append(")");
    }

    if (parameters.getLimit() != null) {
      name.append(" Lim(");
      name.append(parameters.getLimit());
      name.append(")");
    }

    return name.toString();
  }

  public SRSearchQueryTO getQuery() {
    final SRSearchQueryTO query = SearchReplaceMeta.FACTORY.createSRSearchQueryTO();

    query.setNamePattern(parameters.getSearchStringName());
    query.setUserPattern(parameters.getAuthorStringName());
    query.setDescriptionPattern(parameters.getSearchStringDescription());
    query.setBeschreibungPattern(parameters.getSearchStringBeschreibung());
    query.setHistoryPattern(parameters.getSearchStringHistory());

    // Limit and dates are copied only when present; dates go over as epoch milliseconds via
    // getTime.
    if (parameters.getLimit() != null) {
      query.setLimit(parameters.getLimit());
    }

    query.getTypes().addAll(parameters.getSearches());

    if (parameters.getStartDate() != null) {
      query.setStartDate(parameters.getStartDate().getTime());
    }

    if (parameters.getEndDate() != null) {
      query.setEndDate(parameters.getEndDate().getTime());
    }

    query.setCaseSensitive(parameters.isCaseSensitive());
    query.setRegularExpr(parameters.isRegexBased());

    query.getScope().addAll(parameters.getScope());

    return query;
  }

  @Override
  protected void executeQuery(final ExamServer examServer) throws ExamException, RemoteException {
    // Blocks until the server answers; if the call throws, setElements is never reached and the
    // result keeps the elements of the previous run.
    final List<BrowserElementTO> results = examServer.search().byCriteria(this.getQuery());

    result.setElements(results, false);
  }

  @Override
  public ISearchResult getSearchResult() {
    return result;
  }

}
