/*
 * Shows a survey as a message dialog: one button or check box per survey entry, with optional
 * linked descriptions, plus a free-text comment box. The static show method builds the dialog and
 * hands it to a SurveyOptionHandler; createContent builds the form and fills the controls map,
 * which onFinished later reads back. Submit, remind-later and skip actions sit in the button bar
 * beside a privacy link whose tooltip says what is sent. onFinished either just marks the dialog
 * postponed and performs OK, or gathers each entry's selection and the comment and runs a
 * SurveySubmitTask under a progress dialog.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.LinkTooltip;
import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WrappedLinkLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

public final class SurveyDialog extends MessageDialog {
    final RepositoryDescriptor survey;
    private final WorkspaceContext context2;
    private final Map controls = new HashMap();
    private final Action2 submitAction;
    private final Action2 remindLaterAction;
    private TextField commentBox;
    private boolean postponed;
    LinkTooltip privacyLink;

    public static void show(@NotNull final RepositoryDescriptor survey, @NotNull final WorkspaceContext context, @NotNull final ProductImpl product, @NotNull final DialogDisplayer displayer) {
        final SurveyDialog dialog = new SurveyDialog(survey, context, displayer);
        dialog.show(new SurveyOptionHandler(dialog, context, survey, product));
    }

    private SurveyDialog(@NotNull final RepositoryDescriptor survey, @NotNull final WorkspaceContext context, @NotNull final DialogDisplayer displayer) {
        super(268437600, survey.getLocation(), survey.getChecksum(), displayer);

        this.survey = survey;
        this.context2 = context;

        setTitle(BuildInfo2.getVersion() + " User Survey");
        markForceActive();

        submitAction = new SubmitSurveyAction(this);
        // The submit button's text comes from the descriptor's revision.
        submitAction.setLabel(survey.getRevision());
        remindLaterAction = new ResetAction(this);
        remindLaterAction.setLabel("Remind me Later");
        remindLaterAction.init();

        // The inherited cancel action becomes the Skip button.
        getCancelAction().setLabel("Skip");
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull final Composite parent) {
        final Composite contentPanel = WidgetFactory.createCompositeWithOutline(parent);
        // Created on the first enabled entry and shared by every ButtonBinding, so a survey with
        // no enabled entries never creates one.
        ButtonStyler styler1 = null;

        final FormBuilder formBuilder = FormBuilder.create(contentPanel);
        formBuilder.reset();
        formBuilder.beginSection();

        formBuilder.add(WidgetFactory.createWrappedLabel(survey.getBranch(), contentPanel),
                formBuilder.currentRow(), 0, 1, 2);

        boolean newParagraph = true;
        for (final Iterator it = survey.getEntries().iterator(); it.hasNext();) {
            final NamedValue entry = (NamedValue) it.next();
            final Editor controlBinding;

            final String name = entry.getName();
            // Enabled entries get a styled button binding, others a plain check box; onFinished
            // accepts only these two editor types.
            if (entry.isEnabled()) {
                if (styler1 == null) {
                    styler1 = new ButtonStyler();
                }
                controlBinding = new ButtonBinding(name, styler1, contentPanel);
            }
            else {
                controlBinding = new CheckBoxField(name, contentPanel);
            }
            controls.put(entry, controlBinding);
            // Each binding gets the same dialogState object; addButtons later registers the submit
            // and remind-later buttons with it too.
            controlBinding.setValue(dialogState);

            // The first control, and any control after an entry with a description, calls
            // continueRow; one after an entry without description calls newRow. For A (with
            // description), B (without), C: A continues, B continues, C starts a new row.
            if (newParagraph) {
                formBuilder.continueRow();
            }
            else {
                formBuilder.newRow();
            }
            formBuilder.add(controlBinding.getEditorControl(),
                formBuilder.currentRow(), 0, 1, 2, true, true, true, false);

            final String description = entry.getValue();
            if (description != null) {
                formBuilder.newRow();
                // The description is a link-aware wrapped label, 400 times the panel's DPI factor
                // wide, on its own row.
                formBuilder.add(WrappedLinkLabel.create(description, SwtThreads.getHandler().getLinkListener(), 400 * SwtUtils.getDpiFactorOf(contentPanel), contentPanel),
                        formBuilder.currentRow(), 1);
            }

            newParagraph = description != null;
        }

        commentBox = new TextField("Optional comments " +
                        "(include your email address if you want to be contacted by " +
                        BuildInfo2.getAuthor() + ")", true, contentPanel);
        commentBox.setPreferredSize(new Point(300, 100));
        formBuilder.continueRow();
        formBuilder.add(commentBox.getControl(), formBuilder.currentRow(), 0, 1, 2);
        formBuilder.newRow();
        // The field's label control and editor control go on consecutive rows, the editor placed
        // via lastRow.
        formBuilder.add(commentBox.getEditorControl(), formBuilder.lastRow(), 0, 1, 2);

        return contentPanel;
    }

    @Override
    protected void addButtons(@NotNull final ButtonBar buttonBar) {
        // Submit and remind-later both take the affirmation role; submit also becomes the default
        // button.
        final Button submitButton = buttonBar.addAction(submitAction, ButtonRole.AFFIRMATION);
        final Button remindLaterButton = buttonBar.addAction(remindLaterAction, ButtonRole.AFFIRMATION);
        buttonBar.addAction(getCancelAction(), ButtonRole.CANCEL);

        setDefaultButton(submitButton);
        dialogState.addButton(submitButton);
        dialogState.addButton(remindLaterButton);

        // The link's listener receives the dialog itself; the rich text built below becomes the
        // tooltip content.
        final Link link = buttonBar.addLink("<a href=\"click\">Privacy Statement</a>", new PrivacyLinkListener(this));
        privacyLink = new LinkTooltip(link);
        final String productAuthor = BuildInfo2.getAuthor();
        final String productName = BuildInfo2.getVersion();
        final RichTextBuilder builder9 = new RichTextBuilder();
        builder9.appendBold("Which information will be submitted?");
        builder9.padToLine(1);
        builder9.append(productName + " will submit your votes and comments as entered in this dialog,");
        builder9.padToLine(1);
        builder9.append("your operating system name and version, your " +
                productName + " version number");
        builder9.padToLine(1);
        builder9.append("and the signature line (hash) of your license file to assert unique votes.");
        builder9.padToLine(1);
        builder9.append("No other information will be submitted.");
        builder9.padToLine(2);
        builder9.appendBold("Use of Your Submitted Information");
        builder9.padToLine(1);
        builder9.append(productAuthor + " collects and uses this information solely for the purpose of");
        builder9.padToLine(1);
        builder9.append("making development plans for " + productName + ".");
        // The security paragraph is added only when the survey URL's protocol is exactly the
        // lowercase string https.
        if (survey.getUrl().getProtocol().equals("https")) {
            builder9.padToLine(2);
            builder9.appendBold("Security of Your Submitted Information");
            builder9.padToLine(1);
            builder9.append("Your submitted information will be protect through the use of encryption,");
            builder9.padToLine(1);
            builder9.append("specifically the Secure Socket Layer (SSL) protocol.");
        }
        privacyLink.setContent(builder9);
    }

    public boolean isPostponed() {
        return postponed;
    }

    /**
     * A false value only marks the dialog postponed and performs OK; a true value collects
     * the answers and starts the upload.
     */
    void onFinished(boolean finished) {
        // postponed is set before performOk, so isPostponed already reports true during it; no
        // answers are read or sent.
        if (!finished) {
            postponed = true;
            super.performOk();
            return;
        }

        final Map data = new HashMap();
        // Reads the controls createContent registered, so this must run after the content exists;
        // map order is unspecified, but each answer stays keyed by its entry.
        for (final Iterator it = controls.keySet().iterator(); it.hasNext();) {
            final NamedValue entry = (NamedValue) it.next();
            final Editor binding = (Editor) controls.get(entry);

            final boolean selected;
            if (binding instanceof CheckBoxField) {
                selected = ((CheckBoxField) binding).isSelected();
            }
            else if (binding instanceof ButtonBinding) {
                selected = ((ButtonBinding) binding).isSelected();
            }
            else {
                // Reached only if the map held an editor type createContent never puts there.
                throw new BugException();
            }
            data.put(entry, selected);
        }
        final String comment = commentBox.getValueOrEmpty();

        final DialogDisplayer displayer = getDisplayer();
        // The task gets the entry-to-boolean map, the comment text, a FeedbackResultHandler tied
        // to this dialog and the workspace context, and runs in a progress dialog titled like this
        // one on the workspace view.
        final ProgressTask9 task = new SurveySubmitTask(survey, data, comment,
                new FeedbackResultHandler(this, displayer), context2,
            displayer);
        ProgressDialog.show(task, context2.getView(), getTitle(), false, true, displayer);
    }
 }
