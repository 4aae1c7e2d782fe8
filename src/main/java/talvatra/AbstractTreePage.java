/*
 * A dialog with a navigation tree on the left and a card panel on the right, where each tree item
 * stands for one page control and selecting on either side selects the other. Subclasses build
 * their pages in createContent2 through addCard, addSubCard or addPage, which create tree items
 * nested under a parent PageCard and link item and card both ways, through the item data and
 * itemsByCard. The one-element selectedPath array carries a page title in and out: a card whose
 * title matches it becomes the first page shown, and on close the text of the selected item is
 * written back into it.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.miratra.app.gui.LabelFactory;
import com.miratra.app.gui.LayoutUtils;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

public abstract class AbstractTreePage extends StandardDialog {
    /**
     * Maps each page control to its tree item so that the card panel listener can select the
     * matching item; because controls are the keys, two cards that share a control keep only the
     * last item added.
     */
    private final Map itemsByCard = new HashMap();
    /**
     * Single-element array shared with the caller; addCard reads it to choose the start page and
     * disposeShell writes to it.
     */
    private final String[] selectedPath;

    private Tree tree;
    private CardPanel contentPanel;
    private Label titleLabel;
    /**
     * The start page; it is read and cleared only once in createContent, so cards added afterwards
     * may set it but are never shown through it.
     */
    private PageCard defaultCard;

    protected abstract void createContent2(final Composite composite);

    protected AbstractTreePage(final int style, final String[] array, final DialogDisplayer dialogDisplayer) {
        super(style, dialogDisplayer);
        if (array == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (dialogDisplayer == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Exactly one element is required, because only index 0 is ever read or written.
        Checks.check(array.length == 1);
        selectedPath = array;
    }

    @Override
    protected Control createContent(final Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }

        final Composite composite2 = WidgetFactory.createCompositeWithOutline(composite);
        int n = 2052;
        if (TreeViewBase.forceFullSelection) {
            n |= 65536;
        }
        tree = new Tree(composite2, n);
        contentPanel = new CardPanel(composite2);
        // Pages are added once the tree and card panel exist but before the title label and the
        // card listener, so the start page is chosen here and shown only further down.
        createContent2(contentPanel);
        LayoutUtils.initTree(tree);
        final Listener o2 = event -> {
            // 40: custom painting of the selection, 13: selection changed
            if (event.type == SWT.EraseItem) {
                SwtUtils.paintSelectionForeground(event);
                SwtUtils.paintSelectionBackground(event);
            } else if (event.type == SWT.Selection) {
                final TreeItem item = getSelectedItem();
                if (item != null) {
                    showCard(getCard(item));
                }
            }
        };
        tree.addListener(SWT.Selection, o2);
        // The erase listener is attached only when the theme defines a selection background color.
        if (ControlTheme.getThemeColor(SwtUtils.selectionBackgroundKey(true), tree) != null) {
            tree.addListener(SWT.EraseItem, o2);
        }

        titleLabel = WidgetFactory.createWrappedLabel("Page title", composite2);
        titleLabel.setFont(SwtThreads.getHandler().getTitleFont());

        // When the card panel switches cards, the matching item is selected and scrolled into view
        // only if the selection really changed; a control with no tree item fails the notNull
        // check.
        contentPanel.setCardListener((CardListener) control -> {
            final TreeItem item = (TreeItem) Checks.notNull(itemsByCard.get(control));
            if (selectItem(item)) {
                tree.showItem(item);
            }
        });

        // Shown only here because showCard sets the title label's text, and the label now exists.
        if (defaultCard != null) {
            showCard(defaultCard);
            defaultCard = null;
        }

        final FormBuilder i = FormBuilder.create(composite2);
        i.addPreferredColumn();
        i.addGapColumn();
        i.addFillColumn();
        i.addPreferredRow();
        i.addFixedRow(6);
        i.addFillRow();
        // The tree fills column 0 across all three rows; column 2 holds the title in row 0 and the
        // pages in row 2, with a 6-pixel row between them.
        i.placeSpanning(tree, 0, 0, 3, 1);
        i.place(titleLabel, 0, 2);
        i.place(contentPanel, 2, 2);

        return composite2;
    }

    @Override
    protected void focusFirstControl() {
        // Expects a card to be showing; notNull rejects the case where none is.
        SwtUtils.focusFirstFocusable(Checks.notNull(contentPanel.getCurrentCard()));
    }

    @Override
    protected void disposeShell(final int n) {
        final TreeItem item = getSelectedItem();
        if (item != null) {
            // The item text equals its card title, so reopening the dialog with the same array
            // starts on this page again.
            selectedPath[0] = item.getText();
        }
        super.disposeShell(n);
    }

    protected final PageCard addCard(final Control control, final String s, final PageCard composite) {
        if (control == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (s == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }

        final PageCard card = createItem(control, s, composite);
        // The first card added becomes the default, and a later card whose title equals
        // selectedPath[0] replaces it.
        if (defaultCard == null) {
            defaultCard = card;
        }
        if (selectedPath[0] != null && Objects.equals(selectedPath[0], card.getTitle())) {
            defaultCard = card;
        }

        return card;
    }

    /**
     * Builds a hint-only page for a category node; it goes straight to createItem rather than
     * addCard, so it can never be the start page.
     */
    protected final PageCard addSubCard(final String s, final PageCard composite) {
        if (s == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }

        final Composite composite2 = WidgetFactory.createCompositeWithOutline(contentPanel);
        final Control hint = LabelFactory.createLabel("Please select a subcategory.", SwtThreads.getHandler().getHintFont(), composite2);
        final FormBuilder i = FormBuilder.create(composite2);
        i.addFillColumn();
        i.addPreferredRow();
        i.place(hint, 0, 0);

        return createItem(composite2, s, composite);
    }

    protected final PageCard addPage(final PageContent caption, final PageCard composite, final Composite o) {
        if (caption == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (o == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        }

        final Control control = caption.createControl(o);
        final MnemonicBuilder mnemonicBuilder = MnemonicBuilder.create();
        // The page registers its mnemonics in a fresh builder, which are applied before the card
        // is added.
        caption.prepare(mnemonicBuilder);
        mnemonicBuilder.apply();

        return addCard(control, caption.getTitle(), composite);
    }

    protected final void focusTree() {
        tree.setFocus();
    }

    private void showCard(final PageCard composite) {
        final Control control = composite.control;
        // A card without a control is ignored, leaving the tree selection and title unchanged.
        if (control == null) {
            return;
        }

        selectItem(composite.treeItem);

        contentPanel.showCard(control);
        titleLabel.setText(composite.getTitle());
    }

    /**
     * Returns true only when the selection was actually changed, which lets the card listener skip
     * showItem when the tree already matches.
     */
    private boolean selectItem(final TreeItem item) {
        final TreeItem[] items = tree.getSelection();
        if (items.length == 1 && items[0] == item) {
            return false;
        }
        tree.setSelection(item);
        return true;
    }

    private TreeItem getSelectedItem() {
        final TreeItem[] items = tree.getSelection();
        // An empty or multiple selection counts as no selected item.
        return (items.length == 1) ? items[0] : null;
    }

    private PageCard createItem(final Control control, final String s, final PageCard composite) {
        final TreeItem treeItem;
        if (composite != null) {
            final TreeItem item = composite.treeItem;
            treeItem = new TreeItem(item, 0);
            // A parent is expanded only when it receives its first child, so later children leave
            // the expansion however it was set.
            if (item != null && item.getItemCount() == 1) {
                item.setExpanded(true);
            }
        } else {
            treeItem = new TreeItem(tree, 0);
        }
        treeItem.setText(s);

        final PageCard value = new PageCard(control, s, treeItem);
        // Stored under the key "card" so that getCard can go from a selected item back to its
        // page.
        treeItem.setData("card", value);
        itemsByCard.put(value.control, treeItem);
        return value;
    }

    private PageCard getCard(final TreeItem item) {
        return (PageCard) item.getData("card");
    }
}
