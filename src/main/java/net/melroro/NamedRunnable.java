/*
 * Runnable that renames the running thread to a name formatted at construction while execute()
 * runs, restoring the previous name in finally even if execute throws.
 */
package net.melroro;

public abstract class NamedRunnable implements Runnable {
    public final String threadName;
    public abstract void execute();

    public NamedRunnable(String format, Object... args) {
        this.threadName = StringUtil.format(format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }
}
