/*
 * Color provider named `left-right`. It maps a line change to the toolkit's left or right color
 * for added, deleted or changed lines. It also resolves the two diff editors and a line's partner
 * position. The `LineKind` and `ContainedItem` overrides cast their arguments to `LineChangeType`
 * and `LinkedPosition` and delegate to the typed methods, so callers must pass those types. Every
 * lookup turns a null result into `IllegalStateException`. A change type that is not added,
 * deleted or changed ends in `BugException`.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;

class LeftRightColorProvider extends ColorProviderBase {

    /**
     * Source of all six colors; nothing is cached here, so each call asks the toolkit again.
     */
    private final Toolkit colors;
    final DiffView owner;

    /**
     * Only reached through the package constructor that also takes an `AccessMarker`.
     */
    private LeftRightColorProvider(DiffView owner, Toolkit palette) {
        super("left-right");
        this.owner = owner;
        this.colors = palette;
    }

    /**
     * Tests added, then deleted, then changed, and takes the first that holds, so a type reporting
     * several flags gets the earliest one's color.
     */
    protected Color getLeftColor(LineChangeType type) {
        if (type == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (type.isAdded()) {
            Color leftAddedColor = colors.leftAddedColor();
            if (leftAddedColor == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }

            return leftAddedColor;
        } else if (type.isDeleted()) {
            Color leftDeletedColor = colors.leftDeletedColor();
            if (leftDeletedColor == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }

            return leftDeletedColor;
        } else if (type.isChanged()) {
            Color leftChangedColor = colors.leftChangedColor();
            if (leftChangedColor == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }

            return leftChangedColor;
        } else {
            // Reached for a type that reports none of the three flags.
            throw new BugException();
        }
    }

    /**
     * Mirrors `getLeftColor`, with the same order of tests, using the toolkit's right-side colors.
     */
    protected Color getRightColor(LineChangeType type) {
        if (type == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (type.isAdded()) {
            Color rightAddedColor = colors.rightAddedColor();
            if (rightAddedColor == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }

            return rightAddedColor;
        } else if (type.isDeleted()) {
            Color rightDeletedColor = colors.rightDeletedColor();
            if (rightDeletedColor == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }

            return rightDeletedColor;
        } else if (type.isChanged()) {
            Color rightChangedColor = colors.rightChangedColor();
            if (rightChangedColor == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }

            return rightChangedColor;
        } else {
            throw new BugException();
        }
    }

    /**
     * Reads the left editor from the owner on each call, so it follows a replaced editor and
     * throws while none is set.
     */
    protected DiffEditor getLeftPane() {
        DiffEditor editor = owner.leftEditor;
        if (editor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return editor;
    }

    /**
     * Reads the right editor from the owner on each call, so it follows a replaced editor and
     * throws while none is set.
     */
    protected DiffEditor getRightPane() {
        DiffEditor editor = owner.rightEditor;
        if (editor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return editor;
    }

    @Override
    protected Object getModel() {
        // The middle control shows the bands; it is null while the middle pane is hidden.
        return owner.sashPane.getMiddleControl();
    }

    /**
     * Both partner methods resolve to the position's own `getPartner`, so one call serves
     * whichever side the position lies on.
     */
    protected LinkedPosition getLeftPartner(LinkedPosition position) {
        if (position == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        LinkedPosition partner = position.getPartner();
        if (partner == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return partner;
    }

    protected LinkedPosition getRightPartner(LinkedPosition position) {
        if (position == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        LinkedPosition partner = position.getPartner();
        if (partner == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return partner;
    }

    @Override
    protected ContainedItem getRightLine(ContainedItem line) {
        if (line == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // A `ContainedItem` that is not a `LinkedPosition` fails this cast with
        // `ClassCastException`.
        LinkedPosition rightPartner = this.getRightPartner((LinkedPosition) line);
        if (rightPartner == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return rightPartner;
    }

    @Override
    protected ContainedItem getLeftLine(ContainedItem line) {
        if (line == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Same cast as in `getRightLine`; a `ContainedItem` of any other type fails here.
        LinkedPosition leftPartner = this.getLeftPartner((LinkedPosition) line);
        if (leftPartner == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return leftPartner;
    }

    @Override
    protected BasePane getRightBase() {
        DiffEditor rightPane = this.getRightPane();
        if (rightPane == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        // The editor is cast to `BasePane`, so both diff editors must be `BasePane` instances.
        return (BasePane) rightPane;
    }

    @Override
    protected BasePane getLeftBase() {
        DiffEditor leftPane = this.getLeftPane();
        if (leftPane == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return (BasePane) leftPane;
    }

    @Override
    protected Color getRightColor(LineKind kind) {
        if (kind == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // The cast picks the `LineChangeType` overload. Without it, this call would resolve back
        // to this same method and recurse.
        Color rightColor = this.getRightColor((LineChangeType) kind);
        if (rightColor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return rightColor;
    }

    @Override
    protected Color getLeftColor(LineKind kind) {
        if (kind == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // The cast picks the typed overload here too, avoiding self-recursion; a `LineKind` that
        // is not a `LineChangeType` throws `ClassCastException`.
        Color leftColor = this.getLeftColor((LineChangeType) kind);
        if (leftColor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return leftColor;
    }

    LeftRightColorProvider(DiffView owner, Toolkit palette, AccessMarker marker) {
        this(owner, palette);
    }
}
