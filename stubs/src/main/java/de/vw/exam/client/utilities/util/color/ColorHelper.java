// Stand-in for the client application's color cache: one shared Color per RGB.
package de.vw.exam.client.utilities.util.color;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public final class ColorHelper {
	private static final Map<RGB, Color> COLORS = new HashMap<>();

	private ColorHelper() {
	}

	public static synchronized Color getOrCreate(RGB rgb) {
		return COLORS.computeIfAbsent(rgb, Color::new);
	}
}
