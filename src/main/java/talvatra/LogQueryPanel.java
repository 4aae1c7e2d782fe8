/*
 * Builds an SWT form of radio choices with their text fields, restores a stored choice into it
 * and, on request, turns the selected choice into a LogQuery. Calls must follow the order
 * createIn, then initialize, setHandler or registerMnemonics, then load or edit, because the
 * widgets these use are created only in createIn. The previous-revisions row exists only when
 * showPrevious is set; otherwise previousRadio and previousField stay null, and every method
 * checks previousRadio before touching them. Invalid input surfaces as an AppException from load,
 * which edit reuses for validation.
 */
package talvatra;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Panel choosing how far back a log or annotation reaches: the previous number of revisions, the
 * last days, weeks or months, back to a date or a revision, or to the repository's creation. It
 * turns the choice into the LogQuery that resolves the first revision.
 */
public final class LogQueryPanel implements EditorHandler {
    /**
     * These are the values passed to LogStartSettings.setType; load writes only these two, and
     * initialize reads them back.
     */
    private static final int TYPE_REVISIONS = 0;
    private static final int TYPE_DAYS = 1;
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Calendar fields indexed by the unit combo's selection, matching the item order days, weeks,
     * months set in createIn.
     */
    private static final int[] UNITS = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH};

    private final boolean showPrevious;
    private ButtonBinding previousRadio;
    private TextField previousField;
    private ButtonBinding lastRadio;
    private TextField lastField;
    private ComboInput unitCombo;
    private ButtonBinding dateRadio;
    private TextField dateField;
    private ButtonBinding revisionRadio;
    private TextField revisionField;
    private ButtonBinding allRadio;

    /**
     * The "previous revisions" choice is offered only with showPrevious.
     */
    public LogQueryPanel(boolean showPrevious, @NotNull WorkingCopyContext target, @NotNull ChooserContext context, @NotNull DialogDisplayer displayer) {
        this.showPrevious = showPrevious;
    }

    public void createIn(@NotNull Composite parent) {
        final Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        final ButtonStyler styler = new ButtonStyler();
        final FormBuilder form = FormBuilder.create(composite);
        // The grid has five columns: radios in column 0, text fields in column 2, and the trailing
        // label or unit combo in column 4, with gaps at columns 1 and 3.
        form.addColumn();
        form.addColumnGap();
        form.addColumn();
        form.addColumnGap();
        form.addFillColumn();
        if (this.showPrevious) {
            this.previousRadio = new ButtonBinding(LogTexts.getThePreviousLabel(), styler, composite);
            this.previousField = new TextField(null, false, false, composite);
            final Control revisionsLabel = WidgetFactory.createWrappedLabel(LogTexts.getRevisionsLabel(), composite);
            final int row = form.addRow();
            form.place(this.previousRadio.getEditorControl(), row, 0, false, false, true, false);
            form.place(this.previousField, row, 2);
            form.place(revisionsLabel, row, 4, false, false, true, false);
        }
        this.lastRadio = new ButtonBinding(LogTexts.getTheLastLabel(), styler, composite);
        this.lastField = new TextField(null, false, false, composite);
        this.unitCombo = new ComboInput(null, composite);
        this.unitCombo.setItems(Arrays.asList(new String[]{LogTexts.getDaysLabel(), LogTexts.getWeeksLabel(), LogTexts.getMonthsLabel()}));
        this.dateRadio = new ButtonBinding(LogTexts.getToDateLabel(), styler, composite);
        this.dateField = new TextField(null, false, false, composite);
        this.revisionRadio = new ButtonBinding(LogTexts.getToRevisionLabel(), styler, composite);
        this.revisionField = new TextField(null, false, false, composite);
        this.allRadio = new ButtonBinding(LogTexts.getAllRevisionsLabel(), styler, composite);

        int row = form.addRow();
        form.place(this.lastRadio.getEditorControl(), row, 0, false, false, true, false);
        form.place(this.lastField, row, 2);
        form.place(this.unitCombo, row, 4);
        row = form.addRow();
        form.place(this.dateRadio.getEditorControl(), row, 0, false, false, true, false);
        form.place(this.dateField, row, 2);
        row = form.addRow();
        form.place(this.revisionRadio.getEditorControl(), row, 0, false, false, true, false);
        form.place(this.revisionField, row, 2);
        row = form.addRow();
        form.place(this.allRadio.getEditorControl(), row, 0, 1, 5);
    }

    /**
     * Selects the choice stored in the settings and fills the date and revision fields with the
     * given values, if any.
     */
    public void initialize(@NotNull LogStartSettings settings, @Nullable Long revision, @Nullable Date date) {
        // Defaults are written before the selection: one unit back for the last choice, and 100
        // revisions for the previous choice.
        this.lastField.setValue("1");
        if (this.previousField != null) {
            this.previousField.setValue("100");
        }
        if (revision != null) {
            this.revisionField.setValue(String.valueOf(revision.longValue()));
        }
        if (date != null) {
            this.dateField.setValue(createDateFormat().format(date));
        }
        // The stored type wins over the supplied values: TYPE_DAYS selects the last choice, and
        // TYPE_REVISIONS selects the previous choice if it exists. Otherwise a given revision
        // beats a given date, and with neither, all revisions is selected. For example,
        // TYPE_REVISIONS without showPrevious and a revision of 7 selects the revision choice.
        if (settings.getType() == TYPE_DAYS) {
            this.lastRadio.select();
        } else if (settings.getType() == TYPE_REVISIONS && this.previousRadio != null) {
            this.previousRadio.select();
        } else if (revision != null) {
            this.revisionRadio.select();
        } else if (date != null) {
            this.dateRadio.select();
        } else {
            this.allRadio.select();
        }
    }

    /**
     * Validates the panel through the handler whenever one of its editors changes.
     */
    public void setHandler(@NotNull EditorRunner handler) {
        if (this.previousRadio != null) {
            handler.submit(this.previousRadio, this);
            handler.submit(this.previousField, this);
        }
        handler.submit(this.lastRadio, this);
        handler.submit(this.lastField, this);
        handler.submit(this.dateRadio, this);
        handler.submit(this.dateField, this);
        handler.submit(this.revisionRadio, this);
        handler.submit(this.revisionField, this);
        handler.submit(this.allRadio, this);
    }

    public void registerMnemonics(@NotNull MnemonicBuilder mnemonics) {
        if (this.previousRadio != null) {
            this.previousRadio.setValue(mnemonics);
        }
        this.lastRadio.setValue(mnemonics);
        this.dateRadio.setValue(mnemonics);
        this.revisionRadio.setValue(mnemonics);
        this.allRadio.setValue(mnemonics);
    }

    @Override
    public void edit(Editor editor) throws AppException {
        // The query built here is discarded; the call only checks the input, so a bad count or
        // date is raised as an AppException from edit. With a head of -1, the head lookup is left
        // to the query.
        load(null, -1L, null);
    }

    /**
     * The query of the selected choice. Days, weeks and months count back from now (the current
     * time when null); the previous revisions count back from the head revision, which is looked
     * up when the query runs if headRevision is negative. The choice between revisions and days is
     * stored in the settings, if given.
     */
    @NotNull
    public LogQuery load(@Nullable Date now, long headRevision, @Nullable LogStartSettings settings) throws AppException {
        final LogQuery query;
        // Branches are tested in display order, so the first selected radio decides. Only the
        // previous and last branches record a type in settings; the others leave it as it was.
        if (this.previousRadio != null && this.previousRadio.isSelected()) {
            query = new PreviousRevisionsQuery(readCount(this.previousField), headRevision);
            if (settings != null) {
                settings.setType(TYPE_REVISIONS);
            }
        } else if (this.lastRadio.isSelected()) {
            final Calendar calendar = Calendar.getInstance();
            if (now != null) {
                calendar.setTime(now);
            }
            // No selection gives index -1, which is clamped to 0, so an unselected combo counts in
            // days. For example, a count of 2 with weeks selected subtracts 2 from WEEK_OF_YEAR,
            // which goes back 14 days.
            final int unit = Math.max(0, this.unitCombo.getSelectionIndex());
            calendar.add(UNITS[unit], -readCount(this.lastField));
            query = new SinceDateRevisionResolver(calendar.getTime());
            if (settings != null) {
                settings.setType(TYPE_DAYS);
            }
        } else if (this.dateRadio.isSelected()) {
            final String text = this.dateField.getValue();
            try {
                // A null field is parsed as the empty string, which fails and reports the format
                // message. The strict format also rejects out-of-range parts, such as month 13,
                // instead of rolling them over.
                query = new SinceDateRevisionResolver(createDateFormat().parse(text != null ? text : ""));
            } catch (ParseException ex) {
                throw new AppException("Please enter the date as " + DATE_PATTERN + ".");
            }
        } else if (this.revisionRadio.isSelected()) {
            // readCount limits the revision to a positive int, so revision 0 or values beyond
            // Integer.MAX_VALUE cannot be entered here.
            query = new FixedRevisionResolver(readCount(this.revisionField));
        } else {
            // The all-revisions choice starts at revision 0.
            query = new FixedRevisionResolver(0L);
        }
        return query;
    }

    private static int readCount(@NotNull TextField field) throws AppException {
        final String text = field.getValue();
        try {
            // Only values that parse as an int and are greater than zero are returned. For
            // example, "0", "-3", "", "abc" and "3000000000", which overflows int, all end in the
            // same AppException.
            final int count = Integer.parseInt(text != null ? text : "");
            if (count > 0) {
                return count;
            }
        } catch (NumberFormatException ex) {
            // reported below
        }
        throw new AppException("Please enter a positive number.");
    }

    @NotNull
    private static DateFormat createDateFormat() {
        // A new format is made on each call, so no SimpleDateFormat instance, which carries
        // mutable parse state, is shared between calls.
        final SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        format.setLenient(false);
        return format;
    }

    /**
     * Starts the given number of revisions before the head, the head included.
     */
    private static final class PreviousRevisionsQuery implements LogQuery {
        private final int count;
        private final long headRevision;

        PreviousRevisionsQuery(int count, long headRevision) {
            this.count = count;
            this.headRevision = headRevision;
        }

        @Override
        public RevisionRange3 resolve(RepoUrl repoUrl, CachedLogAccess cachedLogAccess, RepositoryFactory repositoryFactory, String str, DialogDisplayer dialogDisplayer) {
            // A negative headRevision, as passed by edit, defers the head lookup to the cache at
            // resolve time.
            final long head = this.headRevision >= 0 ? this.headRevision : cachedLogAccess.getLatestRevision(repoUrl, repositoryFactory);
            // The head counts as one of the revisions: head 500 and count 100 give 401, while head
            // 50 and count 100 give -49, which is clamped to 0.
            return RevisionRange3.of(Math.max(0L, head - this.count + 1));
        }
    }
}
