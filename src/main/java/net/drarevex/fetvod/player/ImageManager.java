/*
 * Loads images into ImageViews from three levels: a map of soft-referenced bitmaps in memory, a
 * file cache in the app's private files directory, and an HTTP download. displayImage answers from
 * memory or file on the calling thread. Otherwise it shows the default resource and pushes a
 * request onto a stack. One loop thread pops the newest request first and hands it to a pool of
 * five workers, and each worker downloads to the file cache, decodes, fills the map and posts the
 * bitmap to the view. The pool and the loop thread are created on the first queued request, and
 * close stops them and empties the stack and the map.
 */
package net.drarevex.fetvod.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 1. 將圖片暫存在記憶體內，如果請求瀏覽的圖片已經在暫存的hashmap裡有，則直接拿來呈現，不需透過網路取得圖片<br>
 * 2. 如果hashmap還沒有此圖片，則先檢查app內部儲存空間是否有快取圖片，再進行呈現及更新hashmap。如果找不到，則抓網路上的圖來呈現<br>
 * 3. 如果從網路上抓列表圖片，將其下載並儲存至app內部儲存空間的CachePics目錄<br>
 * 4. 利用5個thread的執行緒池來抓取圖片<br>
 * 5. 用後進先出的方式處理request，新進來的request優先權較高<br>
 */
public class ImageManager {

	/**
	 * Keyed by full url; soft references let the collector reclaim bitmaps under memory pressure,
	 * so a present key can still yield null.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageMap = new HashMap<String, SoftReference<Bitmap>>();
	private Context context;
	private ExecutorService pool;
	/**
	 * Shown for a null, empty or "null" url, while a download is pending, and when a download
	 * decodes to null.
	 */
	private int iDefaultImageResource; //default image resource id
	private Thread imageLoopThread; //the main loop thread
	private ImageStack imageStack = new ImageStack(); //pending download requests, served last-in first-out

	public ImageManager(Context context, int iDefaultImageResource) {
		this.context = context;
		this.iDefaultImageResource = iDefaultImageResource;
	}

	/**
	 * 顯示圖片的主要方法
	 */
	public void displayImage(String url, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// The literal string "null" counts as missing, as produced when a null value is
		// concatenated into text.
		if (url == null || "".equals(url) || "null".equals(url)) {
			imageView.setImageResource(iDefaultImageResource);
			return;
		}
		Bitmap bm = null;
		
		synchronized (imageMap) {
			if (imageMap.containsKey(url)) {
				// If the collector has cleared the bitmap, the stale entry is removed so that this
				// and later lookups fall through to the file cache.
				bm = imageMap.get(url).get();
				if (bm != null) {
					imageView.setImageBitmap(imageMap.get(url).get());
					return;
				} else {
					imageMap.remove(url);
				}
			}
		}
		
		//try the cached file on local storage
		bm = getImageFromFile(context, url);
		
		// The file read and decode have already run on the calling thread; a hit is promoted into
		// the memory map.
		if (bm != null){
			imageView.setImageBitmap(bm);
			synchronized (imageMap) {
				imageMap.put(url, new SoftReference<Bitmap>(bm));
			}
		} else {
			//image is neither in memory nor in the file cache, then download
			imageView.setImageResource(iDefaultImageResource);
			queueImage(url, imageView);
		}
	}

	private void queueImage(String url, ImageView imageView) {
		//drop older pending requests for the same url before queuing the new one
		imageStack.clean(url);
		ImageRef p = new ImageRef(url, imageView);
		synchronized (imageStack.imageRefs) {
			imageStack.imageRefs.push(p);
			// Wakes the loop thread if it is waiting on an empty stack.
			imageStack.imageRefs.notifyAll();
		}

		//start thread if not started yet
		if (pool == null) {
			// Both are rebuilt after close, because close resets them to null.
			pool = Executors.newFixedThreadPool(5);
		}
		if (imageLoopThread == null) {
			imageLoopThread = new Thread(new QueueManagerRunnable());
			imageLoopThread.setPriority(Thread.NORM_PRIORITY - 1);
			imageLoopThread.start();
		}
	}
	
	/**
	 * Last-in first-out, so after binding rows A, B, C in turn, C's image is handed out first.
	 */
	private class ImageStack {
		private Stack<ImageRef> imageRefs = new Stack<ImageRef>();
		
		/**
		 * Removes all requests for this url from the queue.
		 */
		public void clean(String url) {
			synchronized (imageRefs) {
				// j advances only when nothing was removed, because remove shifts the next element
				// into slot j.
				for(int j = 0 ;j < imageRefs.size();){
					if(imageRefs.get(j).url.equals(url))
						imageRefs.remove(j);
					else
						++j;
				}
			}
		}
		
		public void cleanAll() {
			imageRefs.clear();
		}
	}
	
	
	public void close() {
		if(imageLoopThread != null){
			// Interrupting breaks the loop thread out of wait; shutdownNow also interrupts running
			// download workers.
			imageLoopThread.interrupt();
			imageLoopThread = null;
		}
		if(pool != null){
			pool.shutdown();
			pool.shutdownNow();
			pool = null;
		}
		// Files already written under CachePics stay on disk.
		imageStack.cleanAll();
		synchronized (imageMap) {
			imageMap.clear();
		}
	}
	
	private Bitmap getImageFromFile(Context context, String sImageURI) {
		Bitmap bm = null;
		if (sImageURI == null || "".equals(sImageURI)) {
			return null;
		}
		String[] temp = sImageURI.split("/");
		if (temp.length <= 2) {
			return null;
		}
		String image_name = temp[temp.length - 2] + "-" + temp[temp.length -1];
		// An empty name resolves to the app's private files directory; CachePics is created on
		// demand.
		File appFilesFolder = context.getFileStreamPath("");
		File cacheDirectory = new File(appFilesFolder, "CachePics");
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}
		File cacheFile = new File(cacheDirectory, image_name);
		if (cacheFile.exists()) {
			// decodeFile returns null for an undecodable file, which displayImage treats as a
			// miss.
			bm = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		}
		return bm;
	}

	private boolean downloadImageToFile(Context context, String sImageURI, HttpClient httpClient) {
		boolean bSuccess = false;
		if (sImageURI == null || "".equals(sImageURI)) {
			return false;
		}
		String[] temp = sImageURI.split("/");
		if (temp.length <= 2) {
			return false;
		}
		String image_name = temp[temp.length - 2] + "-" + temp[temp.length -1];

		//local file
		File appFilesFolder = context.getFileStreamPath("");
		File cacheDirectory = new File(appFilesFolder, "CachePics");
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}
		File cacheFile = new File(cacheDirectory, image_name);

		//remote file
		HttpGet httpGet = new HttpGet();
		InputStream input = null;
		ByteArrayOutputStream output = null;
		try {
			httpGet.setURI(new URI(sImageURI));
			HttpResponse response = httpClient.execute(httpGet);
			// Only a 200 response body is read and written to the cache file.
			if (response.getStatusLine().getStatusCode() == 200) {
				input = response.getEntity().getContent();
				output = new ByteArrayOutputStream();
				int len;
				byte[] buf = new byte[1024];
				while ((len = input.read(buf)) > 0) {
					output.write(buf, 0, len);
				}
				byte[] bytes = output.toByteArray();
				saveText(cacheFile, bytes);
				// saveText swallows its own errors, so comparing the file length with the byte
				// count is the only sign of a failed write; a partial file is deleted.
				if (cacheFile.length() != bytes.length) {
					cacheFile.delete();
					return false;
				}
			}
			bSuccess = true;
		} catch (Exception e) {
		} finally {
			// A failure while closing either stream turns the result to false.
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException ioe) {
				bSuccess = false;
			}
		}
		return bSuccess;
	}

	/**
	 * Overwrites any existing file; errors are printed, not thrown.
	 */
	public void saveText(File file, byte[] bytes) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.flush();
		} catch(Exception e) {
			e.printStackTrace();
		} finally{
			try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	private class ImageRef {
		public String url;
		public ImageView imageView;

		public ImageRef(String u, ImageView i) {
			url = u;
			imageView = i;
		}
	}

	/**
	 * Task for the queue
	 */
	private class QueueManagerRunnable implements Runnable {
		
		public void run() {
			try {
				while (true) {
					//thread waits until there are images in the queue to be retrieved
					ImageRef imageToLoad = null;
					synchronized (imageStack.imageRefs) {
						// Waits only when empty; the second size check covers a wake-up that finds
						// the stack empty again, such as after cleanAll.
						if (imageStack.imageRefs.size() == 0) {
							imageStack.imageRefs.wait();
						}
						if (imageStack.imageRefs.size() != 0) {
							imageToLoad = imageStack.imageRefs.pop();
						}
					}
					if (imageToLoad != null) {
						// Read once into a local, because close may null the field meanwhile; a
						// pool already shut down rejects the task and ends the loop.
						ExecutorService currentPool = pool;
						if (currentPool != null) {
							try {
								currentPool.execute(new CatchPicRunnable(imageToLoad));
							} catch (RejectedExecutionException e) {
								break;
							}
						}
					}
					// Thread.interrupted clears the flag and ends the loop when close interrupted
					// the thread outside wait.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
			}
		}
	}
	
	private class CatchPicRunnable implements Runnable {
		private ImageRef imageToLoad;

		public CatchPicRunnable(ImageRef imageToLoad) {
			this.imageToLoad = imageToLoad;
		}
		
		@Override
		public void run() {
			// Each task uses its own client, whose connection manager is shut down in finally
			// whatever the download outcome.
			HttpClient httpClient = new DefaultHttpClient();
			boolean bDownloaded;
			try {
				bDownloaded = downloadImageToFile(context, imageToLoad.url, httpClient);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			if (bDownloaded) {
				// Re-decoded from the file just written; a null result is still stored, and
				// displayImage later removes it as a cleared entry.
				Bitmap bm = getImageFromFile(context, imageToLoad.url);
				synchronized (imageMap) {
					imageMap.put(imageToLoad.url, new SoftReference<Bitmap>(bm));
				}
				// The view is updated only if its tag is a String equal to this url, so a view
				// recycled for another url, or one with no tag, keeps its current image.
				Object tag = imageToLoad.imageView.getTag();
				// Make sure the view still belongs to this url
				if (tag != null && ((String) tag).equals(imageToLoad.url)) {
					BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bm, imageToLoad.imageView);
					// post runs the displayer on the view's UI thread, because this worker thread
					// must not touch views.
					imageToLoad.imageView.post(bmpDisplayer);
				}
			}
		}
	}
	
	
	/**
	 * Used to display bitmap in the UI thread
	 */
	private class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		public void run() {
			// A null bitmap falls back to the default resource.
			if (bitmap != null){
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(iDefaultImageResource);
			}
		}
	}
}
