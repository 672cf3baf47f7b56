// Stand-in for the EXAM model server's data: one model element as held in memory.
package de.vw.exam.client.stubs.server;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.searchreplace.SdField;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** A model element; body holds its implementation texts (SD step fields or Python lines). */
final class Node {
	ElementKind kind;
	String id, uuid, name, author, description, beschreibung, history, domainId, modelConfig;
	LocalDate changeDate;
	ImplementationType implType;
	PythonType pyType;
	boolean view, read, write, inModelConfig, inBaselines, visible;
	final List<String> baselines = new ArrayList<>();
	Node parent;
	final List<Node> children = new ArrayList<>();
	final List<Slot> body = new ArrayList<>();
	int nextLocal = 1;

	/**
	 * One text of an implementation: local is its number inside the element (location id
	 * "I1211/3"), field is null for a Python line, line is the step or line number, argId the
	 * argument an SD argument value belongs to. Texts hold references as \u0001id\u0002.
	 */
	static final class Slot {
		final int local;
		final SdField field;
		final int line;
		String argId;
		String text;

		Slot(int local, SdField field, int line, String argId, String text) {
			this.local = local;
			this.field = field;
			this.line = line;
			this.argId = argId;
			this.text = text;
		}
	}

	void collect(List<Node> out) {
		out.add(this);
		children.forEach(c -> c.collect(out));
	}

	List<Node> arguments() {
		return children.stream().filter(c -> c.kind == ElementKind.ARGUMENT).toList();
	}

	Slot slot(int local) {
		return body.stream().filter(s -> s.local == local).findFirst().orElse(null);
	}

	Slot addSlot(SdField field, int line, String argId, String text) {
		Slot s = new Slot(nextLocal++, field, line, argId, text);
		body.add(s);
		return s;
	}
}
