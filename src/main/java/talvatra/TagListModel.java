/*
 * A selection model whose items are the browser model's branches. It registers a listener at
 * construction, so every completed update fires a selection change.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class TagListModel extends AbstractSelectionModel {
    private final TagBrowserModel2 model;

    public TagListModel(TagBrowserModel2 model) {
        this.model = model;
        model.addListener(new TagListListener(this));
    }

    @NotNull
    public List getItems() {
        List list = this.model.getBranches();
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return list;
        }
    }

}
