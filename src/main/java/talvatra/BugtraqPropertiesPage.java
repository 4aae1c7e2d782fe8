/*
 * Dialog page that edits one BugtraqProperties value. createContent builds the fields and fills
 * them from the given properties. It registers this page as validator for the message pattern and
 * both expression fields, binds every field to the dialog state and lays all widgets out in a
 * grid. edit rejects a message pattern without %BUGID%, and a part expression that has no ID
 * expression. performOk gathers the field values into a new BugtraqProperties, which getPath
 * returns afterwards.
 */
package talvatra;

import com.miratra.app.gui.LabelFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class BugtraqPropertiesPage extends ValidatedDialog implements EditorHandler
{
	/**
	 * Source of the initial field values only. It is never changed; the edited outcome goes to
	 * result4.
	 */
	private final BugtraqProperties properties;

	/**
	 * The widget fields stay null until createContent runs; createUrlSection assigns urlField.
	 */
	private LimitedTextField urlField;
	private CheckBoxField remindCheckbox;
	private LimitedTextField messageLabelField;
	private LimitedTextField messagePatternField;
	private BooleanInput bugIdIsRadio;
	private BooleanInput appendRadio;
	private ExpressionField messagePartExprField;
	private ExpressionField bugIdExprField;

	/**
	 * Null until performOk has run, so a cancelled dialog leaves getPath returning null.
	 */
	private BugtraqProperties result4;

	public BugtraqPropertiesPage(BugtraqProperties props, @NotNull DialogDisplayer displayer)
	{
		super(2160, "Configure bugtraq properties",
            "Configuring the bugtraq-properties allows to provide issue-tracker IDs which are linked to URLs so clicking the IDs in the log will open the browser.",
            displayer);
        this.properties = props;

		setTitle(BugtraqStrings.getEditTitle());
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent)
    {
        if (parent == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

		final Composite outline = WidgetFactory.createCompositeWithOutline(parent);

		// This call must come before the binding below, because it is what assigns urlField, which
		// is used at that point.
		final Control urlGroup = createUrlSection(outline);

		// Each field is created with the shared outline as parent and immediately loaded from the
		// stored property of the same meaning.
		remindCheckbox = new CheckBoxField(BugtraqStrings.getRemindBugIdLabel(), outline);
		remindCheckbox.setSelected(properties.isWarnIfNoIssue());

        messagePatternField = LimitedTextField.createSingleLine(BugtraqStrings.getMessagePatternLabel(), outline);
        messagePatternField.setValue(properties.getMessage());

        messageLabelField = LimitedTextField.createSingleLine(BugtraqStrings.getMessageLabel(), outline);
        messageLabelField.setValue(properties.getLabel());

        // The stored number flag sets the radio choice, and performOk reads it back through
        // findSelectedButton. The same round trip applies to the append radio below.
        bugIdIsRadio = BooleanInput.create(BugtraqStrings.getBugIdIsLabel(),
            BugtraqStrings.getArbitraryTextLabel(), BugtraqStrings.getNumericLabel(), false, outline);
        bugIdIsRadio.setBoolean(properties.isNumber());

        appendRadio = BooleanInput.create(BugtraqStrings.getAppendMessageLabel(),
            BugtraqStrings.getTopLabel(), BugtraqStrings.getBottomLabel(), false, outline);
        appendRadio.setBoolean(properties.isAppend());

        // The ID and part expressions are filled independently; either may start out null.
        bugIdExprField = ExpressionField.create(BugtraqStrings.getBugIdExpressionLabel(), true, outline);
        bugIdExprField.setValue(properties.getLogBugIdRegEx());

        messagePartExprField = ExpressionField.create(BugtraqStrings.getMessagePartExprLabel(), true, outline);
        messagePartExprField.setValue(properties.getLogPartRegEx());

        // Validators are registered only after every field exists, since registerValidators reads
        // three of them.
        registerValidators(getHandler());
        // Every field is then bound to the shared dialog state. The two expression fields use
        // attachTo instead of setValue.
        urlField.setValue(this.dialogState);
        remindCheckbox.setValue(this.dialogState);
        messagePatternField.setValue(this.dialogState);
        messageLabelField.setValue(this.dialogState);
        bugIdIsRadio.setValue(this.dialogState);
        appendRadio.setValue(this.dialogState);
        bugIdExprField.attachTo(this.dialogState);
        messagePartExprField.attachTo(this.dialogState);

        // Description labels get a 400-pixel wrap width scaled by the display's DPI factor, for
        // example 800 at factor 2.
        final int descWidth = 400 * SwtUtils.getDpiFactorOf(outline);
        final FormBuilder f = FormBuilder.create(outline);

        {
            f.startGrid();
            f.useDefaults();
            f.setMargins();

            {
                // The rows are declared first, and the widgets are then placed into this grid by
                // explicit indices. Any added widget needs both a row declaration and a matching
                // index.
                f.useDefaults();
                f.startGrid();
                f.beginRow();
                f.endRow();
                f.beginRow();
                f.endRow();
                f.beginRow();
                f.addSpacer();
                f.beginRow();
                f.endRow();
                f.beginRow();
                f.endRow();
                f.beginRow();
                f.endRow();
                f.beginRow();
                f.endRow();
                f.beginRow();
                f.addSpacer();
                f.beginRow();
                f.endRow();
                f.beginRow();
                f.endRow();
                f.beginRow();
                f.endRow();
                f.beginRow();
                f.endRow();
                f.beginRow();
                f.place(LabelFactory.create(BugtraqStrings.getUrlDescription(), SwtThreads.getHandler().getTextColor(), descWidth, outline), 0, 0, 1, 5);
                f.place(urlGroup, 2, 0, 1, 5);

                f.place(remindCheckbox, 4, 0, 1, 5);

                f.place(LabelFactory.create(BugtraqStrings.getMessagePatternDescription(), SwtThreads.getHandler().getTextColor(), descWidth, outline), 6, 0, 1, 5);
                f.place(messagePatternField, 8, 0, 1, 3);
                f.place(messageLabelField, 10, 0, 1, 3);
                f.place(bugIdIsRadio, 12, 0, 1, 3);
                f.place(appendRadio, 14, 0, 1, 3);

                f.place(LabelFactory.create(BugtraqStrings.getBugIdRegexDescription(), SwtThreads.getHandler().getTextColor(), descWidth, outline), 16, 0, 1, 5);
                f.placeAt(bugIdExprField.getControl(), 18, 0);
                f.place(bugIdExprField.getButton(), 18, 4);
                f.place(LabelFactory.create(BugtraqStrings.getBugIdFilterDescription(), SwtThreads.getHandler().getLabelColor(), outline), 20, 2, 1, 3);
                f.placeAt(messagePartExprField.getControl(), 22, 0);
                f.place(messagePartExprField.getButton(), 22, 4);
                f.place(LabelFactory.create(BugtraqStrings.getMessagePartDescription(), SwtThreads.getHandler().getLabelColor(), outline), 24, 2, 1, 3);
            }
        }

        return outline;
	}

    @Override
    public void edit(@NotNull Editor field) throws AppException
    {
        if (field == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Identity comparison: the runner passes back the very objects that registerValidators
        // submitted, so the branch tells which field is being checked.
        if (field == messagePatternField)
        {
            final String msg = messagePatternField.getValue();
			// A null pattern passes. Only a non-null pattern that lacks the placeholder is
			// rejected, because the formatter and commit message rely on that token.
			if (msg != null && !msg.contains("%BUGID%"))
            {
                throw new AppException("The message must contain the '%BUGID%' placeholder.");
            }
        }
        else if (field == messagePartExprField.getControl() || field == bugIdExprField.getControl())
        {
            // Both expression fields share this check, so editing either one re-validates the
            // pair. A part expression alone is rejected; an ID expression alone is accepted.
            final String part = messagePartExprField.getValue();
            final String bugId = bugIdExprField.getValue();

            if (part != null && bugId == null)
            {
                throw new AppException("When using '" + BugtraqStrings.getMessagePartExprLabel() +
                    "', '" + BugtraqStrings.getBugIdExpressionLabel() + "' has to be specified, too.");
            }
        }
    }

    @Override
    protected void performOk()
	{
		// The argument order must match BugtraqProperties.of: the label comes before the message,
		// and the ID expression before the part expression.
		result4 = BugtraqProperties.of(
			urlField.getValue(),
			remindCheckbox.isSelected(),
			messageLabelField.getValue(),
			messagePatternField.getValue(),
			bugIdIsRadio.findSelectedButton(),
			appendRadio.findSelectedButton(),
			bugIdExprField.getValue(),
			messagePartExprField.getValue());

		// The result is stored before delegating to the base class, so it is already set when OK
		// handling finishes.
		super.performOk();
	}

	/**
	 * Returns the edited properties, or null if OK was never performed.
	 */
	public BugtraqProperties getPath()
	{
		return result4;
	}

	private Control createUrlSection(Composite outline)
    {
		// The URL field lives in its own outlined group, together with the hint about the %BUGID%
		// placeholder.
		final Composite group = WidgetFactory.createCompositeWithOutline(outline);

        urlField = LimitedTextField.createSingleLine(BugtraqStrings.getUrlLabel(), group);
        urlField.setVisibleLength(30);
        urlField.setValue(properties.getUrl());

		{
			final FormBuilder f = FormBuilder.create(group);

            f.startGrid();
            f.useDefaults();
            f.setMargins();

            {
                f.beginRow();
                f.endRow();
                f.beginRow();
                // The field and its placeholder hint are placed in the second declared row of this
                // small grid.
                f.placeAt(urlField, 0, 0);
                f.place(LabelFactory.create(BugtraqStrings.getBugIdPlaceholderDescription(), SwtThreads.getHandler().getLabelColor(), group), 2, 2);
            }
		}

		return group;
	}

	private void registerValidators(EditorRunner subHandler)
    {
        // Only these three fields are validated; for each one, edit is invoked with this page as
        // the handler.
        subHandler.submit(messagePatternField, this);
        subHandler.submit(messagePartExprField.getControl(), this);
        subHandler.submit(bugIdExprField.getControl(), this);
	}
}
