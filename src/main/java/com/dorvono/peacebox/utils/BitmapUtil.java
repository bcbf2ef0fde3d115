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
import java.util.Calendar;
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
     * Blurs with radius 3 and shows the result. paramView is made visible only when a blurred
     * bitmap comes back.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void blur(Context paramContext, Bitmap paramBitmapOrg, ImageView paramImageView, View paramView, boolean paramBoolean) {
        float radius = 3;
        Bitmap blurBitmap = FastBlur.doBlur(paramBitmapOrg, (int) radius, true);
        if (blurBitmap != null) {
            paramImageView.setImageBitmap(blurBitmap);
            if (paramView.getVisibility() != View.VISIBLE) {
                paramView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Encodes as PNG, which is lossless, so the quality of 100 has no effect. With paramBoolean
     * true the bitmap is recycled after encoding, and the caller must not use it again.
     */
    public static byte[] bmpToByteArray(Bitmap paramBitmap, boolean paramBoolean) {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        paramBitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
        if (paramBoolean)
            paramBitmap.recycle();
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        try {
            localByteArrayOutputStream.close();
            return arrayOfByte;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayOfByte;
    }
    /**
     * Writes a JPEG at quality paramInt (0–100) and returns the path. Returns null when the bitmap
     * is recycled, the file cannot be opened, or flushing or closing fails.
     */
    private static String compressAndSavePic(Bitmap paramBitmap, int paramInt, String paramString) {
        FileOutputStream fos = null;
        try {
            // The stream is opened before the recycled check, so the target file is created or
            // truncated even when nothing gets written.
            fos = new FileOutputStream(paramString);
            if (paramBitmap.isRecycled()) {
                paramString = null;
            } else {
                paramBitmap.compress(Bitmap.CompressFormat.JPEG, paramInt, fos);
            }
        } catch (FileNotFoundException e) {
            paramString = null;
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
        return paramString;
    }
    /**
     * Decodes the file so its longer side is at most paramInt, keeping the aspect ratio. paramInt
     * must be positive. Returns null when the file cannot be decoded.
     */
    public static Bitmap compressBitmap(String paramString, int paramInt) {
        BitmapFactory.Options locaOptions = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        locaOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paramString, locaOptions);
        int mWidth = locaOptions.outWidth;
        int mHeight = locaOptions.outHeight;
        int mSampleSize = 1;
        if (mHeight >= mWidth) {
            if (mHeight > paramInt) {
                // The integer sample size lets the decoder shrink cheaply, and the exact size
                // comes from the final scale. Example: 4000x3000 with paramInt 1920 gives sample 2
                // and a target of 1920x1440.
                mSampleSize = mHeight / paramInt;
                // Float division keeps the ratio from being truncated to 0 by integer division.
                mWidth = (int) (Float.parseFloat(paramInt + "") / mHeight * mWidth);
                mHeight = paramInt;
            }
        } else if (mWidth > mHeight) {
            if (mWidth > paramInt) {
                mSampleSize = mWidth / paramInt;
                mHeight = (int) (mHeight * (Float.parseFloat(paramInt + "") / mWidth));
                mWidth = paramInt;
            }
        }
        if (mSampleSize >= 1)
            locaOptions.inSampleSize = mSampleSize;
        else {
            locaOptions.inSampleSize = 1;
        }
        locaOptions.inJustDecodeBounds = false;
        Bitmap localBitmap = BitmapFactory.decodeFile(paramString, locaOptions);
        if (localBitmap == null)
            return null;
        // The sample size is floored, so the sampled image is never smaller than the target and
        // this step only shrinks it or keeps it.
        return createScaledBitmap(localBitmap, mWidth, mHeight);
    }
    /**
     * Caps the longer side at 1920 and applies the EXIF rotation. It then writes a JPEG at quality
     * 90 into FileCache.getImageDirectory() under the input's file name and returns that path, or
     * null. The decoded bitmap is recycled before returning in every case.
     */
    public static String compressImage(String paramString) {
        Bitmap bitmap = compressImg(paramString, 1920);
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                File sdDir = new File(FileCache.getImageDirectory());
                if (!sdDir.exists())
                    sdDir.mkdirs();
                int i = 90;
                bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);
                // Only the part after the last "/" is kept, so "/a/b/c.jpg" becomes "c.jpg" in the
                // image directory. An existing file of that name is overwritten.
                String str1 = FileCache.getImageDirectory() + paramString.substring(paramString.lastIndexOf("/") + 1);
                File file = new File(str1);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    baos.writeTo(fos);
                }
                return str1;
            } catch (Exception localException) {
                localException.printStackTrace();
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
    public static Bitmap compressImg(String paramString, int paramInt) {
        Bitmap bitmap = compressBitmap(paramString, paramInt);
        int degree = getDegree(paramString);
        if (degree != 0)
            bitmap = rotateBitmap(bitmap, degree);
        return bitmap;
    }
    /**
     * The input is recycled only when a new bitmap came back. Bitmap.createScaledBitmap can return
     * the same instance when the size is unchanged, and recycling it then would recycle the
     * result.
     */
    private static Bitmap createScaledBitmap(Bitmap paramBitmap, int paramInt1, int paramInt2) {
        Bitmap localBitmap = Bitmap.createScaledBitmap(paramBitmap, paramInt1, paramInt2, false);
        if (paramBitmap != localBitmap)
            recycleBitmap(paramBitmap);
        return localBitmap;
    }
    /**
     * Returns a new ARGB_8888 bitmap the size of the input, transparent outside the drawn rounded
     * shape. The input is not recycled.
     */
    public static Bitmap cropRoundBitmap(Bitmap paramBitmap) {
        Bitmap localBitmap1 = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int i = paramBitmap.getWidth();
        int j = paramBitmap.getHeight();
        int k = 0;
        int m = 0;
        // The square of side j = min(width, height) is centred on the longer side.
        if (i <= j) {
            k = (j - i) / 2;
            j = i;
        } else {
            m = (i - j) / 2;
        }
        Rect localRect = new Rect(m, k, m + j, k + j);
        RectF localRectF = new RectF(localRect);
        Paint localPaint = new Paint();
        localPaint.setAntiAlias(true);
        Canvas localCanvas = new Canvas(localBitmap1);
        // Clears to fully transparent so the areas outside the shape stay see-through.
        localCanvas.drawARGB(0, 0, 0, 0);
        // The radius is half the diagonal of a square of side j, about 0.707*j. For j = 200 it is
        // 141.
        int n = (int) (Math.sqrt(j * j * 2.0D) / 2.0D);
        localCanvas.drawRoundRect(localRectF, n, n, localPaint);
        // Set after the shape is drawn: SRC_IN keeps source pixels only where the shape already
        // has alpha.
        localPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        Bitmap localBitmap2 = paramBitmap;
        localCanvas.drawBitmap(localBitmap2, localRect, localRect, localPaint);
        return localBitmap1;
    }
    public static void displayView(View... paramArrayOfView) {
        int i = 0;
        for (int j = paramArrayOfView.length; i < j; ++i) {
            View localView = paramArrayOfView[i];
            localView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Gives 14 timestamp digits followed by three random digits, 17 characters in all. "hh" is the
     * 12-hour clock, so morning and afternoon hours format alike. IDs made in the same second
     * differ only in the random part, which may repeat.
     */
    public static String generateImgID() {
        String str1;
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
                "yyyyMMddhhmmss");
        str1 = localSimpleDateFormat.format(new Date());
        String str2 = str1 + generateThreeRandomNum();
        return str2;
    }
    public static int generateThreeRandomNum() {
        Random localRandom = new Random();
        // nextDouble lies in [0,1), so the cast yields 100..999, always three digits.
        double d = 100.0 + localRandom.nextDouble() * 900.0;
        int i = (int) d;
        return i;
    }
    /**
     * Returns the bytes held by the bitmap, or 0 for null.
     */
    @SuppressLint({ "NewApi" })
    public static int getBitmapSize(Bitmap paramBitmap) {
        if (paramBitmap == null)
            return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KITKAT on, a reused bitmap's allocation can be larger than getByteCount, so the
            // allocation is what is counted.
            int j = paramBitmap.getAllocationByteCount();
            return j;
        }
        if (Build.VERSION.SDK_INT >= 12) {
            int k = paramBitmap.getByteCount();
            return k;
        }
        // The fallback for versions before API 12.
        int i = paramBitmap.getRowBytes() * paramBitmap.getHeight();
        return i;
    }
    /**
     * paramContext must be an Activity. The cast sits outside the try, so any other context throws
     * ClassCastException. Nothing loads while the activity is finishing, and a null endThumbnail
     * means no suffix.
     */
    public static void getBlur(final Context paramContext, final String picUrl, final ImageView paramImageView, final String endThumbnail, final View paramView) {
        String endThumbnailUrl;
        if (endThumbnail == null)
            endThumbnailUrl = "";
        else
            endThumbnailUrl = endThumbnail;
        if (!((Activity) paramContext).isFinishing()) {
            try {
                Glide.with(paramContext).load(picUrl + endThumbnailUrl)
                        .asBitmap().into(
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception paramAnonymousException, Drawable paramAnonymousDrawable) {
                                // A failed load falls back to ic_my_title_bg. A mutable copy is
                                // blurred rather than the decoded resource itself.
                                Bitmap srcBitmap = BitmapFactory.decodeResource(paramContext.getResources(), R.mipmap.ic_my_title_bg);
                                Bitmap finalBitmap = srcBitmap.copy(srcBitmap.getConfig(), true);
                                blur(paramContext, finalBitmap, paramImageView, paramView, false);
                            }
                            @Override
                            public void onResourceReady(Bitmap srcBitmap, GlideAnimation<? super Bitmap> paramAnonymousc) {
                                if (srcBitmap != null) {
                                    blur(paramContext, srcBitmap, paramImageView, paramView, true);
                                } else {
                                    Bitmap localBitmap2 = BitmapFactory.decodeResource(paramContext.getResources(), R.mipmap.ic_my_title_bg);
                                    blur(paramContext, localBitmap2.copy(localBitmap2.getConfig(), true), paramImageView, paramView, false);
                                }
                                // Set only on the ready path; the failure path keeps the current
                                // scale type.
                                paramImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    /**
     * Returns the clockwise rotation from the EXIF Orientation tag: 90, 180 or 270, otherwise 0. A
     * missing tag (default 1), mirrored orientations, an empty path and read errors all give 0.
     */
    public static int getDegree(String paramString) {
        int i = 0;
        if (!TextUtils.isEmpty(paramString))
            try {
                ExifInterface localExifInterface = new ExifInterface(paramString);
                switch (localExifInterface.getAttributeInt("Orientation", 1)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        i = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        i = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        i = 270;
                        break;
                    default:
                }
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        return i;
    }
    /**
     * Builds a thumbnail query suffix with width and height converted from dp to pixels. With
     * dp2px results of 300 and 200 it is "?imageView2/2/w/300/h/200/interlace/1".
     */
    public static String getEndThumbnail(int paramInt1, int paramInt2) {
        String str = "?imageView2/2/w/" + DpSpUtil.dp2px(App.getContext(), paramInt1) + "/h/" + DpSpUtil.dp2px(App.getContext(), paramInt2) + "/interlace/1";
        return str;
    }
    /**
     * Resolves a content or file Uri to a filesystem path. A null Uri or any other scheme gives
     * null.
     */
    public static String getImagePathFromUri(Uri paramUri) {
        String str = null;
        if (paramUri == null)
            return null;
        if (paramUri.getScheme().toString().compareTo("content") == 0) {
            try (Cursor localCursor = mContext.getContentResolver().query(paramUri, null, null, null, null)) {
                if (localCursor != null && localCursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no "_data" column.
                    str = localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));
                    // Paths not under /storage or /mnt get "/mnt" prepended, so "/sdcard/a.jpg"
                    // becomes "/mnt/sdcard/a.jpg".
                    if ((!str.startsWith("/storage")) && (!str.startsWith("/mnt")))
                        str = "/mnt" + str;
                }
            }
        }
        if (paramUri.getScheme().compareTo("file") == 0) {
            paramUri.toString();
            str = paramUri.toString().replace("file://", "");
            // Drops anything before the external storage path, then applies the same /mnt prefix
            // rule.
            int j = str.indexOf(Environment.getExternalStorageDirectory().getPath());
            if (j != -1)
                str = str.substring(j);
            if ((!str.startsWith("/storage")) && (!str.startsWith("/mnt"))) {
                str = "/mnt" + str;
            }
        }
        return str;
    }
    /**
     * Decodes with the longer side sampled by floor(side/480) and applies the EXIF rotation.
     * Returns null when the file cannot be decoded. Example: 3000x4000 gives sample 8, about
     * 375x500.
     */
    public static Bitmap getSmallBitmap(String paramString) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paramString, localOptions);
        int i = localOptions.outWidth;
        int j = localOptions.outHeight;
        int mSampleSize = 1;
        if (j >= i) {
            if (j > 480)
                mSampleSize = j / 480;
        } else if (i > j) {
            if (i > 480) {
                mSampleSize = i / 480;
            }
        }
        if(mSampleSize >= 1){
            localOptions.inSampleSize = mSampleSize;
        }else{
            localOptions.inSampleSize = 1;
        }
        localOptions.inJustDecodeBounds = false;
        Bitmap localObject1 = BitmapFactory.decodeFile(paramString, localOptions);
        if (localObject1 == null) {
            return null;
        }
        int i1 = getDegree(paramString);
        localObject1 = rotateBitmap(localObject1, i1);
        ByteArrayOutputStream localByteArrayOutputStream = null;
        try {
            localByteArrayOutputStream = new ByteArrayOutputStream();
            localObject1.compress(Bitmap.CompressFormat.JPEG, 30, localByteArrayOutputStream);
        } finally {
            if (localByteArrayOutputStream != null)
                try {
                    localByteArrayOutputStream.close();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
        }
        return localObject1;
    }
    public static void hideView(View... paramArrayOfView) {
        int i = 0;
        for (int j = paramArrayOfView.length; i < j; ++i) {
            View localView = paramArrayOfView[i];
            localView.setVisibility(View.GONE);
        }
    }
    /**
     * Has the same Activity precondition as getBlur. On OutOfMemoryError it calls
     * Glide.get(paramContext).clearMemory() and retries once. The retry catches only Exception, so a second
     * OutOfMemoryError propagates.
     */
    public static void loadBitmap(Context paramContext, int paramInt, ImageView paramImageView) {
        if (!((Activity) paramContext).isFinishing())
            try {
                Glide.with(paramContext).load(Integer.valueOf(paramInt))
                        .asBitmap().dontAnimate().into(new MyBitmapImageViewTarget(paramImageView));
            } catch (OutOfMemoryError localOutOfMemoryError) {
                Glide.get(paramContext).clearMemory();
                try {
                    Glide.with(paramContext).load(Integer.valueOf(paramInt))
                            .asBitmap().dontAnimate().into(new MyBitmapImageViewTarget(paramImageView));
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
    }
    /**
     * paramString2 is appended to the URL as a suffix, and null means none. The same Activity rule
     * and single retry apply.
     */
    public static void loadBitmap(Context paramContext, String paramString1, ImageView paramImageView, int paramInt, String paramString2) {
        if (paramString2 == null)
            paramString2 = "";
        if (!((Activity) paramContext).isFinishing())
            try {
                Glide.with(paramContext).load(paramString1 + paramString2)
                        .asBitmap().dontAnimate().placeholder(paramInt).into(new MyBitmapImageViewTarget(paramImageView));
            } catch (OutOfMemoryError localOutOfMemoryError) {
                Glide.get(paramContext).clearMemory();
                try {
                    Glide.with(paramContext).load(paramString1 + paramString2)
                            .asBitmap().dontAnimate().placeholder(paramInt).into(new MyBitmapImageViewTarget(paramImageView));
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
    }
    /**
     * Does nothing for null or already recycled bitmaps.
     */
    public static void recycleBitmap(Bitmap paramBitmap) {
        if ((paramBitmap != null) && (!(paramBitmap.isRecycled())))
            paramBitmap.recycle();
    }
    /**
     * Rotates by paramInt degrees with filtering; null gives null. The source is not recycled, so
     * the caller still owns it. Turns of 90 and 270 swap width and height.
     */
    private static Bitmap rotateBitmap(Bitmap paramBitmap, int paramInt) {
        if (paramBitmap == null)
            return null;
        int i = paramBitmap.getWidth();
        int j = paramBitmap.getHeight();
        Matrix localMatrix = new Matrix();
        localMatrix.postRotate(paramInt);
        return Bitmap.createBitmap(paramBitmap, 0, 0, i, j, localMatrix, true);
    }
    /**
     * Decodes resource paramInt1 and returns it rotated by paramInt2 degrees.
     */
    @SuppressWarnings("deprecation")
    public static Drawable rotateDrawable(int paramInt1, int paramInt2) {
        Bitmap localBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), paramInt1);
        int i = localBitmap1.getWidth();
        int j = localBitmap1.getHeight();
        Matrix localMatrix = new Matrix();
        localMatrix.postRotate(paramInt2);
        Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, 0, i, j, localMatrix, true);
        return new BitmapDrawable(localBitmap2);
    }
    /**
     * Writes a JPEG at quality 100 to paramString + ".jpg" in the cache directory and asks the
     * media scanner to index it. The same path is returned whether or not the write succeeded.
     */
    public static String savePhoto(Bitmap paramBitmap, String paramString) {
        Calendar.getInstance();
        File localFile = new File(mDiskFile, paramString + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(localFile)) {
            paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            scanPhoto(localFile.toString());
            String str = localFile.toString();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFile.toString();
    }
    public static String savePicToSDCard(Bitmap paramBitmap, int paramInt) {
        return savePicToSDCard(paramBitmap, paramInt, mDiskFile + "");
    }
    /**
     * paramString is joined directly to the generated name, so it must end with a separator.
     * Returns null when the bitmap is null or recycled, no SD card exists, the file cannot be
     * created, or the write fails.
     */
    public static String savePicToSDCard(Bitmap paramBitmap, int paramInt, String paramString) {
        if ((paramBitmap != null) && (!paramBitmap.isRecycled()) && (FileUtil.isSdcardExist())) {
            FileUtil.createDirFile(paramString);
            String str1 = generateImgID() + ".jpg";
            String str2 = paramString + str1;
            File localFile = FileUtil.createNewFile(str2);
            if (localFile != null) {
                str2 = compressAndSavePic(paramBitmap, paramInt, str2);
                return str2;
            }
            return null;
        }
        return null;
    }
    /**
     * Writes paramString2 + paramString1 as a JPEG at quality 100. Unlike the other overloads, a
     * null bitmap or an IOException returns "" rather than null.
     */
    public static String savePicToSDCard(Bitmap paramBitmap, String paramString1, String paramString2) {
        String str = "";
        if (paramBitmap != null) {
            str = paramString2 + paramString1;
            File localFile = new File(str);
            try (FileOutputStream localFileOutputStream = new FileOutputStream(localFile)) {
                paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
                localFileOutputStream.flush();
            } catch (IOException localIOException) {
                str = "";
            }
        }
        return str;
    }
    private static void scanPhoto(String paramString) {
        // The broadcast lets the new file be indexed so it shows up in media apps.
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri localUri = Uri.fromFile(new File(paramString));
        localIntent.setData(localUri);
        mContext.sendBroadcast(localIntent);
    }
    public static Bitmap zoomBitmap(String paramString) {
        return BitmapFactory.decodeFile(paramString);
    }
    /**
     * Samples by floor(width/720) only when the image is wider than 720; height is not considered.
     * A 1500-wide image gets sample 2 and decodes about 750 wide.
     */
    public static Bitmap zoomBitmap1(String paramString) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paramString, localOptions);
        int i = localOptions.outWidth;
        int j = localOptions.outHeight;
        if (i > 720) {
            int k = i / 720;
            int m = k;
            localOptions.inSampleSize = m;
        } else {
            localOptions.inSampleSize = 1;
        }
        localOptions.inJustDecodeBounds = false;
        // Both flags are ignored from Lollipop onward.
        localOptions.inPurgeable = true;
        localOptions.inInputShareable = true;
        return BitmapFactory.decodeFile(paramString, localOptions);
    }
    /**
     * Same as zoomBitmap1 with a 1080 width limit.
     */
    public static Bitmap zoomBitmap2(String paramString) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paramString, localOptions);
        int i = localOptions.outWidth;
        int j = localOptions.outHeight;
        if (i > 1080) {
            int k = i / 1080;
            int m = k;
            localOptions.inSampleSize = m;
        } else {
            localOptions.inSampleSize = 1;
        }
        localOptions.inJustDecodeBounds = false;
        localOptions.inPurgeable = true;
        localOptions.inInputShareable = true;
        return BitmapFactory.decodeFile(paramString, localOptions);
    }
}
