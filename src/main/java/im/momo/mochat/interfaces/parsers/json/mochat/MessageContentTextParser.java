/*
 * Maps MessageContent.Text to and from a JSON object with one "text" field.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.types.mochat.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContentTextParser extends AbstractParser<MessageContent.Text>{

	@Override
	public MessageContent.Text parse(final JSONObject jsonObj) throws JSONException{
		// A missing "text" key yields an empty string rather than null, because optString has an
		// empty default.
		return new MessageContent.Text().setText(
			jsonObj.optString("text")
		);
	}
	
	@Override
	public JSONObject toJSONObject( final MessageContent.Text e ) throws JSONException{
		return new JSONObject().put("text", e.getText());
	}
	
}
