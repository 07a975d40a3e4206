/*
 * Chooses the Body subtype for a JSON object: an object with a "msg" key is parsed as a Message,
 * and any other object is kept whole as Body.Unknown so that toJSONObject can return it unchanged.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.types.mochat.Body;
import im.momo.mochat.interfaces.types.mochat.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyParser extends AbstractParser<Body> {
	
	@Override
	public Body parse( final JSONObject jsonObj ) throws JSONException {
		if ( jsonObj.has("msg") ) {
			return new MessageParser().parse(jsonObj);
		}else {
			return new Body.Unknown().setJson(jsonObj);
		}
	}

	@Override
	public JSONObject toJSONObject(final Body element) throws JSONException {
		
		// A Body that is neither Unknown nor Message serializes to null.
		return ( element instanceof Body.Unknown ) ? ( (Body.Unknown)element ).getJson() :
		       ( element instanceof Message ) ? new MessageParser().toJSONObject( (Message)element ) :
		       null;
		
	}
	
}
