/*
 * Base for recap screen fragments that capture a chosen view as a JPEG and either save it to the
 * shared Pictures collection or hand it to a share chooser. A subclass registers the view with
 * setTargetView, and download and share do nothing until it is set. download picks a MediaStore
 * insert on Android 10 and up and a direct file write below that, and both paths report the
 * outcome with a toast. The public share writes the image to an app-specific file, wraps it in a
 * FileProvider URI and passes it to the private overload, which builds the send intent. Subclasses
 * must also react to device tilt through onTiltChanged.
 */
package net.drarevex.fetvod.member.recap.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.drarevex.fetvod.R;

public abstract class RecapContentFragmentBase extends Fragment {
    public static final String ARG_PARAM_RECAP_OBJECT = "ARG_PARAM_RECAP_OBJECT";

    public static final String SHARE_TITLE = "";
    public static final String SHARE_SUBJECT = "";
    public static final String SHARE_TEXT = "我在friDay影音的年度觀影回顧，這有好多精彩影劇，你也來看看!\n" +
            "https://share.example/act/66lucky/\n";

    /**
     * View that download and share render to a bitmap; null until setTargetView is called.
     */
    private View targetView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses that need a different layout override this; the base always inflates the same
        // one without attaching it to the container.
        return inflater.inflate(R.layout.recap_content_fragment_1, container, false);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    /*
    Override method
     */
    public boolean permissionCheck() {
        // Hook for subclasses; the base grants permission unconditionally.
        return true;
    }

    /**
     * Receives the current tilt angles so each subclass can animate its own content.
     */
    public abstract void onTiltChanged(float xAngle, float yAngle);

    /*
    Download method
     */
    private void executeDownloadAndroid10OrHigher() {
        if (targetView == null)
            return;

        try {
            /* 將畫面轉為 bitmap */
            targetView.setDrawingCacheEnabled(true);
            // The copy is taken while the cache is enabled, because disabling it releases the
            // cached bitmap that getDrawingCache returned.
            Bitmap returnBitmap = Bitmap.createBitmap(targetView.getDrawingCache());
            targetView.setDrawingCacheEnabled(false);

            /* 取得檔名 */
            String fileName = getFileName() + "-recap.jpg";

            ContentResolver resolver = getContext().getContentResolver();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Relative path places the entry under the shared Pictures folder without needing a
            // file path, as scoped storage requires on Android 10 and up.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

            // If the insert yields no URI, opening the stream fails and the outer catch shows the
            // failure toast.
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream outputStream = resolver.openOutputStream(insertUri)) {
                returnBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } catch (Exception writeException) {
                // Removes the just-inserted row so a failed write leaves no empty image in the
                // collection.
                resolver.delete(insertUri, null, null);
                throw writeException;
            }

            Toast.makeText(getContext(), getString(R.string.recap_download_success), Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            Toast.makeText(getContext(), getString(R.string.recap_download_failure), Toast.LENGTH_SHORT).show();
            exception.printStackTrace();
        }
    }

    private void executeDownloadAndroid9OrLower() {
        try {
            /* 將畫面轉為 bitmap */
            targetView.setDrawingCacheEnabled(true);
            Bitmap returnBitmap = Bitmap.createBitmap(targetView.getDrawingCache());
            targetView.setDrawingCacheEnabled(false);

            /* 取得檔名與資料夾路徑 */
            String fileName = getFileName() + "-recap.jpg";
            // Writes straight into public external storage, so this path depends on the legacy
            // storage model used below Android 10.
            String filePath = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

            /* 將 bitmap 轉成 jpg 圖片 */
            File fDrawing = new File(filePath, fileName);
            // A file with the same timestamped name is overwritten.
            try (FileOutputStream outStream = new FileOutputStream(fDrawing)) {
                returnBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            }

            Toast.makeText(getContext(), getString(R.string.recap_download_success), Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            Toast.makeText(getContext(), getString(R.string.recap_download_failure), Toast.LENGTH_SHORT).show();
            exception.printStackTrace();
        }
    }

    public void download() {
        if (targetView == null)
            return;

        targetView.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(targetView.getDrawingCache());
        targetView.setDrawingCacheEnabled(false);

        // Android 10 is the first level that supports the relative-path MediaStore insert used by
        // the newer path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            executeDownloadAndroid10OrHigher();
        } else {
            executeDownloadAndroid9OrLower();
        }
    }

    /*
    Utility method
     */
    public String formatNumber(int number) {
        // Groups thousands with commas, for example 1234567 becomes "1,234,567"; the separator
        // comes from the default locale's symbols.
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(number);
    }

    public String getFileName() {
        // Timestamp at one-second resolution, so two saves within the same second get the same
        // name.
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
    }

    public void share(String title, String subject, String text) {
        if (targetView == null)
            return;

        try {
            targetView.setDrawingCacheEnabled(true);
            Bitmap returnBitmap = Bitmap.createBitmap(targetView.getDrawingCache());
            targetView.setDrawingCacheEnabled(false);

            // Fixed name in the app-specific Pictures directory, so each share overwrites the
            // previous image.
            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "recap.jpg");
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                returnBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            }

            // The authority must match a FileProvider declared for the app, otherwise
            // getUriForFile throws and the catch only logs the error.
            Uri uri = FileProvider.getUriForFile(getActivity(), "net.drarevex.fetvod.provider", file);
            share(uri, title, subject, text);
        } catch (Exception exception) {
            Log.e("Recap fragment base", "Exception = " + exception.toString());
        }
    }

    private void share(Uri uri, String title, String subject, String text) {
        if (getContext() == null)
            return;

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");


        // Empty title, subject or text is left out of the intent rather than sent as a blank
        // extra.
        if (!TextUtils.isEmpty(title))
            shareIntent.putExtra(Intent.EXTRA_TITLE, title);
        if (!TextUtils.isEmpty(subject))
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!TextUtils.isEmpty(text))
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // setFlags replaces every flag, so it must come before addFlags or the read grant would be
        // wiped.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Lets the app chosen in the chooser read the content URI without any storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.recap_share_text)));
    }
}
