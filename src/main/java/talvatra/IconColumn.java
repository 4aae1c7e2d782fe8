package talvatra;

import org.eclipse.swt.graphics.Image;

/**
 * Column that shows the lock icon for every file row.
 */
final class IconColumn extends ImageColumn {

	public IconColumn() {
		super(new DefaultCellRenderer());
	}

	protected Image getIcon(FileNode node) {
		return StatusIcons.lockIcon.getNormalImage();
	}

	@Override
	protected Image getImage(Object obj) {
		return getIcon((FileNode) obj);
	}
}
