/*
 * A notification about a support period that has ended or is ending. It renders two paragraphs, a
 * purchase button, and remind-later and don't-show-again entries. The purchase command opens what
 * the branding formats for the key "notification", and every other action goes to the base class.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class SupportExpiryNotification extends Notification
{
	/**
	 * This is the command string built for the purchase button; handleAction compares incoming
	 * actions against it.
	 */
	private final String commandKey = commandKey("purchase-update");
	/**
	 * True selects the past-tense wording ("expired"), and false selects the future wording ("will
	 * end").
	 */
	final boolean notifyOnly;
	final Branding branding;
	final AppBootstrap owner;

	SupportExpiryNotification(AppBootstrap owner, String id, String title, String description, NotificationSeverity severity, NotificationHandle handle, boolean showDetails, NotificationController controller, boolean notifyOnly, Branding settings)
{
  super(id, title, description, severity, handle, showDetails, controller);

  this.owner = owner;

  this.notifyOnly = notifyOnly;
  this.branding = settings;
}

	@Override
	public void render(ActionBuilder builder)
{
		if (builder == null) {
	throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
}
	builder.append(this.notifyOnly ? "You may continue to use " + BuildInfo2.getVersion() + ", just your support period expired." : "You may continue to use " + BuildInfo2.getVersion() + ", just your support period will end.");

  builder.appendLineBreaks(2);
  builder.append("To extend your support, please purchase an update license and upgrade to the latest " + BuildInfo2.getVersion() + " version. " + "To ignore this message, click the red close button.");

  builder.appendLineBreaks(2);
  addButton(RegistrationTexts.purchaseTitle(true), this.commandKey, builder);
  addSeparator(builder);
  addRemindLater(builder);
  addSeparator(builder);
  addDontShowAgain(builder);
}

	@Override
	public void handleAction(String action)
{
		if (action == null) {
	throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
}
	// Only the purchase command is handled here; all other actions, such as those from the
	// remind-later and don't-show-again entries, are passed to Notification.handleAction.
	if (this.commandKey.equals(action))
    CommandLauncher.open(this.branding.format("notification", null));
  else
    super.handleAction(action);
}

	@Override
	protected void remindLater()
{
  // This passes 7 to snooze, whose unit is defined in Notification.
  snooze(7);
}

	@Override
	public void dismiss()
{
  // Dismissing closes with the flag set to true, unlike the "remove" action in
  // NonBreakingSpaceNotification.
  close(true);
}
}
