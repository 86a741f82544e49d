/*
 * Small builder over a Glide RequestManager. with() picks the manager for a context or a view,
 * load() and size() store the path and the target size, and into() starts the request, fixed to a
 * square of size pixels when size is above zero.
 */
package com.bradalia.piccool.base.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载：with(...).load(path).size(px).into(view)
 */
public class GlideLoader {
    private final RequestManager manager;
    private String path;
    /**
     * 0 means no override; into() also treats negative values as no override.
     */
    private int size = 0;

    private GlideLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static GlideLoader with(Context context) {
        return new GlideLoader(Glide.with(context));
    }

    public static GlideLoader with(View view) {
        return new GlideLoader(Glide.with(view));
    }

    public GlideLoader load(String path) {
        this.path = path;
        return this;
    }

    public GlideLoader size(int px) {
        this.size = px;
        return this;
    }

    /**
     * overrideOf(px) uses px for both width and height, so size(300) loads a 300x300 image. The
     * request builder is returned, so a caller can add options before into().
     */
    public RequestBuilder<Drawable> override(int px) {
        return manager.load(path).apply(RequestOptions.overrideOf(px));
    }

    public void into(ImageView view) {
        if (size > 0) {
            override(size).into(view);
        } else {
            manager.load(path).into(view);
        }
    }
}
