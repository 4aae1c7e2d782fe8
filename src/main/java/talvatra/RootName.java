/*
 * Supplies the icon, label and details for File nodes through TableContext. One IconSprite is
 * built in the constructor. Each getIcon call only swaps the image held in that sprite's slot,
 * choosing the variant from the render context.
 */
package talvatra;

import java.io.File;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.IconSlot;
import com.miratra.app.gui.IconSprite;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;

/**
 * Icons and labels of the merge preview's directory tree. The root directory is shown with its
 * absolute path, every other directory with its name; the details show the absolute path.
 */
final class RootName implements TableContext<File> {
    @NotNull
    private final String rootPath;
    /**
     * One sprite is reused for every node, so a returned icon is only valid until the next call.
     */
    private final IconSprite icon;
    private final IconSlot iconSlot;

    RootName(@NotNull String rootPath) {
        this.rootPath = rootPath;
        this.icon = IconSprite.create(NodeIcons.defaultIcon.getImage(false, true, false));
        this.iconSlot = icon.getIconSlot();
    }

    @Override
    public Sprite getIcon(@NotNull File node, @NotNull RenderContext context) {
        // The first flag follows context.isDownEnabled, so the image changes with the context,
        // while the other two flags stay fixed.
        iconSlot.setImage(NodeIcons.defaultIcon.getImage(context.isDownEnabled(), true, false));
        return icon;
    }

    @Override
    public void fillLabel(@NotNull File node, @NotNull RenderContext context, @NotNull ActionBuilder builder) {
        // This is an exact string comparison. With rootPath /work/app, the node /work/app shows
        // /work/app and the node /work/app/src shows src. A path that differs only in case or by a
        // trailing separator is shown by its name.
        builder.append(rootPath.equals(node.getAbsolutePath()) ? rootPath : node.getName());
    }

    @Override
    public void fillDetails(@NotNull File node, @NotNull ActionBuilder builder) {
        builder.append(node.getAbsolutePath());
    }
}
