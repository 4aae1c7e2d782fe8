/*
 * Reads author, log message and date from a map of revision properties whose values are UTF-8 byte
 * arrays. The constructor loads all three once, and the getters return the stored values. Any
 * property missing from the map reads as null.
 */
package talvatra;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.apache.subversion.javahl.types.LogDate;

public class RevisionLogEntry {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.javahl.log");
    private final Map revisionProps;
    private String author;
    private Date date;
    private String message;

    public RevisionLogEntry(Map revisionProps) {
        // A null map is treated as empty, so each getter then returns null.
        this.revisionProps = revisionProps != null?revisionProps:Collections.emptyMap();
        this.loadAuthor();
        this.loadMessage();
        this.loadDate();
    }

    public String getAuthor() {
        return this.author;
    }

    public Date getDate() {
        return this.date;
    }


    public String getMessage() {
        return this.message;
    }

    private void loadAuthor() {
        this.author = this.getProperty("svn:author");
    }

    private void loadMessage() {
        this.message = this.getProperty("svn:log");
    }

    private void loadDate() {
        String dateStr = this.getProperty("svn:date");

        try {
            // An unparsable svn:date is logged as a warning and date stays null; an absent one
            // gives null with no warning.
            this.date = dateStr != null?(new LogDate(dateStr)).getDate():null;
        } catch (ParseException ex) {
            LOG.warn("Invalid format for revision date:  " + dateStr);
        }

    }

    private String getProperty(String propName) {
        // Presence is decided by containsKey, and each value is cast to byte[] and decoded as
        // UTF-8.
        return this.revisionProps.containsKey(propName)?Utf8Decoder.decodeUtf8((byte[])this.revisionProps.get(propName)):null;
    }
}
