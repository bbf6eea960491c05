package com.DraleRel.circle.chat.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zhihu.matisse.a.a_2;

/**
 * The two overloads taking a placeholder build identical requests. The two taking separate sizes
 * differ only in the call right after Glide.with.
 */
public class GlideImageEngine implements a_2 {
    @Override
    public void a(Context context, int resizeX, Drawable placeholder, ImageView imageView, Uri uri) {
        // resizeX is passed for both sides, so the requested size is square.
        Glide.with(context)
                .g()
                .a(uri)
                .a(new com.bumptech.glide.e.e()
                        .a(resizeX, resizeX)
                        .a(placeholder)
                        .e())
                .a(imageView);
    }

    @Override
    public void b(Context context, int resizeX, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .g()
                .a(uri)
                .a(new com.bumptech.glide.e.e()
                        .a(resizeX, resizeX)
                        .a(placeholder)
                        .e())
                .a(imageView);
    }

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Width and height are passed separately here, with high priority.
        Glide.with(context)
                .a(uri)
                .a(new com.bumptech.glide.e.e()
                        .a(resizeX, resizeY)
                        .a(Priority.HIGH)
                        .g())
                .a(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Same as the overload above except for h() after with().
        Glide.with(context)
                .h()
                .a(uri)
                .a(new com.bumptech.glide.e.e()
                        .a(resizeX, resizeY)
                        .a(Priority.HIGH)
                        .g())
                .a(imageView);
    }
}
