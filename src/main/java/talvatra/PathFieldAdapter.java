/*
 * Exposes a path field's stored revision and peg revision as a ValueProperty, passing each get and
 * set straight to the owner.
 */
package talvatra;

import com.miratra.app.gui.ValueListener;
import org.jetbrains.annotations.NotNull;

public final class PathFieldAdapter implements ValueProperty {

    private final AbstractRepositoryPathField owner;
    private final TextInput editor;

    public PathFieldAdapter(@NotNull AbstractRepositoryPathField owner, @NotNull TextInput editor) {
        this.owner = owner;
        this.editor = editor;
    }

    @Override
    public Long getRevisionNumber() {
        return owner.getRevision();
    }

    @Override
    public RevisionSpec getRevisionSpec() {
        return owner.getPegRevision();
    }

    @Override
    public void setRevisionNumber(Long revision) {
        owner.setRevision(revision);
    }

    @Override
    public void setRevisionSpec(RevisionSpec pegRevision) {
        owner.setPegRevision(pegRevision);
    }

    /**
     * Installs the editor's focus listener before subscribing, and wraps the listener so that each
     * change reports this adapter.
     */
    @Override
    public void addChangeListener(@NotNull final ValueListener listener) {
        editor.installFocusListener();
        editor.addListener(new AdapterEditorListener(this, listener));
    }

}
