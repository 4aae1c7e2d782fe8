/*
 * Whatever option closes the server message dialog, the wizard goes back to its current step
 * through the request task's controller.
 */
package talvatra;

class ServerMessageOptionHandler implements DialogOptionHandler {
    final ServerMessageTask owner;

    ServerMessageOptionHandler(ServerMessageTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleOption(int option) {
        this.owner.owner.controller.goToCurrentStep();
    }
}
