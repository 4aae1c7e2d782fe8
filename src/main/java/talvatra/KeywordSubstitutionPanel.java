/*
 * Edits the KeywordFlags of ProjectSettings with six check boxes below a wrapping hint label.
 * loadSettings sets each box from one flag getter. saveSettings passes the six box states to
 * KeywordFlags.of and stores the result. createControl must run before the other methods, because
 * it creates the boxes.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.HintLabel;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

final class KeywordSubstitutionPanel implements PageContent {
  private CheckBoxField keywordsCheck;
  private CheckBoxField dateCheck;
  private CheckBoxField authorCheck;
  private CheckBoxField revisionCheck;
  private CheckBoxField urlCheck;
  private CheckBoxField idCheck;

  public KeywordSubstitutionPanel() {
  }

  @Override
  public String getTitle() {
    return ProjectSettingsTexts.getKeywordSubstLabel();
  }

  @Override
  public Control createControl(@NotNull Composite parent) {
    Composite composite = WidgetFactory.createCompositeWithOutline(parent);
    this.keywordsCheck = new CheckBoxField(KeywordTexts.getKeywordsLabel(), composite);
    this.dateCheck = new CheckBoxField(KeywordTexts.getDateLabel(), composite);
    this.authorCheck = new CheckBoxField(KeywordTexts.getAuthorLabel(), composite);
    this.revisionCheck = new CheckBoxField(KeywordTexts.getRevisionLabel(), composite);
    this.urlCheck = new CheckBoxField(KeywordTexts.getUrlLabel(), composite);
    this.idCheck = new CheckBoxField(KeywordTexts.getIdLabel(), composite);
    // The builder declares seven rows separated by spacing rows. The hint sits on row 0 and the
    // boxes sit on the even rows 2 through 12.
    FormBuilder layout = FormBuilder.create(composite);
    layout.startRow();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    layout.place(HintLabel.create(
            ProjectSettingsTexts.getKeywordSubstDescription(),
            SwtThreads.getHandler().getDefaultFont(),
            400 * SwtUtils.getDpiFactorOf(composite),
            composite
    ), 0, 0);
    layout.place(this.keywordsCheck, 2, 0);
    layout.place(this.dateCheck, 4, 0);
    layout.place(this.authorCheck, 6, 0);
    layout.place(this.revisionCheck, 8, 0);
    layout.place(this.urlCheck, 10, 0);
    layout.place(this.idCheck, 12, 0);
    return composite;
  }

  @Override
  public void prepare(@NotNull MnemonicBuilder c) {
    this.keywordsCheck.setValue(c);
    this.dateCheck.setValue(c);
    this.authorCheck.setValue(c);
    this.revisionCheck.setValue(c);
    this.urlCheck.setValue(c);
  }

  public void loadSettings(ProjectSettings settings) {
    // getKeywordSubstitution replaces a missing value with KeywordFlags.NONE, so flags is not null
    // here.
    KeywordFlags flags = settings.getKeywordSubstitution();
    this.keywordsCheck.setSelected(flags.isExpandAuthor());
    this.dateCheck.setSelected(flags.isExpandDate());
    this.authorCheck.setSelected(flags.isExpandId());
    this.revisionCheck.setSelected(flags.isExpandRevision());
    this.urlCheck.setSelected(flags.isExpandUrl());
    this.idCheck.setSelected(flags.isExpandHeader());
  }

  public void saveSettings(ProjectSettings settings) {
    // KeywordFlags.of receives the states in field declaration order, from keywordsCheck to
    // idCheck. Reordering these arguments changes which flag each box writes.
    settings.setKeywordSubstitution(KeywordFlags.of(
            this.keywordsCheck.isSelected(),
            this.dateCheck.isSelected(),
            this.authorCheck.isSelected(),
            this.revisionCheck.isSelected(),
            this.urlCheck.isSelected(),
            this.idCheck.isSelected()
    ));
  }
}
