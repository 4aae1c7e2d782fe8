package talvatra;

import org.eclipse.swt.graphics.Image;

/**
 * The "Name" column of the repository browser's files table: the file icon and the file name.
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
