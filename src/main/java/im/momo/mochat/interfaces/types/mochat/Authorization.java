/*
 * Holds the token of a MoChat authorization; setToken returns the same object, so calls can chain.
 */
package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.BaseType;

public class Authorization implements BaseType {

    String token;

    public String getToken() {
        return this.token;
    }

    public Authorization setToken(final String token) {
        this.token = token;
        return this;
    }

}
