// Stand-in for the client application's search toolbar: runs an engine contributed to de.vw.exam.client.stubs.searchEngines on the typed text.
package de.vw.exam.client.stubs.ui;

import de.vw.exam.client.common.ui.search.IExamSearchEngine;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class SearchToolbarView extends ViewPart {
	public static final String ID = "de.vw.exam.client.stubs.searchToolbar";
	public static final String EXTENSION_POINT = "de.vw.exam.client.stubs.searchEngines";

	private final List<IConfigurationElement> contributions = new ArrayList<>();
	private final List<IExamSearchEngine> engines = new ArrayList<>();
	private Label icon;
	private Combo combo;
	private Text text;
	private Button searchButton;
	private Label status;
	/** The engine of the running search; a new instance is created for every search. */
	private volatile IExamSearchEngine running;

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(6, false));
		icon = new Label(parent, SWT.NONE);
		icon.setLayoutData(new GridData(16, 16));
		combo = new Combo(parent, SWT.READ_ONLY);
		for (IConfigurationElement ce : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			IExamSearchEngine engine = create(ce);
			if (engine != null) {
				contributions.add(ce);
				engines.add(engine);
				combo.add(engine.getText());
			}
		}
		combo.addListener(SWT.Selection, e -> showIcon());
		text = new Text(parent, SWT.BORDER | SWT.SEARCH);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addListener(SWT.DefaultSelection, e -> search(combo.getText(), text.getText()));
		searchButton = new Button(parent, SWT.PUSH);
		searchButton.setText("Search");
		searchButton.addListener(SWT.Selection, e -> search(combo.getText(), text.getText()));
		Button cancel = new Button(parent, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addListener(SWT.Selection, e -> {
			IExamSearchEngine engine = running;
			if (engine != null) {
				engine.cancel();
			}
		});
		status = new Label(parent, SWT.NONE);
		status.setLayoutData(new GridData(120, SWT.DEFAULT));
		if (!engines.isEmpty()) {
			combo.select(0);
			showIcon();
		}
	}

	private IExamSearchEngine create(IConfigurationElement ce) {
		try {
			return (IExamSearchEngine) ce.createExecutableExtension("class");
		} catch (CoreException | ClassCastException e) {
			Log.logger(this).error("Cannot create search engine " + ce.getAttribute("class"), e);
			return null;
		}
	}

	private void showIcon() {
		int i = combo.getSelectionIndex();
		icon.setImage(i < 0 || engines.get(i).getImageDescriptor() == null ? null
				: ImageHelper.getImage(engines.get(i).getImageDescriptor()));
	}

	/**
	 * Selects the engine with the given text, runs its search on the text in a background job and
	 * shows "found" / "not found" when it is done. Returns the scheduled job, or null if no such engine.
	 */
	public Job search(String engineText, String searchText) {
		int index = combo.indexOf(engineText);
		if (index < 0 || running != null) {
			return null;
		}
		combo.select(index);
		showIcon();
		text.setText(searchText);
		IExamSearchEngine engine = create(contributions.get(index));
		if (engine == null) {
			return null;
		}
		running = engine;
		status.setText("searching...");
		searchButton.setEnabled(false);
		Job job = Job.create("Search toolbar: " + engineText, (IProgressMonitor monitor) -> {
			boolean found = false;
			try {
				found = engine.search(searchText);
			} finally {
				boolean result = found;
				running = null;
				status.getDisplay().asyncExec(() -> {
					if (!status.isDisposed()) {
						status.setText(result ? "found" : "not found");
						searchButton.setEnabled(true);
					}
				});
			}
			return Status.OK_STATUS;
		});
		job.schedule();
		return job;
	}

	/** The status text: "found", "not found", "searching..." or empty. */
	public String getStatus() {
		return status.getText();
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}
}
