/*
 * Maps a User to and from a flat JSON object with id, oid, avatar and name fields.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends AbstractParser<User> {

	@Override
	public User parse(JSONObject jsonObj) throws JSONException {
		// Missing fields take the optLong and optString defaults, 0 for id and empty strings for
		// the rest, so a partial object such as {"id":5} still yields a User.
		User user = new User()
			.setId(
				jsonObj.optLong("id")
			)
			.setOid(
				jsonObj.optString("oid")
			)
			.setAvatar(
				jsonObj.optString("avatar") 
			)
			.setName(
				jsonObj.optString("name")
			);
		
		return user;
	}

	@Override
	public JSONObject toJSONObject(User user) throws JSONException {
		return (new JSONObject())
			.put("id", user.getId())
			.put("oid", user.getOid())
			.put("avatar", user.getAvatar())
			.put("name", user.getName());
	}
	
}
