package im.momo.mochat.interfaces.types;

/**
 * Marker for every MoChat type that the JSON and cursor parsers read and write.
 */
public interface BaseType {

}
