// Stand-in for the EXAM model server's data: the model loaded from the plain XML data file.
package de.vw.exam.client.stubs.server;

import de.vw.exam.client.rpc.api.Modeler;
import de.vw.exam.client.rpc.api.PropertiesService;
import de.vw.exam.client.rpc.api.Search;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.LibraryBrowserTO;
import de.vw.exam.shared.ws1.browser.PackageBrowserTO;
import de.vw.exam.shared.ws1.browser.TestLogicBrowserTO;
import de.vw.exam.shared.ws1.searchreplace.SdField;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;
import de.vw.exam.shared.ws1.types.TextPlainTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The in-memory model of the stand-in server (see model/model.xml for the format). All access to
 * it is synchronized on this object by the service implementations.
 */
public final class Model {
	static final Pattern REF = Pattern.compile("\u0001([^\u0002]*)\u0002");

	final Map<String, Node> byId = new HashMap<>();
	final Node root;
	private final Set<FunctionalRight> rights = EnumSet.noneOf(FunctionalRight.class);
	private final Modeler modeler = new ModelerImpl(this);
	private final Search search = new SearchImpl(this);
	private final PropertiesService properties = new PropertiesImpl(this);

	/** Loads the file named by system property exam.model.file, else the bundled model/model.xml. */
	public static Model load() throws Exception {
		String file = System.getProperty("exam.model.file");
		try (InputStream in = file != null && !file.isBlank() ? new FileInputStream(file)
				: Model.class.getResourceAsStream("/model/model.xml")) {
			if (in == null) {
				throw new IOException("model/model.xml not found");
			}
			return new Model(DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(in)
					.getDocumentElement());
		}
	}

	private Model(Element model) {
		Element user = child(model, "user").get(0);
		for (String r : user.getAttribute("functionalRights").trim().split("\\s+")) {
			if (!r.isEmpty()) {
				rights.add(FunctionalRight.valueOf(r));
			}
		}
		root = parse(child(model, "element").get(0), null, model.getAttribute("modelConfig"),
				model.getAttribute("baseline"));
	}

	private Node parse(Element e, Node parent, String config, String baseline) {
		Node n = new Node();
		n.parent = parent;
		n.kind = ElementKind.valueOf(e.getAttribute("kind"));
		n.id = e.getAttribute("id");
		n.uuid = e.getAttribute("uuid");
		n.name = e.getAttribute("name");
		n.author = e.getAttribute("author");
		n.description = e.getAttribute("description");
		n.beschreibung = e.getAttribute("beschreibung");
		n.history = e.getAttribute("history");
		n.domainId = e.getAttribute("domainId");
		n.changeDate = LocalDate.parse(e.getAttribute("changeDate"));
		String r = e.hasAttribute("rights") ? e.getAttribute("rights") : "vrw";
		n.view = r.contains("v");
		n.read = r.contains("r");
		n.write = r.contains("w");
		n.inModelConfig = !"false".equals(e.getAttribute("inModelConfig"));
		n.modelConfig = e.hasAttribute("modelConfig") ? e.getAttribute("modelConfig") : config;
		n.inBaselines = !"false".equals(e.getAttribute("inBaselines"));
		String bl = e.hasAttribute("baselines") ? e.getAttribute("baselines") : baseline;
		Arrays.stream(bl.trim().split("\\s+")).filter(b -> !b.isEmpty()).forEach(n.baselines::add);
		n.visible = !"false".equals(e.getAttribute("visible"));
		if (e.hasAttribute("implType")) {
			n.implType = ImplementationType.valueOf(e.getAttribute("implType"));
		}
		if (e.hasAttribute("pyType")) {
			n.pyType = PythonType.valueOf(e.getAttribute("pyType"));
		}
		byId.put(n.id, n);
		for (Element c : child(e, null)) {
			switch (c.getTagName()) {
			case "element" -> n.children.add(parse(c, n, config, baseline));
			case "sd" -> {
				n.implType = ImplementationType.SD;
				int line = 0;
				for (Element step : child(c, "step")) {
					line++;
					for (Element f : child(step, null)) {
						SdField field = switch (f.getTagName()) {
						case "value" -> SdField.ARGUMENT_VALUE;
						case "guard" -> SdField.GUARD_CONDITION;
						default -> SdField.STEP_TEXT;
						};
						n.addSlot(field, line, f.hasAttribute("arg") ? f.getAttribute("arg") : null, text(f));
					}
				}
			}
			case "python" -> {
				n.implType = ImplementationType.PYTHON;
				int line = 0;
				for (Element l : child(c, "line")) {
					n.addSlot(null, ++line, null, text(l));
				}
			}
			default -> throw new IllegalArgumentException("Unknown model tag " + c.getTagName());
			}
		}
		return n;
	}

	private static List<Element> child(Element e, String tag) {
		List<Element> out = new ArrayList<>();
		for (org.w3c.dom.Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element el && (tag == null || tag.equals(el.getTagName()))) {
				out.add(el);
			}
		}
		return out;
	}

	/** Mixed content: character data as is, <ref id=".."/> as an encoded reference. */
	private static String text(Element e) {
		StringBuilder sb = new StringBuilder();
		for (org.w3c.dom.Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			sb.append(c instanceof Element el ? ref(el.getAttribute("id")) : c.getNodeValue());
		}
		return sb.toString();
	}

	public Modeler modeler() {
		return modeler;
	}

	public Search search() {
		return search;
	}

	public PropertiesService properties() {
		return properties;
	}

	/** The user's rights from the data file; system property exam.functionalRights (blank separated) replaces them. */
	public boolean hasFunctionalRight(FunctionalRight right) {
		String set = System.getProperty("exam.functionalRights");
		return set != null ? Arrays.asList(set.trim().split("\\s+")).contains(right.name()) : rights.contains(right);
	}

	Node get(String id) {
		return id == null ? null : byId.get(id);
	}

	List<Node> all() {
		List<Node> out = new ArrayList<>();
		root.collect(out);
		return out;
	}

	/** What the user may see: view right, in the model config and the baseline, up to the root. */
	boolean accessible(Node n) {
		for (; n != null; n = n.parent) {
			if (!n.view || !n.inModelConfig || !n.inBaselines) {
				return false;
			}
		}
		return true;
	}

	/** Dotted path of names from the root's children down; the root's own name for the root. */
	String fullname(Node n) {
		if (n.parent == null) {
			return n.name;
		}
		return n.parent.parent == null ? n.name : fullname(n.parent) + "." + n.name;
	}

	BrowserElementTO toTO(Node n) {
		BrowserElementTO to = switch (n.kind) {
		case PACKAGE -> new PackageBrowserTO();
		case TEST_LOGIC -> new TestLogicBrowserTO();
		case LIBRARY -> new LibraryBrowserTO();
		case OPERATION_DECLARATION, OPERATION_IMPLEMENTATION -> new OperationTO();
		default -> new BrowserElementTO();
		};
		if (to instanceof OperationTO op) {
			op.setImplementationType(n.implType);
		}
		to.setId(n.id);
		to.setType(n.kind);
		to.setName(new FullnameTO(n.name));
		to.setFullname(new FullnameTO(fullname(n)));
		to.setUuid(n.uuid);
		to.setDomainId(n.domainId);
		to.setVisible(n.visible);
		return to;
	}

	static String ref(String id) {
		return "\u0001" + id + "\u0002";
	}

	static List<String> refs(String text) {
		List<String> out = new ArrayList<>();
		Matcher m = REF.matcher(text);
		while (m.find()) {
			out.add(m.group(1));
		}
		return out;
	}

	String nameOf(String id) {
		Node n = get(id);
		return n == null ? "<" + id + ">" : n.name;
	}

	/** The text as shown: references replaced by the current names of the referenced elements. */
	String display(String text) {
		StringBuilder sb = new StringBuilder();
		Matcher m = REF.matcher(text);
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(nameOf(m.group(1))));
		}
		return m.appendTail(sb).toString();
	}

	ExpandedReferencingStringTO toERS(String text) {
		ExpandedReferencingStringTO ers = TypesMeta.FACTORY.createExpandedReferencingStringTO();
		Matcher m = REF.matcher(text);
		int i = 0;
		while (true) {
			boolean found = m.find();
			int end = found ? m.start() : text.length();
			if (end > i) {
				TextPlainTO plain = TypesMeta.FACTORY.createTextPlainTO();
				plain.setDisplayText(text.substring(i, end));
				ers.getFragments().add(plain);
			}
			if (!found) {
				return ers;
			}
			TextReferenceTO r = TypesMeta.FACTORY.createTextReferenceTO();
			r.setId(m.group(1));
			r.setDisplayText(nameOf(m.group(1)));
			ers.getFragments().add(r);
			i = m.end();
		}
	}

	/**
	 * Index in the stored text of the shown range [start, end), or -1 if the range is not inside
	 * one plain (non-reference) part.
	 */
	int storedIndex(String text, int start, int end) {
		Matcher m = REF.matcher(text);
		int i = 0;
		int d = 0;
		while (true) {
			boolean found = m.find();
			int next = found ? m.start() : text.length();
			if (start >= d && end <= d + next - i) {
				return i + start - d;
			}
			d += next - i;
			if (!found || start < d) {
				return -1;
			}
			d += nameOf(m.group(1)).length();
			i = m.end();
		}
	}
}
