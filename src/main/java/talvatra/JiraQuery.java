/*
 * Holds one issue's key, name, url, type, description, labels and components. Key, name, type,
 * labels and components are required, while url and description may be null. The label and
 * component getters return read-only views of the lists passed in, not copies.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

public final class JiraQuery {
    private final String key;
    private final String name;
    private final String url;
    private final IssueType kind;
    private final String description;
    private final List labels;
    private final List components;

    /**
     * The index in each exception is the parameter position, which is why 2 and 4, the nullable
     * url and description, never appear.
     */
    public JiraQuery(String key, String name, String url, IssueType kind, String description, List labels, List components) {
        if(key == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(name == null) {
            String paramIndex = "1";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(kind == null) {
            String paramIndex = "3";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(labels == null) {
            String paramIndex = "5";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(components == null) {
            String paramIndex = "6";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            this.key = key;
            this.name = name;
            this.url = url;
            this.kind = kind;
            this.description = description;
            this.labels = labels;
            this.components = components;
        }
    }

    public String getKey() {
        String result = this.key;
        if(result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return result;
        }
    }

    public String getName() {
        String result = this.name;
        if(result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return result;
        }
    }

    public List getLabels() {
        // A read-only view over the constructor's list, so changes made through the caller's
        // original list remain visible here.
        List result = Collections.unmodifiableList(this.labels);
        if(result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return result;
        }
    }

    public List getComponents() {
        List result = Collections.unmodifiableList(this.components);
        if(result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return result;
        }
    }

    /**
     * Unlike the other getters this may return null, and IssueDescriptionColumn passes that on
     * unchanged.
     */
    public String getDescription() {
        return this.description;
    }
}
