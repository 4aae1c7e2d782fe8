/*
 * Loads the application images into static fields in one call to initialize and hands them out
 * through plain getters, so every caller shares the same Image objects. Single images come from
 * loadImage under the talvatra image path, and groups of images from image factories that the SWT
 * handler builds from one path. initialize first runs the shared icon loaders, then fills this
 * class's fields, and at its end builds the tray badge sets and gives the window icons to the
 * dialogs; the splash image alone is loaded on first request.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

import com.miratra.app.gui.ImageFactory;
import com.miratra.app.gui.SwtThreads;

/**
 * Static holder for the application images. initialize must run before any getter, or the getters
 * return null.
 */
public final class AppIcons {
    // base images
	private static ImageFactory directories;
    /**
     * The ImageFactory fields hold groups of images built from one path each; the Image fields
     * hold single images.
     */
    private static ImageFactory directoryChanges;
    private static ImageFactory files;
    private static Image treelogDirectories;
    private static Image treelogFiles;
    private static ImageFactory commitChanges;
    private static ImageFactory changesets;

    private static Image symbol48;
    private static Image add;
    private static Image branch;
    private static Image tag;
    private static Image annotate;
    private static Image checkoutAs;
    private static Image createDirectory;
    private static Image delete;
    private static Image smallStop;
    private static Image stop;
    /**
     * Unlike the other fields, not set by initialize; getSplash fills it on its first call.
     */
    private static Image splash;
    private static Image update;
    private static Image commit;
    private static Image remove;
    private static Image compare;
    private static Image merge;
    private static Image move;
    private static Image copy;
    private static Image lock;
    private static Image log;
    private static Image mergeArrows;
    private static Image perspectiveMain;
    private static Image perspectiveReview;
    private static Image refresh;
    private static Image status;
    private static Image repair;
    private static ImageFactory repositoryDirectories;
    private static Image repositoryRoot;
    private static Image repositoryRootError;
    private static Image revisionGraph;
    private static Image revert;
    /**
     * Named switchIcon because switch is a Java keyword; getSwitch returns it.
     */
    private static Image switchIcon;

    private static Image smallClear;
    private static Image smallCreateDirectory;
    private static Image smallViewRecursive;
    private static Image smallViewIgnored;
    private static Image smallViewRemoteChanged;
    private static Image smallViewUnversioned;
    /**
     * Returned by both getSmallViewUnchanged and getSmallViewUnchangedIcon.
     */
    private static Image smallViewUnchanged;
    private static Image smallViewAssignedToChangeset;
    private static Image offline;
    private static Image online;
    private static Image outputSuccess;
    private static Image outputWarning;
    private static Image outputFailure;
    private static Image tagBranch;
    private static Image tagBranchRemoved;
    private static Image tagTag;
    private static Image tagTagRemoved;
    private static Image threeWayMerge;
    private static Image transactionNew;
    private static Image transactionDefault;
    private static Image transactionUnknown;
    private static Image transactionMarkAsRead;
    private static Image transactionMarkAsReadSmall;
    private static Image transactionShowTagsBranches;

    private static Image unlock;

    // indicator badges
    private static Image badgeSwitched;
    private static Image badgeWcLocked;
    private static Image badgeExternal;
    private static Image badgeTreeConflict;

    private static Image purchase;
    private static Image project;
    private static Image projectGroup;

    // tray icons
    private static Set trayBadges;
    /**
     * Despite the name, holds the tray icon images that addTrayBadge receives as its first
     * argument; trayBadges holds the badge images.
     */
    private static Set trayBadgeNames;

    /**
     * The shared icon sets are loaded first, then this class's images, and finally the dialog
     * icons are set from the tray sizes.
     */
    public static void initialize() {
        // Each of these loaders runs to completion before this class's own fields are set, so if
        // one throws, none of the fields below are assigned.
        NotificationIcons.initialize();
        Icons.initialize();
        DiffImages.loadImages();
        ThreeWayMergeIcons.loadImages();
        CompareImages.loadImages();
        Icons3.loadImages();

        // base images
        directories = SwtThreads.getHandler().createImageFactory("/images/talvatra/directories", 4, StatusKind.getCount());
        // Each factory takes a path and two counts; where the second count comes from an index
        // class (StatusKind, IconIndex, ChangeIconIndex, NodeIconIndices), the factory follows
        // that class's count rather than a literal.
        directoryChanges = SwtThreads.getHandler().createImageFactory("/images/talvatra/directory-changes", 3, 3);
        files = SwtThreads.getHandler().createImageFactory("/images/talvatra/files", 4, IconIndex.getCount());
        // The treelog images are required on every platform except macOS.
        treelogDirectories = loadImageOptional("treelog-directories", !SystemInfo.isMac());
        treelogFiles = loadImageOptional("treelog-files", !SystemInfo.isMac());
        commitChanges = SwtThreads.getHandler().createImageFactory("/images/talvatra/commit-changes", 1, ChangeIconIndex.getIconCount());
        changesets = SwtThreads.getHandler().createImageFactory("/images/talvatra/changesets", 2, 2);

        // Every loadImage call asks for a required image; each id is appended to the image path,
        // so "checkout-as" becomes "/images/talvatra/checkout-as".
        symbol48 = loadImage("symbol-48");
        add = loadImage("add");
        branch = loadImage("branch");
        tag = loadImage("tag");
        annotate = loadImage("annotate");
        checkoutAs = loadImage("checkout-as");
        createDirectory = loadImage("create-directory");
        delete = loadImage("delete");
        smallStop = loadImage("small-stop");
        stop = loadImage("stop");
        update = loadImage("update");
        commit = loadImage("commit");
        remove = loadImage("remove");
        compare = loadImage("compare");
        merge = loadImage("merge");
        move = loadImage("move");
        copy = loadImage("copy");
        lock = loadImage("lock");
        log = loadImage("log");
        mergeArrows = loadImage("merge-arrows");
        perspectiveMain = loadImage("perspective-main");
        perspectiveReview = loadImage("perspective-review");
        refresh = loadImage("refresh");
        status = loadImage("status");
        repair = loadImage("repair");
        // The one factory built among the single images; its second count comes from
        // NodeIconIndices.
        repositoryDirectories = SwtThreads.getHandler().createImageFactory("/images/talvatra/repository-directories", 8, NodeIconIndices.getCount());
        repositoryRoot = loadImage("repository-root");
        repositoryRootError = loadImage("repository-root-error");
        revisionGraph = loadImage("revision-graph");
        revert = loadImage("revert");
        switchIcon = loadImage("switch");

        smallClear = loadImage("small-clear");
        smallCreateDirectory = loadImage("small-create-directory");
        smallViewRecursive = loadImage("small-view-recursive");
        smallViewIgnored = loadImage("small-view-ignored");
        smallViewRemoteChanged = loadImage("small-view-remote-changed");
        smallViewUnversioned = loadImage("small-view-unversioned");
        smallViewUnchanged = loadImage("small-view-unchanged");
        smallViewAssignedToChangeset = loadImage("small-view-assigned-to-changeset");
        offline = loadImage("offline");
        online = loadImage("online");
        outputSuccess = loadImage("output-success");
        outputWarning = loadImage("output-warning");
        outputFailure = loadImage("output-failure");
        tagBranch = loadImage("tag-branch");
        tagBranchRemoved = loadImage("tag-branch-removed");
        tagTag = loadImage("tag-tag");
        tagTagRemoved = loadImage("tag-tag-removed");
        threeWayMerge = loadImage("three-way-merge");
        transactionNew = loadImage("transaction-new");
        transactionDefault = loadImage("transaction-default");
        transactionUnknown = loadImage("transaction-unknown");
        transactionMarkAsRead = loadImage("transaction-mark-as-read");
        transactionMarkAsReadSmall = loadImage("transaction-mark-as-read-small");
        transactionShowTagsBranches = loadImage("transaction-show-tags-branches");

        unlock = loadImage("unlock");

        // indicator badges
        badgeSwitched = loadImage("badge-switched");
        badgeWcLocked = loadImage("badge-wc-locked");
        badgeExternal = loadImage("badge-external");
        badgeTreeConflict = loadImage("badge-tree-conflict");

        purchase = loadImage("purchase");
        project = loadImage("project");
        projectGroup = loadImage("project-group");

        // tray icons
        final Image icon16 = createIcon(16);
        final Image icon24 = createIcon(24);
        final Image icon32 = createIcon(32);
        final Image icon64 = createIcon(64);
        final Image icon128 = createIcon(128);

        // The list keeps the five sizes in ascending order, 16 to 128, and is given to the dialogs
        // at the end of initialize.
        final List icons = new ArrayList();
        icons.add(icon16);
        icons.add(icon24);
        icons.add(icon32);
        icons.add(icon64);
        icons.add(icon128);

        // HashSets drop duplicates: if two optional badges both come back null, badges holds a
        // single null, so either set may end up with fewer than five entries.
        final HashSet badges = new HashSet();
        final HashSet badgeNames = new HashSet();
        // Tray badge images are optional.
        addTrayBadge(icon16, loadImageOptional("trayBadge-16x16", false), badges, badgeNames);
        // The pairing of icon and badge is not kept: each goes into its own set, so which badge
        // belongs to which icon cannot be read back from the sets.
        addTrayBadge(icon24, loadImageOptional("trayBadge-24x24", false), badges, badgeNames);
        addTrayBadge(icon32, loadImageOptional("trayBadge-32x32", false), badges, badgeNames);
        addTrayBadge(icon64, loadImageOptional("trayBadge-64x64", false), badges, badgeNames);
        addTrayBadge(icon128, loadImageOptional("trayBadge-128x128", false), badges, badgeNames);

        // The sets are wrapped as unmodifiable, so callers cannot change them.
        trayBadges = Collections.unmodifiableSet(badges);
        trayBadgeNames = Collections.unmodifiableSet(badgeNames);

        // The dialog icon list may contain null entries when an optional icon is not found.
        Dialogs.setIcons(icons);
    }

    public static Image getSymbol48() {
        return symbol48;
    }

    public static Image getAdd() {
        return add;
    }

    public static Image getBranch() {
        return branch;
    }

    public static Image getTag() {
        return tag;
    }

    public static Image getAnnotate() {
        return annotate;
    }

    public static Image getCheckoutAs() {
        return checkoutAs;
    }

    public static Image getSmallClear() {
        return smallClear;
    }

    public static Image getCommit() {
        return commit;
    }

    public static ImageFactory getCommitChanges() {
        return commitChanges;
    }

    public static Image getCompare() {
        return compare;
    }

    public static Image getCopy() {
        return copy;
    }

    public static Image getCreateDirectory() {
        return createDirectory;
    }

    public static Image getSmallCreateDirectory() {
        return smallCreateDirectory;
    }

    public static Image getDelete() {
        return delete;
    }

    public static ImageFactory getDirectories() {
        // Returns the factory, not an image; callers take individual images from it.
        return directories;
    }

    public static ImageFactory getDirectoryChanges() {
        return directoryChanges;
    }

    public static ImageFactory getFiles() {
        return files;
    }

    public static Image getLock() {
        return lock;
    }

    public static Image getLog() {
        return log;
    }

    public static Image getMerge() {
        return merge;
    }

    public static Image getMove() {
        return move;
    }

    public static Image getOffline() {
        return offline;
    }

    public static Image getOnline() {
        return online;
    }

    public static Image getOutputFailure() {
        return outputFailure;
    }

    public static Image getOutputSuccess() {
        return outputSuccess;
    }

    public static Image getOutputWarning() {
        return outputWarning;
    }

    public static Image getRefresh() {
        return refresh;
    }

    public static Image getPerspectiveMain() {
        return perspectiveMain;
    }

    public static Image getPerspectiveReview() {
        return perspectiveReview;
    }

    public static Image getStatus() {
        return status;
    }

    public static Image getRemove() {
        return remove;
    }

    public static Image getRepair() {
        return repair;
    }

    public static ImageFactory getRepositoryDirectories() {
        return repositoryDirectories;
    }

    public static Image getRepositoryRoot() {
        return repositoryRoot;
    }

    public static Image getRepositoryRootError() {
        return repositoryRootError;
    }

    public static Image getRevert() {
        return revert;
    }

    public static Image getSwitch() {
        return switchIcon;
    }

    public static Image getRevisionGraph() {
        return revisionGraph;
    }

    /**
     * The splash image is loaded on first use rather than in initialize.
     */
    public static Image getSplash() {
        // The first call loads the image as required and later calls reuse it; it reads no field
        // that initialize sets, so it also works before initialize has run.
        if (AppIcons.splash == null) {
        	 splash = loadImage("splash");
        }
        return splash;
    }

    public static Image getStop() {
        return stop;
    }

    public static Image getSmallStop() {
        return smallStop;
    }

    public static Image getTagBranch() {
        return tagBranch;
    }

    public static Image getTagBranchRemoved() {
        return tagBranchRemoved;
    }

    public static Image getTagTag() {
        return tagTag;
    }

    public static Image getTagTagRemoved() {
        return tagTagRemoved;
    }

    public static Image getTransactionDefault() {
        return transactionDefault;
    }

    public static Image getTransactionUnknown() {
        return transactionUnknown;
    }

    public static Image getTransactionMarkAsRead() {
        return transactionMarkAsRead;
    }

    public static Image getTransactionMarkAsReadSmall() {
        return transactionMarkAsReadSmall;
    }

    public static Image getTransactionNew() {
        return transactionNew;
    }

    public static Image getTransactionShowTagsBranches() {
        return transactionShowTagsBranches;
    }

    public static Image getTreelogDirectories() {
        return treelogDirectories;
    }

    public static Image getTreelogFiles() {
        return treelogFiles;
    }

    public static Image getUnlock() {
        return unlock;
    }

    public static Image getUpdate() {
        return update;
    }

    public static Image getSmallViewRecursive() {
        return smallViewRecursive;
    }

    public static Image getSmallViewIgnored() {
        return smallViewIgnored;
    }

    public static Image getSmallViewUnversioned() {
        return smallViewUnversioned;
    }

    public static Image getSmallViewRemoteChanged() {
        return smallViewRemoteChanged;
    }

    public static Image getSmallViewUnchanged() {
        return smallViewUnchanged;
    }

    public static Image getSmallViewAssignedToChangeset() {
        return smallViewAssignedToChangeset;
    }

    public static ImageFactory getChangesets() {
        return changesets;
    }

    public static Image getBadgeSwitched() {
        return badgeSwitched;
    }

    public static Image getBadgeWcLocked() {
        return badgeWcLocked;
    }

    public static Image getBadgeExternal() {
        return badgeExternal;
    }

    public static Image getBadgeTreeConflict() {
        return badgeTreeConflict;
    }

    public static Set getTrayBadges() {
        // Null until initialize has run; afterwards an unmodifiable set, so add or remove on it
        // throws UnsupportedOperationException.
        return trayBadges;
    }

    public static Set getTrayBadgeNames() {
        return trayBadgeNames;
    }

    public static Image getSmallViewUnchangedIcon() {
        return smallViewUnchanged;
    }

    public static Image getPurchase() {
        return purchase;
    }

    public static Image getProject() {
        return project;
    }

    public static Image getProjectGroup() {
        return projectGroup;
    }

    public static Image getMergeArrows() {
        return mergeArrows;
    }

    /**
     * Example: size 32 gives "icon-32", or "icon-32-glass" on macOS.
     */
    private static Image createIcon(int size) {
        StringBuilder sb = new StringBuilder();
        sb.append("icon-");
        sb.append(size);
        if (SystemInfo.isMac()) {
            sb.append("-glass");
        }
        // Window icons are loaded as not required, unlike the images that go through loadImage.
        return loadImageOptional(sb.toString(), false);
    }

    private static void addTrayBadge(Image icon, Image badge, Set badges, Set badgeNames) {
        // The badge goes into badges and the icon into badgeNames; a value already in a set is
        // dropped.
        badges.add(badge);
        badgeNames.add(icon);
    }

    private static Image loadImage(String id) {
        // All required images go through here; only the treelog images, the window icons and the
        // tray badges call loadImageOptional directly.
        return loadImageOptional(id, true);
    }

    /**
     * All ids are resolved under "/images/talvatra/"; when required is false, a missing image may
     * not be treated as an error.
     */
    private static Image loadImageOptional(String id, boolean required) {
        // The id is appended to the fixed prefix as is, with nothing added: "small-stop" becomes
        // "/images/talvatra/small-stop".
        return SwtThreads.getHandler().loadImage("/images/talvatra/" + id, required);
    }

}
