/*
 * Loads a key-frame index header into memory and reads single key-frame images out of the numbered
 * piece files saved beside it. init sets the header path. open parses the little-endian counts and
 * tables and checks them against the file length. getThumbnailImg maps a second or key number to a
 * piece file and a byte range within it. Separately, startToDownload fetches the whole header on a
 * background thread once setIdxUrl has accepted an .idx URL, reporting failures to the listener.
 */
package com.obtario.thumbnail;

import com.obtario.player.Download.HTTP;
import com.obtario.player.StorageIO.StorageIO;
import com.obtario.player.status.WGplayerListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Thumbnail {
	public final String TAG = "Thumbnail";	
	private WGplayerListener _listener;
	private Thread m_threadDownlaod;	
	private HTTP http;
	private int frameAmountOfIdx = 300; //default
	private String m_strIdxUrl = ""; 
	private String m_strIdxFileSotragePath = ""; 
	private File m_innerStoragePath;
	private boolean m_isFileFullDownloadReady = false;
	public int NumBlock = 0;
	public int NumKey = 0;
	/**
	 * StartTime is compared by getThumbnailImg at 1000 units per second.
	 */
	private int[] FirstKey;
	private int[] StartTime;
	private int MAX_KEY = 1;
	private int[] m_arrIFrameSize;
	private int[] m_arrIFrameIndex;
	private int[] m_arrIFrameBlockIndex;
 	/**
	 * Header idx file layout (little-endian ints):
	 * total blocks
	 * first key-frame of block | block start time
	 * total key-frames
	 * frame size | frame file offset | frame corresponding block
	 */
	public int getFrameIndex(int index) {
	  // Keys outside [0, NumKey) give offset 0. When every block has one key, the argument is
	  // treated as a block number and mapped through FirstKey to its key.
	  if (index < 0 || index >= NumKey)
	    return 0;
	  if( NumBlock==NumKey) 
	    return m_arrIFrameIndex[FirstKey[index]];
	  return m_arrIFrameIndex[index];
	}
	public int getFrameSize(int index) {    
	    return m_arrIFrameSize[index];
	}
	
	public boolean setMaxKey(boolean isSetMaxKey){
		if(isIdxExist()){
			MAX_KEY = 10; 
			return true;
		}else{
			MAX_KEY = 1; 
			return false;
		}
	}
	public String init( int frameAmountOfIdx, File innerStoragePath,String strIdxFileName) {
		this.frameAmountOfIdx = frameAmountOfIdx;
		m_innerStoragePath = innerStoragePath;
		// Example: folder /x and name head give /x/head.idx, the path that open and isIdxExist
		// read.
		m_strIdxFileSotragePath = new StringBuffer(m_innerStoragePath.toString()).append("/").append(strIdxFileName).append(".idx").toString();
		return m_strIdxFileSotragePath;
	}

	public String init( File innerStoragePath,String strIdxFileName) {
		
		m_innerStoragePath = innerStoragePath;
		String path =StorageIO.getIdxFileStoragePath();
		// A path containing "data" is used as given; any other gets a /temp subfolder before the
		// file name.
		if (path.indexOf("data")!=-1)
			m_strIdxFileSotragePath =path;
		else{
			m_strIdxFileSotragePath = path+"/temp";
		}
		m_strIdxFileSotragePath = m_strIdxFileSotragePath+ "/"+strIdxFileName+".idx"; 
		
		return m_strIdxFileSotragePath;
	}
	
		
	/**
	 * setListener must come first, because download failures are reported to the listener.
	 * m_isFileFullDownloadReady is written only when the download returns normally.
	 */
	public void startToDownload(){
		m_threadDownlaod = new Thread(new Runnable(){
            public void run() {
        		try {
        			m_isFileFullDownloadReady = downloadIdxFile(m_innerStoragePath);
				} catch (IOException e) {
					_listener.onError("idx file download error : "+ e.getMessage());
				} catch (Exception e) {
					_listener.onError("idx file download error : "+ e.getMessage());
				}
            }});
		m_threadDownlaod.start();
	}
	
	public boolean isIdxExist(){
		boolean isExist = false;
		if(m_strIdxFileSotragePath!="") {
			File file = new File(m_strIdxFileSotragePath);
			if(file.exists() == true){
				isExist = true;
			}
		}
		return isExist;
	}
	
	private boolean downloadIdxFile( File innerStoragePath) throws IOException, Exception  {
		boolean downloadCompleted = false;
		// Needs a storage folder and a URL accepted by setIdxUrl; otherwise returns false without
		// a request.
		if(innerStoragePath!=null && m_strIdxUrl!="") {
			http = new HTTP();
			if(http.downloadFile(false, innerStoragePath, m_strIdxUrl,m_strIdxFileSotragePath, false,false)){
				downloadCompleted = true;
			}
		}
		return downloadCompleted;
	}
	
	
	
	
    private static int byteArrayToInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i] & 0x000000FF) << shift;
        }
        return value;
    }
	/**
	 * Reverses byte order, turning DataInputStream's big-endian reads into little-endian values:
	 * bytes 01 00 00 00 read as 0x01000000 and swap to 1.
	 */
	private int swap (int value)
    {
		int b1 = (value >> 0) & 0xff;
		int b2 = (value >> 8) & 0xff;
		int b3 = (value >> 16) & 0xff;
		int b4 = (value >> 24) & 0xff;
		return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
	}
    public boolean open(){
    	boolean isOpenSuccess = false;
		if(isIdxExist()){
			FileInputStream fis = null;
			try
			{
				long fileLength = new File(m_strIdxFileSotragePath).length();
				fis = new FileInputStream(m_strIdxFileSotragePath);
				DataInputStream dis = new DataInputStream(fis);
				
				int i;
				
				int numBlock = this.swap(dis.readInt());
				// Each block entry takes 8 bytes, so a 100-byte file rejects 20 blocks (160
				// bytes); this bounds the allocation before reading.
				if (numBlock < 0 || (long) numBlock * 8 > fileLength) {
					dis.close();
					throw new IOException("invalid block count: " + numBlock);
				}
				NumBlock = numBlock;
				
				FirstKey = new int[NumBlock]; 
                StartTime = new int[NumBlock]; 
                
                for (i = 0; i < NumBlock; i++)
                    {
                        FirstKey[i] = this.swap(dis.readInt());                       
                        StartTime[i] = this.swap(dis.readInt());
                    }

                int numKey = this.swap(dis.readInt());
                // Each key entry takes 12 bytes, and the same bound guards the three key arrays.
                if (numKey < 0 || (long) numKey * 12 > fileLength) {
                    dis.close();
                    throw new IOException("invalid key count: " + numKey);
                }
                NumKey = numKey;
                
                m_arrIFrameSize = new int[NumKey]; 
                m_arrIFrameIndex = new int[NumKey]; 
                m_arrIFrameBlockIndex = new int[NumKey]; 
                
                for (i = 0; i < NumKey; i++)
                    {
                        m_arrIFrameSize[i] = this.swap(dis.readInt());
                        m_arrIFrameIndex[i] = this.swap(dis.readInt());
                        m_arrIFrameBlockIndex[i] = this.swap(dis.readInt());
                    } 
                
                dis.close();
                fis.close();
                
                // A first key outside the key range, or a negative size or offset, drops both
                // counts to 0 so later lookups see an empty index.
                for (i = 0; i < NumBlock; i++) {
                    if (FirstKey[i] < 0 || FirstKey[i] >= NumKey) {
                        NumBlock = 0;
                        NumKey = 0;
                        throw new IOException("invalid first key: " + FirstKey[i]);
                    }
                }
                for (i = 0; i < NumKey; i++) {
                    if (m_arrIFrameSize[i] < 0 || m_arrIFrameIndex[i] < 0) {
                        NumBlock = 0;
                        NumKey = 0;
                        throw new IOException("invalid frame entry: " + i);
                    }
                }
                
                isOpenSuccess = true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return isOpenSuccess;
	}


	public boolean isFileFullDownloadReady(){
		return m_isFileFullDownloadReady;
	}

	public boolean setIdxUrl(String strIdexUrl) {
		boolean result = false;
		if (strIdexUrl.indexOf(".idx")!=-1) {
			m_strIdxUrl = strIdexUrl;	
			result = true;
		}
		return result;
	}
	
	public void setListener(WGplayerListener listener){
		_listener = listener;		
	}
	public String getIdxUrl(){
		return m_strIdxUrl;
	}
	public int getTotalKeyNumbers() {
		return this.NumKey;
	}
	/**
	 * Unless there is exactly one key per block, second is used directly as a key number.
	 */
	public byte[] getThumbnailImg(int second) {
		int i_block = -1;
		int index = second;
		int file_index_of_idx = -1;

		if (NumBlock == NumKey && NumBlock > 0) {			
			i_block = NumBlock - 1;

			// Walks back from the last block to the last one starting at or before second, or to
			// block 0. Example: StartTime 0, 5000, 12000 and second 7 stop at block 1.
			while (i_block > 0 && StartTime[i_block] / 1000 > second) {
				--i_block;
			}
			index = FirstKey[i_block];
		}

		// Example: 60 keys per piece and key 130 read 2.idx at offset frameIndex[130] minus
		// frameIndex[120], because a piece file begins with its first key's bytes.
		file_index_of_idx = index / this.frameAmountOfIdx;

		String idxFilePath = new StringBuffer(m_innerStoragePath.toString()).append("/").append(file_index_of_idx).append(".idx").toString();
		
		File file = new File(idxFilePath);
		byte[] data = null;

		if (file.exists() && index >= 0 && index < this.NumKey) {

			int offset = this.m_arrIFrameIndex[index] - this.m_arrIFrameIndex[file_index_of_idx*this.frameAmountOfIdx];
			int size = this.m_arrIFrameSize[index];

			// A range running past the piece file gives null, so a short or partial piece yields
			// no image.
			if (offset < 0 || size < 0 || (long) offset + size > file.length())
				return null;

			data = new byte[size];					

			try {
			
				SeekReader SR = new SeekReader(idxFilePath);		
				SR.readFrom(data, offset,size);
				SR.close();	
				
			} catch (IOException e) {
				e.printStackTrace();
				data = null;
			}			
				
		}				
		return data;
	}
}
