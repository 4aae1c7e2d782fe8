/*
 * Six fixed icon sets for repository tree nodes, each holding eight image variants built from one
 * template index of a shared image factory. The static block assigns imageSource before creating
 * any set, because the constructor reads it. getImage maps three display flags to one of the eight
 * variants.
 */
package talvatra;

import com.miratra.app.gui.ImageFactory;
import org.eclipse.swt.graphics.Image;

public final class NodeIcons {
	private static final ImageFactory imageSource;
	public static final NodeIcons defaultIcon;
	public static final NodeIcons errorIcon;
	public static final NodeIcons trunkIcon;
	public static final NodeIcons branchIcon;
	public static final NodeIcons tagIcon;
	public static final NodeIcons intermediateIcon;
	/**
	 * Eight slots, one per combination of the three boolean flags that getImage combines.
	 */
	private final Image images[] = new Image[8];
	private final String name;

	private NodeIcons(String name, int templateIndex) {
		for (int i = 0; i < 8; i++)
			images[i] = imageSource.createImage(i, templateIndex);

		this.name = name;
	}

	public String toString() {
		return name;
	}

	// the three flags form the bits of the image index
	public Image getImage(boolean selected, boolean enabled, boolean indirect) {
		// Example: selected and disabled but not indirect gives 1 + 2 + 0 = 3; all three flags set
		// gives 7.
		int index = 0;
		index += (!selected ? 0 : 1);
		index += (enabled ? 0 : 2);
		index += (!indirect ? 0 : 4);
		return images[index];
	}

	static {
		// Has to come first: every constructor call below reads imageSource.
		imageSource = AppIcons.getRepositoryDirectories();
		defaultIcon = new NodeIcons("default", NodeIconIndices.DEFAULT);
		errorIcon = new NodeIcons("error", NodeIconIndices.ERROR);
		trunkIcon = new NodeIcons("trunk", NodeIconIndices.TRUNK);
		branchIcon = new NodeIcons("branch", NodeIconIndices.BRANCH);
		tagIcon = new NodeIcons("tag", NodeIconIndices.TAG);
		intermediateIcon = new NodeIcons("intermediate", NodeIconIndices.INTERMEDIATE);
	}
}
