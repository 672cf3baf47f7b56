// Activator of the stand-in bundle that replaces the client application's own bundles and model server.
package de.vw.exam.client.stubs;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class StubsPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "de.vw.exam.client.stubs";

    private static StubsPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static StubsPlugin getDefault() {
        return plugin;
    }
}
