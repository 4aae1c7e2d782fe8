/*
 * Idle callback that removes itself from the manager on its first change event and then hides the
 * splash screen.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class SplashHideListener implements DialogCallback {
  @NotNull
  final DialogManager display;

  SplashHideListener(DialogManager display) {
    this.display = display;
  }

  @Override
  public void onChange() {
    display.removeCallback(this);
    SplashScreen.hide();
  }
}
