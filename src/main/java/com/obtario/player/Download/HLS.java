package com.obtario.player.Download;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * HLS playlist reader and block downloader for the players. Open reads the playlist (a master
 * playlist lists the streams: the low quality is the first, the high quality the last); each
 * Download appends one block to the player's file "file" + index + the storage type under the
 * folder given to Open, starting that file afresh when bNewFile is set. Blocks of an AES-128
 * playlist are decrypted on the way.
 */
public class HLS {

	/** True while the opened playlist's blocks are encrypted. */
	public static boolean isEncoded = false;

	public boolean isLive = false;
	public boolean bNewFile = true;
	public int nblock = 0;
	public int num_stream = 0;
	public String[] bitrate = new String[] { "0" };
	/** Block lengths and start times, in seconds. */
	public float[] Duration = new float[0];
	public float[] StartTime = new float[0];
	public float TotalDuration = 0;

	private final String m_strFileType;
	private String m_strPlaylistUrl;
	private String m_strStoragePath = "";
	private String m_strMusicPath = "";
	private final List<String> m_blockUrls = new ArrayList<String>();
	private final List<String> m_blockKeyUrls = new ArrayList<String>();
	private final List<byte[]> m_blockIvs = new ArrayList<byte[]>();
	private final List<Float> m_durations = new ArrayList<Float>();
	private long m_lastSequence = -1;

	public HLS(String fileType) {
		m_strFileType = fileType;
	}

	public static void stopDownload() {
		HTTP.Stop();
	}

	/**
	 * Reads the playlist at url, choosing the high or low quality stream of a master playlist, and
	 * returns the number of blocks. Blocks are stored under storagePath.
	 */
	public int Open(File filesDir, String url, boolean bHigh, String storagePath) throws Exception {
		m_strStoragePath = storagePath;
		List<String> lines = readLines(url);
		List<String> streams = new ArrayList<String>();
		List<String> rates = new ArrayList<String>();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (line.startsWith("#EXT-X-STREAM-INF:")) {
				rates.add(attribute(line, "BANDWIDTH", "0"));
				for (int j = i + 1; j < lines.size(); j++) {
					if (!lines.get(j).startsWith("#")) {
						streams.add(resolve(url, lines.get(j)));
						i = j;
						break;
					}
				}
			}
		}
		num_stream = streams.size();
		if (num_stream > 0) {
			bitrate = rates.toArray(new String[0]);
			url = bHigh ? streams.get(num_stream - 1) : streams.get(0);
			lines = readLines(url);
		}
		m_strPlaylistUrl = url;
		m_blockUrls.clear();
		m_blockKeyUrls.clear();
		m_blockIvs.clear();
		m_durations.clear();
		m_lastSequence = -1;
		isEncoded = false;
		parseMediaPlaylist(lines);
		bNewFile = true;
		return nblock;
	}

	/**
	 * Reads a live playlist again and adds the blocks that are new since the last read; the
	 * indexes of the blocks already known stay. A failed read keeps the list as it was.
	 */
	public void Reload() {
		if (m_strPlaylistUrl == null)
			return;
		try {
			parseMediaPlaylist(readLines(m_strPlaylistUrl));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads block blockIndex onto the player's file fileIndex. The blocks are kept under the
	 * folder given to Open, which lies within storage.
	 */
	public boolean Download(String storage, int blockIndex, int fileIndex) throws Exception {
		if (blockIndex < 0 || blockIndex >= nblock)
			return false;
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		if (!HTTP.fetch(m_blockUrls.get(blockIndex), block))
			return false;
		byte[] data = block.toByteArray();
		String keyUrl = m_blockKeyUrls.get(blockIndex);
		if (keyUrl != null) {
			ByteArrayOutputStream key = new ByteArrayOutputStream();
			if (!HTTP.fetch(keyUrl, key))
				return false;
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.toByteArray(), "AES"),
					new IvParameterSpec(m_blockIvs.get(blockIndex)));
			data = cipher.doFinal(data);
		}
		String path = m_strStoragePath + "/file" + fileIndex + m_strFileType;
		OutputStream out = new FileOutputStream(path, !bNewFile);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		bNewFile = false;
		m_strMusicPath = path;
		return true;
	}

	public String getMusicPath() {
		return m_strMusicPath;
	}

	public float getTotalDuration() {
		return TotalDuration;
	}

	public void stop() {
		HTTP.Stop();
	}

	private void parseMediaPlaylist(List<String> lines) {
		long sequence = 0;
		String keyUrl = null;
		String keyIv = null;
		float duration = 0;
		boolean ended = false;
		for (String line : lines) {
			if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
				sequence = Long.parseLong(line.substring(22).trim());
			} else if (line.startsWith("#EXT-X-KEY:")) {
				String method = attribute(line, "METHOD", "NONE");
				keyUrl = "AES-128".equals(method) ? resolve(m_strPlaylistUrl, attribute(line, "URI", "")) : null;
				keyIv = attribute(line, "IV", null);
				if (keyUrl != null)
					isEncoded = true;
			} else if (line.startsWith("#EXTINF:")) {
				String value = line.substring(8);
				int comma = value.indexOf(',');
				duration = Float.parseFloat((comma >= 0 ? value.substring(0, comma) : value).trim());
			} else if (line.startsWith("#EXT-X-ENDLIST")) {
				ended = true;
			} else if (!line.startsWith("#")) {
				if (sequence > m_lastSequence) {
					m_blockUrls.add(resolve(m_strPlaylistUrl, line));
					m_blockKeyUrls.add(keyUrl);
					m_blockIvs.add(iv(keyIv, sequence));
					m_durations.add(duration);
					m_lastSequence = sequence;
				}
				sequence++;
			}
		}
		isLive = !ended;
		nblock = m_blockUrls.size();
		Duration = new float[nblock];
		StartTime = new float[nblock];
		float start = 0;
		for (int i = 0; i < nblock; i++) {
			Duration[i] = m_durations.get(i);
			StartTime[i] = start;
			start += Duration[i];
		}
		TotalDuration = start;
	}

	/** The IV of a block: the playlist's own, else the block's sequence number, big-endian. */
	private static byte[] iv(String hex, long sequence) {
		byte[] iv = new byte[16];
		if (hex != null && hex.length() > 2) {
			String digits = hex.substring(2);
			for (int i = 0; i < 16 && 2 * i + 2 <= digits.length(); i++)
				iv[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		} else {
			for (int i = 15; i >= 8; i--) {
				iv[i] = (byte) sequence;
				sequence >>>= 8;
			}
		}
		return iv;
	}

	private static String attribute(String line, String name, String fallback) {
		int at = line.indexOf(name + "=");
		if (at < 0)
			return fallback;
		String value = line.substring(at + name.length() + 1);
		if (value.startsWith("\"")) {
			int end = value.indexOf('"', 1);
			return end > 0 ? value.substring(1, end) : value.substring(1);
		}
		int end = value.indexOf(',');
		return end >= 0 ? value.substring(0, end) : value;
	}

	private static String resolve(String base, String uri) {
		try {
			return new URL(new URL(base), uri).toString();
		} catch (IOException e) {
			return uri;
		}
	}

	private static List<String> readLines(String url) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (!HTTP.fetch(url, body))
			throw new IOException("HTTP playlist not read: " + url);
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new java.io.ByteArrayInputStream(body.toByteArray()), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() > 0)
				lines.add(line);
		}
		return lines;
	}
}
