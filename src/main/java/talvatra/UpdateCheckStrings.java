/*
 * Fixed English texts for the update-check menu items and dialogs. The label variants wrap the
 * plain texts with DialogMessages.withEllipsis, so changing a text also changes its label.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;

/**
 * Strings related to checking for new versions and latest builds.
 */
public class UpdateCheckStrings {
    public static String checkNewVersionLabel() {
        return DialogMessages.withEllipsis(checkNewVersionText());
    }

    public static String checkLatestBuildLabel() {
        return DialogMessages.withEllipsis(checkLatestBuildText());
    }

    public static String checkNewVersionText() {
        return "Check for New Version";
    }

    public static String checkLatestBuildText() {
        return "Check for Latest Build";
    }

    public static String checkNewVersionTitle() {
        // This has the same wording as checkNewVersionText but is a separate method, so the dialog
        // title can change on its own.
        return "Check for New Version";
    }

    public static String lastCheckMessage(Date date, DateFormat format) {
        // The date is formatted with the caller's DateFormat, so the caller decides its style and
        // locale.
        return "The last check was performed on " + format.format(date) + ".";
    }

    public static String autoDownloadText() {
        return "Automatically download program updates";
    }

    public static String confirmLatestBuildText() {
        return "Are you sure to download the latest build?";
    }

    public static String latestBuildWarningText() {
        return "Only use the latest build if requested by the support team.";
    }

	public static String getLatestBuildText() {
		return "Get Latest Build";
	}
}
