/*
 * Combo-box field for the cache location dialog. It labels each entry by casting it to RepoUrl and
 * using its toString, and it keeps a reference to the dialog that owns it.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class CacheLocationCombo extends GroupField {
    final CacheLocationDialog dialog;

    CacheLocationCombo(CacheLocationDialog dialog_, String key, Composite parent) {
        super(key, parent);

        this.dialog = dialog_;
    }

    @NotNull
    protected String toDisplayString(@NotNull RepoUrl location) {
        String str = location.toString();
        return str;
    }

    @Override
    @NotNull
    protected String toLabel(@NotNull Object entity) {
        // The cast throws ClassCastException for any item that is not a RepoUrl, so only RepoUrl
        // items may be put into this field.
        String str = toDisplayString((RepoUrl) entity);
        return str;
    }
}
