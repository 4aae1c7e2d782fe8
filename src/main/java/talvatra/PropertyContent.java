/*
 * Presents a stream source and a list of property entries as a ReadableSession. The stream is
 * opened on each call, isOpen depends on the svn:mime-type entry, and resolve looks up a property
 * by name.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class PropertyContent implements ReadableSession {
    private final InputStreamSource source;
    private final List properties;

    public PropertyContent(@NotNull InputStreamSource source, @NotNull List properties) {
        this.source = source;
        this.properties = properties;
    }

    @Override
    public InputStream getInputStream() throws TalvaTraException {
        try {
            return this.source.openStream();
        } catch (IOException e) {
            throw new TalvaTraException(e);
        }
    }

    @Override
    public boolean isOpen() {
        Iterator iPropertyEntry = this.properties.iterator();

        while(iPropertyEntry.hasNext()) {
            PropertyEntry2 propertyEntry = (PropertyEntry2)iPropertyEntry.next();
            // Only the first svn:mime-type entry counts, and its text decides the result through
            // LogFlags.checkMimeType. Without such an entry the result is false.
            if ("svn:mime-type".equals(propertyEntry.getName())) {
                return LogFlags.checkMimeType(propertyEntry.getText());
            }
        }

        return false;
    }

    @Override
    public PropertyChange resolve(String name) {
        Iterator iPropertyEntry = this.properties.iterator();

        PropertyEntry2 propertyEntry;
        do {
            if (!iPropertyEntry.hasNext()) {
                return null;
            }

            propertyEntry = (PropertyEntry2)iPropertyEntry.next();
        } while(!Objects.equals(name, propertyEntry.getName()));

        return new PropertyChange(name, propertyEntry.getText());
    }
}
