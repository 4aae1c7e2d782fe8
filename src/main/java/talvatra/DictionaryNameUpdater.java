/*
 * Keeps the dictionary name in step with the chosen file. After each change to the file input, it
 * derives a name from that file and writes it into the name field, unless the user has typed a
 * name of their own.
 */
package talvatra;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class DictionaryNameUpdater implements EditorValueListener {
    final DictionaryPage page;
    private String lastSuggestedName;

     DictionaryNameUpdater(DictionaryPage page) {
        this.page = page;
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        String generatedName = this.suggestNameFromFile();
        if (this.shouldUpdateName(generatedName)) {
            this.applySuggestedName(generatedName);
        }
    }

    /**
     * Overwrites the field only in three cases: it is empty, it still holds the last suggestion,
     * or it already equals the new one. For example, after "en" is suggested and the user types
     * "German", a later file change leaves "German".
     */
    private boolean shouldUpdateName(String generated) {
        if (generated == null) {
            return false;
        }
        String currentName = this.page.nameField.getValue();
        if (currentName == null) {
            return true;
        }
        if (Objects.equals(this.lastSuggestedName, currentName)) {
            return true;
        }
        return Objects.equals(currentName, generated);
    }

    private void applySuggestedName(String suggestedName) {
        this.page.nameField.setValue(suggestedName);
        this.lastSuggestedName = suggestedName;
    }

    /**
     * A missing or non-regular file gives null. A ".dic" file loses its extension and is
     * normalized. Any other file name comes back whole and is not normalized.
     */
    private String suggestNameFromFile() {
        File file = this.page.fileChooser.getFile();
        if (file == null) {
            return null;
        }
        if (!file.isFile()) {
            return null;
        }
        String fileName = file.getName();
        String extension = ".dic";
        if (!fileName.endsWith(extension)) {
            return fileName;
        }
        fileName = fileName.substring(0, fileName.length() - extension.length());
        return StringUtils.normalize(fileName);
    }
}
