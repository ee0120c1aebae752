/*
 * Loads a network image into an ImageView through a builder: load, defaultRes and centerCrop store
 * options, and into() applies the scale type and placeholder at once on the caller's thread, then
 * queues the download. Downloads run one after another, in call order, on one shared background
 * thread. A decoded bitmap is posted to the UI thread, and a failed or undecodable download leaves
 * the placeholder in place.
 */
package com.torritor.android.util.picture.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先显示默认图，后台下载成功后在主线程换上
 */
public class SyIMG {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private String url;
    private int defaultRes;
    private boolean centerCrop;

    public static SyIMG get() {
        return new SyIMG();
    }

    public SyIMG with(Context context) {
        return this;
    }

    public SyIMG load(String url) {
        this.url = url;
        return this;
    }

    public SyIMG defaultRes(int defaultRes) {
        this.defaultRes = defaultRes;
        return this;
    }

    public SyIMG centerCrop() {
        this.centerCrop = true;
        return this;
    }

    public void into(ImageView imageView) {
        if (centerCrop) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A defaultRes of 0 means no placeholder, so the view keeps whatever it showed before.
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        // Copied to a local so the queued task keeps this URL even if load() is called again on
        // the same builder.
        String url = this.url;
        LOADER.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    SyHandler.getUi().post(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Log.w("sy-img", "into: 图片加载失败 " + url, e);
            }
        });
    }
}
