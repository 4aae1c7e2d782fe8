package talvatra;

import java.io.File;
import java.util.List;

import com.miratra.app.gui.NoteFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ObfuscateLogCacheDialog extends ValidatedDialog implements EditorHandler
{
  /**
   * Non-empty list of BranchEntry items offered in the chooser; the first one is the fallback
   * selection.
   */
  private final List entries;
  /**
   * May be null; then createContent selects entries.get(0).
   */
  private final BranchEntry initialEntry;
  private GroupField sourceChooser;
  private FileChooserField outputFileChooser;
  private FileChooserField mappingFileChooser;
  /**
   * Set only by performOk, so the getters return null until the dialog is confirmed.
   */
  private BranchEntry selectedEntry;
  private File outputFile;
  private File mappingFile;

  public ObfuscateLogCacheDialog(final List entries, final BranchEntry initialEntry, final DialogDisplayer displayer)
  {
    super(0x10000870, CacheMessages.getObfuscateCacheDescription(), CacheMessages.getObfuscateCacheInfo(), displayer);
    if (entries == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (displayer == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    }
    Log2.assertTrue(entries.size() > 0);
    this.entries = entries;
    this.initialEntry = initialEntry;
    this.setTitle(CacheMessages.getObfuscateCacheTitle());
  }

  @Override
  public void edit(final Editor editor) throws AppException
  {
    if (editor == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    // Only the two file editors are routed here; the entry chooser is never bound, so it gets no
    // validation.
    if (editor == this.outputFileChooser.getEditor())
    {
      this.requireFile(this.outputFileChooser, "Please specify the output file where the obfuscated Log Cache copy should be stored.");
    }
    else if (editor == this.mappingFileChooser.getEditor())
    {
      this.requireFile(this.mappingFileChooser, "Please provide the file for mapping between original and new path names.");
    }
  }

  @Override
  protected Control createContent(final Composite composite)
  {
    if (composite == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    final Composite composite2 = WidgetFactory.createCompositeWithOutline(composite);
    (this.sourceChooser = new ObfuscateEntryChooser(this, CacheMessages.getCacheLabel(), composite2)).setItems(this.entries);
    this.sourceChooser.setValue((this.initialEntry != null) ? this.initialEntry : (BranchEntry)this.entries.get(0));
    // Both file fields use save choosers, one filtered to *.zip and the other to *.map, each
    // checked by an export access validator.
    this.outputFileChooser = FileChooserField.create(CacheMessages.getOutputFileLabel(), FileChooser.createSave(new NameValuePair("ZIP-File", "*.zip"), FileAccessValidator.create("Export"), null), this.getDisplayer(), composite2);
    this.mappingFileChooser = FileChooserField.create(CacheMessages.getMapFileLabel(), FileChooser.createSave(new NameValuePair("Mapping File", "*.map"), FileAccessValidator.create("Export"), null), this.getDisplayer(), composite2);
    this.bindControls(this.getHandler());
    this.sourceChooser.setMnemonics(this.dialogState);
    this.outputFileChooser.setValue(this.dialogState);
    this.mappingFileChooser.setValue(this.dialogState);
    // The note width scales with the display; with a DPI factor of 2 the notes wrap at 800.
    final int width = 400 * SwtUtils.getDpiFactorOf(composite2);
    final FormBuilder layout = FormBuilder.create(composite2);
    // Five cells separated by four gaps give positions 0 to 8. The components below use the even
    // ones, 0, 2, 4, 6 and 8, for the chooser, the output file, its note, the mapping file and its
    // note.
    layout.addRow();
    layout.addColumn();
    layout.addSpace();
    layout.addColumn();
    layout.addRow();
    layout.addCell();
    layout.addGap();
    layout.addCell();
    layout.addGap();
    layout.addCell();
    layout.addGap();
    layout.addCell();
    layout.addGap();
    layout.addCell();
    layout.add(this.sourceChooser.getControl(), 0, 0, 1, 3);
    layout.add(this.outputFileChooser.getEditor(), 2, 0);
    layout.add(this.outputFileChooser.getButton(), 2, 4);
    layout.add(NoteFactory.create(CacheMessages.getOutputFileInfo(), SwtThreads.getHandler().getDisplay(), width, composite2), 4, 2, 1, 3);
    layout.add(this.mappingFileChooser.getEditor(), 6, 0);
    layout.add(this.mappingFileChooser.getButton(), 6, 4);
    layout.add(NoteFactory.create(CacheMessages.getMapFileInfo(), SwtThreads.getHandler().getDisplay(), width, composite2), 8, 2, 1, 3);
    if (composite2 == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return composite2;
  }

  @Override
  protected void performOk()
  {
    // The values are captured before super.performOk runs, so the getters can still serve them
    // after the dialog returns.
    this.selectedEntry = (BranchEntry)this.sourceChooser.getValue();
    this.outputFile = this.outputFileChooser.getFile();
    this.mappingFile = this.mappingFileChooser.getFile();
    super.performOk();
  }

  public BranchEntry getPath()
  {
    return this.selectedEntry;
  }

  public File getOutputFile()
  {
    return this.outputFile;
  }

  public File getMappingFile()
  {
    return this.mappingFile;
  }

  /**
   * Example: a relative name like out.zip or an existing directory is rejected, while an absolute
   * path to a file that does not exist yet passes, because existence is not checked.
   */
  private void requireFile(final FileChooserField field, final String message) throws AppException
  {
    final File file = field.getFile();
    if (file == null || !file.isAbsolute() || file.isDirectory())
    {
      throw new AppException(message);
    }
  }

  private void bindControls(final EditorRunner runner)
  {
    runner.submit(this.outputFileChooser.getEditor(), this);
    runner.submit(this.mappingFileChooser.getEditor(), this);
  }
}
