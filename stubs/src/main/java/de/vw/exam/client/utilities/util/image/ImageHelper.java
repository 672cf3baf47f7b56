// Stand-in for the client application's image cache: one Image per descriptor, kept for the session.
package de.vw.exam.client.utilities.util.image;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class ImageHelper {
	private static final Map<ImageDescriptor, Image> IMAGES = new HashMap<>();

	private ImageHelper() {
	}

	public static synchronized Image getImage(ImageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		Image image = IMAGES.get(descriptor);
		if (image == null || image.isDisposed()) {
			image = descriptor.createImage(true, Display.getDefault());
			IMAGES.put(descriptor, image);
		}
		return image;
	}

	public static ImageDescriptor getImageDescriptor(ImageDescriptor descriptor) {
		return descriptor;
	}
}
