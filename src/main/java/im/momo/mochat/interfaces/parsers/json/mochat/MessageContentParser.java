/*
 * Picks a MessageContent variant by which key is present: "text" first, then "users", otherwise
 * the raw object is kept as Unknown. toJSONObject reverses this by checking the instance type,
 * writing a single-key object for Text and Users and returning the stored object for Unknown.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContentParser extends AbstractParser<MessageContent>{
    
    @Override
    public MessageContent parse(final JSONObject jsonObj) throws JSONException {
        
        // Key order matters: an object that has both "text" and "users" is read as text, and its
        // users are dropped.
        return jsonObj.has("text") ? new MessageContentTextParser().parse(jsonObj) :
        jsonObj.has("users") ? new MessageContent.Users().setUsers(
        new GroupParser<User>(
            new UserParser()
        )
        .parse(
            jsonObj.optJSONArray("users")
        )
        ) :
        new MessageContent.Unknown().setJson(jsonObj);
        
    }
    
    @Override
    public JSONObject toJSONObject(final MessageContent element) throws JSONException {
        
        // Text and Users are rebuilt under their own key; any other element is treated as Unknown
        // and its stored object is returned as is.
        return ( element instanceof MessageContent.Text ) ? new JSONObject().put(
        "text", ( (MessageContent.Text)element ).getText()
        ) :
               ( element instanceof MessageContent.Users ) ? new JSONObject().put(
        "users", new GroupParser<User>(
            new UserParser()
        )
            .toJSONArray(
            ( (MessageContent.Users)element ).getUsers()
        )
        ) :
               ( (MessageContent.Unknown)element ).getJson();
        
    }
    
}
