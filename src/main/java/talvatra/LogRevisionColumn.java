/*
 * List column that labels each item with its revision number and, for children, lifts child
 * entries up to their parent revisions. children calls this class's getChildren, which collects
 * the distinct parents of RevisionChildEntry items in first-seen order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;

/**
 * Revision column whose children are the distinct parent revisions of any child entries.
 */
final class LogRevisionColumn extends ListColumn {
    LogRevisionColumn(Display context) {
        super(context);
    }

    @Override
    protected Iterable getChildren(LogSelection state) {
        final Iterable baseRecords = super.getChildren(state);
        final Set set = new HashSet();
        final List list = new ArrayList();
        // Once any child entry is present, items that are not RevisionChildEntry are left out; for
        // example, [A, child of P] gives [P].
        for (Iterator i = baseRecords.iterator(); i.hasNext(); ) {
            LogItem item = (LogItem) i.next();
            if (item instanceof RevisionChildEntry) {
                RevisionChildEntry childEntry = (RevisionChildEntry) item;
                RevisionEntry parent = childEntry.getParent();
                // The set detects duplicates by equals and hashCode, while the list keeps the
                // order; for example, children with parents P, P and Q give [P, Q].
                if (set.add(parent)) {
                    list.add(parent);
                }
            }
        }
        // If no child entries are present, the original entries are returned unchanged.
        if (list.size() > 0)
            return list;
        return baseRecords;
    }

    protected String formatRevision(LogItem rec, LogSelection state) {
        return String.valueOf(rec.getDate().getRevision());
    }

    @Override
    protected boolean accepts(Object rec, Object state) {
        return super.isExpandable((LogItem) rec, (LogSelection) state);
    }

    @Override
    protected String getText(Object rec, Object state) {
        return formatRevision((LogItem) rec, (LogSelection) state);
    }

    @Override
    protected Iterable children(Object rec) {
        // Calls this class's override, so the deduplicated parents are used as children.
        return getChildren((LogSelection) rec);
    }
}
