package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.BaseType;

import org.json.JSONObject;

/**
 * What a push delivers: a Message, or any other object kept as Unknown.
 */
public class Body implements BaseType {

    public static class Unknown extends im.momo.mochat.interfaces.types.mochat.Body {
        JSONObject json;

        public JSONObject getJson() {
            return this.json;
        }

        public Unknown setJson(final JSONObject json) {
            this.json = json;
            return this;
        }
    }

}
