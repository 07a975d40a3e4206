package im.momo.service.pushable.proxy.helpers;

public interface CallbackinListener {
	/**
	 * Every callback of the subscription failed; the proxy then unsubscribes it.
	 */
	void whenClientIsDead(String connectId);
}
