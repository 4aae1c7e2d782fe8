/*
 * Table column whose cell text is an issue's description; getText casts each row value to
 * JiraQuery and rejects null with IllegalArgumentException.
 */
package talvatra;

class IssueDescriptionColumn extends AbstractTextColumn {
    final JiraIssueSelectionPanel owner;

    IssueDescriptionColumn(JiraIssueSelectionPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String describe(JiraQuery issue) {
        if(issue == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            // JiraQuery does not null-check the description, so this may return null.
            return issue.getDescription();
        }
    }

    @Override
    public String getText(Object value) {
        if(value == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            // A non-null value of any other type fails here with ClassCastException.
            return this.describe((JiraQuery)value);
        }
    }
}
