// Stand-in for the shared transfer-object library: browser element transfer object.
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

/** A model element as the browser shows it. */
public class BrowserElementTO extends ModelElementTO implements BrowserObjectTO {
	private FullnameTO fullname;
	private String uuid;
	private String domainId = "";
	private String iconStereotypeId;
	private boolean visible = true;

	public FullnameTO getFullname() {
		return fullname;
	}

	public void setFullname(FullnameTO fullname) {
		this.fullname = fullname;
	}

	@Override
	public String getFullnameText() {
		return fullname == null ? null : fullname.getDisplayText();
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId == null ? "" : domainId;
	}

	public String getIconStereotypeId() {
		return iconStereotypeId;
	}

	public void setIconStereotypeId(String iconStereotypeId) {
		this.iconStereotypeId = iconStereotypeId;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
