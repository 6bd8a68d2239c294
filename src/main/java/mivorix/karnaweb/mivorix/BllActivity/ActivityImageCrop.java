/*
 * Lets the user crop the image from the intent's data URI at one of five fixed aspect ratios and
 * hands the result back through listenerImageCrop. The view starts at 1:1, and each ratio button
 * first checks the bitmap size with isPossibleCrop and then moves the highlight with
 * setSelectionBordertoButton. On submit, the cropped bitmap is written as a JPEG to the cache by
 * bitmapConvertToFile, then read back and deleted by loadBitmap. Any failure along the way goes
 * through CropFaild, which clears BitmapLoadSuccess so the result is not delivered. Back and the
 * home arrow go through BACK, which either leaves with a negative result or only closes an open
 * dialog.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import mivorix.karnaweb.mivorix.CustomClass.BestUiHelper;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;

public class ActivityImageCrop extends ActivityEnhance {

    public static final String TAG = "ActivityImageCrop";
    /**
     * Holds the view references that the listeners and helpers share; it is built from the
     * window's decor view once setContentView has run.
     */
    ViewObject viewObject;
    String suffix;
    Activity activity;
    private float[] positionInfo;
    /**
     * Each submit sets this to true, and CropFaild sets it to false, so it decides whether the
     * result is delivered and the screen closed.
     */
    private boolean BitmapLoadSuccess = true;
    /**
     * The message shown by msgCanNotCrop when isPossibleCrop rejects a ratio.
     */
    String canNotCrop = "قابل اجرا برای این تصویر نمی باشد!";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        setupActionBar();
        viewObject = new ViewObject(getWindow().getDecorView());

        activity = this;
        Uri imageUri = getIntent().getData();
        String imgpath = imageUri.toString();
        // The suffix starts at the last "." in the URI, and is empty for a URI with no dot.
        suffix = imgpath.lastIndexOf(".") < 0 ? "" : imgpath.substring(imgpath.lastIndexOf("."));
        viewObject.imgCrop.setImageFilePath(imageUri.toString());
        viewObject.imgCrop.setAspectRatio(1, 1);

        // Each ratio button repeats one pattern: log, check with isPossibleCrop, then apply the
        // ratio and move the highlight, or show the message instead.
        viewObject.btnRatio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click 1 : 1");
                if (isPossibleCrop(1, 1)) {
                    viewObject.imgCrop.setAspectRatio(1, 1);
                    setSelectionBordertoButton(viewObject.btnRatio11);
                } else {
                    msgCanNotCrop();
                }
            }
        });

        viewObject.btnRatio34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click 3 : 4");
                if (isPossibleCrop(3, 4)) {
                    viewObject.imgCrop.setAspectRatio(3, 4);
                    setSelectionBordertoButton(viewObject.btnRatio34);
                } else {
                    msgCanNotCrop();
                }
            }
        });

        viewObject.btnRatio43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click 4 : 3");
                if (isPossibleCrop(4, 3)) {
                    viewObject.imgCrop.setAspectRatio(4, 3);
                    setSelectionBordertoButton(viewObject.btnRatio43);
                } else {
                    msgCanNotCrop();
                }
            }
        });

        viewObject.btnRatio169.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click 16 : 9");

                if (isPossibleCrop(16, 9)) {
                    viewObject.imgCrop.setAspectRatio(16, 9);
                    setSelectionBordertoButton(viewObject.btnRatio169);
                } else {
                    msgCanNotCrop();
                }
            }
        });


        viewObject.btnRatio916.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click 9 : 16");

                if (isPossibleCrop(9, 16)) {
                    viewObject.imgCrop.setAspectRatio(9, 16);
                    setSelectionBordertoButton(viewObject.btnRatio916);
                } else {
                    msgCanNotCrop();
                }
            }
        });


        // A submit is ignored while the crop view is still changing scale. Otherwise the button is
        // swapped for the loading indicator until the result is delivered or CropFaild swaps them
        // back.
        viewObject.txtSubmitImageCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewObject.imgCrop.isChangingScale()){
                    viewObject.txtSubmitImageCrop.setVisibility(View.GONE);
                    viewObject.aviImageCrop.setVisibility(View.VISIBLE);
                    BitmapLoadSuccess = true;
                    Bitmap resultBitmap = viewObject.imgCrop.getCroppedImage();
                    // The crop goes through a cache file and back rather than being passed on
                    // directly; loadBitmap deletes that file after decoding it.
                    Uri uri = Uri.fromFile(bitmapConvertToFile(resultBitmap));
                    Bitmap bitmap = loadBitmap(uri.toString());
                    // When any step has called CropFaild, the screen stays open with the submit
                    // button shown again, so the user can retry.
                    if (BitmapLoadSuccess) {
                        listenerImageCrop.OnResponseImageCrop(true , bitmap);
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * The check reads the crop view's current bitmap and returns true when at least one dimension
     * reaches the ratio term. For example, a 2×10 bitmap passes 16:9 because 10 ≥ 9, while a 2×2
     * bitmap fails 4:3.
     */
    private boolean isPossibleCrop(int w, int h) {

        int bitmapHeight = viewObject.imgCrop.getViewBitmap().getHeight();
        int bitmapWidth = viewObject.imgCrop.getViewBitmap().getWidth();

        if (bitmapWidth >= w || bitmapHeight >= h) {
            return true;
        } else {
            return false;
        }
    }

    private void msgCanNotCrop() {
        showSnackBar(canNotCrop , G.SHORTTIME);
    }

    /**
     * All five buttons are reset to rcv_border first, so only the button passed in ends up with
     * rcv_select_border.
     */
    private void setSelectionBordertoButton(Button button) {
        viewObject.btnRatio11.setBackground(activity.getDrawable(R.drawable.rcv_border));
        viewObject.btnRatio34.setBackground(activity.getDrawable(R.drawable.rcv_border));
        viewObject.btnRatio43.setBackground(activity.getDrawable(R.drawable.rcv_border));
        viewObject.btnRatio916.setBackground(activity.getDrawable(R.drawable.rcv_border));
        viewObject.btnRatio169.setBackground(activity.getDrawable(R.drawable.rcv_border));
        button.setBackground(activity.getDrawable(R.drawable.rcv_select_border));
    }

    /**
     * Every crop writes to the same IMG_CROP.jpg in the app's own cache, overwriting the previous
     * one, and loadBitmap deletes it once read. Only the last directory level is created.
     */
    public File bitmapConvertToFile(Bitmap bitmap) {
        FileOutputStream outStream = null;
        File file = null;
        try {
            File dir = new File(getCacheDir(), "image_crop_sample");
            // mkdir creates only the image_crop_sample directory itself, inside getCacheDir().
            if (!dir.exists()) dir.mkdir();
            file = new File(dir, "IMG_CROP" + ".jpg");
            outStream = new FileOutputStream(file);
            // The image is compressed as JPEG at quality 100 into the open stream; the stream is
            // flushed and closed in the finally block.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

        } catch (Exception e) {
            e.printStackTrace();
            CropFaild();
        } finally {
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (Exception e) {
                    CropFaild();
                }
            }
        }
        return file;
    }

    /**
     * Snapshots the crop view's current position so onClickRestoreButton can return to it; the
     * restore button is enabled here on the first save.
     */
    public void onClickSaveButton(View v) {
        positionInfo = viewObject.imgCrop.getPositionInfo();
        View restoreView = findViewById(R.id.restore_btn);
        if (!restoreView.isEnabled()) {
            restoreView.setEnabled(true);
        }
    }

    /**
     * Applies the snapshot taken by onClickSaveButton, so positionInfo holds a value only after a
     * save.
     */
    public void onClickRestoreButton(View v) {
        viewObject.imgCrop.applyPositionInfo(positionInfo);
    }

    /**
     * The path arrives as a file URI string, opened through URLConnection and decoded through an
     * 8192-byte buffer; the method returns null if decoding never completes.
     */
    public Bitmap loadBitmap(String URL) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedInputStream buf = null;
        try {
            URLConnection connection = new URL(URL).openConnection();
            connection.connect();
            in = connection.getInputStream();
            buf = new BufferedInputStream(in, 8192);
            bitmap = BitmapFactory.decodeStream(buf);
            // The file is deleted only after a successful decode, because any earlier exception
            // jumps past this line.
            new File(Uri.parse(URL).getPath()).delete();
        } catch (Exception e) {
            e.printStackTrace();
            CropFaild();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    CropFaild();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    CropFaild();
                }
            }
        }
        return bitmap;
    }

    /**
     * Restores the submit button, hides the loading indicator, and clears BitmapLoadSuccess so
     * that submit delivers nothing and the user can tap again.
     */
    private void CropFaild() {
        viewObject.txtSubmitImageCrop.setVisibility(View.VISIBLE);
        viewObject.aviImageCrop.setVisibility(View.GONE);
        BitmapLoadSuccess = false;
        showSnackBar("برش با خطا مواجه شد! لطفا مجدد تلاش فرمایید!", G.SHORTTIME);
    }

    /**
     * Set the app bar title
     */
    private void setupActionBar() {
        // All setup is skipped when the activity has no support action bar; otherwise the title is
        // shown as a custom view with the up arrow enabled.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.ActivityImageCrop)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Listen to actionbar buttons
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow has an action, but true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                BACK();
                break;
        }
        return true;
    }

    /**
     * Listen and handle back button at this view
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event runs BACK; a held key (repeat count above 0) falls through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            BACK();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inflate the menu and hide the search and shopping bag items
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared main menu is reused with its search and shopping-bag items hidden.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        return true;
    }

    /**
     * Back button
     */
    private void BACK() {
        // G.canback false means a dialog is showing: the first back press dismisses it and sets
        // the flag to true, so the next press leaves the screen.
        if (G.canback) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This call sits outside the try, so the caller gets false and null even if finishing
            // or the circleViews removal throws.
            listenerImageCrop.OnResponseImageCrop(false , null);
        } else {
            try {
                dialog.dismiss();
                G.canback = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects this screen's views: the submit text, loading indicator, five ratio buttons and
     * crop view; parseUi is given the view passed in and the flag true.
     */
    public class ViewObject extends BestUiHelper {

        public TextView txtSubmitImageCrop;
        public AVLoadingIndicatorView aviImageCrop;
        public Button btnRatio11, btnRatio34, btnRatio43, btnRatio169, btnRatio916;
        public ImageCropView imgCrop;

        public ViewObject(View view) {
            super();
            parseUi(view, true);
        }
    }

}
