package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BugtraqProperties
{
	/**
	 * The 'url' bugtraq-property specifies the URL-schema for accessing
	 * the issue tracker. '%BUGID%' is used as a placeholder.
	 */
	private final String url;

	/**
	 * The property 'warnifnoissue' has a boolean value. If this is
	 * set to 'true', then the user will be reminded to enter a bug-id.
	 *
	 * 'warnifnoissue' may be omitted, in that case it has the value 'false'.
	 */
	private final boolean warnIfNoIssue;

	/**
	 * The property 'label' is used to specify a label for editing the
	 * issue-tracker-id.
	 */
	private final String label;

	/**
	 * The Property 'message' is used to format a commit log message, in case of using
     * an issue-tracker. It contains the '%BUGID%' placeholder, which is replaced with
     * the concrete Bug-ID.
	 */
	private final String message;

	/**
	 * The property 'number' indicates whether a Bug-ID is numeric ('true')
	 * or arbitrary text ('false').
	 */
	private final boolean number;

	/**
	 * The property 'append' specifies whether the Bug-ID-Statement will be appended
	 * to the commit message ('true') or prepended ('false').
	 */
	private final boolean append;

	private final String logBugIdRegEx;

	private final String logPartRegEx;

    /**
     * Builds the properties from SVN property entries. Missing booleans default to number=true,
     * append=true and warnifnoissue=false.
     */
    public static BugtraqProperties fromSvnProperties(List props)
	{
		String url = null;
		boolean warnIfNoIssue = false;
		String label = null;
		String message = null;
		boolean number = true;
		boolean append = true;
		String logRegEx = null;

		for (final Iterator it = props.iterator(); it.hasNext();)
		{
			final PropertyEntry2 prop = (PropertyEntry2)it.next();
			url = getStringPropertyValue("bugtraq:url", prop, url);
			warnIfNoIssue = getBooleanPropertyValue("bugtraq:warnifnoissue", prop, warnIfNoIssue);
			label = getStringPropertyValue("bugtraq:label", prop, label);
			message = getStringPropertyValue("bugtraq:message", prop, message);
			number = getBooleanPropertyValue("bugtraq:number", prop, number);
			append = getBooleanPropertyValue("bugtraq:append", prop, append);
			logRegEx = getStringPropertyValue("bugtraq:logregex", prop, logRegEx);
		}

        String logPartRegEx = null;
        String logBugIdRegEx = null;
        if (logRegEx != null)
        {
        	// A single line of logregex is the Bug-ID regex. With two or more lines, the first is
        	// the message-part regex and the second is the Bug-ID regex; any further lines are
        	// ignored.
        	final List regExs = StringUtils.split(
                normalizeNewlines(logRegEx.trim()), "\n", false);
            if (regExs.size() == 1)
            {
                logBugIdRegEx = (String)regExs.get(0);
            }
            else if (regExs.size() > 1)
            {
                logPartRegEx = (String)regExs.get(0);
                logBugIdRegEx = (String)regExs.get(1);
            }
        }

        return new BugtraqProperties(url, warnIfNoIssue, label, message, number, append, logBugIdRegEx, logPartRegEx);
	}

    /**
     * Writes every bugtraq property, using a null value where a property should be absent.
     */
    public static List toSvnProperties(BugtraqProperties props)
	{
		final List bugtraqProperties = new ArrayList();

        addStringProperty("bugtraq:url", props.getUrl(), bugtraqProperties);
        addStringProperty("bugtraq:label", props.getLabel(), bugtraqProperties);
        addStringProperty("bugtraq:message", props.getMessage(), bugtraqProperties);
        // number and append are dropped at their default of true only when no message is set.
        addBooleanProperty("bugtraq:number", props.isNumber(),
            props.getMessage() == null ? Boolean.TRUE : null, bugtraqProperties);
        addBooleanProperty("bugtraq:append", props.isAppend(),
            props.getMessage() == null ? Boolean.TRUE : null, bugtraqProperties);

        final StringBuilder logRegEx = new StringBuilder();
        if (props.getLogPartRegEx() != null)
        {
            logRegEx.append(props.getLogPartRegEx());
        }
        if (props.getLogBugIdRegEx() != null)
        {
            // The part regex comes first and the Bug-ID regex second, mirroring the parsing in
            // fromSvnProperties.
            if (logRegEx.length() > 0)
            {
                logRegEx.append("\n");
            }
            logRegEx.append(props.getLogBugIdRegEx());
        }
        final String logRegExStr = StringUtils.nullIfEmpty(logRegEx.toString());
        addStringProperty("bugtraq:logregex", logRegExStr, bugtraqProperties);

        // warnifnoissue=false is dropped only when there is neither a regex nor a message.
        addBooleanProperty("bugtraq:warnifnoissue", props.isWarnIfNoIssue(),
            (logRegExStr == null && props.getMessage() == null ? Boolean.FALSE : null), bugtraqProperties);

		return bugtraqProperties;
	}

    public static BugtraqProperties of(String url, boolean warnIfNoIssue, String label, String message, boolean number, boolean append, String logBugIdRegEx, String logPartRegEx)
    {
        return new BugtraqProperties(url, warnIfNoIssue, label, message, number, append, logBugIdRegEx, logPartRegEx);
    }

    /**
     * Compares all fields by value; both arguments must be non-null.
     */
    public static boolean isSameAs(@NotNull BugtraqProperties a, @NotNull BugtraqProperties b)
    {
        if (a == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (b == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        return Objects.equals(a.url, b.url) &&
            a.warnIfNoIssue == b.warnIfNoIssue &&
            Objects.equals(a.label, b.label) &&
            Objects.equals(a.message, b.message) &&
            a.number == b.number &&
            a.append == b.append &&
            Objects.equals(a.logBugIdRegEx, b.logBugIdRegEx) &&
            Objects.equals(a.logPartRegEx, b.logPartRegEx);
    }

    private BugtraqProperties(String url, boolean warnIfNoIssue, String label, String message, boolean number, boolean append, String logBugIdRegEx, String logPartRegEx)
    {
        this.url = url;
        this.warnIfNoIssue = warnIfNoIssue;
        this.label = label;
        this.message = message;
        this.number = number;
        this.append = append;
        this.logBugIdRegEx = logBugIdRegEx;
        this.logPartRegEx = logPartRegEx;
    }

    @Override
    public String toString()
    {
        return "url=" + url + ";" +
            "warnIfNoIssue=" + warnIfNoIssue + ";" +
            "label=" + label + ";" +
            "message=" + message + ";" +
            "number=" + number + ";" +
            "append=" + append + ";" +
            "logBugIdRegEx=" + logBugIdRegEx  + ";" +
            "logPartRegEx" + logPartRegEx;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean isWarnIfNoIssue()
    {
        return warnIfNoIssue;
    }

    public String getLabel()
    {
        return label;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isNumber()
    {
        return number;
    }

    public boolean isAppend()
    {
        return append;
    }

    public String getLogBugIdRegEx()
    {
        return logBugIdRegEx;
    }

    public String getLogPartRegEx()
    {
        return logPartRegEx;
    }

    private static String normalizeNewlines(String str)
    {
        // \r\n is replaced before lone \r, so a CRLF pair becomes a single newline.
        return str.replaceAll("\r\n", "\n").replaceAll("\r", "\n");
    }

    /**
     * Helper method for adding a string property for the specified string value.
     *
     * @param name the name of the property
     * @param value the value
     * @param props the list of properties
     */
    private static void addStringProperty(String name, @Nullable String value, List props)
    {
        props.add(PropertyEntry2.create(name, PropertyEntry2.toBytes(value), false));
    }

    /**
     * Helper method for adding a boolean property for the specified boolean value.
     *
     * @param name the name of the property
     * @param value the value
     * @param omitValue the value to omit, or <code>null</code>
     * @param props the list of properties
     */
    private static void addBooleanProperty(String name, boolean value, @Nullable Boolean omitValue, List props)
    {
        final String strValue;
        if (omitValue != null && value == omitValue.booleanValue())
        {
            strValue = null;
        }
        else
        {
            strValue = value ? "true" : "false";
        }

        props.add(PropertyEntry2.create(name, PropertyEntry2.toBytes(strValue), false));
    }

    /**
	 * Helper for extracting the string value from a property-entry.
	 *
	 * @param expected the expected bugtraq-propname.
     * @param prop the property to check.
     * @param oldValue the old value.
     * @return the value of the property, if it matches the expected property name, else the specified old value.
	 */
	@Nullable
	private static String getStringPropertyValue(String expected, PropertyEntry2 prop, @Nullable String oldValue)
	{
		if (!Objects.equals(expected, prop.getName()))
		{
			return oldValue;
		}

        return prop.getText();
	}

	/**
	 * Helper for extracting the boolean value from a property-entry.
	 *
	 * @param expected the expected bugtraq-propname.
     * @param prop the property to check.
     * @param oldValue the old value.
     * @return the boolean value of the property, if it matches the expected property name, else the specified old value.
	 */
	private static boolean getBooleanPropertyValue(String expected, PropertyEntry2 prop, boolean oldValue)
	{
		if (!Objects.equals(expected, prop.getName()))
		{
			return oldValue;
		}

        // Only the exact texts "true" and "yes" count as true; anything else, including null, is
        // false.
        return "true".equals(prop.getText()) || "yes".equals(prop.getText());
	}
}
