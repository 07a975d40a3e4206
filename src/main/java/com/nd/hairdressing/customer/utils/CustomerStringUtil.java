/*
 * Strips characters flagged as emoji from an EditText. deleteEmoji copies every char that
 * isEmojiCharacter accepts into a buffer. It rewrites the field only when something was dropped,
 * and then moves the cursor to the end.
 */
package com.nd.hairdressing.customer.utils;

import android.text.Editable;
import android.widget.EditText;

public class CustomerStringUtil {

	/**
	 * 删除emoji表情
	 * 
	 * @param text
	 * @param s
	 */
	public static void deleteEmoji(EditText text, Editable s) {
		StringBuffer sb = new StringBuffer();
		boolean hasEmoji = false;
		for (int i = 0; i < s.length(); i++) {
			char codePoint = s.charAt(i);
			if (!isEmojiCharacter(codePoint)) {
				sb.append(codePoint);
			} else {
				hasEmoji = true;
			}
		}
		// Text with nothing removed is left untouched, keeping the user's cursor position.
		if (hasEmoji) {
			text.setText(sb.toString());
			text.setSelection(sb.toString().length());
		}
	}

	/**
	 * 判断某个字符是否为emoji表情
	 * 
	 * @param codePoint
	 * @return
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// Chars are 16-bit, so the last range never matches. The chars flagged are control codes
		// other than tab, LF and CR, surrogates D800–DFFF, FFFE and FFFF. A supplementary
		// character is a surrogate pair, so both halves are flagged and removed.
		return !(codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD
				|| (codePoint >= 0x20 && codePoint <= 0xD7FF) || (codePoint >= 0xE000 && codePoint <= 0xFFFD) || (codePoint >= 0x10000 && codePoint <= 0x10FFFF));
	}
}
