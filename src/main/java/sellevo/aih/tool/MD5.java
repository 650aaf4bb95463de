/*
 * Returns the MD5 of a text's UTF-8 bytes as 32 lowercase hex digits. Any failure, null text
 * included, is rethrown as an unchecked exception.
 */
package sellevo.aih.tool;

import java.security.MessageDigest;

/**
 * MD5摘要，小写十六进制
 */
public class MD5 {
	public static String getDigest(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
