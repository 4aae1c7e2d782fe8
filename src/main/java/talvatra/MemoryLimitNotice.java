/*
 * Warning notification shown when heap use stays high. It explains that the application is near
 * its configured memory limit and gives instructions for raising the limit. It also offers a
 * button that opens the contact-support action through the monitor's host callbacks.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

class MemoryLimitNotice extends Notification {
    /**
     * Action id shared by the button added in render and the check in handleAction; the button
     * works only while both use this value.
     */
    private final String contactId = "contact-us";

    final MemoryGcMonitor owner;

    MemoryLimitNotice(MemoryGcMonitor owner, String id, String value1, String value2, NotificationSeverity value3, NotificationHandle value4, boolean value5, NotificationController value0) {
        super(id, value1, value2, value3, value4, value5, value0);
        this.owner = owner;
    }

    @Override
    public void render(@NotNull ActionBuilder content) {
        content.addText(AppInfo.getVersion() + " is close to the configured memory limit.");
        content.addLineBreaks(2);
        StringBuilder text = new StringBuilder();
        text.append("If you are working with huge repositories, this may be OK. In this case, ");
        // MemoryHint writes the steps for raising the limit into the middle of this sentence.
        MemoryHint.appendIncreaseInstructions(true, text);
        text.append(" and restart ");
        text.append(AppInfo.getVersion());
        text.append(" for better performance.");
        content.addText(text.toString());
        content.addLineBreaks(2);
        content.addText("If you feel that the configured memory limit is already quite high or you are not working with huge repositories, this may indicate a problem. Please let us know about it.");
        content.addLineBreaks(2);
        addButton("Report to Support", this.contactId, content);
    }

    @Override
    public void handleAction(@NotNull String id) {
        // Any other action id is ignored.
        if (this.contactId.equals(id)) {
            new ContactSupportAction(this.owner.host).perform();
        }
    }
}
