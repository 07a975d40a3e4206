/*
 * Hands out one lazily created implementation for each of the four manager interfaces. Each is
 * kept in a static field, so later calls get the same object. HairHandler is a reflection handler
 * that prints a method's name before and after forwarding the call to a wrapped object.
 */
package com.nd.hairdressing.customer.manager;

import com.nd.hairdressing.customer.manager.impl.DiscoveryManager;
import com.nd.hairdressing.customer.manager.impl.OrderManager;
import com.nd.hairdressing.customer.manager.impl.ShopManager;
import com.nd.hairdressing.customer.manager.impl.UserManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ManagerFactory {
    /** ---实例对象--- **/
    private static IUserManager sUserInstance = null;
    private static IShopManager sShopInstance = null;
    private static IOrderManager sOrderInstance = null;
    private static IDiscoveryManager sDiscoveryInstance = null;

    /**
     * 在调用前后打印方法名的代理处理器
     */
    static class HairHandler implements InvocationHandler {

        /**
         * Target that calls are forwarded to. The no-argument constructor leaves it null, and
         * Method.invoke then throws NullPointerException for any instance method.
         */
        private Object sub;

        public HairHandler() {

        }

        public HairHandler(Object sub) {
            this.sub = sub;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            System.out.println("onStart:" + method.getName());
            // If the target throws, Method.invoke wraps the error in InvocationTargetException and
            // the onFinish line is never printed.
            Object obj = method.invoke(sub, args);
            System.out.println("onFinish:" + method.getName());
            return obj;
        }
    }
    /** ---构造方法--- **/
    private ManagerFactory() {

    }

    /** ---实例方法--- **/
    public static IUserManager getUserInstance() {
        // The first call creates the instance. Later calls return that same object, so any state
        // it holds is shared by every caller.
        if (sUserInstance == null) {
            sUserInstance = new UserManager();
        }

        return sUserInstance;
    }

    public static IShopManager getShopInstance() {
        if (sShopInstance == null) {
            sShopInstance = new ShopManager();
        }
        return sShopInstance;
    }

    public static IOrderManager getOrderInstance() {
        if (sOrderInstance == null) {
            sOrderInstance = new OrderManager();
        }
        return sOrderInstance;
    }

    public static IDiscoveryManager getDiscoveryInstance() {
        if (sDiscoveryInstance == null) {
            sDiscoveryInstance = new DiscoveryManager();
        }
        return sDiscoveryInstance;
    }
}
