/*
 * Reads and writes submit acks through the basic ack parser, which is handed the class to build.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPMessageSubmitACK;

public class SMSPMessageSubmitACKParser extends SMSPBasicACKParser<SMSPMessageSubmitACK> {
	public SMSPMessageSubmitACKParser() {
		super(SMSPMessageSubmitACK.class);
	}
}
