/*
 * Supplies and checks custom data for PlayReady network-device receiver operations. Each instance
 * makes a random 16-byte type ID in its constructor. License fetch requests send a fixed XML
 * rights request tagged with that ID. License responses whose type ID differs byte by byte are
 * rejected. Transmitter authentication is always accepted after its certificate details are
 * logged, and device registration sends no custom data.
 */
package com.obtario.player.MS_DRMPlayer;

import android.util.Log;

import com.microsoft.playready.networkdevice.ContentIDType;
import com.microsoft.playready.networkdevice.CustomData;
import com.microsoft.playready.networkdevice.IReceiverPlugin;
import com.microsoft.playready.networkdevice.TransmitterAuthenticationData;

import java.util.Random;

public class ReceiverPluginSample implements IReceiverPlugin {
	private final String			c_TAG						= "ReceiverPluginSample";
	/**
	 * Random per instance, so only responses to requests made by this same instance match it.
	 */
	private final byte[]			c_LicenseFetchCustomDataTypeID; 
	
	public ReceiverPluginSample()
	{
		Random rand = new Random();
		c_LicenseFetchCustomDataTypeID = new byte[16];
		rand.nextBytes(c_LicenseFetchCustomDataTypeID);
	}
	
	@Override
	public CustomData getDeviceRegistrationCustomData()
	{
		return null;
	}

	/**
	 * getLicenseFetchCustomData
	 * Populate custom data
	 * @return license custom data
	 */
	@Override
	public CustomData getLicenseFetchCustomData(ContentIDType contentIdType, byte[] contentId) 
	{
		String strDefaultCustomData = "<LicenseRequest>";
		strDefaultCustomData += "<RightsPool>";
		strDefaultCustomData += "<KeyRotation Required=\"true\" Duration=\"20\"></KeyRotation>";
		strDefaultCustomData += "<LicenseRights MinimumSecurityLevel=\"2000\" Type=\"RemoteBoundRoot\" >";
		strDefaultCustomData += " <Play></Play></LicenseRights>";
		strDefaultCustomData += "<LicenseRights MinimumSecurityLevel=\"2000\" Type=\"Leaf\" >";
		strDefaultCustomData += " <Play></Play></LicenseRights>";
		strDefaultCustomData += "</RightsPool>";
		strDefaultCustomData += "</LicenseRequest>";
		// getBytes() uses the platform's default charset. contentIdType and contentId are not
		// used, so every content gets the same XML.
		CustomData retVal = new CustomData(c_LicenseFetchCustomDataTypeID, strDefaultCustomData.getBytes());
		logCustomData(retVal);
		return  retVal;
	}
	
	@Override
	public boolean onAuthenticateTransmitter(TransmitterAuthenticationData authData) {
		// The certificate may be absent. The custom response data is logged either way, and
		// authentication returns true in both cases.
		if (authData.TransmitterCertificate != null) {
			Log.d(c_TAG, "Certificate         : " + authData.TransmitterCertificate.ModelManufacturerName + ": " + authData.TransmitterCertificate.ModelName + " (" + authData.TransmitterCertificate.ModelNumber + ")");
			Log.d(c_TAG, "Certificate digest  : " + fromByteArraytoString(authData.TransmitterCertificate.ModelDigest));
			Log.d(c_TAG, "Certificate clientID: " + fromByteArraytoString(authData.TransmitterCertificate.ClientID));
		}
		logCustomData(authData.CustomResponseData);
		return	true;
	}

	@Override
	public boolean onProcessLicenseCustomResponseData(CustomData customData) {
		// Null data or a null type ID is accepted without a check. Otherwise the first byte that
		// differs returns false before anything is logged.
		if( customData != null && customData.CustomDataTypeID != null ) {
			for (int i = 0; i < customData.CustomDataTypeID.length; i++) {
				if (customData.CustomDataTypeID[i] != c_LicenseFetchCustomDataTypeID[i]) {
					return false;
				}
			}
		}
		logCustomData(customData);
		return	true;
	}

	/**
	 * logCustomData prints the CustomData into the log for debugging purpose.
	 * @param cd custom data
	 */
	private void logCustomData(CustomData cd) {
		if( cd != null ) {
			if( cd.CustomDataTypeID != null) 
				Log.d(c_TAG, "CustomDataTypeID: " + fromByteArraytoString(cd.CustomDataTypeID));
			if( cd.CustomData != null	) 
				Log.d(c_TAG, "CustomData: " + new String(cd.CustomData));
		}
	}

	/** 
	 * fromByteArraytoString converts a byte array into a hex string representation of those bytes.
	 * @param byteArray A byte array to be converted to a string
	 * @return The string representation of the byte array.
	 */
	private String fromByteArraytoString(byte[] byteArray) {
		
		String retVal	= "";
		String fmt		= "%02x";
		
		// Each byte becomes two lowercase hex digits, and negative bytes are formatted as
		// unsigned. For example, {0x0A, -1} gives "0aff".
		for( int i = 0; i < byteArray.length; i++ ) {
			retVal += String.format(fmt, byteArray[i]);
		}
		
		return	retVal;
	}	
}
