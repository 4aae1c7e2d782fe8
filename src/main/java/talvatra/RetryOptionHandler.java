/*
 * Reopens the relocation directory chooser with the same root set, start directory, parent and
 * next callback, whichever warning option was chosen.
 */
package talvatra;

class RetryOptionHandler implements DialogOptionHandler
{
    final AddProjectDirectoryConsumer consumer;

    RetryOptionHandler(AddProjectDirectoryConsumer consumer)
    {
        this.consumer = consumer;
    }

    @Override
    public void handleOption(int option)
    {
        consumer.owner.showRelocateDialog(consumer.session, consumer.files, consumer.directory, consumer.parent, consumer.next);
    }
}
