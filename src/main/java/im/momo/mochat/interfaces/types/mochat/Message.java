/*
 * Describes one chat message: its id, sender, receivers, conversation session, content and a
 * free-form option object, plus a timestamp. Setters return this so a message can be built in one
 * chained expression, and text and users are shortcuts that wrap a value in the matching
 * MessageContent subclass.
 */
package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.Group;

import org.json.JSONObject;

/**
 * MoChat Message
 */
public class Message extends Body {

    String id;
    User sender;
    Group<User> receivers;
    MessageSession session;
    MessageContent content;
    /**
     * Extra JSON carried along as is; nothing in this class reads it.
     */
    JSONObject option;

    /**
     * Starts at 0 when no timestamp has been set.
     */
    long timestamp = 0;

    public MessageContent getContent() {
        return this.content;
    }

    public String getId() {
        return this.id;
    }

    public JSONObject getOption() {
        return this.option;
    }

    public Group<User> getReceivers() {
        return this.receivers;
    }

    public User getSender() {
        return this.sender;
    }

    public MessageSession getSession() {
        return this.session;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public Message setContent(final MessageContent content) {
        this.content = content;
        return this;
    }

    public Message setId(final String id) {
        this.id = id;
        return this;
    }

    public Message setOption(final JSONObject option) {
        this.option = option;
        return this;
    }

    public Message setReceivers(Group<User> receivers) {
        this.receivers = receivers;
        return this;
    }

    public Message setSender(final User sender) {
        this.sender = sender;
        return this;
    }

    public Message setSession(final MessageSession session) {
        this.session = session;
        return this;
    }

    public Message setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Replaces any existing content with a new Text holding the given string.
     */
    public Message text(final String text) {
        return this.setContent(new MessageContent.Text().setText(text));
    }

    /**
     * Replaces any existing content with a new Users holding the given group.
     */
    public Message users(final Group<User> users) {
        return this.setContent(new MessageContent.Users().setUsers(users));
    }

}
