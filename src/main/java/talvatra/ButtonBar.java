/*
 * Collects a dialog's bottom-row controls into three role lists as they are added, then orders
 * them and lays them out in one grid row when a build method is called. The build reorders the
 * composite's children to match that order. It also inserts a filler label that takes the spare
 * width, so leading controls stay on the left and trailing buttons on the right. Push buttons get
 * a minimum width scaled by the display factor.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * The row of buttons at the bottom of a dialog. Buttons are added with their role and placed
 * when the bar is built: buttons of the role OTHER, check boxes and links on the left, the
 * confirming and cancelling buttons on the right in the order of the platform (on the Mac the
 * first confirming button is the rightmost one, after Cancel).
 */
public final class ButtonBar {

	/**
	 * Base minimum width of a push button, multiplied by the DPI factor in build; for example, 150
	 * at a factor of 2.
	 */
	private static final int MIN_BUTTON_WIDTH = 75;

	private final Composite composite;
	private final List<Control> leading = new ArrayList<>();
	private final List<Control> affirmations = new ArrayList<>();
	private final List<Control> cancels = new ArrayList<>();

	public ButtonBar(@NotNull Composite parent) {
		this.composite = new Composite(parent, SWT.NONE);
	}

	/**
	 * Adds a button for the action; see {@link ButtonFactory#createButton(Action2, Composite)}.
	 */
	@NotNull
	public Button addAction(@NotNull Action2 action, @NotNull ButtonRole role) {
		final Button button = ButtonFactory.createButton(action, composite);
		// Every role other than OTHER and CANCEL counts as an affirmation.
		switch (role) {
			case OTHER:
				leading.add(button);
				break;
			case CANCEL:
				cancels.add(button);
				break;
			default:
				affirmations.add(button);
				break;
		}
		return button;
	}

	/**
	 * Adds a check box with the given text on the left of the bar.
	 */
	@NotNull
	public Button addButton(@NotNull String text) {
		final Button checkBox = new Button(composite, SWT.CHECK);
		checkBox.setText(text);
		leading.add(checkBox);
		return checkBox;
	}

	/**
	 * Adds a link (text with &lt;a&gt; tags) on the left of the bar; the listener is told when the
	 * link is clicked.
	 */
	@NotNull
	public Link addLink(@NotNull String text, @NotNull Listener listener) {
		final Link link = new Link(composite, SWT.NONE);
		link.setText(text);
		link.addListener(SWT.Selection, listener);
		leading.add(link);
		return link;
	}

	/**
	 * Lays the buttons out in the platform's order and returns the bar's control.
	 */
	@NotNull
	public Control buildStandardBar() {
		return build(false);
	}

	/**
	 * Like {@link #buildStandardBar()}, but the confirming and cancelling buttons in the opposite
	 * order.
	 */
	@NotNull
	public Control buildReversedBar() {
		return build(true);
	}

	@NotNull
	private Control build(boolean reversed) {
		final List<Control> trailing = new ArrayList<>();
		// Example: with affirmations OK and Apply and the cancel button Cancel, the order is
		// Cancel, Apply, OK on the Mac and OK, Apply, Cancel elsewhere. A reversed build turns
		// either sequence around.
		if (SystemInfo.isMac()) {
			trailing.addAll(cancels);
			final List<Control> reversedAffirmations = new ArrayList<>(affirmations);
			Collections.reverse(reversedAffirmations);
			trailing.addAll(reversedAffirmations);
		}
		else {
			trailing.addAll(affirmations);
			trailing.addAll(cancels);
		}
		if (reversed) {
			Collections.reverse(trailing);
		}

		final Label filler = new Label(composite, SWT.NONE);
		final List<Control> order = new ArrayList<>(leading);
		order.add(filler);
		order.addAll(trailing);
		for (Control control : order) {
			// moveBelow(null) puts each control last among the composite's children, so after the
			// loop the children follow the order list, which GridLayout fills from left to right.
			control.moveBelow(null);
		}

		// One column per control keeps everything in a single row.
		final GridLayout layout = new GridLayout(order.size(), false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		final int minWidth = MIN_BUTTON_WIDTH * SwtUtils.getDpiFactorOf(composite);
		for (Control control : order) {
			// Only the filler grabs extra horizontal space; every control fills its cell and is
			// centred vertically.
			final GridData data = new GridData(SWT.FILL, SWT.CENTER, control == filler, false);
			if (control instanceof Button && (control.getStyle() & SWT.PUSH) != 0) {
				// The hint never goes below the scaled minimum and widens for longer labels; check
				// boxes and links keep their natural size.
				data.widthHint = Math.max(minWidth, control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
			}
			control.setLayoutData(data);
		}
		return composite;
	}
}
