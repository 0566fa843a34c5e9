package app.device;

/**
 * Holds the action that BackInvokedAdapter runs when Back is invoked.
 */
public final class BackHandler {
    public Runnable backAction;
}
