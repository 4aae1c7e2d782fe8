/*
 * On an option event, stores the option's name in the owner's store after StringUtils.normalize,
 * then calls storeOption with the raw name and this handler's name; the int argument is unused.
 */
package talvatra;

class OptionHandler implements DialogOptionHandler {
    final NamedOption option;
    final String name;
    final OptionStore owner;

    OptionHandler(OptionStore owner, NamedOption option, String name) {
        this.owner = owner;
        this.option = option;
        this.name = name;
    }

    @Override
    public void handleOption(int i0) {
        String name = this.option.getName();
        this.owner.store.setValue(StringUtils.normalize(name));
        this.owner.storeOption(name, this.name);
    }
}
