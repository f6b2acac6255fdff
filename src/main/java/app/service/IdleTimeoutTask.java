package app.service;

/**
 * Runs one of two timeout actions, selected by the mode fixed at construction.
 */
public final class IdleTimeoutTask
        extends ManagedTask {
    public final int                mode;
    public final ServiceManager  manager;

    public IdleTimeoutTask(ServiceManager serviceManager, TaskContext context, int mode) {
        super(context);
        this.mode = mode;
        this.manager = serviceManager;
    }

    @Override
    public final void run() {
        // Only mode 0 disconnects; every other value, negatives included, just logs a warning.
        switch (this.mode) {
            case 0: {
                // Disconnect from the service once it has been idle.
                this.manager.checkOnWorkerThread();
                // The connection may already be closed when this fires, so disconnect only while
                // still connected.
                if (this.manager.isConnected()) {
                    this.manager.host.getLogger().verbose.log("Inactivity, disconnecting from the service");
                    this.manager.disconnect();
                }
                break;
            }
            default: {
                // Any other mode reports tasks waiting too long in the queue.
                this.manager.host.getLogger().warning.log("Tasks have been queued for a long time");
                break;
            }
        }
    }
}
