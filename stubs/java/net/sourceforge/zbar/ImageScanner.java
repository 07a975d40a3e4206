// Stand-in for ZBar's net.sourceforge.zbar.ImageScanner: hands the 8-bit gray (Y800/GREY) frame
// on to ZXing (com.google.zxing:core) and keeps the decoded symbols. The density settings are
// kept; ZXing scans the whole frame.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

	private final Map<Integer, Integer> config = new HashMap<Integer, Integer>();
	private List<Symbol> results = new ArrayList<Symbol>();

	public void setConfig(int symbology, int config, int value) {
		this.config.put(config, value);
	}

	/**
	 * Returns the number of symbols found, or -1 for a frame that is not 8-bit gray.
	 */
	public int scanImage(Image image) {
		results = new ArrayList<Symbol>();
		if (!("Y800".equals(image.format) || "GREY".equals(image.format)) || image.data == null
				|| image.data.length < image.width * image.height) {
			return -1;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
				image.height, 0, 0, image.width, image.height, false);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result[] decoded = new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
			for (Result r : decoded) {
				results.add(new Symbol(r.getText()));
			}
		} catch (NotFoundException e) {
			// no barcode in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return new SymbolSet(Collections.unmodifiableList(results));
	}

	public void destroy() {
		results = new ArrayList<Symbol>();
		config.clear();
	}
}
