/*
 * Turns each kind of update-check result into a dialog over parent. A release gets a timed
 * download confirmation when the checker supplies upgrade info, and a link dialog otherwise. A
 * major version is split the same way on canUpgradeMajor. A revision gets a link dialog and is
 * then recorded in downloader. A repository result opens a survey dialog, and an empty result or
 * an error gets a plain message. The checker context supplies the descriptions, the
 * referrer-tagged URLs and the state that these dialogs need.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * Turns the results of an update check into dialogs on the parent window.
 */
class UpdateCheckResultListener extends EmptyListener {
  final /* synthetic */ UpdateChecker2 context;
  final /* synthetic */ DialogDisplayer parent;
  final /* synthetic */ ProductImpl downloader;
  final /* synthetic */ AuthenticationPrompt updateInfo;

  UpdateCheckResultListener(UpdateChecker2 checker, DialogDisplayer owner, ProductImpl product, AuthenticationPrompt u) {
    context = checker;
    parent = owner;
    downloader = product;
    updateInfo = u;
  }

  @Override
  public void onRelease(@NotNull ReleaseInfo info) {
    // The SWT thread is checked before any dialog is built in onRelease; the other callbacks make
    // no such check.
    SwtThreads.checkSwtThread();

    // A non-null upgrade info offers a direct download with a timed confirmation. Otherwise the
    // user only gets a link to the download page.
    BuildConfig upgradeInfo = context.fetchUpgradeInfo(info);

    if (upgradeInfo != null) {
      TimedConfirmDialog dialog = new TimedConfirmDialog(UpdateCheckStrings
          .checkNewVersionText(), "A new version of " + BuildInfo2.getVersion() + " is available.", "It's recommended to update to the new version.", "Download", false, UpdateCheckStrings.autoDownloadText(), parent);
      // Building the dialog and setting its callback are separate steps. The ReloadTask keeps this
      // listener, the dialog and the upgrade info.
      dialog.setCallback(new ReloadTask(this, dialog, upgradeInfo));
    }
    else {
      LinkDialog linkDialog = new LinkDialog(UpdateChecker2.describeNewVersion(info), context.describeUpgrade(info), null, context.appendReferrer(info.getDownloadUrl()), true, parent);
      // Only this link dialog gets a handler built around the dialog itself; the revision and
      // major link dialogs share DialogOptionHandler.DUMMY.
      linkDialog.show(new AutoDownloadOptionHandler(this, linkDialog));
    }
  }

  @Override
  public void onRevision(@NotNull RevisionInfo versionInfo) {
    // Its title is the revision's path and its body the revision's message, and the URL is tagged
    // with the referrer like the others.
    new LinkDialog(versionInfo.getPath(), versionInfo.getMessage(), null, context.appendReferrer(versionInfo.getUrl()), false, parent).show(DialogOptionHandler.DUMMY);

    // Marks the version as released only after the dialog has been shown.
    downloader.addKnownInfo(versionInfo.getAuthor());
  }

  @Override
  public void onMajor(@NotNull MajorInfo info) {
    // If a major upgrade is not allowed, the dialog shows a link plus a description of the license
    // based on the last check date.
    if (context.canUpgradeMajor(info)) {
      // The heading joins the product version and the major's own version with a space, for
      // example "<product version> <major version> is available.".
      TimedConfirmDialog dialog = new TimedConfirmDialog(UpdateCheckStrings
          .checkNewVersionText(), BuildInfo2.getVersion() + " " + info.getVersion() + " is available.", "It's recommended to update to the new version.", "Download", false, UpdateCheckStrings.autoDownloadText(), parent);
      dialog.setCallback(new StatusRefreshTask(this, dialog, info));
    }
    else {
      // The licence description is built from the checker's lastCheckDate, this major info and the
      // checker's licenceChecker.
      new LinkDialog(info.getTitle(), info.getMessage(), UpdateChecker2.describeLicense(context.lastCheckDate, info, context.licenseChecker), context.appendReferrer(info.getUrl()), false, parent).show(DialogOptionHandler.DUMMY);
    }
  }

  @Override
  public void onRepository(@NotNull RepositoryDescriptor repositoryDescriptor) {
    // The survey dialog gets the checker's updateState and the product as well as the descriptor.
    SurveyDialog.show(repositoryDescriptor, context.updateState, downloader, parent);
  }

  @Override
  public void onNothing() {
    // The texts are fixed; nothing from the check itself is shown.
    Dialogs.showQuestion(UpdateCheckStrings.checkNewVersionText(), "No newer version found.", "You are already using the latest version.", false, parent);
  }

  @Override
  public void onError(@NotNull String errorMessage, @NotNull IOException error) {
    // The IOException itself is not shown; only the message text is displayed.
    Dialogs.showMessage(UpdateCheckStrings.checkNewVersionText(), "Checking for new versions has failed.", "Details: " + errorMessage, false, parent);
  }
}
