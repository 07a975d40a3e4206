/*
 * A MoChat user with a numeric id, an oid, an avatar and a name. Each setter returns the same
 * user, so setters can chain.
 */
package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.BaseType;

public class User implements BaseType {

    /**
     * Stays 0 until setId is called; MessageMaker.getUsersId joins these ids with commas.
     */
    long id;
    String oid;
    String avatar;
    String name;

    public String getAvatar() {
        return this.avatar;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getOid() {
        return this.oid;
    }

    public User setAvatar(final String avatar) {
        this.avatar = avatar;
        return this;
    }

    public User setId(final long id) {
        this.id = id;
        return this;
    }

    public User setName(final String name) {
        this.name = name;
        return this;
    }

    public User setOid(final String oid) {
        this.oid = oid;
        return this;
    }

}
