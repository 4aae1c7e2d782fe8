/*
 * Tree node for one category path, shown as that path followed by its entry total.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;

final class CategoryNode extends CategoryGroupNode {
	public CategoryNode(PathNode category) {
		super(category);
	}

	@Override
	public String toString() {
		return "Category " + this.getCategory().getEntry().getPath();
	}

	@Override
	public Sprite getIcon() {
		return null;
	}

	@Override
	public void render(ActionBuilder renderer) {
		renderer.append(this.getCategory().getEntry().getPath());
		// This is childCount, trimmed entries included, so a group showing 100 of 130 added
		// entries reads "(130 entries)"; a count of zero shows no suffix.
		int count = this.notifyDetached();
		if(count >= 1) {
			renderer.append(" ");
			renderer.append(TextStyles.SECONDARY);
			renderer.append("(");
			renderer.append(String.valueOf(count));
			renderer.append(" ");
			renderer.append(count == 1?"entry":"entries");
			renderer.append(")");
		}
	}
}
