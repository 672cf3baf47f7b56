package de.vw.exam.client.application.search.internal;

import de.vw.exam.client.application.search.query.SearchQueryCleaner;
import de.vw.exam.client.utilities.util.plugin.AbstractBasicUIPlugin;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;

import org.eclipse.jdt.annotation.Checks;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class SearchPlugin extends AbstractBasicUIPlugin {
    
    // The plug-in ID
    public static final String PLUGIN_ID = "de.vw.exam.client.application.search.ui"; //$NON-NLS-1$

    /**
     * Static, so getDefault can reach the activator. Holds null before construction and after
     * stop.
     */
    private static SearchPlugin plugin;
	
	/**
	 * The constructor
	 */
	public SearchPlugin() {
		// Set as soon as the framework constructs the activator, so getDefault works even before
		// start runs.
		plugin = this;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static SearchPlugin getDefault() {
		// Throws instead of returning null when called before construction or after stop.
		return Checks.requireNonNull(plugin);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		ProjectLifecycleNotifier.register(SearchQueryCleaner.INSTANCE);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Undoes start in reverse order: unregister first, then clear the shared instance.
		ProjectLifecycleNotifier.unregister(SearchQueryCleaner.INSTANCE);

        plugin = null;
		super.stop(context);
	}

}
