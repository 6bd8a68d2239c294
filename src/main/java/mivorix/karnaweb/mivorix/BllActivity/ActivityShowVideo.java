/*
 * Plays a video from a link passed in the intent. setVideoURI starts preparing it, and when it is
 * ready the spinner hides and playback starts. The back key and Up both go through BACK, which
 * finishes the screen and pops the last badge entry.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;

/**
 * Plays the video at the "Link" extra, with the G.TITLE extra as its title and the player's own
 * controls. The spinner shows until the video is ready; a video that cannot be played hides it and
 * shows a toast.
 */
public class ActivityShowVideo extends ActivityEnhance {

    /**
     * Holds this screen for the listeners and for BACK.
     */
    Activity activity;
    String Title;
    VideoView videoShowVideo;
    ProgressBar prgShowVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        activity = this;

        Title = getIntent().getStringExtra(G.TITLE);
        String Link = getIntent().getStringExtra("Link");
        setupActionBar();

        videoShowVideo = (VideoView) findViewById(R.id.video_show_video);
        prgShowVideo = (ProgressBar) findViewById(R.id.prg_show_video);

        // Anchoring to the VideoView places the play and seek controls over the video.
        MediaController mediaController = new MediaController(activity);
        mediaController.setAnchorView(videoShowVideo);
        videoShowVideo.setMediaController(mediaController);
        videoShowVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prgShowVideo.setVisibility(View.GONE);
                videoShowVideo.start();
            }
        });
        videoShowVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prgShowVideo.setVisibility(View.GONE);
                G.mToast("پخش این ویدیو ممکن نیست!", G.LONGTIME);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call a completion listener.
                return true;
            }
        });
        videoShowVideo.setVideoURI(Uri.parse(Link));
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            // Only the custom view is shown, so the title comes from setActionBarTitle and its
            // font.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle(Title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen and pops its circleViews entry, as the sibling screens do; the
        // other items are the base menu's.
        if (item.getItemId() == android.R.id.home) {
            BACK();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the repeated events of a held back key. Because the key is
        // caught here, G.canback plays no part.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            BACK();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void BACK() {
        try {
            activity.finish();
            // finish comes first, so the screen closes even when the list is empty and remove(-1)
            // throws into the catch.
            circleViews.remove(circleViews.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
