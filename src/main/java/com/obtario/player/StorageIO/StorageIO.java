/*
 * Chooses a directory for saving files by comparing the free megabytes on the data partition and
 * on external storage. It also builds a device-info query string from the core count, the maximum
 * CPU clock, total RAM and free space. The two capacity readers, GetDataStorageCapacity and
 * GetEXTStorageCapacity, feed every path choice. GetStoragePath feeds GetStorageCapacity, which
 * getDeviceInfo uses to size a block. The class also hashes strings to hex MD5, reads the Wi-Fi
 * MAC and deletes single files or files whose names match a fragment. All state is static, and
 * both path fields are fixed when the class loads.
 */
package com.obtario.player.StorageIO;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.obtario.player.status.WGplayerListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Scanner;

public class StorageIO {
	public static final String TAG = "StorageIO";
	/**
	 * The external root is captured once at class load, so a later change of mount point is not
	 * reflected here.
	 */
	private static String ext_path = Environment.getExternalStorageDirectory().toString();;
	private static String data_path = "/data";
	/**
	 * Threshold in megabytes, compared against the values returned by the capacity readers.
	 */
	private static int MINIMA_SIZE = 128;// Mega
	private StorageIO() {
	}
	/*********************************************************************************
	 * Check the storage capacity.
	 * If there is no external storage, return Data storage.
	 * If Data storage is smaller than 128M
	 * AND Data storage is smaller than External storage,
	 * then, return External storage
	 * otherwise, return Data storage.
	 *********************************************************************************/
	public static String GetStoragePath(){
		// Worked example: with external 0 the data path is returned; with external 500 and data
		// 100 the external path is returned; with external 500 and data 200 the data path is
		// returned, because data is at least 128.
		int ext_size = GetEXTStorageCapacity();
		if(ext_size == 0)
    	{
			/* External memory is null, use data memory */
			return data_path;
    	}else{
    		int data_size = GetDataStorageCapacity();
    		// Both conditions are required, so a small data partition still wins when external
    		// storage has even less free space.
    		if(data_size < MINIMA_SIZE && ext_size > data_size)
    		{
    			/* The space of data memory is smaller than external memory and 128MB, use external memory */
    			return ext_path;
    		}else{
    			/* otherwise, use data memory */
    			return data_path;
    		}
    	}
	}
	public static String getMD5EncryptedString(String encTarget){  
        MessageDigest mdEnc = null;  
        try {  
            mdEnc = MessageDigest.getInstance("MD5"); // Hash algorithm  
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();  
        }  
        // getBytes uses the platform default charset, so non-ASCII input can hash differently on
        // devices with different defaults.
        byte[] targetBytes = encTarget.getBytes();  
        mdEnc.update(targetBytes, 0, targetBytes.length);  
        // Signum 1 keeps the digest positive, and toString(16) drops leading zeros; a digest
        // starting with byte 0x0a gives 31 hex characters, which the loop pads back to 32.
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);// 16 is the number system  
        while(md5.length()<32){ //0代位补充  
            md5 = "0" + md5;  
        }  
        return md5;  
    }  
	public static String getMacAddress(Context context){
		String macAddress;
		WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// A null result is replaced by a fixed message, so callers always receive a string, either
		// a MAC or that text.
		String macAdd = wimanager.getConnectionInfo().getMacAddress();
		if(macAdd != null){
			macAddress = macAdd;
		}else{
			macAddress = "Device don't have mac address or wi-fi is disabled";
		}
	     return macAddress;
	}
	
	/**********************************************************************************
	 * check the storage capacity and return the corresponding path.
	 **********************************************************************************/
	public static String checkStorageCapacityAndPath(File file, WGplayerListener pWGplayerListener){
		/* check the storage capacity */		
		int externelCapacity = GetEXTStorageCapacity();
		int dataCapacity = GetDataStorageCapacity();	
		
	    String keyPath, tmpPath;
    	// When both partitions are under 64 MB, the listener gets an error quoting only the
    	// external figure, and null is returned, so callers must handle null.
    	if(dataCapacity < 64 && externelCapacity < 64)
		{
			pWGplayerListener.onError("You have " + externelCapacity + "MB SD memory left.\n(64MB is the minimal)");
			tmpPath = null;
		}
   		else 
		{
			// check where to save the file
	   		keyPath = StorageIO.GetStoragePath();
			tmpPath = keyPath;
	    	// data storage: use the given file path instead
	    	if(tmpPath.indexOf("data")!=-1){
	    		tmpPath = file.toString();
	    	}
		}
    	return tmpPath;
	}
	public static String getIdxFileStoragePath(){
		int extStorageCap = GetEXTStorageCapacity(); // check the storage capacity 
		int innStorageCap = GetDataStorageCapacity();
		// Unlike GetStoragePath, this method prefers external storage. For example, external 100
		// with data 300 gives the data path, external 100 with data 50 gives the external path,
		// and external 200 gives the external path.
		if(extStorageCap == 0)
		{
			// No external storage available, use data path
			return data_path;
		}
		else if(extStorageCap < MINIMA_SIZE)
		{
			if(extStorageCap < innStorageCap)
			{
				// No enough storage capacity available, use data path
				return data_path;
			}
			else
			{
				// use external path
				return ext_path;
			}
		}
		else
		{
			// use external path
			return ext_path;
		}
	}
    public static String getInternelStoragePath(){
    	return data_path;
    }
    public static String getExternelStoragePath(){
    	return ext_path;
    }
    public static String getDeviceInfo(){
    	String strDeviceInfo = "";
    	
    	int capacity = GetStorageCapacity();
    	// The block count is a quarter of the capacity, clamped to the range 2 to 128, and
    	// FileSize is that count times 10. For example, capacity 200 gives 50 and then 500,
    	// capacity 4000 gives 128 and then 1280, and capacity 5 gives 1, raised to 2, and then 20.
    	int MAX_BLOCK = capacity/4;
		if (MAX_BLOCK > 128) MAX_BLOCK = 128;
		if (MAX_BLOCK < 2) MAX_BLOCK = 2;
		try {
			strDeviceInfo = "CORE="    + StorageIO.GetProcessorNum()+ 
			            "&CPU_F="  + (int)(StorageIO.getCPUFrequencyMax() * 1000) +
					    "&RAM="    + StorageIO.readTotalRam() + 
					    "&ExtenalSD=" + StorageIO.GetEXTStorageCapacity() +
					    "&IntenalSD=" + StorageIO.GetDataStorageCapacity() +
					    "&FileSize=" + (MAX_BLOCK * 10);
		} catch (Exception e) {
		
			// If building the string throws, the empty initial value is returned.
			e.printStackTrace();
		}
    	
    	return strDeviceInfo;
    }
/*********************************************************************************
 *       Get Data Storage Capacity, Return Size By MB
 *********************************************************************************/
	public static int GetDataStorageCapacity(){
     StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
     long blockCount = (long) stat.getAvailableBlocks();
     long blockSize = (long) stat.getBlockSize();
     // Multiplying as long keeps blocks times block size from overflowing before the division into
     // megabytes.
     long free = blockCount * blockSize/1024/1024;
     
     return (int)free;
    }
/*********************************************************************************
*       Get EXT Storage Capacity, Return Size By MB
*********************************************************************************/
	public static int GetEXTStorageCapacity(){
    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
    long blockCount = (long) stat.getAvailableBlocks();
    long blockSize = (long) stat.getBlockSize();
    long free = blockCount * blockSize/1024/1024;
    
    return (int)free;
   }
/**********************************************************************************
 *       Get Storage Capacity, Return Size By MB
 **********************************************************************************/
	public static int GetStorageCapacity(){
		// indexOf equal to 0 means the chosen path starts with the external root.
		if(GetStoragePath().indexOf(ext_path) == 0)
		{
			return GetEXTStorageCapacity();
		}
		else
		{
			return GetDataStorageCapacity();
		}
	}
/********************************************************************************
 *       Delete the specified file; folders are not deleted
 ********************************************************************************/
    public static boolean DeleteFile(String path)
    {
    	File file = new File(path);
    	// A directory returns false without deleting anything; otherwise the result of File.delete
    	// is returned, which is also false for a missing file.
    	if(file.isDirectory())
    	{
    		return false;
    	}
    	else
    	{
    		return file.delete();
    	}
    }
/********************************************************************************
 *       Delete all the files whose names contain the string type.
 ********************************************************************************/
    public static boolean DeleteFileType(File fileInnerStoragePath, String folder,String type){
    	// Any folder containing "data" is redirected to the given inner path, the same rule
    	// checkStorageCapacityAndPath applies.
    	if(folder.indexOf("data") != -1){
    		folder = ""+fileInnerStoragePath;
    	}
    	File dir = new File(folder);
    	if(dir.isDirectory()){
    		String[] subfilenames = dir.list();
    		for (int i = 0; i< subfilenames.length; i++){
    			// The fragment may match anywhere in the name, not only the extension;
    			// subdirectories are skipped, and failures of individual deletes are ignored.
    			if(subfilenames[i].indexOf(type) != -1){
    				String filepath = folder+"/"+subfilenames[i];
    				File file = new File(filepath);
    				if(!file.isDirectory()){
    					file.delete();
    				}
    			}
    		}
    		// True means only that the folder was a directory, not that every match was removed.
    		return true;
    	}else{
    		return false;
    	}
    }

    /**
     * Same matching and deletion as the overload above, without redirecting folders that contain
     * "data".
     */
    public static boolean DeleteFileType(String folder,String type){
    	File dir = new File(folder);
    	if(dir.isDirectory()){
    		String[] subfilenames = dir.list();
    		for (int i = 0; i< subfilenames.length; i++){
    			if(subfilenames[i].indexOf(type) != -1){
    				String filepath = folder+"/"+subfilenames[i];
    				File file = new File(filepath);
    				if(!file.isDirectory()){
    					file.delete();
    				}
    			}
    		}
    		return true;
    	}else{
    		return false;
    	}
    }
/********************************************************************************
 *       Delete the specified file.
 ********************************************************************************/    
    public static boolean deleteSingleFile(String trackID) {   
    	File file = new File(trackID);   
        // If folder, can't delete   
        if (file.isDirectory()) {   
        	return false;
        } else {   
        	return file.delete();
    	}
        
    }
/******************************************************************************************
 *                  read the total ram in MB from /proc/meminfo
 ******************************************************************************************/
    public static synchronized int readTotalRam(){
		// This fallback of 1000 is returned when /proc/meminfo cannot be read.
		int tm = 1000;
		
		String memInfoPath = "/proc/meminfo";
		
		RandomAccessFile reader = null;
		try
		{
			reader = new RandomAccessFile(memInfoPath, "r");	
			String load = reader.readLine();
	
			// The first line looks like "MemTotal:  2048000 kB". Splitting on " kB" and then on
			// spaces leaves 2048000 as the last token, and integer division by 1024 gives 2000 MB.
			String[] trm = load.split(" kB");
			trm = trm[0].split(" ");		
			tm = Integer.parseInt(trm[trm.length-1]);		
			tm = Math.round(tm/1024);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (reader != null) {
				try { reader.close(); } catch (IOException e) {}
			}
		}
		return tm;
	}
	public static String GetOSVersion(){
		String strOSVersion = "";
		strOSVersion = Build.VERSION.RELEASE;
		
		return strOSVersion;
	}
	public static int GetProcessorNum(){	
		return Runtime.getRuntime().availableProcessors();
	}
	public static float getCPUFrequencyMax(){
		float x = 0;
		// cpufreq files report kHz, so dividing by 1,000,000 yields GHz; any failure leaves 0.
		try { x = readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq") / 1000000.0f; } catch (Exception e){}
		return x;
	}
	public static float getCPUFrequencyCurrent() throws Exception { 
	   return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq") / 1000000.0f; 
	} 
	public static float getCPUFrequencyMin() throws Exception { 
		   return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq") / 1000000.0f; 
	}  
	private static float readSystemFileAsInt(final String pSystemFile) throws Exception {
	   try {
	      // Runs cat as a child process, reads all its output and parses it as an int; the process
	      // is destroyed in the finally block, and every failure is rethrown wrapped in an
	      // Exception.
	      final ProcessBuilder pb = new ProcessBuilder("/system/bin/cat", pSystemFile);
	      final Process process = pb.start();
	      try {
	         final String streamContent = StorageIO.readFully(process.getInputStream());
	         return Integer.parseInt(streamContent);
	      } finally {
	         process.destroy();
	      }
	   } catch (final Exception e) {
	      throw new Exception(e);
	   }
	}
	public static final String readFully(final InputStream pInputStream) throws IOException {
	   final StringBuilder sb = new StringBuilder();
	   Scanner sc = new Scanner(pInputStream);
	   // Lines are joined without separators, so the single-line sysfs value parses directly.
	   while (sc.hasNextLine()) {
	      sb.append(sc.nextLine());
	   }
	   return sb.toString();
	}
}
