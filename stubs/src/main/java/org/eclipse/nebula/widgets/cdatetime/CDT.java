// Stand-in for the Nebula CDateTime style constants (Nebula is not on Maven Central).
package org.eclipse.nebula.widgets.cdatetime;

import org.eclipse.swt.SWT;

public final class CDT {
	public static final int BORDER = SWT.BORDER;

	private CDT() {
	}
}
