package mivorix.karnaweb.mivorix.BllActivity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import com.naver.android.helloyako.imagecrop.util.BitmapLoadUtils;

import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;

//This is  Activity Just  for Pick image from Gallery
public class ActivitySelectImageWhitOutUi extends ActivityEnhance {
    Activity activity;
    public static final String TAG = "ActivitySelectImageWhitOutUi";
    /**
     * Upper bounds in pixels passed to BitmapLoadUtils.decode, so a picked image is decoded at no
     * more than about 1000 by 1000.
     */
    final int imageWidth = 1000;
    final int imageHeight = 1000;
    private static final int MAIN_ACTIVITY_REQUEST_STORAGE = 1;
    private static final int ACTION_REQUEST_GALLERY = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
// Android retrive data for Check Permission
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Runtime storage permission only applies from API 23 (M). Below that the manifest
            // grant is enough, so the gallery opens at once.
            int hasWriteStoragePermission = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery();
                INITIALIZE();
            } else {
                // The gallery opens from onRequestPermissionsResult once the user grants it.
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, MAIN_ACTIVITY_REQUEST_STORAGE);
            }
        } else {
            pickFromGallery();
            INITIALIZE();
        }
        // super.onCreate runs only after the gallery chooser has been started.
        super.onCreate(savedInstanceState);
    }

// Callback from the gallery request; loads the picked image
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK, including the user backing out of the chooser, reports
        // failure to listenerImageCrop and closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTION_REQUEST_GALLERY) {

                try {
                    // The returned content Uri is turned into a path and parsed back into a Uri.
                    // Any exception here reports failure, finishes and shows the error toast.
                    Uri imageUri = Uri.parse(BitmapLoadUtils.getPathFromUri(ActivitySelectImageWhitOutUi.this, intent.getData()));
                    loadAsync(imageUri);

                } catch (Exception e) {
                    e.printStackTrace();
                    listenerImageCrop.OnResponseImageCrop(false, null);
                    activity.finish();
                    G.mToast("متاسفانه خطایی رخ داده است لطفا مجدد تلاش فرمایید!", G.SHORTTIME);
                }
            }
        } else {
            listenerImageCrop.OnResponseImageCrop(false, null);
            activity.finish();
        }
    }


    // A refused permission reports failure to listenerImageCrop and closes this screen.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MAIN_ACTIVITY_REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery();
                INITIALIZE();
            } else {
                listenerImageCrop.OnResponseImageCrop(false, null);
                activity.finish();
            }
        }
    }

    //choose browse for gallery
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        // Request code 99 is the one onActivityResult matches.
        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), ACTION_REQUEST_GALLERY);
    }

    //fire Activity ActivityImageCrop with Data URI
    private void startCrop(Uri uri) {
        // This activity finishes after starting the crop screen, so back from cropping does not
        // return here.
        Intent cropIntent = new Intent(activity, ActivityImageCrop.class);
        cropIntent.setData(uri);
        startActivity(cropIntent);
        activity.finish();
    }

    //Loads the image in the background while showing a progress dialog
    class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> implements DialogInterface.OnCancelListener {
        ProgressDialog mProgress;
        private Uri mUri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(activity);
            mProgress.setIndeterminate(true);
            // Cancelling the dialog cancels the task through onCancel. AsyncTask then calls
            // onCancelled instead of onPostExecute, so no crop screen opens and this one closes.
            mProgress.setCancelable(true);
            mProgress.setMessage("در حال بارگذاری تصویر...");
            mProgress.setOnCancelListener(this);
            mProgress.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            // Kept so onPostExecute can hand the same Uri to the crop screen.
            mUri = params[0];

            return BitmapLoadUtils.decode(mUri.toString(), imageWidth, imageHeight, true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // The dialog is dismissed only while it still has a window.
            if (mProgress.getWindow() != null) {
                mProgress.dismiss();
            }

            // A null bitmap reports failure to listenerImageCrop, closes this screen and shows a
            // toast.
            if (bitmap != null) {
                startCrop(mUri);
            } else {
                listenerImageCrop.OnResponseImageCrop(false, null);
                activity.finish();
                G.mToast("خطا در بارگذاری تصویر! لطفا مجدد تلاش فرمایید!", G.SHORTTIME);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            Log.i(TAG, "onProgressCancel");
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.i(TAG, "onCancelled");
            listenerImageCrop.OnResponseImageCrop(false, null);
            activity.finish();
        }
    }

    //finish Aactivity onBackPressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held key acts once. Back reports failure to the listener as
        // well as closing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            activity.finish();
            listenerImageCrop.OnResponseImageCrop(false, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadAsync(Uri uri) {
        Log.i(TAG, "loadAsync: " + uri);
        DownloadAsync task = new DownloadAsync();
        task.execute(uri);

    }

    //ActionBar menu with shopping bag and search items hidden
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // This screen shares the main menu but hides the bag and search items.
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

}
