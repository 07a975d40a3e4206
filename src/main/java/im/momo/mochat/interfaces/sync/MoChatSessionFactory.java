/*
 * Lazily creates the single MoChatSessionImpl shared across the process, using double-checked
 * locking on a volatile field so concurrent first callers receive the same session.
 */
package im.momo.mochat.interfaces.sync;

public final class MoChatSessionFactory {

    private static volatile MoChatSession SINGLETON = null;
    private static final Object monitor = new Object();

    private MoChatSessionFactory() {}

    public static MoChatSession getSingleton() {
        if (null == SINGLETON) {
            synchronized (monitor) {
                if (null == SINGLETON) {
                    SINGLETON = new MoChatSessionImpl();
                }
            }
        }
        return SINGLETON;
    }

}
