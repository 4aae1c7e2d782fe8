/*
 * Dialog offering Left and Right options, each with its own selected and enabled state.
 * updateFlags copies the checkbox selections into leftFlag and rightFlag, so isLeftFlag and
 * isRightFlag return false until updateFlags has run.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class TwoSidedOptions extends SideSelectionDialog
{
	private final SideOption left;
	private final SideOption right;

	private boolean leftFlag;
	private boolean rightFlag;

	/**
	 * Convenience form in which both options are enabled and no enabled text is given.
	 */
	public TwoSidedOptions(boolean leftSelected, boolean rightSelected, boolean multi, @NotNull DialogDisplayer parent)
	{
		this(leftSelected, true, null, rightSelected, true, null, multi, parent);
	}

	public TwoSidedOptions(boolean leftSelected, boolean leftEnabled, String leftEnabledText,
						   boolean rightSelected, boolean rightEnabled, String rightEnabledText,
						   boolean multi, @NotNull DialogDisplayer parent)
	{
		super(multi, parent);

		left = addSideOption("Left", leftSelected, leftEnabled, leftEnabledText);
		right = addSideOption("Right", rightSelected, rightEnabled, rightEnabledText);
	}

	@Override
	protected void updateFlags()
	{
		leftFlag = left.isSelected();
		rightFlag = right.isSelected();
	}

	public boolean isLeftFlag()
	{
		return leftFlag;
	}

	public boolean isRightFlag()
	{
		return rightFlag;
	}
}
