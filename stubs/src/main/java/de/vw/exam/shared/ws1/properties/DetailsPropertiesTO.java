// Stand-in for the shared transfer-object library: element detail properties.
package de.vw.exam.shared.ws1.properties;

/** Detail properties of an element. */
public class DetailsPropertiesTO {
	private String elementId;

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}
}
