/*
 * Central source of the fixed English texts for the bugtraq dialog and action: field labels,
 * option names, the edit title and longer descriptions. Every method is static. getPropertiesName
 * passes its text through DialogMessages.withEllipsis, and getMessagePatternDescription embeds the
 * message-pattern label. All other methods return constants as they are.
 */
package talvatra;

public final class BugtraqStrings
{
    public static String getPropertiesName()
    {
        // Decorated through DialogMessages.withEllipsis instead of being returned verbatim like
        // the other texts.
        return DialogMessages.withEllipsis("Bugtraq-Properties");
    }

    public static String getEditTitle()
    {
        return "Edit Bugtraq-Properties";
    }

    public static String getUrlLabel()
    {
        return "URL";
    }

    public static String getRemindBugIdLabel()
    {
        return "Remind me to enter a Bug-ID";
    }

    public static String getMessageLabel()
    {
        return "Message Label";
    }

    /**
     * Also embedded in getMessagePatternDescription, so renaming it changes that description too.
     */
    public static String getMessagePatternLabel()
    {
        return "Message Pattern";
    }

    public static String getBugIdIsLabel()
    {
        return "Bug-ID is";
    }

    public static String getNumericLabel()
    {
        return "Numeric";
    }

    /**
     * Arbitrary Text and Numeric are the two options of the Bug-ID radio in BugtraqPropertiesPage,
     * with Arbitrary Text passed first.
     */
    public static String getArbitraryTextLabel()
    {
        return "Arbitrary Text";
    }

    public static String getAppendMessageLabel()
    {
        return "Append message to";
    }

    public static String getTopLabel()
    {
        return "Top";
    }

    public static String getBottomLabel()
    {
        return "Bottom";
    }

    /**
     * Quoted inside the validation error that edit raises in BugtraqPropertiesPage, together with
     * the message-part label.
     */
    public static String getBugIdExpressionLabel()
    {
        return "Bug-ID Expression";
    }

    public static String getMessagePartExprLabel()
    {
        return "Message-Part Expr.";
    }

    public static String getUrlDescription()
    {
        return "Specify the URL-schema for accessing the issue tracker.";
    }

    /**
     * The %BUGID% token shown here must match the placeholder that BugtraqMessageFormatter
     * replaces and that the page's validation requires.
     */
    public static String getBugIdPlaceholderDescription()
    {
        return "Use %BUGID% as a placeholder for the concrete Bug-ID.";
    }

    public static String getMessagePatternDescription()
    {
        // Built from getMessagePatternLabel, so the description names the field with the same text
        // its label shows.
        return
            "Specify how the commit message should be built from the entered Bug-ID. It must contain the placeholder %BUGID%. " +
            "When omitting '" + getMessagePatternLabel() + "' TalvaTra will use no special form for entering Bug-IDs but instead " +
            "use the regular expressions (further down) to extract the Bug-ID directly from the commit message.";
    }

    public static String getBugIdRegexDescription()
    {
        return
            "Enter the regular expression patterns for filtering out the Bug-ID from within a commit message.";
    }

    public static String getBugIdFilterDescription()
    {
        return
            "Specifies the expression for filtering out the pure Bug-ID.";
    }

    public static String getMessagePartDescription()
    {
        return
            "Can filter out a certain part of the message before.";
    }
}
