package crypto;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * PBKDF2 Key Derivation Function
 *
 */
public class Pbkdf2Utils {
	/** Compute single PBKDF2 block */
	private static byte[] computeBlock(String password, String salt, final int iterations, final int blockNumber) throws Exception {
		//PRF for PBKDF2, i.e. HmacSHA1, HmacSHA256, etc.
		final SecretKeySpec key = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacSHA1");

		// HmacSHA1 output is 20 bytes, matching maxHashLen in deriveKey.
		final Mac mac = Mac.getInstance(key.getAlgorithm());
		mac.init(key);

		// without any pass there is no block
		if (iterations < 1) {
			// With fewer than one iteration the block is null, and writing it in deriveKey throws,
			// leaving the output short.
			return null;
		}

		//write the salt and block number to the MAC
		byte[] saltyBytes = salt.getBytes(StandardCharsets.UTF_8);

		final byte[] blockIndices = intToBigEndianBytes(blockNumber);

		final byte[] saltWithIndex = new byte[saltyBytes.length + blockIndices.length];
		System.arraycopy(saltyBytes, 0, saltWithIndex, 0, saltyBytes.length);
		System.arraycopy(blockIndices, 0, saltWithIndex, saltyBytes.length, blockIndices.length);

		//Initial Mac Pass of the Salt and Block Number
		byte[] lastPass = mac.doFinal(saltWithIndex);

		// Each doFinal already resets the Mac; the explicit reset keeps the next pass starting
		// from the key alone.
		mac.reset();
		// xorResult aliases the first pass (U1); lastPass is reassigned to new arrays in the loop,
		// so U1 is accumulated in place.
		final byte[] xorResult = lastPass;

		//Perform all passes
		for (int i = 1; i < iterations; i++) {
			lastPass = mac.doFinal(lastPass);
			mac.reset();
			for (int j = 0; j < xorResult.length; j++) {
				xorResult[j] ^= lastPass[j];
			}
		}

		return xorResult;
	}

	/**
	 * Convert int into byte array using Big-Endian byte ordering
	 * @param n -int to convert to bytes
	 * @return byte array of int
	 */
	private static byte[] intToBigEndianBytes(final int n) {

		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(ByteOrder.BIG_ENDIAN);
		bb.putInt(n);
		return bb.array();

	}

	private static String toHex(byte[] bytes) {
		String hex = null;
		if (bytes != null) {
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			Formatter formatter = new Formatter(sb);
			for (byte b : bytes) {
				formatter.format("%02x", b);
			}
			formatter.close();

			hex = sb.toString().toLowerCase();
		}
		return hex;
	}

	/**
	 * Returns a derived key from given pass as specified by PBKDF2 with SHA-1 digest algorithm
	 * @param password -password to derive from
	 * @param salt -salt string
	 * @param iterations -number of iterations (strengthen)
	 * @param keyLength -length in bytes of requested key
	 * @return derived key of keyLength bytes
	 */
	public static byte[] deriveKey(String password, String salt, int iterations, int keyLength) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		double maxHashLen = 20;
		double bSize = keyLength;
		try {
			// PBKDF2 caps the key at (2^32 - 1) blocks of hLen bytes; larger requests derive
			// nothing.
			double maxkeySize = (Math.pow(2, 32) - 1) * maxHashLen;
			if (!(bSize > maxkeySize)) {
				// Blocks needed, e.g. keyLength 32 gives ceil(32 / 20) = 2 blocks, the last
				// truncated to 12 bytes.
				int numBlocks = (int) Math.ceil(bSize / maxHashLen);
				for (int i = 1; i <= numBlocks; i++) {
					//i - block number
					byte[] block = computeBlock(password, salt, iterations, i);
					outputStream.write(block);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Key derivation failed", e);
		}

		byte[] key = new byte[keyLength];
		// Keeps the first keyLength bytes, dropping the tail of the last block.
		System.arraycopy(outputStream.toByteArray(), 0, key, 0, keyLength);
		return key;
	}

	/**
	 * Platform PBKDF2 with HmacSHA1, which takes the key length in bits; returns null on failure.
	 */
	private static byte[] deriveKeyPbkdf2(String password, String salt, int iterations, int keyLength) {
		byte[] key = null;
		try {
			SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			key = f.generateSecret(
					new PBEKeySpec(
							password.toCharArray(),
							salt.getBytes(StandardCharsets.UTF_8),
							iterations,
							keyLength * 8)).getEncoded();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
}
