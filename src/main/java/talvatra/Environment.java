package talvatra;

/**
 * The project window's environment: the settings holders and services its actions are handed
 * under their narrower interfaces (checkout and merge settings, change set message history, log
 * host, compare and conflict solver contexts, switch factory, branch order, property editor, move
 * detection and export settings ...).
 */
public interface Environment extends
        CheckoutSettingsHolder,
        CheckableProvider,
        LogHost,
        HasTarget,
        SpellCheckerSource,
        MergeSettingsOwner,
        PatchSettingsProvider,
        PropertyModelHolder,
        StatusTarget,
        SvnContext2,
        CompareContext,
        ConflictSolverServices,
        SwitchFactory,
        WorkingCopy,
        BranchComparatorHolder,
        PropertySettingsHost,
        MoveContext,
        ExportContext,
        CommitEnvironment {
}
