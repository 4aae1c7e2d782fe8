/*
 * One named dictionary file in the spell-check settings, written and read through ConfigWriter and
 * ConfigReader. getName turns a null name into an empty string while getName2 returns it raw.
 * Reading lets an "officialFiles" list override the stored file.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;

public final class SpellCheckSettingsEntry implements com.miratra.app.gui.Named, Visitable {
    private File file;
    private String name;

    @Override
    public String getName() {
        return StringUtils.nullToEmpty(this.name);
    }

    @Override
    public String toString() {
        // Shows null fields as "null".
        return this.name + " (" + this.file + ")";
    }

    public String getName2() {
        return this.name;
    }

    public void setName(String string) {
        this.name = string;
    }

    public File getFile() {
        return this.file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isValid() {
        // Valid only with a non-blank name and a file that exists as a regular file; a missing
        // file or a directory makes it invalid.
        return StringUtils.trimToNull(this.name) != null && this.file != null && this.file.isFile();
    }

    @Override
    public void accept(ConfigWriter configWriter) {
        if (configWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        configWriter.putString("name", this.name);
        // Only name and file are written; officialFiles is never written here.
        SettingsCodec.putFile(configWriter, "file", this.file);
    }

    @Override
    public void accept(ConfigReader configReader) throws ConfigException {
        if (configReader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A missing name key keeps the current name, but a missing file key resets file to null.
        this.name = configReader.getString("name", this.name);
        this.file = SettingsCodec.getFile(configReader, "file", null);
        ArrayList arrayList = new ArrayList();
        configReader.getStringList("officialFiles", arrayList);
        // When the list has entries, its first path replaces the file just read; for example
        // ["a.dic", "b.dic"] gives new File("a.dic").
        if (arrayList.size() > 0) {
            this.file = new File((String)arrayList.get(0));
        }
    }
}
