/*
 * Computes signatures as an HMAC-SHA1 over a provider-encoded string, and percent-encodes values
 * in RFC 3986 form. All state lives in one shared instance that init builds by keying a Mac with
 * the provider's secret. sign and both base64Encode overloads go through that instance, so init
 * must run before them.
 */
package com.rentezo.dm.asset;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Util for computing signature
 */
public class SignUtil {

	private final static String HMAC_SHA1_ALGORITHM = "HmacSHA1";
	private final static String UTF8_CHARSET = "UTF-8";

	/**
	 * Only the first init sets this; later init calls keep it and ignore their provider.
	 */
	private static SignUtil theInstance = null;

	private final CDNInfoProvider provider;
	private final Mac mac;
	
	private SignUtil(CDNInfoProvider provider) throws Exception {
		this.provider = provider;
		String secret = this.provider.getAccessSecret();
		mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
		mac.init(new SecretKeySpec(secret.getBytes(UTF8_CHARSET), HMAC_SHA1_ALGORITHM));
	}
	
	public static void init(CDNInfoProvider provider) throws Exception {
		if (theInstance == null) theInstance = new SignUtil(provider);
	}
	
	public static String sign(String uri) {
		return theInstance.doSign(uri);
	}

	public static String base64Encode(String value) {
		try {
			return base64Encode(value.getBytes(UTF8_CHARSET));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String base64Encode(byte[] value) {
		return theInstance.provider.encode(value);
	}

	public static String percentEncodeRfc3986(String value) {
		String result = value;
		try {
			result = URLEncoder.encode(result, UTF8_CHARSET);
			// URLEncoder does form encoding, and these replacements turn its output into RFC 3986
			// form: "a b*~" becomes "a+b*%7E", then "a%20b%2A~". A literal plus is already %2B at
			// this point, so only spaces are rewritten here.
			result = result.replace("+", "%20");
			result = result.replace("*", "%2A");
			result = result.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is for sure there, no exception will be thrown
			return result;
		}
		return result;
	}

	/**
	 * Synchronized because the shared Mac keeps state between calls. The input is encoded, its
	 * UTF-8 bytes are MACed, and the digest is encoded again; any failure prints a stack trace and
	 * yields null.
	 */
	private synchronized String doSign(String stringToSign) {
		String sign = null;
		try {
			String mid = base64Encode(stringToSign);
			mid = base64Encode(mac.doFinal(mid.getBytes(UTF8_CHARSET)));
			sign = mid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

}
