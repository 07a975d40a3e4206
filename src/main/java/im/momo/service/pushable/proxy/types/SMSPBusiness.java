/*
 * Mutable bean pairing a name with a key array; getKey returns the stored array itself, not a
 * copy.
 */
package im.momo.service.pushable.proxy.types;

public class SMSPBusiness implements SMSPType {
	private String		name;
	private String		key[];

	public String[] getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public void setKey(String[] key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

}
