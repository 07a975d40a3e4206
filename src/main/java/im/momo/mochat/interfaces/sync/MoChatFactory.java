/*
 * Creates MoChat clients backed by MoChatImpl, either fresh on each call or as one shared
 * process-wide instance. The MoChatImpl constructor taking an APIConfigure is looked up once by
 * reflection when the class loads, and every instance is built through it. getSingleton lazily
 * creates the shared client with double-checked locking on a volatile field and, on later calls,
 * repoints it at the configuration passed in.
 */
package im.momo.mochat.interfaces.sync;

import com.nd.hairdressing.customer.Constants;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Mo Chat Factory
 */
@SuppressWarnings("unchecked")
public final class MoChatFactory {

    private static volatile MoChat SINGLETON = null;
    private static final Object monitor = new Object();

    private static final Constructor<MoChat> CONSTRUCTOR;

    final static APIConfigure PRODUCTION = new APIConfigure()
            .setApiBaseUrl("http://api-prod.example");
    final static APIConfigure DEVELOPMENT = new APIConfigure()
            .setApiBaseUrl(Constants.CHAT_API_URL);

    /**
     * Configuration used when callers pass none or null; currently the development settings.
     */
    final static APIConfigure DEFAULT_API_CONFIGURE = DEVELOPMENT;

    static {
        // Lookup failures become AssertionError, so a missing constructor fails while this class
        // initializes rather than at first use.
        final String MoChatImpl_name = MoChatImpl.class.getName();
        Constructor<MoChat> constructor;
        try {
            final Class<MoChat> MoChatImpl_class = (Class<MoChat>) Class.forName(MoChatImpl_name);
            constructor = MoChatImpl_class.getDeclaredConstructor(APIConfigure.class);
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        CONSTRUCTOR = constructor;
    }

    private MoChatFactory() {}

    public static APIConfigure getDefaultApiConfigure() {
        return DEFAULT_API_CONFIGURE;
    }

    public static MoChat getInstance() {
        return getInstance(DEFAULT_API_CONFIGURE);
    }

    /**
     * Each call builds a new client, and with it a new started RequestQueue; reflection failures
     * surface as AssertionError.
     */
    public static MoChat getInstance(APIConfigure configure) {
        if (null == configure) {
            configure = DEFAULT_API_CONFIGURE;
        }
        try {
            return CONSTRUCTOR.newInstance(configure);
        } catch (InstantiationException e) {
            throw new AssertionError(e);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        } catch (InvocationTargetException e) {
            throw new AssertionError(e);
        }
    }

    public static MoChat getSingleton() {
        return getSingleton(DEFAULT_API_CONFIGURE);
    }

    /**
     * Whichever branch runs, the returned client ends up using configure: the first call builds it
     * with that configuration, later calls overwrite the shared configuration seen by every
     * holder.
     */
    public static MoChat getSingleton(final APIConfigure configure) {
        if (null == SINGLETON) {
            synchronized (monitor) {
                if (null == SINGLETON) {
                    SINGLETON = getInstance(configure);
                } else {
                    ((MoChatImpl) SINGLETON).setAPIConfigure(configure);
                }
            }
        } else {
            ((MoChatImpl) SINGLETON).setAPIConfigure(configure);
        }
        return SINGLETON;
    }

}
