// Stand-in for the shared transfer-object library: result of an element lookup.
package de.vw.exam.shared.ws1.model;

import java.util.ArrayList;
import java.util.List;

import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

/** Result of a lookup by id/uuid/fullname, with where the element is available. */
public class FoundElementTO {
	private BrowserElementTO element;
	private AUUserRightTO dataRights;
	private boolean inModelConfig;
	private String modelConfig;
	private boolean inBaselines;
	private final List<String> baselines = new ArrayList<>();

	public BrowserElementTO getElement() {
		return element;
	}

	public void setElement(BrowserElementTO element) {
		this.element = element;
	}

	public AUUserRightTO getDataRights() {
		return dataRights;
	}

	public void setDataRights(AUUserRightTO dataRights) {
		this.dataRights = dataRights;
	}

	public boolean isInModelConfig() {
		return inModelConfig;
	}

	public void setInModelConfig(boolean inModelConfig) {
		this.inModelConfig = inModelConfig;
	}

	public String getModelConfig() {
		return modelConfig;
	}

	public void setModelConfig(String modelConfig) {
		this.modelConfig = modelConfig;
	}

	public boolean isInBaselines() {
		return inBaselines;
	}

	public void setInBaselines(boolean inBaselines) {
		this.inBaselines = inBaselines;
	}

	public List<String> getBaselines() {
		return baselines;
	}
}
