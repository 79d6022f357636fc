/*
 * Gives empty bodies for the listener callbacks, so a subclass overrides only the events it cares
 * about.
 */
package so.ems.blocks;

public class EMSBlockAdapter implements EMSBlockListener {
    @Override
    public void newBlock(EMSBlock block) {
    }

    @Override
    public void free() {
    }

    @Override
    public void connectionLost() {
    }

    @Override
    public void connectionRegained() {
    }
}
