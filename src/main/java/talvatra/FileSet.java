package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class FileSet implements Iterable<File> {
    private static final Logger2 log = Loggers.getLogger("talvatra.file");
    private final List<File> files;

    public static boolean containsAll2(FileSet set1, FileSet set2) {
        return (new HashSet(set1.getFiles())).containsAll(set2.getFiles());
    }

    public static List<String> toPaths(FileSet fileSet) {
        List<String> paths = new ArrayList<>();
        if(fileSet == null) {
            return paths;
        } else {
            Iterator fileIterator = fileSet.iterator();

            while(fileIterator.hasNext()) {
                File file = (File)fileIterator.next();
                paths.add(file.getAbsolutePath());
            }

            return paths;
        }
    }

    public static FileSet fromPaths(List<String> aList) {
        List<File> files = new ArrayList<>();
        Iterator pathIterator = aList.iterator();

        while(pathIterator.hasNext()) {
            String s = (String)pathIterator.next();
            files.add(new File(s));
        }

        return new FileSet(files);
    }

    public FileSet(File file) {
        this(Collections.singletonList(file.getAbsoluteFile()));
    }

    public FileSet(List<File> aFiles) {
        this.files = new ArrayList<>();
        Set<File> canonicals = new HashSet<>();
        Iterator fileIterator = aFiles.iterator();

        while(fileIterator.hasNext()) {
            File file = (File)fileIterator.next();
            if(canonicals.add(FileUtils3.canonicalOrSelf(file, log))) {
                this.files.add(RepositoryPaths.normalizeFile(file.getAbsoluteFile()));
            }
        }

    }

    @Override
    public Iterator<File> iterator() {
        return Collections.unmodifiableList(this.files).iterator();
    }

    @Override
    public int hashCode() {
        return this.files.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == this.getClass() && this.files.equals(((FileSet) o).files);
    }

    @Override
    public String toString() {
        return this.files.toString();
    }

    public List<File> getFiles() {
        return Collections.unmodifiableList(this.files);
    }

    public String joinToString() {
        StringBuilder builder = new StringBuilder();
        this.appendJoined(", ", builder);
        return builder.toString();
    }

    @Nullable
    public File findRoot(File workingCopy) {
        Iterator fileIterator = this.files.iterator();

        File file;
        do {
            if(!fileIterator.hasNext()) {
                return null;
            }

            file = (File)fileIterator.next();
        } while(RepositoryPaths.relativize(file, workingCopy) == null);

        return file;
    }

    public void appendTo(StringBuilder builder) {
        this.appendJoined("\u0000", builder);
    }

    public boolean isEmpty() {
        return this.files.isEmpty();
    }

    private void appendJoined(String intermediate, StringBuilder builder) {
        Iterator fileIterator = this.files.iterator();

        while(fileIterator.hasNext()) {
            File file = (File)fileIterator.next();
            if(builder.length() > 0) {
                builder.append(intermediate);
            }

            builder.append(PathAliases.resolveFile(file));
        }

    }
}
