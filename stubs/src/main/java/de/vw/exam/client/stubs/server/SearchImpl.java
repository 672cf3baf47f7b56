// Stand-in for the EXAM model server's search/replace service: searches and changes the model.
package de.vw.exam.client.stubs.server;

import de.vw.exam.client.rpc.api.Search;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.stubs.server.Node.Slot;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.basetypes.Severity;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationSdTO;
import de.vw.exam.shared.ws1.searchreplace.SRImplLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRLocationIndexTO;
import de.vw.exam.shared.ws1.searchreplace.SRMappedArgumentTO;
import de.vw.exam.shared.ws1.searchreplace.SRReferenceSearchQueryTO;
import de.vw.exam.shared.ws1.searchreplace.SRReplaceNameTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchQueryTO;
import de.vw.exam.shared.ws1.searchreplace.SRSearchResultLocationTO;
import de.vw.exam.shared.ws1.searchreplace.SRStatusReplaceImplTO;
import de.vw.exam.shared.ws1.searchreplace.SRStatusReplaceTO;
import de.vw.exam.shared.ws1.searchreplace.SRStringSearchQueryTO;
import de.vw.exam.shared.ws1.searchreplace.SdField;
import de.vw.exam.shared.ws1.searchreplace.SearchReplaceMeta;
import de.vw.exam.shared.ws1.searchreplace.impl.SRSearchResultLocationTOImpl;
import de.vw.exam.shared.ws1.types.CTOJobResultTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;
import de.vw.exam.shared.ws1.types.JobResultTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

final class SearchImpl implements Search {
	private static final Pattern ANY = Pattern.compile(".+");
	private static final Pattern KEYWORD = Pattern.compile("(\\w+)\\s*=(.*)", Pattern.DOTALL);
	private static final SearchReplaceMeta.Factory SR = SearchReplaceMeta.FACTORY;

	private final Model m;
	private final Map<Integer, JobResultTO> jobs = new HashMap<>();
	private int lastJob;

	SearchImpl(Model m) {
		this.m = m;
	}

	/**
	 * A Java regex, or a wildcard pattern (* any text, ? one character) matched anywhere, i.e.
	 * without its leading/trailing '*'. Null when the pattern restricts nothing.
	 */
	static Pattern pattern(String p, boolean regex, boolean caseSensitive) throws ExamException {
		if (p == null || p.isEmpty()) {
			return null;
		}
		int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		try {
			if (regex) {
				return Pattern.compile(p, flags);
			}
			String core = p.replaceAll("^\\*+|\\*+$", "");
			if (core.isEmpty()) {
				return null;
			}
			StringBuilder re = new StringBuilder();
			for (char c : core.toCharArray()) {
				re.append(c == '*' ? ".*?" : c == '?' ? "." : Character.isLetterOrDigit(c) || c == ' ' ? c : "\\" + c);
			}
			return Pattern.compile(re.toString(), flags);
		} catch (PatternSyntaxException e) {
			throw new ExamException("Invalid regular expression: " + e.getDescription(), e);
		}
	}

	/** Visible elements (not the root) in model order, restricted to the scope subtrees. */
	private List<Node> scoped(Collection<String> scope, Collection<ElementKind> kinds) {
		Set<String> s = scope == null ? Set.of() : new HashSet<>(scope);
		List<Node> out = new ArrayList<>();
		for (Node n : m.all()) {
			if (n != m.root && m.accessible(n) && (kinds == null || kinds.isEmpty() || kinds.contains(n.kind))
					&& (s.isEmpty() || inScope(n, s))) {
				out.add(n);
			}
		}
		return out;
	}

	private static boolean inScope(Node n, Set<String> scope) {
		for (; n != null; n = n.parent) {
			if (scope.contains(n.id)) {
				return true;
			}
		}
		return false;
	}

	private static int max(Integer limit) {
		return limit == null || limit <= 0 ? Integer.MAX_VALUE : limit;
	}

	private static LocalDate day(Long millis) {
		return millis == null || millis == 0 ? null : LocalDate.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
	}

	@Override
	public List<BrowserElementTO> byCriteria(SRSearchQueryTO q) throws ExamException {
		synchronized (m) {
			Map<Pattern, Function<Node, String>> criteria = new HashMap<>();
			criteria.put(pattern(q.getNamePattern(), q.isRegularExpr(), q.isCaseSensitive()), n -> n.name);
			criteria.put(pattern(q.getUserPattern(), q.isRegularExpr(), q.isCaseSensitive()), n -> n.author);
			criteria.put(pattern(q.getDescriptionPattern(), q.isRegularExpr(), q.isCaseSensitive()), n -> n.description);
			criteria.put(pattern(q.getBeschreibungPattern(), q.isRegularExpr(), q.isCaseSensitive()), n -> n.beschreibung);
			criteria.put(pattern(q.getHistoryPattern(), q.isRegularExpr(), q.isCaseSensitive()), n -> n.history);
			criteria.remove(null);
			LocalDate from = day(q.getStartDate());
			LocalDate to = day(q.getEndDate());
			List<BrowserElementTO> out = new ArrayList<>();
			for (Node n : scoped(q.getScope(), q.getTypes())) {
				if (out.size() >= max(q.getLimit())) {
					break;
				}
				if ((from == null || !n.changeDate.isBefore(from)) && (to == null || !n.changeDate.isAfter(to))
						&& criteria.entrySet().stream().allMatch(c -> c.getKey().matcher(c.getValue().apply(n)).find())) {
					out.add(m.toTO(n));
				}
			}
			return out;
		}
	}

	@Override
	public List<SRSearchResultLocationTO> text(SRStringSearchQueryTO q) throws ExamException {
		synchronized (m) {
			Pattern p = pattern(q.getStringPattern(), false, q.isCaseSensitive());
			Pattern hit = p == null ? ANY : p;
			int id = 0;
			List<SRSearchResultLocationTO> out = new ArrayList<>();
			for (Node n : implemented(q.getScope(), q.getTypes(), q.getImplTypes())) {
				SRSearchResultLocationTOImpl r = result(n);
				for (Slot s : n.body) {
					Matcher mt = hit.matcher(m.display(s.text));
					while (mt.find()) {
						if (mt.end() > mt.start()) {
							r.getLocation().add(location(n, s, mt.start(), ++id));
						}
					}
				}
				if (!r.getLocation().isEmpty() && out.add(r) && out.size() >= max(q.getLimit())) {
					break;
				}
			}
			return out;
		}
	}

	private List<Node> implemented(Collection<String> scope, Collection<ElementKind> kinds,
			Collection<ImplementationType> implTypes) {
		// the implementation types choose the operation implementations; none and no kinds: all
		boolean allOps = (implTypes == null || implTypes.isEmpty()) && (kinds == null || kinds.isEmpty());
		return scoped(scope, kinds).stream().filter(n -> !n.body.isEmpty()
				&& (n.kind != ElementKind.OPERATION_IMPLEMENTATION || allOps || implTypes.contains(n.implType))).toList();
	}

	private SRSearchResultLocationTOImpl result(Node n) {
		SRSearchResultLocationTOImpl r = SR.createSRSearchResultLocationTO();
		r.setElement(m.toTO(n));
		return r;
	}

	/** Location of a hit; its element id is the local id "<element id>/<text number>". */
	private SRImplLocationTO location(Node n, Slot s, int position, int implLocId) {
		SRImplLocationTO loc;
		if (s.field == null) {
			loc = SR.createSRImplLocationTO();
		} else {
			SRImplLocationSdTO sd = SR.createSRImplLocationSdTO();
			sd.setFieldType(s.field);
			loc = sd;
		}
		loc.setImplLocId(implLocId);
		loc.setElementId(n.id + "/" + s.local);
		SRLocationIndexTO index = SR.createSRLocationIndexTO();
		index.setLine(s.line);
		index.setPosition(position);
		loc.setIndex(index);
		loc.setText(m.toERS(s.text));
		return loc;
	}

	@Override
	public List<SRSearchResultLocationTO> references(SRReferenceSearchQueryTO q) {
		String referencedId = q.getElementId();
		Integer limit = q.getLimit();
		synchronized (m) {
			Node target = m.get(referencedId);
			Set<String> args = new HashSet<>();
			if (target != null) {
				target.arguments().forEach(a -> args.add(a.id));
			}
			int id = 0;
			List<SRSearchResultLocationTO> out = new ArrayList<>();
			for (Node n : implemented(q.getScope(), q.getTypes(), q.getImplTypes())) {
				SRSearchResultLocationTOImpl r = result(n);
				for (Slot s : n.body) {
					Matcher mt = Model.REF.matcher(s.text);
					int at = referencedId.equals(s.argId) ? 0 : -1;
					while (at < 0 && mt.find()) {
						if (mt.group(1).equals(referencedId) || n != target && args.contains(mt.group(1))) {
							at = m.display(s.text.substring(0, mt.start())).length();
						}
					}
					if (at >= 0) {
						r.getLocation().add(location(n, s, at, ++id));
					}
				}
				if (!r.getLocation().isEmpty() && out.add(r) && out.size() >= max(limit)) {
					break;
				}
			}
			return out;
		}
	}

	@Override
	public List<BrowserElementTO> usages(String elementId) {
		synchronized (m) {
			return scoped(null, null).stream().filter(n -> n.body.stream()
					.anyMatch(s -> elementId.equals(s.argId) || Model.refs(s.text).contains(elementId))).map(m::toTO)
					.toList();
		}
	}

	private String writeError(Node n) {
		if (!m.hasFunctionalRight(FunctionalRight.MODEL_WRITE)) {
			return "The user lacks the functional right MODEL_WRITE.";
		}
		return n.write ? null : "No write right on the element.";
	}

	private static <S extends SRStatusReplaceTO> S status(S st, String component, String error, String oldValue,
			String newValue) {
		st.setComponent(component);
		st.setSeverity(error == null ? Severity.INFO : Severity.ERROR);
		st.setMessage(error == null ? "" : error);
		st.setOldValue(oldValue);
		st.setNewValue(newValue);
		return st;
	}

	private int store(CTOJobResultTO result) {
		jobs.put(++lastJob, result);
		return lastJob;
	}

	@Override
	public JobResultTO getJobResult(int jobId) throws ExamException {
		synchronized (m) {
			JobResultTO result = jobs.remove(jobId);
			if (result == null) {
				throw new ExamException("Unknown job " + jobId);
			}
			return result;
		}
	}

	@Override
	public int replaceName(SRReplaceNameTO r) throws ExamException {
		synchronized (m) {
			Pattern p = pattern(r.getNamePattern(), r.isRegularExpr(), r.isCaseSensitive());
			String replacement = r.getReplacePattern() == null ? "" : r.getReplacePattern();
			CTOJobResultTO job = new CTOJobResultTO();
			for (String id : r.getElementId()) {
				Node n = m.get(id);
				String error = n == null || !m.accessible(n) ? "Element not found." : writeError(n);
				String old = n == null ? null : n.name;
				String name = null;
				if (error == null) {
					Matcher mt = (p == null ? ANY : p).matcher(old);
					try {
						name = !mt.find() ? null
								: mt.replaceAll(r.isRegularExpr() ? replacement : Matcher.quoteReplacement(replacement));
					} catch (RuntimeException e) {
						error = "Invalid replace pattern: " + e.getMessage();
					}
					error = error != null ? error : nameError(n, name, r.getNamePattern());
					if (error == null) {
						n.name = name;
						n.changeDate = LocalDate.now();
					}
				}
				job.getJobResults().add(status(SR.createSRStatusReplaceTO(), id, error, old, error == null ? name : null));
			}
			return store(job);
		}
	}

	private static String nameError(Node n, String name, String pattern) {
		if (name == null) {
			return "The name does not match " + pattern + ".";
		}
		if (name.isBlank()) {
			return "The new name would be empty.";
		}
		boolean taken = !name.equals(n.name) && n.parent.children.stream().anyMatch(c -> c.name.equals(name));
		return taken ? "Another element in " + n.parent.name + " is already named " + name + "." : null;
	}

	/** The element and text a location points at (local id "I1211/3"); null if gone. */
	private Object[] target(SRImplLocationTO loc) {
		String[] parts = String.valueOf(loc.getElementId()).split("/");
		Node n = m.get(parts[0]);
		if (n == null || parts.length != 2 || !parts[1].matches("\\d+") || n.slot(Integer.parseInt(parts[1])) == null) {
			return null;
		}
		return new Object[] { n, n.slot(Integer.parseInt(parts[1])) };
	}

	private SRStatusReplaceImplTO implStatus(SRImplLocationTO loc, String error, String oldValue, String newValue) {
		SRStatusReplaceImplTO st = status(SR.createSRStatusReplaceImplTO(), loc.getElementId(), error, oldValue, newValue);
		st.setImplLocId(loc.getImplLocId());
		return st;
	}

	/** Locations once each (the same hit may come twice from a selection). */
	private static Collection<SRImplLocationTO> distinct(List<SRImplLocationTO> locations) {
		Map<String, SRImplLocationTO> out = new LinkedHashMap<>();
		for (SRImplLocationTO loc : locations) {
			out.putIfAbsent(loc.getElementId() + "@" + loc.getIndex().getPosition(), loc);
		}
		return out.values();
	}

	@Override
	public int replaceString(String pattern, String newValue, boolean caseSensitive, List<SRImplLocationTO> locations)
			throws ExamException {
		synchronized (m) {
			Pattern p = pattern(pattern, false, caseSensitive);
			Pattern hit = p == null ? ANY : p;
			List<SRImplLocationTO> sorted = new ArrayList<>(distinct(locations));
			// later hits first, so the positions of earlier hits in the same text stay valid
			sorted.sort(Comparator.comparingInt((SRImplLocationTO l) -> l.getIndex().getPosition()).reversed());
			CTOJobResultTO job = new CTOJobResultTO();
			for (SRImplLocationTO loc : sorted) {
				Object[] t = target(loc);
				Node n = t == null ? null : (Node) t[0];
				Slot s = t == null ? null : (Slot) t[1];
				String error = n == null || !m.accessible(n) ? "Location not found." : writeError(n);
				String before = s == null ? null : m.display(s.text);
				if (error == null) {
					int pos = loc.getIndex().getPosition();
					Matcher mt = hit.matcher(before);
					int at = -1;
					if (pos > before.length() || !mt.region(pos, before.length()).lookingAt() || mt.end() == pos) {
						error = "The text no longer matches " + pattern + " at this position.";
					} else if ((at = m.storedIndex(s.text, pos, mt.end())) < 0) {
						error = "The match lies in a reference; rename the referenced element instead.";
					} else {
						s.text = s.text.substring(0, at) + newValue + s.text.substring(at + mt.end() - pos);
						n.changeDate = LocalDate.now();
					}
				}
				job.getJobResults().add(implStatus(loc, error, before, error == null ? m.display(s.text) : null));
			}
			return store(job);
		}
	}

	@Override
	public int replaceReference(String oldOpId, String opId, List<SRMappedArgumentTO> mapped,
			List<SRImplLocationTO> locations) {
		synchronized (m) {
			Node oldOp = m.get(oldOpId);
			Node newOp = m.get(opId);
			List<Node> oldArgs = oldOp == null ? List.of() : oldOp.arguments();
			List<Node> newArgs = newOp == null ? List.of() : newOp.arguments();
			List<SRMappedArgumentTO> map = mapped == null ? List.of() : mapped;
			CTOJobResultTO job = new CTOJobResultTO();
			Set<String> done = new HashSet<>();
			for (SRImplLocationTO loc : locations) {
				if (!done.add(loc.getElementId())) {
					continue;
				}
				Object[] t = target(loc);
				Node n = t == null ? null : (Node) t[0];
				Slot s = t == null ? null : (Slot) t[1];
				String error = n == null || !m.accessible(n) ? "Location not found."
						: newOp == null ? "Replacing element " + opId + " not found." : writeError(n);
				String before = null;
				String after = null;
				if (error == null) {
					List<Slot> values = n.body.stream()
							.filter(v -> v.line == s.line && v.field == SdField.ARGUMENT_VALUE).toList();
					before = s.field == SdField.STEP_TEXT ? call(s, values) : m.display(s.text);
					String oldText = s.text;
					String oldArg = s.argId;
					int py = s.field == null ? s.text.indexOf(Model.ref(oldOpId) + "(") : -1;
					if (s.field == SdField.STEP_TEXT && oldOpId.equals(Model.refs(s.text).stream().findFirst().orElse(null))) {
						// the step calls the old operation: call the new one with the mapped values
						Map<String, String> old = new HashMap<>();
						values.forEach(v -> old.put(v.argId, v.text));
						n.body.removeAll(values);
						s.text = swap(s.text, oldOpId, opId, newArgs, map);
						int at = n.body.indexOf(s);
						for (int j = 0; j < newArgs.size(); j++) {
							n.body.add(++at, new Slot(n.nextLocal++, SdField.ARGUMENT_VALUE, s.line, newArgs.get(j).id,
									value(j < map.size() ? map.get(j) : null, old, "")));
						}
					} else if (py >= 0 && close(s.text, py + Model.ref(oldOpId).length()) > 0) {
						int open = py + Model.ref(oldOpId).length();
						int close = close(s.text, open);
						Map<String, String> old = pythonArgs(s.text.substring(open + 1, close), oldArgs);
						List<String> vals = new ArrayList<>();
						for (int j = 0; j < newArgs.size(); j++) {
							vals.add(value(j < map.size() ? map.get(j) : null, old, "None"));
						}
						s.text = swap(s.text.substring(0, py) + Model.ref(opId) + "(" + String.join(", ", vals) + ")"
								+ s.text.substring(close + 1), oldOpId, opId, newArgs, map);
					} else {
						s.text = swap(s.text, oldOpId, opId, newArgs, map);
						if (oldOpId.equals(s.argId)) {
							s.argId = opId;
						}
					}
					if (s.text.equals(oldText) && String.valueOf(s.argId).equals(String.valueOf(oldArg))) {
						error = "No reference to " + m.nameOf(oldOpId) + " at this location.";
					} else {
						n.changeDate = LocalDate.now();
						after = s.field == SdField.STEP_TEXT ? call(s, n.body.stream()
								.filter(v -> v.line == s.line && v.field == SdField.ARGUMENT_VALUE).toList()) : m.display(s.text);
					}
				}
				job.getJobResults().add(implStatus(loc, error, before, after));
			}
			return store(job);
		}
	}

	/** A step as shown in a status: "Open door OpenDoor(door=front, speed=0)". */
	private String call(Slot step, List<Slot> values) {
		List<String> args = new ArrayList<>();
		values.forEach(v -> args.add(m.nameOf(v.argId) + "=" + m.display(v.text)));
		return m.display(step.text) + (args.isEmpty() ? "" : "(" + String.join(", ", args) + ")");
	}

	/** References to the old element become references to the new one, mapped old arguments the new ones. */
	private static String swap(String text, String oldId, String newId, List<Node> newArgs, List<SRMappedArgumentTO> map) {
		text = text.replace(Model.ref(oldId), Model.ref(newId));
		for (int j = 0; j < newArgs.size() && j < map.size(); j++) {
			if (map.get(j) != null && map.get(j).getArgumentId() != null) {
				text = text.replace(Model.ref(map.get(j).getArgumentId()), Model.ref(newArgs.get(j).id));
			}
		}
		return text;
	}

	/** New argument value: the old value of the mapped old argument, or the given expression with
	 * references to old arguments replaced by their old values. */
	private static String value(SRMappedArgumentTO mapping, Map<String, String> old, String none) {
		if (mapping == null || mapping.getArgumentId() == null && mapping.getValue() == null) {
			return none;
		}
		if (mapping.getArgumentId() != null) {
			return old.getOrDefault(mapping.getArgumentId(), none);
		}
		StringBuilder sb = new StringBuilder();
		for (TextFragmentTO f : mapping.getValue().getFragments()) {
			if (f instanceof TextReferenceTO r) {
				sb.append(old.containsKey(r.getId()) ? old.get(r.getId()) : Model.ref(r.getId()));
			} else {
				sb.append(f.getDisplayText() == null ? "" : f.getDisplayText());
			}
		}
		return sb.toString();
	}

	/** Index of the ')' closing the '(' at open, or -1 (quotes and nesting respected). */
	private static int close(String text, int open) {
		int depth = 0;
		char quote = 0;
		for (int i = open; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quote != 0) {
				quote = c == quote ? 0 : quote;
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == '(' || c == '[' || c == '{') {
				depth++;
			} else if ((c == ')' || c == ']' || c == '}') && --depth == 0) {
				return c == ')' ? i : -1;
			}
		}
		return -1;
	}

	/** Old argument id -> value of a Python call's arguments (positional or name=value). */
	private static Map<String, String> pythonArgs(String args, List<Node> oldArgs) {
		List<String> parts = new ArrayList<>();
		int depth = 0;
		int start = 0;
		char quote = 0;
		for (int i = 0; i <= args.length(); i++) {
			char c = i < args.length() ? args.charAt(i) : ',';
			if (quote != 0) {
				quote = c == quote ? 0 : quote;
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if ("([{".indexOf(c) >= 0) {
				depth++;
			} else if (")]}".indexOf(c) >= 0) {
				depth--;
			} else if (c == ',' && depth == 0) {
				parts.add(args.substring(start, i).trim());
				start = i + 1;
			}
		}
		Map<String, String> old = new HashMap<>();
		int positional = 0;
		for (String a : parts) {
			Matcher kw = KEYWORD.matcher(a);
			Node named = !kw.matches() ? null
					: oldArgs.stream().filter(x -> x.name.equals(kw.group(1))).findFirst().orElse(null);
			if (named != null) {
				old.put(named.id, kw.group(2).trim());
			} else if (!a.isEmpty() && positional < oldArgs.size()) {
				old.put(oldArgs.get(positional++).id, a);
			}
		}
		return old;
	}
}
