/*
 * Wraps Glide request chains for the app's image views. Each loader starts from
 * Glide.with(context) and differs in animation, disk caching, scaling or a circular crop before
 * into(imageView). It also builds resized-image addresses with w/h query parameters, names camera
 * files by timestamp, decodes files with subsampling and writes bitmaps as JPEG. CircleTransform
 * cuts the centred square of a bitmap into a circle, reusing a bitmap from Glide's pool where one
 * is free.
 */
package com.dalreza.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片工具类: 用Glide加载网络/本地图片, 以及拍照文件名、压缩保存
 */

public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * 加载图片, 不做渐显动画, 缩放方式由ImageView的scaleType决定
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // When the context is an Activity, Glide.with ties the request to that Activity's
        // lifecycle.
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    /**
     * 加载资源中的图片, 不做渐显动画, 缩放方式由ImageView的scaleType决定
     */
    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).dontAnimate().into(imageView);
    }

    /**
     * 加载图片并裁剪铺满整个ImageView
     */
    public static void loadFullImage(Context context, String url, ImageView imageView) {
        // centerCrop scales the image to cover both dimensions and trims the overflow, unlike
        // fitCenter in loadCompleteImage.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /**
     * 加载图片并把原图缓存到本地磁盘, 之后查看大图时直接从本地读取
     */
    public static void loadLocalImage(Context context, String url, ImageView imageView) {
        // SOURCE caches the original downloaded data rather than the resized result, so
        // loadCompleteImage with the same url can decode it again from disk.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * 加载图片, 显示时渐显
     */
    public static void loadAnimationImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).crossFade().into(imageView);
    }

    /**
     * 加载完整的图片(不裁剪, 按比例缩放到ImageView内), 用于大图预览
     */
    public static void loadCompleteImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(imageView);
    }

    /**
     * 加载图片; 加载完成前和加载失败时保留ImageView原来显示的默认图片
     */
    public static void loadImageWithDefault(Context context, String url, ImageView imageView) {
        // The drawable is read before the request starts, so the image shown now serves as both
        // the placeholder and the error image.
        Drawable defaultDrawable = imageView.getDrawable();
        Glide.with(context).load(url).placeholder(defaultDrawable).error(defaultDrawable).into(imageView);
    }

    /**
     * 加载圆形图片(头像)
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // A new CircleTransform is made per call, but its getId is constant, so cached circular
        // results are shared across calls.
        Glide.with(context).load(url).transform(new CircleTransform(context)).dontAnimate().into(imageView);
    }

    /**
     * 加载资源中的图片并显示为圆形
     */
    public static void loadCircleLocalImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).transform(new CircleTransform(context)).dontAnimate().into(imageView);
    }

    /**
     * 请求按指定宽高(px)缩放的图片地址: 原地址加上 w、h 查询参数;
     * 宽或高未知(&lt;=0, 如控件尚未测量)时返回原地址
     */
    public static String getSmallImagePath(String url, int width, int height) {
        // E.g. "a.jpg?x=1" with 200 by 100 becomes "a.jpg?x=1&w=200&h=100"; existing query
        // parameters are kept and the new ones are appended.
        if (url == null || url.length() == 0 || width <= 0 || height <= 0) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height))
                .build().toString();
    }

    /**
     * 拍照/裁剪图片的文件名, 按当前时间生成
     */
    public static String getPhotoFileName() {
        // The quoted 'IMG' is literal text, and the rest is the local time in yyyyMMdd_HHmmss. Two
        // calls within the same second get the same name. A new formatter is made per call because
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US);
        return dateFormat.format(new Date()) + ".jpg";
    }

    /**
     * 按采样率读取缩小的图片, inSampleSize 越大图片越小
     */
    public static Bitmap getSmallBitmap(String filePath, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 are raised to 1, which is full size. The decoder rounds to powers of two,
        // so 4 reads a quarter of the width and height, 1/16 of the pixels. decodeFile returns
        // null if the file cannot be decoded.
        options.inSampleSize = Math.max(1, inSampleSize);
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 把图片以JPEG格式写到指定路径(覆盖原文件)
     */
    public static boolean saveBitmap2file(Bitmap bitmap, String filePath) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file at this path.
            out = new BufferedOutputStream(new FileOutputStream(filePath));
            // Quality is 90 of 100; compress returns false when the bitmap could not be written,
            // and that result is passed on.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.e(e.toString());
            return false;
        } finally {
            if (out != null) {
                try {
                    // Closing also flushes the buffered JPEG bytes to the file.
                    out.close();
                } catch (IOException e) {
                    Logger.e(e.toString());
                }
            }
        }
    }

    /**
     * 把图片裁成居中的圆形
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Side of the largest centred square; e.g. a 300 by 200 source gives size 200, x 50
            // and y 0. The output size comes from the source, not from outWidth and outHeight.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;

            // The pool returns null when no bitmap of this size and config is free, hence the
            // fallback.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The shader is shifted so the square's top-left corner maps to the canvas origin.
            // CLAMP only matters outside the source, which the circle never reaches.
            if (x != 0 || y != 0) {
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = size / 2f;
            // A circle of radius size/2 centred in the square; anti-aliasing smooths its edge, and
            // pixels outside it are not drawn.
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide keys its cache of transformed images by this id, so every instance counts as
            // the same transformation.
            return CircleTransform.class.getName();
        }
    }
}
