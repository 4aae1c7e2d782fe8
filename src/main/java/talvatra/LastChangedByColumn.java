/*
 * Text column showing each row's last author, casting every row object to FileNode; a null author
 * is returned unchanged.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class LastChangedByColumn extends LabelProvider {

	public LastChangedByColumn() {
		super("Last Changed By");
	}

	public String getAuthor(@NotNull FileNode node) {
		return node.getAuthor();
	}

	@Override
	public String getText(@NotNull Object o) {
		return getAuthor((FileNode) o);
	}
}
