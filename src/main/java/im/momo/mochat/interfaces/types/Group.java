package im.momo.mochat.interfaces.types;

import java.util.ArrayList;

/**
 * A list of MoChat types that is itself a type, so GroupParser can nest groups.
 */
public class Group<T extends BaseType> extends ArrayList<T> implements BaseType {

    private static final long serialVersionUID = 1L;

}
