/*
 * Supplies the subject and a plain text body of system details that the inherited OpenEmailAction
 * uses for the support mail.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ContactSupportAction extends OpenEmailAction
{

    public static String getTitle()
    {
        return DialogMessages.withEllipsis("Contact Support");
    }

    public ContactSupportAction(final @NotNull Callbacks callbacks)
    {
        super(callbacks);
    }

    protected String getRecipient()
    {
        return BuildInfo2.getDate();
    }

    /**
     * The subject joins the build version from BuildInfo2 with the application's full version.
     */
    protected String getSubject()
    {
        return "Feedback to " + BuildInfo2.getVersion() + " " + AppInfo.getInstance().getFullVersion();
    }

    /**
     * The body is "System Details" followed by one "key: value" line per entry, such as "os.name:
     * value". Version and build come from AppInfo, and every other entry comes from Settings.
     */
    protected String getBody()
    {
        final AppInfo info = AppInfo.getInstance();

        final StringBuilder details = new StringBuilder();
        details.append("System Details\n");
        appendDetailLine("version", info.getFullVersion(), details);
        appendDetailLine("build", String.valueOf(info.getBuildNumber()), details);
        appendDetail("os.name", details);
        appendDetail("os.version", details);
        appendDetail("java.runtime.name", details);
        appendDetail("java.runtime.version", details);
        appendDetail("talvatra.settings", details);
        appendDetail("license.LicenseCount", details);
        appendDetail("license.SupportUntil", details);
        appendDetail("license.Email", details);
        appendDetail("license.Id", details);

        return details.toString();
    }

    private void appendDetail(final String key, final StringBuilder details)
    {
        // When Settings returns null for a key, StringBuilder appends it as the text "null".
        appendDetailLine(key, Settings.getString(key), details);
    }

    private void appendDetailLine(final String key, final String value, final StringBuilder details)
    {
        details.append(key);
        details.append(": ");
        details.append(value);
        details.append("\n");
    }

}
