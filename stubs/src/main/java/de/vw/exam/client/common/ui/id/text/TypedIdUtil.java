// Stand-in for the client application's typed-id text helper: the parts of a (dotted) full name,
// each naming one model element on the path, as text segments.
package de.vw.exam.client.common.ui.id.text;

import java.util.ArrayList;
import java.util.List;

import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.shared.ws1.types.FullnameTO;

public final class TypedIdUtil {
	private TypedIdUtil() {
	}

	/** "P.Pkg.TC" with offset 0 gives P@0, Pkg@2, TC@6. */
	public static List<TextSegment> convertDisplayTextToSegments(FullnameTO name, int offset) {
		List<TextSegment> segments = new ArrayList<>();
		String text = name == null ? null : name.getDisplayText();
		if (text == null) {
			return segments;
		}
		int start = 0;
		for (int dot = text.indexOf('.'); start <= text.length(); dot = text.indexOf('.', start)) {
			int end = dot < 0 ? text.length() : dot;
			if (end > start) {
				segments.add(new TextSegment(offset + start, end - start, text.substring(start, end)));
			}
			start = end + 1;
		}
		return segments;
	}
}
