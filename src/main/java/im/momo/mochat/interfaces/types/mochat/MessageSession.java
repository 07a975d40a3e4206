/*
 * Identifies the conversation a message belongs to by id, optionally tied to an organization
 * represented as a User; both setters chain.
 */
package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.BaseType;

public class MessageSession implements BaseType {

    String id;
    /**
     * Stays null when the session has no organization.
     */
    User organization = null;

    public String getId() {
        return this.id;
    }

    public User getOrganization() {
        return this.organization;
    }

    public MessageSession setId(final String id) {
        this.id = id;
        return this;
    }

    public MessageSession setOrganization(final User organization) {
        this.organization = organization;
        return this;
    }

}
