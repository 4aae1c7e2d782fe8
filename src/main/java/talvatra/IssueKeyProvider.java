package talvatra;

class IssueKeyProvider extends FilterMatcher {
    final JiraIssueSelectionPanel owner;

    IssueKeyProvider(JiraIssueSelectionPanel owner, boolean option) {
        super(option);
        this.owner = owner;
    }

    protected String keyOf(JiraQuery issue) {
        if(issue == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            return issue.getKey() + "\u0000" + issue.getName();
        }
    }

    @Override
    protected String toText(Object value) {
        if(value == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            return this.keyOf((JiraQuery)value);
        }
    }
}
