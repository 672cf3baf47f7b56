package de.vw.exam.client.application.search.internal.search.query;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.eclipse.emf.common.util.EList;

/**
 * the parameter object for the named query. this means that the data that is
 * entered by the user is shifted to the element that gets knowledge about the
 * server.
 * 
 * the parameterobject is an implementation of the OO pattern to simplify the
 * parameter lists in processings. It does not offer specific concern
 * separations, is more a container for a list of data elements. Implemented as
 * a simple bean (standard getters, no logic).
 */

public class ExamNamedQueryParameters {

  // --------- parameter set, is the objects only state
  // --------------------------------------------------------------

  /** the types of the browserelements the user selected fro the query */
  private List<ElementKind> searches;

  /** the String the user enters to search for */
  private String examSearchStringName = null;

  /** the String the user enters to search for */
  private String examAuthorStringName = null;

  /** the String the user enters to search for */
  private String examSearchStringDescription = null;

  /** the String the user enters to search for */
  private String examSearchStringBeschreibung = null;

  /** the String the user enters to search for */
  private String examSearchStringHistory = null;

  /** time properties of the search */
  private Date startDate;
  /**
   * Either date may be null. getQuery then leaves that bound unset.
   */
  private Date endDate;

  /**
   * Null means no limit is sent with the query.
   */
  private Integer limit;

  /**
   * This is stored and exposed only. getQuery does not read it.
   */
  private boolean useExamWildCards;

  private boolean caseSensitive;

  private boolean regexBased;

  /**
   * The list given to the builder is kept by reference, not copied, so later changes to it show
   * here.
   */
  private EList<String> scope;

  // --------- Constructor and helper classes --------------------------------------------------------------
  
  // package-private constructor, the parameters are taken from the builder
  ExamNamedQueryParameters(final Builder parametersBuilder) {
    // Only references are copied. The built object shares the searches and scope lists with the
    // builder and with any other object built from it.
    this.searches = parametersBuilder.searches;
    this.examSearchStringName = parametersBuilder.examSearchStringName;
    this.examAuthorStringName = parametersBuilder.examAuthorStringName;
    this.examSearchStringDescription = parametersBuilder.examSearchStringDescription;
    this.examSearchStringBeschreibung = parametersBuilder.examSearchStringBeschreibung;
    this.examSearchStringHistory = parametersBuilder.examSearchStringHistory;
    this.startDate = parametersBuilder.startDate;
    this.endDate = parametersBuilder.endDate;
    this.limit = parametersBuilder.limit;
    this.useExamWildCards = parametersBuilder.useExamWildCards;
    this.caseSensitive = parametersBuilder.caseSensitive;
    this.regexBased = parametersBuilder.regexBased;
    this.scope = parametersBuilder.scope;
  }

  /**
   * the parameter builder, contains all methods to initialize the parameters
   * object of the named query
   * 
   */
  public static class Builder {

    /** the types of the browserelements the user selected */
    List<ElementKind> searches;

    /** the String the user enters to search for */
    String examSearchStringName = null;

    /** the String the user enters to search for */
    String examAuthorStringName = null;

    /** the String the user enters to search for */
    String examSearchStringDescription = null;

    /** the String the user enters to search for */
    String examSearchStringBeschreibung = null;

    /** the String the user enters to search for */
    String examSearchStringHistory = null;

    /** time properties of the search */
    Date startDate;

    Date endDate;

    Integer limit;

    boolean useExamWildCards;

    boolean caseSensitive;

    boolean regexBased;

    EList<String> scope;

    /**
     * final method that creates the parametersobject, called after we executed
     * the builder constructor. "returns" a fully initialized parameters object.
     */
    public ExamNamedQueryParameters build() {
      // Every call creates a new object from the builder's current state. Later setter calls do
      // not change objects already built, except through the shared lists.
      return new ExamNamedQueryParameters(this);
    }

    // constructor of the builder, we have to enter a startvalue for the
    // wildcard
    public Builder(final boolean useExamWildCards) {
      // The wildcard flag is fixed here, because the builder has no setter for it.
      this.useExamWildCards = useExamWildCards;
    }

    /** Set the entered search parameters */
    public Builder searches(final List<ElementKind> types) {
      // Null is allowed. getSearches then returns an empty list.
      this.searches = types;
      return this;
    }

    /** Set the entered String to search for */
    public Builder searchStringName(final String pSearchStringName) {
      // The argument must not be null, since trim is called on it. Blank or whitespace-only input
      // leaves the field as it was, so it stays null unless set earlier. Non-blank input is stored
      // untrimmed, so " foo " keeps its spaces.
      if (!pSearchStringName.trim().isEmpty()) {
        this.examSearchStringName = pSearchStringName;
      }
      return this;
    }

    /** Set the entered String to search for */
    public Builder authorStringName(final String pAuthorStringName) {
      // Same rule as searchStringName: the argument must not be null, and blank input is ignored.
      if (!pAuthorStringName.trim().isEmpty()) {
        this.examAuthorStringName = pAuthorStringName;
      }
      return this;
    }

    /** Set the entered String to search for */
    public Builder searchStringDescription(final String pSearchStringDescription) {
      // Same rule as searchStringName: the argument must not be null, and blank input is ignored.
      if (!pSearchStringDescription.trim().isEmpty()) {
        this.examSearchStringDescription = pSearchStringDescription;
      }
      return this;
    }

    /** Set the entered String to search for */
    public Builder searchStringBeschreibung(final String pSearchStringBeschreibung) {
      // Same rule as searchStringName: the argument must not be null, and blank input is ignored.
      if (!pSearchStringBeschreibung.trim().isEmpty()) {
        this.examSearchStringBeschreibung = pSearchStringBeschreibung;
      }
      return this;
    }

    /** Set the entered String to search for */
    public Builder searchStringHistory(final String pSearchStringHistory) {
      // Same rule as searchStringName: the argument must not be null, and blank input is ignored.
      if (!pSearchStringHistory.trim().isEmpty()) {
        this.examSearchStringHistory = pSearchStringHistory;
      }
      return this;
    }

    /** Set the startdate the user entered for searching */
    public Builder startDate(final Date date) {
      this.startDate = date;
      return this;
    }

    /** Set the enddate the user entered for searching */
    public Builder endDate(final Date date) {
      this.endDate = date;
      return this;
    }

    /** the query limit */
    public Builder limit(final Integer queryLimit) {
      // Null means no limit is set on the query.
      this.limit = queryLimit;
      return this;
    }

    /** case sensitivity of the query */
    public Builder caseSensitive(final boolean isCaseSensitive) {
      this.caseSensitive = isCaseSensitive;
      return this;
    }

    /** regex based search */
    public Builder regexBased(final boolean isRegexBased) {
      this.regexBased = isRegexBased;
      return this;
    }

    /** package scope */
    public Builder scope(final EList<String> packageScope) {
      this.scope = packageScope;
      return this;
    }

  }

  // ----------------------------------------------------------------------------------------------------------------

  /** get the entered endDate */
  public Date getEndDate() {
    return endDate;
  }

  /** get the entered search parameters */
  public Collection<ElementKind> getSearches() {
    // Never returns null. When unset, a fresh empty list is returned on each call, so adding to it
    // does not change this object. When set, the stored list itself is returned.
    if (searches != null) {
      return searches;
    } else {
      return new ArrayList<ElementKind>();
    }
  }

  /** get the entered wildcard */
  public String getSearchStringName() {
    // This and getExamSearchStringName return the same field. ExamNamedQuery uses this one for the
    // null check and the query, and the other for the label text.
    return examSearchStringName;
  }

  /** get the entered wildcard */
  public String getAuthorStringName() {
    // Returns the same field as getExamAuthorStringName.
    return examAuthorStringName;
  }

  /** get the entered wildcard */
  public String getExamAuthorStringName() {
    return examAuthorStringName;
  }

  /** get the entered wildcard */
  public String getSearchStringDescription() {
    return examSearchStringDescription;
  }

  /** get the entered wildcard */
  public String getExamSearchStringDescription() {
    return examSearchStringDescription;
  }

  /** get the query limit */
  public Integer getLimit() {
    return limit;
  }

  /** get the entered wildcard */
  public String getSearchStringBeschreibung() {
    return examSearchStringBeschreibung;
  }

  /** get the entered wildcard */
  public String getExamSearchStringBeschreibung() {
    return examSearchStringBeschreibung;
  }

  /** get the entered wildcard */
  public String getSearchStringHistory() {
    return examSearchStringHistory;
  }

  /** get the entered wildcard */
  public String getExamSearchStringHistory() {
    return examSearchStringHistory;
  }

  /** get the entered wildcard */
  public String getExamSearchStringName() {
    return examSearchStringName;
  }

  /** get the entered startDate */
  public Date getStartDate() {
    return startDate;
  }

  /** get the type of wildcard */
  public boolean isUseExamWildCards() {
    return useExamWildCards;
  }

  /** case sensitive */
  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  /** regex based search */
  public boolean isRegexBased() {
    return regexBased;
  }

  /** package scope */
  public EList<String> getScope() {
    // This is null if the builder's scope was never set.
    return scope;
  }

}
