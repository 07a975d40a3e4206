/*
 * Fetches one URL with HttpURLConnection and copies the response body into the path set by
 * setDownloadFilePath. Set that path before calling DownLoadFile; a null path throws inside the
 * try and gives false.
 */
package im.momo.service.pushable.utils.android;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file.
 */
public class HttpToolkit {
	private static final String TAG = "HttpToolkit";

	private String url;
	private String downloadFilePath;

	public HttpToolkit(String url) {
		this.url = url;
	}

	public void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}

	/**
	 * True when the whole answer of a 200 response is written to the file.
	 */
	public boolean DownLoadFile() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 returns false before the file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "download fail: " + conn.getResponseCode());
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(downloadFilePath);
			try {
				byte[] buf = new byte[8192];
				int n;
				// Writes each chunk of up to 8192 bytes as it arrives, until read reports the end.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			// Any URL or I/O error is logged and gives false; a partly written file stays on disk.
			Log.e(TAG, "download fail: " + e.getMessage());
			return false;
		} finally {
			// Runs on every path, including the early return for a status other than 200.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
