// Stand-in for the client application's performance probe: with -Dexam.performMeasure=true each
// start is logged with the time since the previous start of the same label.
package de.vw.exam.client.utilities.util.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.vw.exam.client.utilities.util.log.Log;

public final class PerformMeasureUtil {
	private static final Map<String, Long> LAST = new ConcurrentHashMap<>();

	private PerformMeasureUtil() {
	}

	public static void start(String label) {
		long now = System.currentTimeMillis();
		Long last = LAST.put(label, now);
		if (Boolean.getBoolean("exam.performMeasure")) {
			Log.logger(PerformMeasureUtil.class).info(label + (last == null ? "" : " (+" + (now - last) + " ms)"));
		}
	}
}
