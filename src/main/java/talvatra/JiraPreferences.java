/*
 * Gets and sets one string key per id.
 */
package talvatra;

/**
 * Named string values the JIRA integration keeps with the bug tracker settings, e.g. its JQL
 * queries.
 */
public interface JiraPreferences {
    String getKey(String id);

    void setKey(String id, String key);
}
