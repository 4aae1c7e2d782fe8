/*
 * Holds per-project options as plain fields with getters and setters, and saves or restores them
 * through the two accept methods. Several getters replace a null field with a default on first
 * call and keep that default, so later calls see a non-null value. The writer stores pattern lists
 * as newline-joined strings. For most fields the reader falls back to the field's current value
 * when a key is absent.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ProjectSettings implements Visitable {
  private boolean useCommitTimes;
  /**
   * This flag and useBinaryPatterns start as true. The other booleans start as false, and the int
   * starts at 0.
   */
  private boolean useAutoPropsFromConfigFile = true;
  private boolean keepMergeInputFiles;
  private IgnoreMode globalIgnoreOption;
  private CharValue globalIgnorePatterns;
  private EolStyle eolStyle;
  private UnknownFileAction eolInconsistentAction;
  private NativeEolStyle nativeEolStyle;
  private FileDiffMode needsLock;
  private boolean keepLocksOnCommit;
  private KeywordFlags keywordSubstitution;
  /**
   * Stored in seconds. TransactionsPanel treats 0 as off and converts its minutes to seconds when
   * it saves.
   */
  private int locksAutomaticScanDelaySecs;
  private boolean useBinaryPatterns = true;
  private CharValue binaryPattern2;
  private boolean useConflictExtensions;
  private CharValue conflictExtensions;

  public boolean getUseCommitTimes() {
    return useCommitTimes;
  }

  public void setUseCommitTimes(boolean useCommitTimes) {
    this.useCommitTimes = useCommitTimes;
  }

  public boolean getUseAutoPropsFromConfigFile() {
    return useAutoPropsFromConfigFile;
  }

  public void setUseAutoPropsFromConfigFile(boolean useAutoPropsFromConfigFile) {
    this.useAutoPropsFromConfigFile = useAutoPropsFromConfigFile;
  }

  public boolean getKeepMergeInputFiles() {
    return keepMergeInputFiles;
  }

  public void setKeepMergeInputFiles(boolean keepMergeInputFiles) {
    this.keepMergeInputFiles = keepMergeInputFiles;
  }

  public IgnoreMode getGlobalIgnoreOption() {
    // This is a lazy default: a null field, whether never set or set to null, becomes
    // GLOBAL_IGNORES and is kept.
    if (globalIgnoreOption == null) {
      globalIgnoreOption = IgnoreMode.GLOBAL_IGNORES;
    }

    return globalIgnoreOption;
  }

  public void setGlobalIgnoreOption(@NotNull IgnoreMode globalIgnoreOption) {
    this.globalIgnoreOption = globalIgnoreOption;
  }

  public EolStyle getEolStyle() {
    if (eolStyle == null) {
      eolStyle = EolStyle.NATIVE;
    }

    return eolStyle;
  }

  /**
   * A null argument is not rejected here; the next getEolStyle call turns it into NATIVE.
   */
  public void setEolStyle(EolStyle eolStyle) {
    this.eolStyle = eolStyle;
  }

  public UnknownFileAction getEolInconsistentAction() {
    if (eolInconsistentAction == null) {
      eolInconsistentAction = UnknownFileAction.ADD_AS_IS;
    }

    return eolInconsistentAction;
  }

  public NativeEolStyle getNativeEolStyle() {
    if (nativeEolStyle == null) {
      nativeEolStyle = NativeEolStyle.PLATFORM;
    }

    return nativeEolStyle;
  }

  public CharValue getGlobalIgnorePatterns() {
    if (globalIgnorePatterns == null) {
      globalIgnorePatterns = new CharValue("", '\n');
    }

    return globalIgnorePatterns;
  }

  public void setGlobalIgnorePatterns(CharValue globalIgnorePatterns) {
    this.globalIgnorePatterns = globalIgnorePatterns;
  }

  public boolean getUseBinaryPatterns() {
    return useBinaryPatterns;
  }

  public void setUseBinaryPatterns(boolean useBinaryPatterns) {
    this.useBinaryPatterns = useBinaryPatterns;
  }

  public CharValue getBinaryPattern2() {
    if (binaryPattern2 == null) {
      // The default is three newline-separated lines, so a fresh instance starts with three binary
      // patterns and useBinaryPatterns set to true.
      binaryPattern2 = new CharValue("*.ai\n*.pdf\n*.docx", '\n');
    }

    return binaryPattern2;
  }

  public void setBinaryPattern2(CharValue binaryPattern2) {
    this.binaryPattern2 = binaryPattern2;
  }

  public boolean getUseConflictExtensions() {
    return useConflictExtensions;
  }

  public void setUseConflictExtensions(boolean useConflictExtensions) {
    this.useConflictExtensions = useConflictExtensions;
  }

  public CharValue getConflictExtensions() {
    if (conflictExtensions == null) {
      conflictExtensions = new CharValue("", '\n');
    }

    return conflictExtensions;
  }

  public void setConflictExtensions(CharValue conflictExtensions) {
    this.conflictExtensions = conflictExtensions;
  }

  public FileDiffMode getNeedsLock() {
    if (needsLock == null) {
      needsLock = FileDiffMode.NO_FILE;
    }

    return needsLock;
  }

  public void setNeedsLock(FileDiffMode needsLock) {
    this.needsLock = needsLock;
  }

  public boolean getKeepLocksOnCommit() {
    return keepLocksOnCommit;
  }

  public void setKeepLocksOnCommit(boolean keepLocksOnCommit) {
    this.keepLocksOnCommit = keepLocksOnCommit;
  }

  public KeywordFlags getKeywordSubstitution() {
    if (keywordSubstitution == null) {
      keywordSubstitution = KeywordFlags.NONE;
    }

    return keywordSubstitution;
  }

  public void setKeywordSubstitution(KeywordFlags keywordSubstitution) {
    this.keywordSubstitution = keywordSubstitution;
  }

  public int getLocksAutomaticScanDelaySecs() {
    return locksAutomaticScanDelaySecs;
  }

  public void setLocksAutomaticScanDelaySecs(int locksAutomaticScanDelaySecs) {
    this.locksAutomaticScanDelaySecs = locksAutomaticScanDelaySecs;
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) {
    writer.setBoolean("useCommitTimes", useCommitTimes);
    writer.setBoolean("useAutoPropsFromConfigFile", useAutoPropsFromConfigFile);
    writer.setBoolean("keepMergeInputFiles", keepMergeInputFiles);
    SettingsCodec.putTypeKey(writer, "globalIgnoreOption", globalIgnoreOption);
    // Uses the getter, so an unset list is written from its default instead of dereferencing null.
    writer.setString("globalIgnorePatterns", getGlobalIgnorePatterns().join('\n'));
    SettingsCodec.putTypeKey(writer, "eolStyle", eolStyle);
    SettingsCodec.putTypeKey(writer, "eolInconsistentAction", eolInconsistentAction);
    SettingsCodec.putTypeKey(writer, "nativeEolStyle", nativeEolStyle);
    SettingsCodec.putTypeKey(writer, "needsLock", needsLock);
    writer.setBoolean("keepLocksOnCommit", keepLocksOnCommit);
    // nativeEolStyle is written but never read back below.
    writer.setString("keywordSubstitution", KeywordFlags.toFlagString(keywordSubstitution));
    writer.setInteger("locksAutomaticScanDelaySecs", locksAutomaticScanDelaySecs);
    writer.setBoolean("useBinaryPatterns", useBinaryPatterns);
    writer.setString("binaryPattern2", getBinaryPattern2().join('\n'));
    writer.setBoolean("useConflictExtensions", useConflictExtensions);
    writer.setString("conflictExtensions", getConflictExtensions().join('\n'));
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    useCommitTimes = reader.getBoolean("useCommitTimes", useCommitTimes);
    useAutoPropsFromConfigFile = reader.getBoolean("useAutoPropsFromConfigFile", useAutoPropsFromConfigFile);
    keepMergeInputFiles = reader.getBoolean("keepMergeInputFiles", keepMergeInputFiles);
    globalIgnoreOption = (IgnoreMode) SettingsCodec.findTypeKeyInList(reader, "globalIgnoreOption", globalIgnoreOption, IgnoreMode.values);
    // the older single key holds comma-separated patterns
    String legacyPatterns = reader.getString("globalIgnorePattern", "");
    // The new key wins when it is present. Otherwise the legacy value is used with commas turned
    // into newlines; for example, "*.o,*.tmp" becomes "*.o\n*.tmp".
    String patterns = reader.getString("globalIgnorePatterns", legacyPatterns != null ? legacyPatterns.replace(',', '\n') : globalIgnorePatterns.join('\n'));
    // A null result leaves the field null, and getGlobalIgnorePatterns later replaces it with an
    // empty list.
    globalIgnorePatterns = patterns != null ? new CharValue(patterns, '\n') : null;
    eolStyle = (EolStyle) SettingsCodec.findTypeKeyInList(reader, "eolStyle", eolStyle, EolStyle.VALUES);
    eolInconsistentAction = (UnknownFileAction) SettingsCodec.findTypeKeyInList(reader, "eolInconsistentAction", eolInconsistentAction, UnknownFileAction.VALUES);
    needsLock = (FileDiffMode) SettingsCodec.findTypeKeyInList(reader, "needsLock", needsLock, FileDiffMode.values);
    keepLocksOnCommit = reader.getBoolean("keepLocksOnCommit", keepLocksOnCommit);

    // Read with no fallback, so KeywordFlags.parse decides what an absent key yields.
    String keywordsFlags = reader.getString("keywordSubstitution", (String) null);
    keywordSubstitution = KeywordFlags.parse(keywordsFlags);
    locksAutomaticScanDelaySecs = reader.getInteger("locksAutomaticScanDelaySecs", locksAutomaticScanDelaySecs);
    String binaryPatterns = reader.getString("binaryPattern2", (String) null);
    // Without a stored list, the current list is kept, or the three-entry default if none was set.
    if (binaryPatterns == null) {
      binaryPatterns = getBinaryPattern2().join('\n');
    }

    binaryPattern2 = new CharValue(binaryPatterns, '\n');
    // This must follow the pattern lookup. When the flag is absent it defaults to true only for
    // non-empty pattern text: "" gives false, and the default list gives true.
    useBinaryPatterns = reader.getBoolean("useBinaryPatterns", binaryPatterns.length() > 0);
    useConflictExtensions = reader.getBoolean("useConflictExtensions", useConflictExtensions);
    // Uses the same getter fallback, so a missing key keeps the current list or an empty one.
    conflictExtensions = new CharValue(reader.getString("conflictExtensions", getConflictExtensions().join('\n')), '\n');
  }
}
