// Stand-in for the sauronsoftware Base64 library: decode(String) hands on to java.util.Base64 and
// reads the bytes as UTF-8.
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {

	public static String decode(String str) {
		return new String(java.util.Base64.getMimeDecoder().decode(str), StandardCharsets.UTF_8);
	}
}
