package com.dorvono.peacebox.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Static helpers for decoding, scaling, rotating, saving and loading bitmaps.
 */
public class BitmapUtil {
    /**
     * Read once when the class loads, so App.getContext() must already return a context the first
     * time this class is used.
     */
    private static Context mContext = App.getContext();
    /**
     * The cache subdirectory "merchant/upload/", used by savePhoto and by the two-argument
     * savePicToSDCard.
     */
    private static File mDiskFile = FileUtil.getDiskCacheDir("merchant" + File.separator + "upload" + File.separator);
    /**
     * Blurs with radius 3 and shows the result. view is made visible only when a blurred
     * bitmap comes back. fromUrl (true for the loaded picture, false for the fallback) is not used.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void blur(Context context, Bitmap source, ImageView imageView, View view, boolean fromUrl) {
        float radius = 3;
        Bitmap blurBitmap = FastBlur.doBlur(source, (int) radius, true);
        if (blurBitmap != null) {
            imageView.setImageBitmap(blurBitmap);
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Encodes as PNG, which is lossless, so the quality of 100 has no effect. With needRecycle
     * true the bitmap is recycled after encoding, and the caller must not use it again.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle)
            bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Writes a JPEG at quality (0–100) and returns the path. Returns null when the bitmap
     * is recycled, the file cannot be opened, or flushing or closing fails.
     */
    private static String compressAndSavePic(Bitmap bitmap, int quality, String path) {
        FileOutputStream fos = null;
        try {
            // The stream is opened before the recycled check, so the target file is created or
            // truncated even when nothing gets written.
            fos = new FileOutputStream(path);
            if (bitmap.isRecycled()) {
                path = null;
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            }
        } catch (FileNotFoundException e) {
            path = null;
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                // Returning from finally replaces any path set above with null.
                return null;
            }
        }
        return path;
    }
    /**
     * Decodes the file so its longer side is at most maxSize, keeping the aspect ratio. maxSize
     * must be positive. Returns null when the file cannot be decoded.
     */
    public static Bitmap compressBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        if (height >= width) {
            if (height > maxSize) {
                // The integer sample size lets the decoder shrink cheaply, and the exact size
                // comes from the final scale. Example: 4000x3000 with maxSize 1920 gives sample 2
                // and a target of 1920x1440.
                sampleSize = height / maxSize;
                // Float division keeps the ratio from being truncated to 0 by integer division.
                width = (int) (Float.parseFloat(maxSize + "") / height * width);
                height = maxSize;
            }
        } else if (width > height) {
            if (width > maxSize) {
                sampleSize = width / maxSize;
                height = (int) (height * (Float.parseFloat(maxSize + "") / width));
                width = maxSize;
            }
        }
        if (sampleSize >= 1)
            options.inSampleSize = sampleSize;
        else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        // The sample size is floored, so the sampled image is never smaller than the target and
        // this step only shrinks it or keeps it.
        return createScaledBitmap(bitmap, width, height);
    }
    /**
     * Caps the longer side at 1920 and applies the EXIF rotation. It then writes a JPEG at quality
     * 90 into FileCache.getImageDirectory() under the input's file name and returns that path, or
     * null. The decoded bitmap is recycled before returning in every case.
     */
    public static String compressImage(String path) {
        Bitmap bitmap = compressImg(path, 1920);
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                File sdDir = new File(FileCache.getImageDirectory());
                if (!sdDir.exists())
                    sdDir.mkdirs();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                // Only the part after the last "/" is kept, so "/a/b/c.jpg" becomes "c.jpg" in the
                // image directory. An existing file of that name is overwritten.
                String savedPath = FileCache.getImageDirectory() + path.substring(path.lastIndexOf("/") + 1);
                File file = new File(savedPath);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    baos.writeTo(fos);
                }
                return savedPath;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                recycleBitmap(bitmap);
            }
        }
        return null;
    }
    /**
     * Rotation runs after scaling, so the size limit applies to the unrotated image. A turn of 90
     * or 270 degrees swaps width and height.
     */
    public static Bitmap compressImg(String path, int maxSize) {
        Bitmap bitmap = compressBitmap(path, maxSize);
        int degree = getDegree(path);
        if (degree != 0)
            bitmap = rotateBitmap(bitmap, degree);
        return bitmap;
    }
    /**
     * The input is recycled only when a new bitmap came back. Bitmap.createScaledBitmap can return
     * the same instance when the size is unchanged, and recycling it then would recycle the
     * result.
     */
    private static Bitmap createScaledBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        if (bitmap != scaled)
            recycleBitmap(bitmap);
        return scaled;
    }
    /**
     * Returns a new ARGB_8888 bitmap the size of the input, transparent outside the drawn rounded
     * shape. The input is not recycled.
     */
    public static Bitmap cropRoundBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int width = bitmap.getWidth();
        int side = bitmap.getHeight();
        int top = 0;
        int left = 0;
        // The square of side min(width, height) is centred on the longer side.
        if (width <= side) {
            top = (side - width) / 2;
            side = width;
        } else {
            left = (width - side) / 2;
        }
        Rect rect = new Rect(left, top, left + side, top + side);
        RectF rectF = new RectF(rect);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(output);
        // Clears to fully transparent so the areas outside the shape stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // The radius is half the diagonal of the square, about 0.707*side. For a side of 200 it is
        // 141.
        int radius = (int) (Math.sqrt(side * side * 2.0D) / 2.0D);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Set after the shape is drawn: SRC_IN keeps source pixels only where the shape already
        // has alpha.
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
    public static void displayView(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Gives 14 timestamp digits followed by three random digits, 17 characters in all. "hh" is the
     * 12-hour clock, so morning and afternoon hours format alike. IDs made in the same second
     * differ only in the random part, which may repeat.
     */
    public static String generateImgID() {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyyMMddhhmmss");
        return format.format(new Date()) + generateThreeRandomNum();
    }
    public static int generateThreeRandomNum() {
        Random random = new Random();
        // nextDouble lies in [0,1), so the cast yields 100..999, always three digits.
        double d = 100.0 + random.nextDouble() * 900.0;
        return (int) d;
    }
    /**
     * Returns the bytes held by the bitmap, or 0 for null.
     */
    @SuppressLint({ "NewApi" })
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null)
            return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KITKAT on, a reused bitmap's allocation can be larger than getByteCount, so the
            // allocation is what is counted.
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // The fallback for versions before API 12.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
    /**
     * context must be an Activity. The cast sits outside the try, so any other context throws
     * ClassCastException. Nothing loads while the activity is finishing, and a null endThumbnail
     * means no suffix.
     */
    public static void getBlur(final Context context, final String picUrl, final ImageView imageView, final String endThumbnail, final View view) {
        String endThumbnailUrl;
        if (endThumbnail == null)
            endThumbnailUrl = "";
        else
            endThumbnailUrl = endThumbnail;
        if (!((Activity) context).isFinishing()) {
            try {
                Glide.with(context).load(picUrl + endThumbnailUrl)
                        .asBitmap().into(
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed load falls back to ic_my_title_bg. A mutable copy is
                                // blurred rather than the decoded resource itself.
                                Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_my_title_bg);
                                Bitmap finalBitmap = srcBitmap.copy(srcBitmap.getConfig(), true);
                                blur(context, finalBitmap, imageView, view, false);
                            }
                            @Override
                            public void onResourceReady(Bitmap srcBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (srcBitmap != null) {
                                    blur(context, srcBitmap, imageView, view, true);
                                } else {
                                    Bitmap fallback = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_my_title_bg);
                                    blur(context, fallback.copy(fallback.getConfig(), true), imageView, view, false);
                                }
                                // Set only on the ready path; the failure path keeps the current
                                // scale type.
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    /**
     * Returns the clockwise rotation from the EXIF Orientation tag: 90, 180 or 270, otherwise 0. A
     * missing tag (default ORIENTATION_NORMAL), mirrored orientations, an empty path and read
     * errors all give 0.
     */
    public static int getDegree(String path) {
        int degree = 0;
        if (!TextUtils.isEmpty(path))
            try {
                ExifInterface exif = new ExifInterface(path);
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        return degree;
    }
    /**
     * Builds a thumbnail query suffix with width and height converted from dp to pixels. With
     * dp2px results of 300 and 200 it is "?imageView2/2/w/300/h/200/interlace/1".
     */
    public static String getEndThumbnail(int width, int height) {
        return "?imageView2/2/w/" + DpSpUtil.dp2px(App.getContext(), width) + "/h/" + DpSpUtil.dp2px(App.getContext(), height) + "/interlace/1";
    }
    /**
     * Resolves a content or file Uri to a filesystem path. A null Uri or any other scheme gives
     * null.
     */
    public static String getImagePathFromUri(Uri uri) {
        String path = null;
        if (uri == null)
            return null;
        if (uri.getScheme().compareTo("content") == 0) {
            try (Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no "_data" column.
                    path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    // Paths not under /storage or /mnt get "/mnt" prepended, so "/sdcard/a.jpg"
                    // becomes "/mnt/sdcard/a.jpg".
                    if ((!path.startsWith("/storage")) && (!path.startsWith("/mnt")))
                        path = "/mnt" + path;
                }
            }
        }
        if (uri.getScheme().compareTo("file") == 0) {
            path = uri.toString().replace("file://", "");
            // Drops anything before the external storage path, then applies the same /mnt prefix
            // rule.
            int index = path.indexOf(Environment.getExternalStorageDirectory().getPath());
            if (index != -1)
                path = path.substring(index);
            if ((!path.startsWith("/storage")) && (!path.startsWith("/mnt"))) {
                path = "/mnt" + path;
            }
        }
        return path;
    }
    /**
     * Decodes with the longer side sampled by floor(side/480) and applies the EXIF rotation.
     * Returns null when the file cannot be decoded. Example: 3000x4000 gives sample 8, about
     * 375x500.
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        if (height >= width) {
            if (height > 480)
                sampleSize = height / 480;
        } else if (width > height) {
            if (width > 480) {
                sampleSize = width / 480;
            }
        }
        if(sampleSize >= 1){
            options.inSampleSize = sampleSize;
        }else{
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        bitmap = rotateBitmap(bitmap, getDegree(path));
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        } finally {
            if (baos != null)
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return bitmap;
    }
    public static void hideView(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Has the same Activity precondition as getBlur. On OutOfMemoryError it calls
     * Glide.get(context).clearMemory() and retries once. The retry catches only Exception, so a second
     * OutOfMemoryError propagates.
     */
    public static void loadBitmap(Context context, int resId, ImageView imageView) {
        if (!((Activity) context).isFinishing())
            try {
                Glide.with(context).load(resId)
                        .asBitmap().dontAnimate().into(new MyBitmapImageViewTarget(imageView));
            } catch (OutOfMemoryError error) {
                Glide.get(context).clearMemory();
                try {
                    Glide.with(context).load(resId)
                            .asBitmap().dontAnimate().into(new MyBitmapImageViewTarget(imageView));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }
    /**
     * endThumbnail is appended to the URL as a suffix, and null means none. The same Activity rule
     * and single retry apply.
     */
    public static void loadBitmap(Context context, String url, ImageView imageView, int placeholder, String endThumbnail) {
        if (endThumbnail == null)
            endThumbnail = "";
        if (!((Activity) context).isFinishing())
            try {
                Glide.with(context).load(url + endThumbnail)
                        .asBitmap().dontAnimate().placeholder(placeholder).into(new MyBitmapImageViewTarget(imageView));
            } catch (OutOfMemoryError error) {
                Glide.get(context).clearMemory();
                try {
                    Glide.with(context).load(url + endThumbnail)
                            .asBitmap().dontAnimate().placeholder(placeholder).into(new MyBitmapImageViewTarget(imageView));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }
    /**
     * Does nothing for null or already recycled bitmaps.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if ((bitmap != null) && (!(bitmap.isRecycled())))
            bitmap.recycle();
    }
    /**
     * Rotates by degree with filtering; null gives null. The source is not recycled, so
     * the caller still owns it. Turns of 90 and 270 swap width and height.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    /**
     * Decodes resource resId and returns it rotated by degree.
     */
    @SuppressWarnings("deprecation")
    public static Drawable rotateDrawable(int resId, int degree) {
        Bitmap source = BitmapFactory.decodeResource(mContext.getResources(), resId);
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(rotated);
    }
    /**
     * Writes a JPEG at quality 100 to name + ".jpg" in the cache directory and asks the
     * media scanner to index it. The same path is returned whether or not the write succeeded.
     */
    public static String savePhoto(Bitmap bitmap, String name) {
        File file = new File(mDiskFile, name + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            scanPhoto(file.toString());
            return file.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.toString();
    }
    public static String savePicToSDCard(Bitmap bitmap, int quality) {
        return savePicToSDCard(bitmap, quality, mDiskFile + "");
    }
    /**
     * dirPath is joined directly to the generated name, so it must end with a separator.
     * Returns null when the bitmap is null or recycled, no SD card exists, the file cannot be
     * created, or the write fails.
     */
    public static String savePicToSDCard(Bitmap bitmap, int quality, String dirPath) {
        if ((bitmap != null) && (!bitmap.isRecycled()) && (FileUtil.isSdcardExist())) {
            FileUtil.createDirFile(dirPath);
            String fileName = generateImgID() + ".jpg";
            String path = dirPath + fileName;
            File file = FileUtil.createNewFile(path);
            if (file != null) {
                return compressAndSavePic(bitmap, quality, path);
            }
            return null;
        }
        return null;
    }
    /**
     * Writes dirPath + fileName as a JPEG at quality 100. Unlike the other overloads, a
     * null bitmap or an IOException returns "" rather than null.
     */
    public static String savePicToSDCard(Bitmap bitmap, String fileName, String dirPath) {
        String path = "";
        if (bitmap != null) {
            path = dirPath + fileName;
            File file = new File(path);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                path = "";
            }
        }
        return path;
    }
    private static void scanPhoto(String path) {
        // The broadcast lets the new file be indexed so it shows up in media apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        mContext.sendBroadcast(intent);
    }
    public static Bitmap zoomBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
    /**
     * Samples by floor(width/720) only when the image is wider than 720; height is not considered.
     * A 1500-wide image gets sample 2 and decodes about 750 wide.
     */
    public static Bitmap zoomBitmap1(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        if (width > 720) {
            options.inSampleSize = width / 720;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        // Both flags are ignored from Lollipop onward.
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(path, options);
    }
    /**
     * Same as zoomBitmap1 with a 1080 width limit.
     */
    public static Bitmap zoomBitmap2(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        if (width > 1080) {
            options.inSampleSize = width / 1080;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(path, options);
    }
}
