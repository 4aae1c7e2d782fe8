package talvatra;

class CloseDialogRunnable implements Runnable {
  final OpenProjectAction owner;

  CloseDialogRunnable(OpenProjectAction owner) {
      this.owner = owner;
  }

  @Override
  public void run() {
      // The callback can run after the dialog was disposed, so it checks first.
      if(!this.owner.owner.isDisposed()) {
          // another shell (e.g. a message box) is still open, so keep the dialog
          if(this.owner.owner.getShell().getShells().length > 0) {
              return;
          }

          // Closes with result -1, the same code the Cancel button uses.
          this.owner.owner.close(-1);
      }
  }
}
