/*
 * Maps a MessageSession to and from a JSON object with an "id" string and a nested "organization"
 * user that UserParser handles.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.types.mochat.MessageSession;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSessionParser extends AbstractParser<MessageSession>{
    
    @Override
    public MessageSession parse(final JSONObject jsonObj) throws JSONException {
        // The "organization" object must be present, since its value goes straight to UserParser;
        // a missing id becomes an empty string.
        return new MessageSession()
            .setId(jsonObj.optString("id"))
            .setOrganization(
                new UserParser().parse(
                    jsonObj.optJSONObject("organization")
                )
            );
    }
    
    @Override
    public JSONObject toJSONObject(final MessageSession session) throws JSONException {
        return new JSONObject().put("id", session.getId())
            .put("organization", new UserParser().toJSONObject(session.getOrganization()));
    }
    
}
