/*
 * Fixed set of seven change statuses, each with a display name and two icons. Both icons are cut
 * from parallel sprite sheets at the tile given by the status's IconIndex value. The constructor
 * is private, so only these constants exist.
 */
package talvatra;

import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.SpriteSheet;

public final class EntryStatus {
	private EntryStatus(String string, int n) {
		this.name = string;
		this.icon = normalIcons.getTile(0, n);
		this.altIcon = dimmedIcons.getTile(0, n);
	}

	@Override
	public String toString() {
		return this.name;
	}

	public Sprite getIcon() {
		return this.icon;
	}

	public Sprite getAltIcon() {
		return this.altIcon;
	}

	/**
	 * The sheets must stay above the constants, because static fields initialize in textual order
	 * and each constant's constructor reads both sheets.
	 */
	private static final SpriteSheet normalIcons = new SpriteSheet(1, IconIndex.getCount(), AppIcons.getTreelogDirectories());
	private static final SpriteSheet dimmedIcons = new SpriteSheet(1, IconIndex.getCount(), AppIcons.getTreelogFiles());
	public static final EntryStatus UNCHANGED = new EntryStatus("unchanged", IconIndex.normal);
	public static final EntryStatus MODIFIED = new EntryStatus("modified", IconIndex.modified);
	public static final EntryStatus ADDED = new EntryStatus("added", IconIndex.added);
	public static final EntryStatus COPIED = new EntryStatus("copied", IconIndex.added2);
	public static final EntryStatus REMOVED = new EntryStatus("removed", IconIndex.deleted);
	public static final EntryStatus REPLACED = new EntryStatus("replaced", IconIndex.replaced);
	public static final EntryStatus CONFLICTED = new EntryStatus("conflicted", IconIndex.conflicted);
	private final String name;
	private final Sprite icon;
	private final Sprite altIcon;
}
