package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Settings written at exit are read back at the next start: the merge/patch URL pairs of a
 * project, the Transactions view's known revisions, the preferences with a spell-check dictionary
 * and the commit window's size; the commit dialog's message history.
 */
public class SettingsSaveTest {
  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void aPreferenceIsKeptWithASpellCheckDictionaryPresent() throws Exception {
    // Places a program jar in the temporary folder; the preferences locate their files from it.
    PreferencesToolsViewsTest.programJar(folder);
    final File dir = folder.newFolder("settings");
    final File dictionary = folder.newFile("en_US.dic");
    final ApplicationPreferences preferences = PreferencesToolsViewsTest.loadPreferences(dir);
    final SpellCheckSettingsEntry entry = new SpellCheckSettingsEntry();
    entry.setName("en_US");
    entry.setFile(dictionary);
    preferences.getSpellCheckSettings().setEntries(List.of(entry));
    preferences.getStartupSettings().setRemoveObsoleteProjects(true);
    // Writes the file; the next load reads it into a new instance, so nothing carries over in
    // memory.
    preferences.save("1");

    final ApplicationPreferences read = PreferencesToolsViewsTest.loadPreferences(dir);
    assertTrue(read.getStartupSettings().isRemoveObsoleteProjects());
    assertEquals(dictionary, ((SpellCheckSettingsEntry) read.getSpellCheckSettings().getEntries().get(0)).getFile());
  }

  @Test
  public void theCommitWindowSizeIsKeptInTheUiSettings() throws Exception {
    final File file = new File(folder.getRoot(), "ui-settings.xml");
    // The file does not exist yet, and loading it still gives settings that can be changed and
    // saved.
    final UiSettings settings = UiSettings.load(file, new HashSet());
    settings.getCommitWizardSettings().getCollapsedState().setSize(900, 700, 1);
    settings.save();

    // The size set before saving makes the collapsed state count as initialized after a fresh load
    // from the same file.
    assertTrue(UiSettings.load(file, new HashSet()).getCommitWizardSettings().getCollapsedState().isInitialized());
  }

  @Test
  public void theCommitDialogsHistoryOffersTheLastMessagesMostRecentFirst() {
    // The options keep 10 messages unless the preferences say otherwise.
    final CommitTarget history = new MergeViewModel(new AppSettings2().getActionSettings().getCommitSettings(), new CommitOptions2(), null);
    // Eleven messages, 0 to 10, one more than the ten kept; then message 5 is set again.
    for (int i = 0; i <= 10; i++) {
      history.setMessage("message " + i);
    }
    history.setMessage("message 5");
    // With room for ten, message 0 is dropped and the list runs from 10 down to 1. Repeating 5
    // moves it to the front without a second copy, giving 5, 10, 9, 8, 7, 6, 4, 3, 2, 1.
    final List messages = history.getChanges();
    assertEquals(10, messages.size());
    assertEquals(Arrays.asList("message 5", "message 10", "message 9"), messages.subList(0, 3));
    assertFalse(messages.contains("message 0"));
  }

  @Test
  public void mergeUrlPairsAreWrittenAndReadBack() throws Exception {
    final TypeRegistry types = new TypeRegistry();
    // Registers the element types the patch URL settings are written with; without them the
    // document could not be read back.
    PatchUrlsSettings.registerSettings(types);
    final PatchUrlsSettings settings = new PatchUrlsSettings();
    settings.addLastSource(LocationPair.of(RepoUrl.parse("file:///tmp/r/trunk"), RepoUrl.parse("file:///tmp/r/branches/b1")));

    // Round trip through an XML document in memory, with no file involved; errors go to the shared
    // handler instance.
    final PatchUrlsSettings read = (PatchUrlsSettings) XmlDocumentFiles.fromDocument(
      XmlDocumentFiles.toDocument(settings, "PatchUrlsSettings", types), types, XmlDescriptionErrorHandler.getInstance());

    assertEquals(1, read.getLastSources().size());
    final LocationPair pair = (LocationPair) read.getLastSources().get(0);
    assertEquals("file:///tmp/r/trunk", pair.getFrom().toString());
    assertEquals("file:///tmp/r/branches/b1", pair.getTo().toString());
  }

  @Test
  public void knownRevisionsAreKeptByRepositoryUrl() throws Exception {
    final TypeRegistry types = new TypeRegistry();
    // Each class is bound to the element name it is written under and to a constructor used when
    // reading; all three levels (the set, the per-URL ranges and the entry) must be known.
    types.register("TransactionKnownRevisionsSet", KnownRevisionsByLocation.class, KnownRevisionsByLocation::new);
    types.register("TransactionKnownRevisions", KnownRevisionRanges.class, KnownRevisionRanges::new);
    types.register("TransactionKnownRevisionEntry", DateRange.class, DateRange::new);
    final KnownRevisionsByLocation known = new KnownRevisionsByLocation();
    final KnownRevisionRanges ranges = new KnownRevisionRanges();
    // One range, from revision 10 to 20, stored under the repository URL.
    ranges.addRange(10, 20);
    known.putRanges(RepoUrl.parse("file:///tmp/r"), ranges);

    final KnownRevisionsByLocation read = (KnownRevisionsByLocation) XmlDocumentFiles.fromDocument(
      XmlDocumentFiles.toDocument(known, "TransactionKnownRevisionsSet", types), types, XmlDescriptionErrorHandler.getInstance());

    // A freshly parsed URL finds the entry, so the lookup goes by the URL's value and not by the
    // instance that was put in.
    final KnownRevisionRanges readRanges = read.getRanges(RepoUrl.parse("file:///tmp/r"));
    // 15 to 15 is a single revision inside 10 to 20.
    assertTrue(readRanges != null && readRanges.containsRange(15, 15));
  }
}
