/*
 * Converts upgrade information between JSON and SMSPUpgrade. The key constants below are shared by
 * both directions, so the reader and the writer use the same names. On parse, a missing key leaves
 * the object's default.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPUpgrade;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPUpgradeParser extends AbstractParser<SMSPUpgrade> {

	private static final String kCV = "current_version";
	private static final String kFS = "file_size";
	private static final String kDU = "download_url";
	private static final String kPD = "publish_date";
	private static final String kRM = "remark";
	private static final String kFU = "force_update";

	@Override
	public SMSPUpgrade parse(JSONObject json) throws JSONException {
		SMSPUpgrade upgrade = new SMSPUpgrade();
		
		if(json.has(kCV)) {
			upgrade.setCurrentVersion(json.getString(kCV));
		}
		
		if(json.has(kFS)) {
			upgrade.setFileSize(json.getInt(kFS));
		}
		
		if(json.has(kPD)) {
			// Read with getLong, so a publish date beyond int range is kept, while the file size
			// above is read as an int.
			upgrade.setPublishDate(json.getLong(kPD));
		}
		
		if(json.has(kDU)) {
			upgrade.setDownloadUrl(json.getString(kDU));
		}
		
		if(json.has(kRM)) {
			upgrade.setRemark(json.getString(kRM));
		}
		
		if(json.has(kFU)) {
			// Force update is true only for exactly 1.
			upgrade.setForceUpdate(json.getInt(kFU) == 1);
		}
		
		return upgrade;
	}

	@Override
	public JSONObject toJSONObject(SMSPUpgrade upgrade) throws JSONException {
		JSONObject json = new JSONObject();
		
		if(upgrade.getCurrentVersion() != null) {
			json.put(kCV, upgrade.getCurrentVersion());
		}
		
		// File size, publish date and the force flag are always written, even at zero or false,
		// unlike the string fields, which are dropped when null.
		json.put(kFS,upgrade.getFileSize());
		
		if(upgrade.getDownloadUrl() != null) {
			json.put(kDU, upgrade.getDownloadUrl());
		}
		
		json.put(kPD, upgrade.getPublishDate());
		
		if(upgrade.getRemark() != null) {
			json.put(kRM, upgrade.getRemark());
		}
		
		json.put(kFU, upgrade.isForceUpdate() ? 1 : 0);
		
		return json;
	}

}
