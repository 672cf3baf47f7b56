// Stand-in for the client application's logging facade.
package de.vw.exam.client.utilities.util.log;

public final class Log {
	private Log() {
	}

	public static Logger logger(Object source) {
		Class<?> c = source instanceof Class<?> cls ? cls : source == null ? Log.class : source.getClass();
		return new Logger(c.getName());
	}
}
