/*
 * Checks that Crypto.SHA1 returns the SHA-1 digest as 40 lowercase hex characters.
 */
package com.zenmevia.game.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptoTest {
	@Test
	public void sha1IsLowercaseHex() {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Crypto.SHA1("abc"));
		// Empty input must still be hashed, not return an empty string.
		assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", Crypto.SHA1(""));
	}
}
