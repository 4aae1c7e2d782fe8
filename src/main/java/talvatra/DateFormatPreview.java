/*
 * Builds the preference panel with a date and a time format chooser, each next to a preview of one
 * shared current moment. It also moves patterns between the choosers and DateFormatSettings.
 * createPanel must run first, because it creates the choosers that prepare, load and applyChanges
 * use. load should run before applyChanges so the loaded patterns are there to compare against.
 */
package talvatra;

import java.util.Date;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The date and time format fields of the preferences, each showing the current moment in its
 * chosen format.
 */
final class DateFormatPreview {
    private DateFormatChooser dateChooser;
    private DateFormatChooser timeChooser;
    /**
     * Patterns as last loaded, which applyChanges compares against; both stay null until load
     * runs.
     */
    private String loadedDatePattern;
    private String loadedTimePattern;

    DateFormatPreview() {
    }

    /**
     * Creates the fields; marker is appended to their labels and note is shown below them.
     */
    @NotNull
    public Control createPanel(@NotNull String marker, @NotNull String note, @NotNull Composite parent) {
        final Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        // One moment for both previews, so the date field and the time field show the same
        // instant.
        final Date now = new Date();
        final DateField datePreview = new DateField(null, now, "", false, panel);
        this.dateChooser = new DateFormatChooser("Date format" + marker, datePreview, false, panel);
        final DateField timePreview = new DateField(null, now, "", true, panel);
        this.timeChooser = new DateFormatChooser("Time format" + marker, timePreview, true, panel);
        final Label noteLabel = LabelFactory.createLabel(note, panel);

        // Five columns: chooser controls in column 0, choosers in column 2 and previews in the
        // fill column 4, with gap columns between them.
        final FormBuilder builder = FormBuilder.create(panel);
        builder.addColumn();
        builder.addGapColumn();
        builder.addColumn();
        builder.addGapColumn();
        builder.addFillColumn();
        int row = builder.addRow();
        builder.add(this.dateChooser.getControl(), row, 0);
        builder.place(this.dateChooser, row, 2);
        builder.add(datePreview.getControl(), row, 4);
        builder.addSmallGapRow();
        row = builder.addRow();
        builder.add(this.timeChooser.getControl(), row, 0);
        builder.place(this.timeChooser, row, 2);
        builder.add(timePreview.getControl(), row, 4);
        builder.addGapRow();
        // The note gets a row of its own starting at column 0, spread over the five columns.
        builder.place(noteLabel, builder.addRow(), 0, 1, 5);
        return panel;
    }

    public void prepare(@NotNull MnemonicBuilder mnemonics) {
        this.dateChooser.prepare(mnemonics);
        this.timeChooser.prepare(mnemonics);
    }

    public void load(@NotNull DateFormatSettings settings) {
        this.loadedDatePattern = settings.getDatePattern();
        this.loadedTimePattern = settings.getTimePattern();
        this.dateChooser.applyFormat(this.loadedDatePattern);
        this.timeChooser.applyFormat(this.loadedTimePattern);
    }

    /**
     * Writes the chosen patterns to the settings; true when one of them differs from the loaded
     * one. An invalid pattern is reported through the exception.
     */
    public boolean applyChanges(@NotNull DateFormatSettings settings) throws ProxyConfigException {
        final String datePattern = this.dateChooser.getTrimmedValue();
        final String timePattern = this.timeChooser.getTrimmedValue();
        settings.setDatePattern(datePattern);
        settings.setTimePattern(timePattern);
        // Both patterns are written even when nothing changed. Example: loaded yyyy-MM-dd and
        // HH:mm with the same values still chosen gives false. Without a prior load, the loaded
        // patterns are null, equals returns false and the result is true.
        return !datePattern.equals(this.loadedDatePattern) || !timePattern.equals(this.loadedTimePattern);
    }
}
