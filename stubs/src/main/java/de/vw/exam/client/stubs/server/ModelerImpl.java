// Stand-in for the EXAM model server's model service: browsing, look-ups and delete on the model.
package de.vw.exam.client.stubs.server;

import de.vw.exam.client.rpc.api.Modeler;
import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.model.FoundElementTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class ModelerImpl implements Modeler {
	private final Model m;

	ModelerImpl(Model m) {
		this.m = m;
	}

	@Override
	public BrowserElementTO getRoot() {
		synchronized (m) {
			return m.toTO(m.root);
		}
	}

	@Override
	public List<BrowserElementTO> getChildren(BrowserElementTO parent, Set<ElementKind> kinds) {
		synchronized (m) {
			List<BrowserElementTO> out = new ArrayList<>();
			List<Node> nodes = parent == null ? List.of(m.root) : children(m.get(parent.getId()));
			for (Node c : nodes) {
				if (m.accessible(c) && (kinds == null || kinds.isEmpty() || kinds.contains(c.kind))) {
					out.add(m.toTO(c));
				}
			}
			return out;
		}
	}

	private static List<Node> children(Node n) {
		return n == null ? List.of() : n.children;
	}

	@Override
	public BrowserElementTO findById(String id) {
		synchronized (m) {
			Node n = m.get(id);
			return n == null ? null : m.toTO(n);
		}
	}

	@Override
	public FoundElementTO findBy(String id, String uuid, String fullname) {
		synchronized (m) {
			Node n = id != null ? m.get(id)
					: m.all().stream().filter(x -> uuid != null ? uuid.equalsIgnoreCase(x.uuid)
							: fullname != null && fullname.equals(m.fullname(x))).findFirst().orElse(null);
			if (n == null) {
				return null;
			}
			FoundElementTO found = new FoundElementTO();
			found.setElement(m.toTO(n));
			found.setDataRights(new AUUserRightTO(n.view, n.read, n.write));
			found.setInModelConfig(n.inModelConfig);
			found.setModelConfig(n.modelConfig);
			found.setInBaselines(n.inBaselines);
			found.getBaselines().addAll(n.baselines);
			return found;
		}
	}

	@Override
	public BrowserElementTO findByFullname(String fullname) {
		synchronized (m) {
			return m.all().stream().filter(n -> m.accessible(n) && m.fullname(n).equals(fullname)).findFirst()
					.map(m::toTO).orElse(null);
		}
	}

	@Override
	public BrowserElementTO getParent(BrowserElementTO element) {
		synchronized (m) {
			Node n = element == null ? null : m.get(element.getId());
			return n == null || n.parent == null ? null : m.toTO(n.parent);
		}
	}

	@Override
	public void delete(String id) {
		synchronized (m) {
			Node n = m.get(id);
			if (n == null || n.parent == null) {
				return;
			}
			n.parent.children.remove(n);
			List<Node> gone = new ArrayList<>();
			n.collect(gone);
			gone.forEach(g -> m.byId.remove(g.id));
		}
	}
}
