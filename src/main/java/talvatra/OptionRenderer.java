/*
 * Base renderer for OptionNode trees that writes an option's label, or else a group's text, and
 * gives no editor sprite by default. It returns itself as the CheckStateHandler, so the
 * check-state methods are left to subclasses.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.CheckStateHandler;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class OptionRenderer extends AbstractNodeFilterBase implements CheckStateHandler {
    protected OptionRenderer() {
    }

    @Nullable
    public Sprite getEditor(@NotNull OptionNode target, @NotNull RenderContext context) {
        return null;
    }

    public void render(@NotNull OptionNode target, @NotNull RenderContext context, @NotNull ActionBuilder builder) {
        // The option label wins when both are set; the root, which has neither, renders no text.
        if (target.option != null) {
            builder.addText(target.option.getLabel());
        } else if (target.text != null) {
            builder.addText(target.text);
        }
    }

    @Override
    public CheckStateHandler getCheckStateHandler() {
        return this;
    }

    @Override
    public void render(@NotNull TreeNode2 target, @NotNull RenderContext context, @NotNull ActionBuilder builder) {
        // These generic overrides cast to OptionNode, so the renderer accepts only OptionNode
        // trees.
        render((OptionNode) target, context, builder);
    }

    @Override
    public Sprite getSprite(@NotNull TreeNode2 target, @NotNull RenderContext context) {
        return getEditor((OptionNode) target, context);
    }
}
