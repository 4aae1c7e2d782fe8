/*
 * Shows one notification at a time in a bordered popup, with arrow buttons and wheel scrolling to
 * page through the list. setNotifications stores a copy of the list. Once the deferred step in
 * createControl has set the container, setNotifications calls refresh, which sorts the list, picks
 * the selected entry and rebuilds the single row. The service's store drives both the sort order
 * and suppression, and moving away from a notification suppresses it in the store. createControl
 * may run only once, because it asserts that no container exists yet.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.LayoutUtils;
import com.miratra.app.gui.LinkMouseListener;
import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

final class NotificationPanel {
	@NotNull
	final NotificationService context;

	/**
	 * Starts as an immutable empty list and is replaced by a mutable copy on each
	 * setNotifications; refresh sorts that copy in place.
	 */
	List<Notification> notifications;
	/**
	 * The notification being shown. It can remain set after it has left the list, in which case
	 * refresh falls back to the first entry.
	 */
	private Notification selected;
	private Composite container;


	public NotificationPanel(@NotNull NotificationService context) {
		notifications = Collections.emptyList();

		this.context = context;
	}

	@NotNull
	public Control createControl(@NotNull Composite parent) {
		Log2.assertTrue(container == null);

		final Composite composite = new Composite(parent, SWT.BORDER);
		ControlTheme.setSkinClass("notification", composite);
		// Children inherit the composite's background, so the row widgets take on the panel's
		// themed colour.
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		FillLayout layout = new FillLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		composite.setLayout(layout);

		Listener listener = new NotificationPanelListener(this);
		// One listener handles both events: it pages on wheel scrolls and, on dispose, removes
		// every listed notification from the store.
		composite.addListener(SWT.MouseWheel, listener);

		composite.addListener(SWT.Dispose, listener);
		composite.setData("MouseWheel", listener);

		// container is assigned only when this queued task runs, and the task then shows whatever
		// list was stored. Calls to setNotifications before that point only record the list.
		SwtThreads.runAsyncUnlessDisposed(new Runnable() {
			public void run() {
				container = composite;
				setNotifications(notifications);
			}
		}, composite);

		return composite;
	}

	public void setNotifications(@NotNull List<Notification> notifications) {
		// Measured before the copy replaces the old list. If the size changed, refresh receives
		// the current selection, which forces a redraw and suppresses that selection in the store.
		// If the size is equal, refresh receives null and redraws only when the selection must
		// fall back.
		boolean countChanged = this.notifications.size() != notifications.size();
		this.notifications = new ArrayList<Notification>(notifications);

		if (container == null || container.isDisposed()) {
			return;
		}

		// An empty list only hides the panel; the old selection and the old row stay in place.
		if (notifications.isEmpty()) {
			container.setVisible(false);
			return;
		}

		refresh(countChanged ? selected : null);
	}

	/**
	 * Steps one entry in the sorted list according to the sign of i, so a wheel count of 3 still
	 * moves by one. At either end nothing happens. If selected is not in the list, indexOf returns
	 * -1 and a positive i selects the first entry.
	 */
	void selectNext(int i) {
		int index = notifications.indexOf(selected);
		if (index < notifications.size() - 1 && i > 0) {
			refresh(notifications.get(index + 1));
		} else if (index > 0 && i < 0) {
			refresh(notifications.get(index - 1));
		}
	}

	private void refresh(Notification selectedNotification) {
		final NotificationStore store = context.getStore();
		// Sort order: notifications not yet in the store come first, then severity ERROR, WARNING,
		// INFO, then text. For example, a stored ERROR sorts after an unstored INFO.
		Collections.sort(notifications, new Comparator<Notification>() {
			public int compare(@NotNull Notification n1, @NotNull Notification n2) {
				boolean s1 = store.contains(n1);
				boolean s2 = store.contains(n2);
				if (s1 != s2) {
					return s1 ? 1 : -1;
				}

				NotificationSeverity sev1 = n1.getSeverity();
				NotificationSeverity sev2 = n2.getSeverity();

				if (sev1 != sev2) {
					// The switch runs only when the severities differ, so each case can rank n1
					// knowing n2 is different; WARNING falls after ERROR and before INFO.
					switch (sev1) {
						case ERROR:
							return -1;
						case WARNING:
							return sev2 == NotificationSeverity.ERROR ? 1 : -1;
						case INFO:
							return 1;
					}
				}

				return n1.getText().compareTo(n2.getText());
			}
		});

		// An explicit new selection suppresses, in the store, the entry being left.
		if (selectedNotification != null) {
			if (selected != null) {
				store.suppress(selected);
			}

			selected = selectedNotification;
		}

		// Falls back to the first sorted entry when nothing is selected or the selection has
		// vanished. Otherwise a call with no new selection leaves the shown row untouched. The
		// list is non-empty on every path that reaches here.
		if (selected == null || !notifications.contains(selected)) {
			selected = notifications.get(0);
		} else if (selectedNotification == null) {
			return;
		}

		// Redraw is off while the old row is disposed and the new one is built; the finally block
		// turns it back on even if building throws.
		container.setRedraw(false);
		try {
			Control[] children = container.getChildren();
			// Each refresh disposes one row and adds one, so the container holds at most one
			// child, and that child is the previous row.
			if (children.length == 1) {
				children[0].dispose();
			}
			addNotificationRow(selected, container);
			container.layout();
			adjustSize();
		} finally {
			container.setRedraw(true);
		}

		container.setVisible(true);
	}

	/**
	 * Lays the container out at its preferred size, capped at 300 pixels times the DPI factor.
	 * When the cap applies, the height is recomputed for the capped width, but the width is then
	 * restored to at least the preferred width. Example: at factor 1 with a preferred width of
	 * 450, computeSize(300, -1) sets the height, and x returns to max(x, 450).
	 */
	private void adjustSize() {
		int maxWidth = 300;

		Point size = LayoutUtils.getPreferredSize(container);
		int minWidth = size.x;
		maxWidth *= SwtUtils.getDpiFactorOf(container);
		if (size.x > maxWidth) {
			size = container.computeSize(maxWidth, -1);
		}
		size.x = Math.max(size.x, minWidth);
		LayoutUtils.setSize(container, size);
		container.getParent().layout();
	}

	/**
	 * Builds the row. A top form holds the severity icon above the prev/next arrows, and a nested
	 * form holds the message, the close icon and the rendered links. The top form fills column 0
	 * of the nested form across all its rows. Both text builders widen textLength[0], and that
	 * value fixes the width of the text column.
	 */
	private void addNotificationRow(@NotNull final Notification notification, @NotNull Composite parent) {
		RichTextBuilder richBuilder = new RichTextBuilder();
		notification.render(richBuilder);

		Composite borderComposite = WidgetFactory.createCompositeWithOutline(parent);
		ControlTheme.setSkinClass("inherit", borderComposite);

		final Label imageLabel = new Label(borderComposite, SWT.NONE);
		imageLabel.setImage(severityIcon(notification));

		final Button prevButton = new Button(borderComposite, SWT.ARROW | SWT.LEFT | SWT.FLAT);
		final Button nextButton = new Button(borderComposite, SWT.ARROW | SWT.RIGHT | SWT.FLAT);

		Listener arrowListener = new Listener() {
			public void handleEvent(Event e) {
				if (e.widget == prevButton) {
					selectNext(-1);
				} else if (e.widget == nextButton) {
					selectNext(1);
				}
			}
		};
		prevButton.addListener(SWT.Selection, arrowListener);
		nextButton.addListener(SWT.Selection, arrowListener);

		// Hide both arrows if there is nothing to navigate to
		int i = notifications.indexOf(notification);
		// i is -1 when the notification is not in the list, which disables the right arrow as well
		// as the left. Example: entry 0 of 3 has prev disabled and next enabled.
		boolean leftVisible = i > 0;
		boolean rightVisible = i >= 0 && i < notifications.size() - 1;
		if (leftVisible || rightVisible) {
			prevButton.setEnabled(leftVisible);
			nextButton.setEnabled(rightVisible);
		} else {
			prevButton.setVisible(false);
			nextButton.setVisible(false);
		}

		FormBuilder fbTop = new FormBuilder(borderComposite);

		fbTop.addPreferredColumn();
		fbTop.addFillColumn();
		fbTop.addPreferredColumn();

		// The icon spans all three columns of the top form, above the arrow row.
		fbTop.add(imageLabel, fbTop.addRow(), 0, 1, 3, false, false, false, false);

		fbTop.addGapRow();
		int rowButtons = fbTop.addRow();
		fbTop.add(prevButton, rowButtons, 0);
		fbTop.add(nextButton, rowButtons, 2);

		String text = notification.getText();
		// With several entries the text gets a position prefix; for example, the second of 3
		// becomes "2/3: " followed by the text.
		if (notifications.size() > 1) {
			text = (i + 1) + "/" + notifications.size() + ": " + text;
		}
		// A one-element array lets createMessageText report its measured width back. It starts at
		// 0 and only grows.
		int[] textLength = new int[1];
		Control textContainer = createTextContainer(text, textLength, borderComposite);

		// When called from refresh, selected is the same object as notification, so the close icon
		// dismisses the shown entry.
		Control closeContainer = createCloseButton(selected, borderComposite);
		closeContainer.setVisible(notification.isDismissible());

		Control linksContainer = createLinksText(notification, richBuilder, textLength, borderComposite);

		FormBuilder fbText = FormBuilder.createNested(borderComposite);
		fbText.addPreferredColumn();
		fbText.addGapColumn();
		fbText.addFixedColumn(textLength[0]);
		fbText.addGapColumn();

		fbText.addPreferredColumn();
		int rowText = fbText.addRow();
		fbText.add(textContainer, rowText, 2);
		// Column 4 is the close icon; the links below start in column 2 and span three columns,
		// out to the close column.
		fbText.add(closeContainer, rowText, 4, true, true, false, true);

		fbText.addGapRow();
		fbText.add(linksContainer, fbText.addRow(), 2, 1, 3);

		fbText.addFillRow();
		int lastRow = fbText.getLastRow();
		// The top form spans every row from the message row to the final fill row.
		fbText.add(fbTop, rowText, 0, lastRow - rowText + 1, 1, true, true, false, false);
	}

	@NotNull
	private Image severityIcon(@NotNull Notification notification) {
		switch (notification.getSeverity()) {
			case ERROR:
				return Icons3.getError();
			case WARNING:
				return Icons3.getWarning();
			case INFO:
			default:
				return Icons3.getInfo();
		}
	}

	@NotNull
	private Control createCloseButton(@NotNull final Notification notification, @NotNull Composite parent) {
		final Label closeLabel = new Label(parent, SWT.NONE);
		closeLabel.setImage(Icons3.getErrorSmall());

		Cursor cursor = SwtThreads.getSystemCursor(SWT.CURSOR_HAND);
		closeLabel.setCursor(cursor);
		closeLabel.addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event e) {
				DefaultNotificationService.LOG.info("Close button clicked " + notification);
				notification.dismiss();
			}
		});
		return closeLabel;
	}

	@NotNull
	private StyledText createMessageText(@NotNull String text, @Nullable RichTextBuilder richText, Font font, int[] textLength, Composite parent) {
		final Composite c = WidgetFactory.createCompositeWithOutline(parent);
		ControlTheme.setSkinClass("inherit", c);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		c.setLayout(layout);

		final StyledText text2 = new StyledText(c, SWT.WRAP | SWT.READ_ONLY);
		text2.setBackground(c.getBackground());
		ControlTheme.setSkinClass("inherit", text2);
		// Removing the caret keeps the read-only text from showing an insertion cursor.
		text2.setCaret(null);

		text2.setFont(font);

		// We want to optimize the width with spaces instead of breaking,
		// so we calculate the text size with newlines instead of spaces
		StyleRange[] styles = null;
		if (richText != null) {
			styles = richText.buildRanges((Control) text2);
		}
		// The replaced string has the same length as the text, so the style ranges built for the
		// text still line up. StyledText drops styles when its text is replaced, which is why they
		// are reapplied after each setText.
		String optimizationText = text.replace(' ', '\n');
		text2.setText(optimizationText);
		if (styles != null) {
			text2.setStyleRanges(styles);
		}

		// Example: for "Restart now" the widest line is "Restart", and its width becomes the lower
		// bound for the shared text column.
		textLength[0] = Math.max(LayoutUtils.getPreferredSize(text2).x, textLength[0]);

		text2.setText(text);
		if (styles != null) {
			text2.setStyleRanges(styles);
			richText.applyBullets(text2);
		}
		int optimalTextLength = LayoutUtils.getPreferredSize(text2).x;

		GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
		int dpiFactor = SwtUtils.getDpiFactorOf(text2);
		// At DPI factor 2 the cap is 800.
		optimalTextLength = Math.min(optimalTextLength, 400 * dpiFactor);

		textData.widthHint = optimalTextLength;
		text2.setLayoutData(textData);
		LayoutUtils.pack(c);
		// The hint is reset to -1 after packing, so later layouts use the preferred size instead.
		textData.widthHint = -1;

		return text2;
	}

	@NotNull
	private Control createTextContainer(@NotNull String text, int[] textLength, Composite parent) {
		Font font = SwtThreads.getHandler().getMainFont();
		StyledText styledText = createMessageText(text, null, font, textLength, parent);
		return styledText.getParent();
	}

	@NotNull
	private Control createLinksText(@NotNull final Notification notification, @NotNull RichTextBuilder richText, int[] textLength, Composite parent) {
		Font font = SwtThreads.getHandler().getSecondaryFont();
		final StyledText text = createMessageText(richText.getText(), richText, font, textLength, parent);

		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				if (e.type == SWT.MouseUp && e.button == 1) {
					String action = LinkMouseListener.getLinkAt(text, e.x, e.y);
					if (action != null) {
						DefaultNotificationService.LOG.info("Link " + action + " clicked for " + notification);
						notification.handleAction(action);
					}
				} else if (e.type == SWT.FocusOut) {
					// Collapses the selection to offset 0.
					text.setSelection(0);
				}
			}
		};
		text.addListener(SWT.FocusOut, listener);
		text.addListener(SWT.MouseUp, listener);
		return text.getParent();
	}
}
