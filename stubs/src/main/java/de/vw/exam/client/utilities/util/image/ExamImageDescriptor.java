// Stand-in for the client application's image descriptor: an image file inside a bundle
// (a missing bundle or file gives a blank 16x16 image).
package de.vw.exam.client.utilities.util.image;

import java.net.URL;
import java.util.Objects;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.osgi.framework.Bundle;

public class ExamImageDescriptor extends ImageDescriptor {
	private final String pluginId;
	private final String path;

	public ExamImageDescriptor(String pluginId, String path) {
		this.pluginId = pluginId;
		this.path = path;
	}

	@Override
	public ImageData getImageData(int zoom) {
		Bundle bundle = Platform.getBundle(pluginId);
		URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path));
		ImageData data = url == null ? null : ImageDescriptor.createFromURL(url).getImageData(zoom);
		if (data == null && zoom == 100) {
			data = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
			data.alphaData = new byte[16 * 16];
		}
		return data;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ExamImageDescriptor d && Objects.equals(pluginId, d.pluginId) && Objects.equals(path, d.path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(pluginId, path);
	}

	@Override
	public String toString() {
		return pluginId + "/" + path;
	}
}
