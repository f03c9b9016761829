/*
 * Hosts two screens, chosen by the intent's "type" extra. When the type is TYPE_REWARD_VEDIO it
 * plays a full-screen rewarded video; otherwise it shows a web landing page. The video screen
 * plays the cached file for the RewardVideo passed in the intent and forwards show, click,
 * completion, error and close events to the listener held by RewardVideoManager. The close button
 * appears only after playback ends. The web screen loads the "url" extra and, when the intent
 * carries a ClickListenerAdapter, hands page downloads to it.
 */
package com.tordetia;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordetia.data.AdCache;
import com.tordetia.download.AdFileHelper;
import com.tordetia.util.ClickHandler;

/**
 * 激励视频播放页与广告落地页
 */
public class BActivity extends Activity {
    public static final int TYPE_REWARD_VEDIO = 1;
    public static final int TYPE_WEB = 2;

    private RewardVideoListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing type extra falls back to the web page.
        if (getIntent().getIntExtra("type", TYPE_WEB) == TYPE_REWARD_VEDIO) {
            // Title removal and full-screen flags are set before any content view exists, which
            // requestWindowFeature requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            showVideo((RewardVideo) getIntent().getSerializableExtra("rewardVideo"));
        } else {
            super.onCreate(savedInstanceState);
            showWebPage();
        }
    }

    /**
     * 全屏播放已缓存的视频，点击视频执行广告的点击动作，播完后可关闭
     */
    private void showVideo(final RewardVideo rewardVideo) {
        // The listener is read once here, so a listener set on the manager later is not seen by
        // this screen.
        listener = RewardVideoManager.getInstance().listener;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        final TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        // The button stays hidden until playback completes, so the video cannot be closed early
        // from here.
        close.setVisibility(View.GONE);
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.RIGHT | Gravity.TOP));
        setContentView(root);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                close.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError("视频播放失败");
                }
                // Finishing also runs onDestroy, so a playback error reports onError followed by
                // onClose.
                finish();
                return true;
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only videos that carry ad data run the ad's click action; the listener hears
                // every tap either way.
                if (rewardVideo.getAd() != null) {
                    ClickHandler.handleClick(rewardVideo.getAd(), AdCache.TYPE_REWARD, BActivity.this);
                }
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The file must already be cached; the path is derived from the video URL the same way the
        // cache names its files.
        videoView.setVideoPath(AdFileHelper.getVideoPath(rewardVideo.adapter.getVideoUrl()));
        videoView.start();
        if (listener != null) {
            // onShow fires right after start() is requested, not when the first frame appears.
            listener.onShow();
        }
    }

    /**
     * 落地页，标题显示在标题栏，页面中的下载交给 ClickListenerAdapter
     */
    private void showWebPage() {
        setTitle(getIntent().getStringExtra("title"));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(getIntent().getStringExtra("desc"));
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        ClickListenerAdapter downloadListener = (ClickListenerAdapter) getIntent().getSerializableExtra("listener");
        if (downloadListener != null) {
            webView.setDownloadListener(downloadListener);
        }
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing() separates a real close from a destroy caused by a configuration change.
        // The listener is only set on the video screen, so web pages never report onClose.
        if (listener != null && isFinishing()) {
            listener.onClose();
        }
    }
}
