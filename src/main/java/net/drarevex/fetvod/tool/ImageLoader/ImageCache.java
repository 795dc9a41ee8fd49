/*
 * Keeps a list of CacheFile entries for an image folder under the app's external Movies directory
 * and keeps that folder in step with the list. The constructor only resolves the base path.
 * initialize() creates the folder and the list, and every other public method returns early until
 * it has succeeded. Entries come either from add(), which builds "id@name" paths that execute()
 * then downloads, or from scan(), which reads files already on disk. sync() deletes folder files
 * whose names match no entry. SYSTEM_USER_FOLDER is static, so the base path is shared by all
 * instances.
 */
package net.drarevex.fetvod.tool.ImageLoader;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import net.drarevex.fetvod.object.AdContent;

public class ImageCache {

    public static final String TAG = "ImageCache";
    private static final boolean DEBUG = true;
    private static void printLog(String text) {
        if (DEBUG) Log.e(TAG, String.format("#"+TAG+" : %s", text));
    }

    private static final String SLASH = "/";
    private static final String UNDER_LINE = "__";
    private static final String FRIDAY_IMAGE_FOLDER = "friDayVideo/ImageDownload/";
    /**
     * Static, so one value serves all instances. It stays null until setDefaultCacheFolderPath or
     * setCacheFolder assigns it.
     */
    private static String SYSTEM_USER_FOLDER;

    /**
     * Created in init; scan replaces its contents with what is on disk.
     */
    private ArrayList<CacheFile> mCacheFileArrayList;
    private boolean mIsInitCompleted = false;
    private Context mContext;
    private File mImageFolder;

    /**
     * Constructor
     */
    public ImageCache(Context context) {
        if (context == null) return;
        mContext = context;
        setDefaultCacheFolderPath(context);
    }

    /**
     * Public method
     */
    public void add(int id, String url) {
        if (!checkInitializeCompleted()) return;
        if (TextUtils.isEmpty(url)) {
            printLog("Url is empty. (add)");
            return;
        }

        String fileName = getFileNameFromURL(url);
        String cacheFileName = id != -1 ? String.format("%s@%s", id, fileName) : fileName;
        CacheFile cacheFile = new CacheFile(String.format("%s/%s", mImageFolder.getAbsolutePath(), cacheFileName));

        cacheFile.setOriginalFileName(fileName);
        cacheFile.setId(id);
        cacheFile.setUrl(url);
        // Duplicates are not checked, so adding the same URL twice gives two entries.
        mCacheFileArrayList.add(cacheFile);
    }

    public void add(String url) {
        add(-1, url);
    }

    public void execute() {
        if (!checkInitializeCompleted()) return;
        // Each entry starts its own thread. Entries whose file already exists return at once
        // inside CacheFile.
        for (CacheFile file : mCacheFileArrayList) file.download();
    }

    public CacheFile findCacheFileById(int id) {
        // -1 is the no-id marker; otherwise the first entry with a matching id is returned.
        if (id == -1) return null;
        if (!checkInitializeCompleted()) return null;

        CacheFile file = null;
        for (CacheFile temp : mCacheFileArrayList) {
            if (temp.getId() == id) {
                file = temp;
                break;
            }
        }
        return file;
    }

    public CacheFile findCacheFileByApiUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (!checkInitializeCompleted()) return null;

        CacheFile cacheFile = null;
        for (CacheFile temp : mCacheFileArrayList) {
            String originalFileName = temp.getOriginalFileName();
            if (TextUtils.isEmpty(originalFileName)) continue;
            // This is a substring match. The first entry whose original name appears anywhere in
            // the URL wins, so "a.jpg" matches ".../a.jpg?v=2".
            if (url.contains(originalFileName)) {
                cacheFile = temp;
                break;
            }
        }
        return cacheFile;
    }

    public boolean scan() {

        if (!checkInitializeCompleted()) return false;

        // The list is cleared before listing, so a scan that returns false leaves it empty.
        mCacheFileArrayList.clear();
        File[] listOfFiles = mImageFolder.listFiles();

        if (listOfFiles == null) {
            printLog("Local file does not exist. (" + mImageFolder.getAbsolutePath()  +")");
            return false;
        }

        if (listOfFiles.length == 0) {
            printLog("Local file does not found. (" + mImageFolder.getAbsolutePath()  +")");
            return false;
        }

        for (File file : listOfFiles) {

            if (file.getName() == null) continue;
            // Skips unfinished "__" downloads, and any other name containing "__".
            if (file.getName().contains(UNDER_LINE)) continue;

            CacheFile cacheFile = new CacheFile(file.getAbsolutePath());
            // A name without exactly one "@" keeps id 0 and a null original name, so
            // findCacheFileByApiUrl skips it.
            cacheFile.parseFileName(file.getName());
            printLog("scan : name = " + cacheFile.getName() + ", id = " + cacheFile.getId());
            mCacheFileArrayList.add(cacheFile);
        }
        return (mCacheFileArrayList.size() > 0);
    }

    public void sync(ArrayList<AdContent> adContentList) {
        if (!checkInitializeCompleted()) return;
        if (adContentList == null) {
            printLog("ad content list is null. (sync)");
            return;
        }

        File[] listOfFiles = mImageFolder.listFiles();

        if (listOfFiles == null || listOfFiles.length == 0) {
            printLog("local file is empty. (sync)");
            return;
        }

        // Only names are compared. Every file not named by an entry is deleted, including leftover
        // "__" files.
        for (File file : listOfFiles) {
            String name = file.getName();
            if (TextUtils.isEmpty(name)) continue;

            boolean isInclude = false;
            for (CacheFile temp : mCacheFileArrayList) {
                if (name.equals(temp.getName())) {
                    printLog("sync " + name + "....OK");
                    isInclude = true;
                    break;
                }
            }

            if (!isInclude) {
                if (file.delete()) {
                    printLog("Delete " + name + "....success");
                } else {
                    printLog("Delete " + name + "....failure");
                }
            }
        }
    }

    /**
     * Private method
     */
    private boolean createCacheFolder() {
        // Tries path resolution again if it failed in the constructor.
        if (TextUtils.isEmpty(SYSTEM_USER_FOLDER)) setDefaultCacheFolderPath(mContext);

        mImageFolder = new File ( getFriDayImageFolderPath() );

        if ( mImageFolder.exists() ) {
            printLog("Image folder exists :" + mImageFolder.getAbsolutePath());
            return true;
        }

        boolean isSuccess = mImageFolder.mkdirs();
        printLog("create image folder ......" + isSuccess + "(" + mImageFolder.getAbsolutePath() + ")");
        return isSuccess;
    }

    private String getFileNameFromURL(String url) {
        if (url == null) return "";

        try {

            URL resource = new URL(url);
            String host = resource.getHost();

            if(host.length() > 0 && url.endsWith(host)) {
                return "";
            }

        } catch(MalformedURLException e) {
            return "";
        }

        int length = url.length();

        int lastQMPos = url.lastIndexOf('?');
        int lastUnnderScorPos = url.lastIndexOf('#');

        // The name ends at whichever comes first, the last '?' or the last '#'.
        int fileNameLength = (lastQMPos == -1 ? length : lastQMPos);
        fileNameLength = Math.min(fileNameLength, (lastUnnderScorPos == -1 ? length : lastUnnderScorPos));
        int startIndex = url.lastIndexOf('/', fileNameLength - 1) + 1;

        return url.substring(startIndex, fileNameLength);
    }

    private boolean init() {
        if (mCacheFileArrayList == null) mCacheFileArrayList = new ArrayList<>();
        // The list is created first. The flag follows the folder result, so initialize can be
        // called again after a failure.
        mIsInitCompleted = createCacheFolder();
        return mIsInitCompleted;
    }

    private void setDefaultCacheFolderPath(Context context) {
        // This can return null when external storage is unavailable, which leaves
        // SYSTEM_USER_FOLDER unchanged.
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (externalFilesDir == null) {
            printLog("External file directory does not exist.");
            return;
        }
        SYSTEM_USER_FOLDER = externalFilesDir.getAbsolutePath();
    }

    private String getFriDayImageFolderPath(){
        // The result ends with a slash, because the folder constant ends with one.
        return (SYSTEM_USER_FOLDER + SLASH + FRIDAY_IMAGE_FOLDER);
    }

    private boolean checkInitializeCompleted() {
        if (!mIsInitCompleted) {
            printLog("Initialize failure.");
            return false;
        }

        if (mImageFolder == null) {
            printLog("Image folder is null.");
            return false;
        }

        if (mCacheFileArrayList == null) {
            printLog("Cache file list is null.");
            return false;
        }

        return true;
    }

    /**
     * Setter / Getter
     */
    public ArrayList<CacheFile> getCacheList() {
        // Returns the live list, not a copy.
        return mCacheFileArrayList;
    }

    public boolean initialize() {
        return init();
    }

    public void setCacheFolder(String path) {
        // Affects all instances, and takes effect at the next initialize, where the folder is
        // rebuilt from this path.
        SYSTEM_USER_FOLDER =path;
    }
}
