/*
 * Builds a text search request for the exam server and keeps the answer for the Eclipse search UI.
 * The setters collect the search string, the case flag and the implementation types. executeQuery
 * then calls getQuery to turn them, together with the limit, types and scope inherited from the
 * parent, into a transfer object. It sends that object to the server's text search and stores the
 * returned locations in the one result object that getSearchResult hands out.
 */
package de.vw.exam.client.application.search.query;

import de.vw.exam.client.application.search.internal.search.SearchResultLocation;
import de.vw.exam.client.application.search.internal.search.StringSearchResult;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRStringSearchQueryTO;
import de.vw.exam.shared.ws1.searchreplace.SearchReplaceMeta;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.search.ui.ISearchResult;

public class StringSearchQuery extends AbstractSearchQuery {

   private String searchString;
   private boolean caseSensitive;
   /**
    * One result instance is created up front for each query, so the UI can hold on to it before
    * executeQuery fills it.
    */
   private final SearchResultLocation result = new StringSearchResult(this);
   private List<ImplementationType> implTypes = new ArrayList<>();
	
	@Override
	public ISearchResult getSearchResult() {
		return result;
	}
	
	@Override
	public String getLabel(){
	    StringBuilder name = new StringBuilder(200);
		
		name.append(super.getLabel());
		if (searchString != null) {
			name.append(" SearchString(").append(searchString).append(")");
		}
		if (caseSensitive) {
		   name.append(" caseSensitive");
		}
		
		return name.toString();
	}
	
	public SRStringSearchQueryTO getQuery(){
	   SRStringSearchQueryTO query = SearchReplaceMeta.FACTORY.createSRStringSearchQueryTO();
	   String searchPattern = searchString;
	   
	   // The pattern gets a "*" on each side unless one is already there, so the server matches
	   // the string anywhere. For example, "foo" becomes "*foo*", while "*foo" only gets the
	   // trailing star.
	   if (!searchPattern.startsWith("*")){
	      searchPattern = "*" + searchPattern;
	   }
	   if (!searchPattern.endsWith("*")){
	      searchPattern = searchPattern + "*";
	   }
	   query.setStringPattern(searchPattern);
	   // A null limit leaves the limit unset on the transfer object.
	   if (limit != null) {
	      query.setLimit(limit);
	   }
	   // The current implementation types, types and scope are added to the query's own lists, so
	   // each call builds them from the latest setter values.
	   query.getImplTypes().addAll(implTypes);
	   query.getTypes().addAll(types);
	   query.setCaseSensitive(caseSensitive);
	   query.getScope().addAll(scope);
	   return query;	
	}
	
   public void setImplTypes(List<ImplementationType> implTypes)
   {
      this.implTypes  = implTypes;
   }
	
   public void setSearchString(String searchString)
   {
      this.searchString = searchString;
   }
   
   public void setCaseSensitive(boolean isCaseSensitive)
   {
      this.caseSensitive = isCaseSensitive;
   }

   @Override
   protected void executeQuery(ExamServer examServer) throws ExamException, RemoteException {
      final List<SRSearchResultLocationTO> results = examServer.search().text(getQuery());
      result.setElements(results);
   }
}
