/*
 * Draws repository tree nodes in a single-column table. The TableContext methods cast each object
 * to RepositoryNode and forward to getStyle, renderCell and renderDetails. A single layered sprite
 * and its layer are reused for every node, so a returned icon shows the state of the latest
 * getStyle call. A label is the node name followed by a separately styled suffix, and details show
 * either the external target or the node URL.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.LayeredSprite;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.SpriteLayer;
import org.apache.subversion.javahl.SubversionException;

final class NodeRenderer implements TableContext {
	/**
	 * Shared by all nodes; callers use the returned sprite before asking for the next node's icon.
	 */
	private final LayeredSprite icon;
	private final SpriteLayer builder;

	public NodeRenderer() {
		icon = LayeredSprite.create(NodeIcons.defaultIcon.getImage(false, false, false));
		builder = icon.getLayer();
	}

	public Sprite getStyle(RepositoryNode node, RenderContext renderContext) {
		// Placeholder nodes get no icon at all.
		if (node instanceof UnscannedNode)
			return null;

		// A scanning node shows the current refresh animation frame shifted by one pixel; the
		// reset below is needed because the shared layer keeps that offset otherwise.
		if (node.isScanning()) {
			builder.setImage(Icons3.getCurrentRefreshing13Frame());
			builder.setOffset(1, 1);
			return icon;
		}

		builder.setOffset(0, 0);
		LocationKind kind = node.getKind();
		boolean sorted = node.isSorted();
		// sorted is passed as the enabled flag, so an unsorted node gets the disabled variant
		// (index + 2); indirect holds for ROOT-kind nodes, which includes any ExternalNode that
		// carries an external.
		boolean indirect = kind == LocationKind.ROOT;
		boolean selected = renderContext.isDownEnabled();
		// Roots are checked before kind, so a root shows the error icon whenever an error is
		// recorded.
		if (node instanceof RootNode) {
			if (((RootNode) node).getError() != null)
				builder.setImage(NodeIcons.errorIcon.getImage(selected, sorted, indirect));
			else
				builder.setImage(NodeIcons.defaultIcon.getImage(selected, sorted, indirect));
		}
		else if (kind == LocationKind.BRANCH)
			builder.setImage(NodeIcons.branchIcon.getImage(selected, sorted, indirect));
		else if (kind == LocationKind.TAG)
			builder.setImage(NodeIcons.tagIcon.getImage(selected, sorted, indirect));
		else if (kind == LocationKind.TRUNK)
			builder.setImage(NodeIcons.trunkIcon.getImage(selected, sorted, indirect));
		else if (kind == LocationKind.INTERMEDIATE)
			builder.setImage(NodeIcons.intermediateIcon.getImage(selected, sorted, indirect));
		else
			builder.setImage(NodeIcons.defaultIcon.getImage(selected, sorted, indirect));
		return icon;
	}

	public void renderCell(RepositoryNode node, RenderContext renderContext, ActionBuilder actionBuilder) {
		String nodeName = getNodeName(node);
		actionBuilder.append(nodeName);
		// The name keeps the builder's current style; only text appended after this switch gets
		// the suffix style. The suffix is null for placeholder nodes.
		actionBuilder.setStyle(TextStyles.SUFFIX);
		String suffix = getNodeSuffix(node);
		actionBuilder.append(suffix);
	}

	public void renderDetails(RepositoryNode node, ActionBuilder actionBuilder) {
		if (node instanceof ExternalNode) {
			ExternalInfo external = ((ExternalNode) node).getExternal();
			if (external != null) {
				actionBuilder.append("External: ");
				// Resolving the external can fail; the failure is logged at debug level and
				// "<Unknown>" is shown in its place.
				try {
					actionBuilder.append(external.getPath());
				}
				catch (SubversionException e) {
					CommandExecutor.log.debug(e.getMessage(), e);
					actionBuilder.append("<Unknown>");
				}
			}
			else
				actionBuilder.append("External parent");
		}
		else {
			actionBuilder.append("URL: ");
			actionBuilder.append(node.getUrl().toDisplayString());
		}
	}

	/**
	 * Placeholders show their label, roots their full entry URL, all others their own name.
	 */
	private String getNodeName(RepositoryNode node) {
		if (node instanceof UnscannedNode)
			return ((UnscannedNode) node).getLabel();
		if (node instanceof RootNode)
			return ((RootNode) node).getEntry().toDisplayString();
		else
			return node.getName();
	}

	private String getNodeSuffix(RepositoryNode node) {
		if (node instanceof UnscannedNode)
			return null;
		if (node instanceof ExternalNode) {
			ExternalInfo external = ((ExternalNode) node).getExternal();
			if (external == null)
				return "";
			// Uses the operative revision rather than the peg; null shows as HEAD, e.g. revision
			// 42 gives " (external: 42)".
			Long pegRevisionStr = external.getDefinition().getRevision();
			return " (external: " + (pegRevisionStr == null ? "HEAD" : String.valueOf(pegRevisionStr)) + ")";
		}
		if (node instanceof RootNode) {
			// A pinned root revision is shown first; otherwise a positive last changed revision,
			// such as the HEAD stored by the scanner, e.g. " (1500)"; otherwise no suffix.
			Long pegRevision = ((RootNode) node).getRevision();
			if (pegRevision != null)
				return " (" + String.valueOf(((RootNode) node).getRevision()) + ")";
			long currentHead = node.getLastChangedRevision();
			if (currentHead > 0)
				return " (" + String.valueOf(node.getLastChangedRevision()) + ")";
			else
				return "";
		}
		else {
			// Non-root nodes always show their last changed revision, even when it is 0.
			return " (" + node.getLastChangedRevision() + ")";
		}
	}

	@Override
	public void fillDetails(Object node, ActionBuilder actionBuilder) {
		RepositoryNode r = (RepositoryNode) node;
		renderDetails(r, actionBuilder);
	}

	@Override
	public void fillLabel(Object node, RenderContext renderContext, ActionBuilder actionBuilder) {
		RepositoryNode r = (RepositoryNode) node;
		renderCell(r, renderContext, actionBuilder);
	}

	@Override
	public Sprite getIcon(Object node, RenderContext renderContext) {
		RepositoryNode r = (RepositoryNode) node;
		return getStyle(r, renderContext);
	}
}
