package im.momo.service.pushable.proxy.types;

/**
 * Marker for the SMSP types the JSON parsers read and write.
 */
public interface SMSPType {
}
