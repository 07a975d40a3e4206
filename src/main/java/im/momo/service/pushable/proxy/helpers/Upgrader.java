/*
 * Acts on an upgrade notice sent by the push protocol.
 */
package im.momo.service.pushable.proxy.helpers;

import im.momo.service.pushable.proxy.types.SMSPUpgrade;

public interface Upgrader {
	void doUpgrade(SMSPUpgrade upgrade);
}
