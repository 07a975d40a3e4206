package im.momo.service.pushable.proxy.types;

/**
 * The server's answer to a submitted message.
 */
public class SMSPMessageSubmitACK extends SMSPBasicACK {
}
