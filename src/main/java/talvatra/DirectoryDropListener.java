/*
 * Accepts SVN working-copy directories dropped onto the root path table and inserts them into the
 * shared path list. dragEnter and dragOver mark the event only when the dragged data holds at
 * least one directory containing .svn/wc.db. drop inserts those directories at the row under the
 * pointer, or at the end of the list. Entries already in the list are skipped, and the table is
 * told about the whole dropped set afterwards.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;

class DirectoryDropListener extends DropTargetAdapter {
    final RevisionTable table;
    final ObservableList fileList;
    final RootPathsDialog dialog;

    DirectoryDropListener(RootPathsDialog dialog, RevisionTable table, ObservableList fileList) {
        super();
        this.dialog = dialog;
        this.table = table;
        this.fileList = fileList;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // When no root is found, detail is left as the event supplied it.
        if(this.collectDroppedDirectories(event.currentDataType).size() > 0) {
            event.detail = 2;
        }
    }

    @Override
    public void dragOver(DropTargetEvent event) {
        if(this.collectDroppedDirectories(event.currentDataType).size() > 0) {
            event.detail = 2;
        }
    }

    @Override
    public void drop(DropTargetEvent event) {
        Set directories = this.collectDroppedDirectories(event.currentDataType);
        if(directories.isEmpty()) {
            event.detail = 0;
        } else {
            // Drop event coordinates are relative to the display, so they are converted to the
            // table's own coordinates before the row lookup.
            Point point = this.table.getTable().toControl(event.x, event.y);
            AuthnResult target = this.table.getCellAt(point, 0);
            // Dropping on the row of B in [A, B, C] gives index 1; dropping below all rows appends
            // to the end.
            int index = target != null?this.fileList.indexOf(target.getItem()):this.fileList.size();
            Iterator iterator = directories.iterator();

            while(iterator.hasNext()) {
                File file = (File)iterator.next();
                // The index grows only when an item is actually inserted, so dropping X and Y on B
                // gives [A, X, Y, B, C]. The order of X and Y follows HashSet iteration and is not
                // fixed.
                if(!this.fileList.contains(file)) {
                    this.fileList.add(index, file);
                    ++index;
                }
            }

            // Receives every dropped root, including those skipped because they were already
            // present.
            this.table.notifyItemsAdded(directories);
        }
    }

    /**
     * Returns an empty set when the transfer is not a String array, for example when nativeToJava
     * yields null; the HashSet also drops repeated paths.
     */
    private Set collectDroppedDirectories(TransferData data) {
        Object transferred = FileTransfer.getInstance().nativeToJava(data);
        if(!(transferred instanceof String[])) {
            return Collections.emptySet();
        } else {
            HashSet directories = new HashSet();
            String[] paths = (String[])transferred;
            int count = paths.length;

            for(int i = 0; i < count; ++i) {
                String path = paths[i];
                File file = new File(path);
                // only accept working copy roots
                if((new File(file, ".svn/wc.db")).isFile()) {
                    directories.add(file);
                }
            }

            return directories;
        }
    }
}
