/*
 * Gives message content a common base type with three kinds: plain text, a group of users, and
 * Unknown, which keeps a raw JSON object for content of any other shape. Each subclass holds one
 * field with a chaining setter.
 */
package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.BaseType;
import im.momo.mochat.interfaces.types.Group;

import org.json.JSONObject;

/**
 * The base carries no data of its own; callers tell kinds apart by checking which subclass they
 * hold.
 */
public class MessageContent implements BaseType {

    public static class Text extends im.momo.mochat.interfaces.types.mochat.MessageContent {
        String text;

        public String getText() {
            return this.text;
        }

        public Text setText(final String text) {
            this.text = text;
            return this;
        }
    }

    public static class Unknown extends im.momo.mochat.interfaces.types.mochat.MessageContent {
        JSONObject json;

        public JSONObject getJson() {
            return this.json;
        }

        public Unknown setJson(final JSONObject json) {
            this.json = json;
            return this;
        }
    }

    public static class Users extends im.momo.mochat.interfaces.types.mochat.MessageContent {
        Group<User> users;

        public Group<User> getUsers() {
            return this.users;
        }

        public Users setUsers(Group<User> users) {
            this.users = users;
            return this;
        }
    }

}
