/*
 * Holds a file and a name, both final and stored as given with no null checks.
 */
package talvatra;

import java.io.File;

public class FileEntry {

    final File file;
    final String name;

    public FileEntry(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

}
