/*
 * Tests AesBase64Cryptor: text encrypted with a key must decrypt to itself with that key and must
 * not come back with a different key.
 */
package com.branevel.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.GeneralSecurityException;

import org.junit.Test;

public class AesBase64CryptorTest {

	/**
	 * One fixed key serves both directions in the round-trip test.
	 */
	private static final String KEY = "0123456789abcdef";

	@Test
	public void roundTripWithTheSameKey() throws Exception {
		// JSON with Chinese characters, so the round trip covers multibyte text.
		String text = "{\"statusCode\":0,\"errorMsg\":\"深圳汽配\"}";
		String encrypted = AesBase64Cryptor.encrypt(text, KEY);
		// The ciphertext must differ from the plain text.
		assertNotEquals(text, encrypted);
		assertEquals(text, AesBase64Cryptor.decryptToString(encrypted, KEY));
	}

	@Test
	public void wrongKeyDoesNotGiveTheText() throws Exception {
		String encrypted = AesBase64Cryptor.encrypt("车件配件列表", KEY);
		try {
			// Passes if decrypting throws GeneralSecurityException or returns other text; it fails
			// only if the wrong key yields the original.
			assertNotEquals("车件配件列表", AesBase64Cryptor.decryptToString(encrypted, "fedcba9876543210"));
		} catch (GeneralSecurityException expected) {
			// a bad padding is the usual answer to a wrong key
		}
	}
}
