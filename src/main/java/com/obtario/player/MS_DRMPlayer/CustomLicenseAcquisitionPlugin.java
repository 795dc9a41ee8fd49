/*
 * Each licence request is one blocking POST of the raw challenge bytes. The target is the override
 * URI when one was set, otherwise the URI from the content. The whole answer is read into memory
 * and returned as the licence response. A status other than 200 throws an IOException "HTTP " plus
 * the code, and the connection is always disconnected in the finally block.
 */
package com.obtario.player.MS_DRMPlayer;

import com.microsoft.playready.ILicenseAcquisitionPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Licence acquisition for the PlayReady player: the challenge is posted to the overriding licence
 * server when one is set, else to the server named in the content, with the user's custom data
 * as a header.
 */
public class CustomLicenseAcquisitionPlugin implements ILicenseAcquisitionPlugin {

	/**
	 * Stays null until the setter succeeds; from then on it is used instead of the embedded URI.
	 */
	private String licenseServerUriOverride;
	private String challengeCustomData;

	public void setLicenseServerUriOverride(String uri) throws MalformedURLException {
		// The URL is built only to check its form. A malformed string throws before the field is
		// assigned, so an earlier override stays in place.
		new URL(uri);
		licenseServerUriOverride = uri;
	}

	public void setChallengeCustomData(String customData) {
		challengeCustomData = customData;
	}

	@Override
	public byte[] doLicenseRequest(byte[] licenseChallenge, String embeddedLicenseServerUri) throws IOException {
		String uri = licenseServerUriOverride != null ? licenseServerUriOverride : embeddedLicenseServerUri;
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction",
					"\"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"");
			// The customdata header is sent only when custom data was set.
			if (challengeCustomData != null)
				connection.setRequestProperty("customdata", challengeCustomData);
			OutputStream out = connection.getOutputStream();
			out.write(licenseChallenge);
			out.close();
			// The status is read only after the challenge body has been written and its stream
			// closed.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				response.write(buffer, 0, n);
			in.close();
			return response.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
