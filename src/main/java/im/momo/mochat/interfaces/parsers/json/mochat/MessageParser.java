/*
 * Converts a Message to and from a JSON envelope: the message fields sit under "msg", with an
 * optional "session" object beside it. Both directions pass nested fields to MessageContentParser,
 * UserParser, a GroupParser of UserParser and MessageSessionParser, while the "opt" object is
 * carried through unchanged. BodyParser relies on the "msg" key to send objects here.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends AbstractParser<Message>{
	
	@Override
	public Message parse( final JSONObject jsonObj ) throws JSONException{
		
		// Precondition: the input must contain a "msg" object, because every field below is read
		// from msgObj; only "session" may be missing.
		JSONObject msgObj = jsonObj.optJSONObject("msg");
		JSONObject sessionObj = jsonObj.optJSONObject("session");
		
		Message msg = new Message()
			.setId(
				msgObj.optString("id")
			)
			.setTimestamp(
				msgObj.optLong("timestamp")
			)
			.setContent(
				new MessageContentParser().parse(
					msgObj.optJSONObject("content")
				)
			)
			.setSender(
				new UserParser().parse(
					msgObj.optJSONObject("sender")
				)
			)
			.setReceivers(
					new GroupParser<User>(new UserParser()).parse(
					msgObj.optJSONArray("receiver")
				)
			)
			.setOption(
				msgObj.optJSONObject("opt")
			);
		
		if( sessionObj != null ){
			msg.setSession(
				new MessageSessionParser().parse(sessionObj)
			);
		}
		
		return msg;
		
	}
	
	@Override
	public JSONObject toJSONObject( final Message msg ) throws JSONException{
		
		JSONObject result = new JSONObject();
		
		// The inner keys mirror those that parse reads; put with a null option removes the "opt"
		// key instead of storing null.
		result.put("msg",
			new JSONObject()
				.put("id", msg.getId())
				.put("timestamp", msg.getTimestamp())
				.put("content", new MessageContentParser().toJSONObject(msg.getContent()))
				.put("sender", new UserParser().toJSONObject(msg.getSender()))
				.put("receiver", new GroupParser<User>(new UserParser()).toJSONArray(msg.getReceivers()))
				.put("opt", msg.getOption())
			);
		
		if ( msg.getSession() != null ){
			// optional
			result.put("session", new MessageSessionParser().toJSONObject(msg.getSession()));
		}
		
		return result;
		
	}
	
}
