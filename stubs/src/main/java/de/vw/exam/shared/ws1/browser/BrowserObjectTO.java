// Stand-in for the shared transfer-object library: objects shown in the model browser.
package de.vw.exam.shared.ws1.browser;

public interface BrowserObjectTO {
	String getId();

	String getFullnameText();
}
