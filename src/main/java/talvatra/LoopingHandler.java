package talvatra;

  class LoopingHandler implements ActionFactory {

    final BusyLoopAction owner;

    LoopingHandler(BusyLoopAction owner) {
      this.owner = owner;
    }

    @Override
    public EdtRunnable create( CommandRequest request, CancelToken progress ) {
      if (request == null) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (progress == null) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
        int count = 0;
        // Never ends by itself; it updates the text every 10 ms and stays cancellable, so Stop
        // ends it.
        while (true) {
          AbortException.check(progress, true);
          request.setText("Looping ... " + count);
          ThreadUtils.sleepSeconds(0.01);
          count++;
        }
      }
    }
  }
