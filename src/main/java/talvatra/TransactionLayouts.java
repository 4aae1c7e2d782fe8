/*
 * Holds the fixed catalogue of revision layouts, built once in the static initializer, and the
 * layout in use, which starts as grouping by days. The view gets the current grouper through group
 * and the current table callback through getGrouping. Selecting a layout by id changes the current
 * one and rechecks every LayoutButton made by createItems. addLayoutChoices registers each
 * layout's action id with key bindings and a menu structure, independent of any instance.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class TransactionLayouts {
    private static final List ALL_LAYOUTS;
    private static final WatchRequest RAW_LAYOUT;
    private static final WatchRequest DAYS_LAYOUT;
    private static final WatchRequest WEEKS_LAYOUT;
    private static final WatchRequest DATE_LAYOUT;
    private static final WatchRequest AUTHORS_LAYOUT;
    private static final WatchRequest LOCATION_LAYOUT;
    /**
     * LayoutButtons made by createItems, kept so each change of layout can update their checked
     * state.
     */
    private final List items;
    private WatchRequest current;

    public TransactionLayouts() {
        items = new ArrayList();
        current = DAYS_LAYOUT;
    }

    public Collection getItems() {
        return Collections.unmodifiableList(items);
    }

    public void selectLayout(String groupId) {
        // Linear search over the catalogue; the first layout whose action id equals groupId wins,
        // and an unknown id leaves current as it was while the buttons are still resynced.
        for (Iterator iterator = ALL_LAYOUTS.iterator(); iterator.hasNext();
             ) {
            WatchRequest candidate = (WatchRequest) iterator.next();
            if (candidate.getRevisionRange().getId().equals(groupId)) {
                current = candidate;
                break;
            }
        }

        updateItems();
    }

    public String getLayoutName() {
        return current.getRevisionRange().getId();
    }

    public TableCallback getGrouping() {
        return current.getHandler();
    }

    @NotNull
    public RevisionGroup group(@NotNull List entries, Comparator comparator, @NotNull DateFormat dateFormat) {
        // The ungrouped layout has no grouper: its entries then become direct children of the ROOT
        // group with no subgroups; otherwise the grouper's groups are the children and no entries
        // sit directly under the root.
        Grouper grouper = current.getRepository();
		if (grouper == null) {
			return new RevisionGroup(Collections.emptyList(), entries, "ROOT");
		}

        final List groups = grouper.group(entries, comparator, dateFormat);
        return new RevisionGroup(groups, Collections.emptyList(), "ROOT");
    }

    public static void addLayoutChoices(MenuStructure structure, KeyBindings bindings) {
        for (Iterator iterator = ALL_LAYOUTS.iterator(); iterator.hasNext(); ) {
            WatchRequest layout = (WatchRequest) iterator.next();
            bindings.defineAction(layout.getRevisionRange(), layout.getDisplayName());

            structure.addAction(layout.getRevisionRange());
        }
    }

    public Map createItems(@NotNull RevisionsView view, @NotNull TransactionItemProvider viewModel) {
        // The returned map is keyed by action id; the same buttons also go into this.items for
        // later selection updates.
        Map items = new HashMap();
        for (Iterator iterator = ALL_LAYOUTS.iterator(); iterator.hasNext(); ) {
            WatchRequest layout = (WatchRequest) iterator.next();
            final LayoutButton button = new LayoutButton(viewModel, view, layout.getHandler(), this, layout.getRevisionRange(), layout);
            this.items.add(button);
            items.put(layout.getRevisionRange(), button);
        }

        // Checks the current layout's button right after creation.
        updateItems();

        return items;
    }

    private void updateItems() {
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            LayoutButton button = (LayoutButton) iterator.next();
            button.updateSelection(current);
        }

    }

    static {
        ALL_LAYOUTS = new ArrayList();
        // Null grouper and null table callback: group returns a flat list and getGrouping returns
        // null, so the view applies no callback.
        RAW_LAYOUT = new WatchRequest("Ungrouped Revisions", "Show revisions ungrouped, sorted by date.", ActionId.of("transaction-layout-raw"), null, null);
        DAYS_LAYOUT = new WatchRequest("Grouped by Days", "Show revisions grouped by days.", ActionId.of("transaction-layout-days"), new RelativeDateGrouper(), new DefaultTableCallback());
        WEEKS_LAYOUT = new WatchRequest("Grouped by Weeks", "Show revisions grouped by week.", ActionId.of("transaction-layout-weeks"), new WeekGrouper(), new DefaultTableCallback());
        // Nested groupers build a year, month, day hierarchy; the authors layout is the only one
        // with a TransactionFilter callback instead of DefaultTableCallback.
        DATE_LAYOUT = new WatchRequest("Grouped by Date", "Show revisions grouped by time.", ActionId.of("transaction-layout-calendar"), new YearGrouper(new MonthGrouper(new DayDateGrouper())), new DefaultTableCallback());
        AUTHORS_LAYOUT = new WatchRequest("Grouped by Authors", "Show revisions grouped by authors.", ActionId.of("transaction-layout-authors"), new AuthorGrouper(), new TransactionFilter());
        LOCATION_LAYOUT = new WatchRequest("Grouped by Location", "Show revisions grouped by the location.", ActionId.of("transaction-layout-location"), new PathGrouper(), new DefaultTableCallback());

        // Insertion order is the order in which addLayoutChoices adds actions and createItems
        // builds buttons.
        ALL_LAYOUTS.add(RAW_LAYOUT);
        ALL_LAYOUTS.add(DAYS_LAYOUT);
        ALL_LAYOUTS.add(WEEKS_LAYOUT);
        ALL_LAYOUTS.add(DATE_LAYOUT);
        ALL_LAYOUTS.add(AUTHORS_LAYOUT);
        ALL_LAYOUTS.add(LOCATION_LAYOUT);
    }

}
