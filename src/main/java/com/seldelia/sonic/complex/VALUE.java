/*
 * Tuning constants for the audio tone protocol, and a store of per-device dB adjustments and a
 * minimum signal threshold kept on a remote API. The code frequency table FREQ_SEQ comes from the
 * native library that is loaded first. setCOEF2 fills COEF2 and DB_THRESHOLD from the server's
 * settings for this device model, and uploadCOEF2 posts a device's values back. Both make blocking
 * HTTP calls, so Android requires them to run off the main thread.
 */
package com.seldelia.sonic.complex;

import android.content.Context;

import com.nd.hairdressing.customer.Constants;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VALUE {
		static {
			// Static initializers run in text order, so the library is loaded before the FREQ_SEQ
			// initializer calls the native freqs().
			System.loadLibrary("SeldeliaSonicSimple");
		}

		public static int BUFFERSIZE = 1024; //FFTBuffer size
		public static int NO_FREQ = 18; // no of words
		public static int TIME_INTERVAL = 85; // time interval for each word
		public static int INIT_FREQ = 18992; //first word freq
		public static int SAMPLING_RATE = 44100; //Sampling rate
		public static int FREQ_INTERVAL = 125;// 125 Hz : freq interval between words
		public static double DB_THRESHOLD = 10;//minimum threshold (dB) for decoding 
		
		public static final int[] FREQ_SEQ = freqs();
		
				
		private static native int[] freqs();
		
		
		// per-frequency coefficients
		public static double[] COEF1 = {
			1, 1, 1, 1.027, 1.027, 1.027, 1.056, 1.056, 1.056, 1.086, 1.086, 1.086, 1.152, 1.152, 1.152, 1.152, 1.152, 1.152
		};
		// per-frequency dB adjustments, loaded by setCOEF2()
		public static double[] COEF2 = {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
		};
		
		/**
		 * Returns true and overwrites the shared COEF2 and DB_THRESHOLD only when the reply's
		 * result is SUCCESS; otherwise it returns false and leaves them unchanged.
		 */
		public static boolean setCOEF2() throws ClientProtocolException, IOException, JSONException, URISyntaxException{
			HttpClient httpclient = new DefaultHttpClient(); 
			
			URI base = new URI(Constants.SONIC_API_URL);
			// The multi-argument URI constructor quotes characters that are illegal in a query, so
			// a model name with spaces is percent-encoded rather than rejected.
			URI uri = new URI(base.getScheme(), base.getRawAuthority(), base.getPath() + "/get_mobile_training_data.php", "device_name="+(android.os.Build.MODEL), null);
			
			HttpGet httpGet = new HttpGet(uri);
			
			HttpResponse response = httpclient.execute(httpGet);
			String retSrc = EntityUtils.toString(response.getEntity());

			JSONObject ret = new JSONObject(retSrc);
			// The settings object is read before result is checked, so a reply without it throws
			// JSONException even when the result is not SUCCESS.
			JSONObject setting =ret.getJSONObject("settings");
			if (ret.get("result").equals("SUCCESS")){
				for (int i=0;i<NO_FREQ;i++){
					// Server keys are 1-based (COEF2[0] comes from db_adj1), and each value must
					// be a JSON string, or the cast throws ClassCastException.
					COEF2[i] = Double.valueOf((String) setting.get("db_adj"+(i+1)));
				}
				DB_THRESHOLD=Double.valueOf((String) setting.get("min_signal_db"));
				return true;
			}
			else
				return false;
		}
		
		/**
		 * Sends brand, model, OS version, ANDROID_ID and the first NO_FREQ entries of coef2 as a
		 * form-encoded POST; coef2 must hold at least NO_FREQ values or the loop throws.
		 */
		public static boolean uploadCOEF2(double[] coef2, double db_threshold, Context ctx) throws ClientProtocolException, IOException, JSONException{
			HttpClient httpclient = new DefaultHttpClient(); 
			HttpPost httppost = new HttpPost(Constants.SONIC_API_URL + "/add_mobile_setting.php");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			 nameValuePairs.add(new BasicNameValuePair("brand_name", android.os.Build.BRAND));
		        nameValuePairs.add(new BasicNameValuePair("device_name", android.os.Build.MODEL));
		        nameValuePairs.add(new BasicNameValuePair("os_name", "Android"));
		        nameValuePairs.add(new BasicNameValuePair("os_version", android.os.Build.VERSION.RELEASE));
		        nameValuePairs.add(new BasicNameValuePair("udid", android.provider.Settings.System.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)));
		        for (int i=0;i<NO_FREQ;i++){
		        	nameValuePairs.add(new BasicNameValuePair("db_adj"+(i+1), Double.toString(coef2[i])));		        	
		        }
		        nameValuePairs.add(new BasicNameValuePair("min_signal_db", Double.toString(db_threshold)));

		        
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        
		        HttpResponse response = httpclient.execute(httppost);

				String retSrc = EntityUtils.toString(response.getEntity());
				JSONObject ret = new JSONObject(retSrc);
				// True only for a SUCCESS result; any other reply returns false.
				if (ret.get("result").equals("SUCCESS")){
					return true;
				}
			
			return false;
		}
		
}
