package cgl.globalmmcs.sharedlet;

/**
 * Lifecycle contract for sharedlet services; only init may throw a checked exception.
 */
public interface SharedletService
{
    /**
     * initializes the service
     *
     * @throws Exception
     */
    void init()
            throws Exception;

    void suspend();

    void shutdown();

    void resume();
}
