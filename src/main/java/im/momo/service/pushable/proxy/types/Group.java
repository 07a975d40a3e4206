package im.momo.service.pushable.proxy.types;

import java.util.ArrayList;

/**
 * A list of SMSP types that is itself a type, written as a JSON array.
 */
public class Group<T extends SMSPType> extends ArrayList<T> implements SMSPType {
	private static final long serialVersionUID = 1L;
}
