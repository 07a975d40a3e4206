// Stand-in for TinyLine's com.tinyline.util.GZIPInputStream: hands the decoding on to
// java.util.zip.GZIPInputStream.
package com.tinyline.util;

import java.io.IOException;
import java.io.InputStream;

public class GZIPInputStream extends java.util.zip.GZIPInputStream {

	public GZIPInputStream(InputStream in) throws IOException {
		super(in);
	}
}
