/*
 * Gives grid adapters a single manager for showing images: an eagerly built instance wraps the
 * Universal Image Loader singleton, with Picasso and direct BitmapFactory decoding alongside. The
 * constructor sets up the shared loader once, init(Context) swaps in a new configuration, and
 * every display method reaches the loader through the same field. displayProgress links loader
 * callbacks to a ProgressBar through a counter kept on the instance, and clearCache drops one URL
 * from both caches.
 */
package com.torlafen.common.imageselector.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.torlafen.common.widget.MyApplication;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageLoaderMgr {
    /**
     * Created at class load, so MyApplication.getInstance() in the constructor runs before any
     * caller gets the instance; the application object has to exist first.
     */
    private static ImageLoaderMgr sInstance = new ImageLoaderMgr();

    public static ImageLoaderMgr getInstance() {
        return sInstance;
    }

    /**
     * The loader is a process-wide singleton, so after init(Context) this field sees the new
     * configuration without being reassigned.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions option;
    private DisplayImageOptions options_normal;
    private DisplayImageOptions options_avatar;
    private DisplayImageOptions options_avatar_rounded;
    private DisplayImageOptions options_qyVideo;

    /**
     * Full-size decode on the caller's thread. The view stays as it was when the file is missing,
     * and is cleared when an existing file fails to decode and yields null.
     */
    public void dispalyImageByPath(String filepath, ImageView imageView) {
        File file = new File(filepath);
        if (file.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(filepath);
            imageView.setImageBitmap(bm);
        }
    }

    private ImageLoaderMgr() {
        int memoryCacheSize = 2 * 1024 * 1024;
        // LRU memory cache of 2 * 1024 * 1024 = 2,097,152 bytes, three loader threads at priority
        // 5 - 2 = 3, newest request first (LIFO), and a disk cache of 52,428,800 bytes limited to
        // 100 files. The hash-code file name generator is set after the MD5 one and replaces it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.getInstance())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)//50Mb;
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();

        //生成imageLoader
        imageLoader = ImageLoader.getInstance();
        //将config加入到对象中
        imageLoader.init(config);

    }

    public void displayWithNoOption(String uri, ImageView imageView) {
        imageLoader.displayImage(uri, imageView);
    }

    /**
     * 使用Picasso加载图片
     *
     * @param mContext  上下文
     * @param uri       在线图片地址
     * @param imageView 要显示图片的View
     */
    public void dispalyImageByPicasso(Context mContext, String uri, ImageView imageView) {
        dispalyImageByPicasso(mContext, uri, imageView, "_500_500");
    }

    private void dispalyImageByPicasso(Context mContext, String uri, ImageView imageView, String size) {
        String imgurl = "";
        Picasso.with(mContext)
                .load(imgurl)
                .into(imageView);
    }

    /**
     * 显示图片。使用默认图片尺寸
     *
     * @param uri
     * @param imageView
     */
    public void display(String uri, ImageView imageView) {
        display(uri, imageView, "_500_500");
    }

    public void display(String uri, ImageAware imageAware) {
        String imgurl = "";
        imageLoader.displayImage(imgurl, imageAware);
    }

    public void displayFeedBackReceiveAvatar(String uri, ImageView imageView) {

    }

    /**
     * 显示图片
     *
     * @param uri
     * @param imageView
     * @param size      图片尺寸后缀
     */
    public void display(String uri, ImageView imageView, String size) {
        String imgurl = "";
        imageLoader.displayImage(imgurl, imageView, getOptions());
    }

    public void displayDrawable(String uri, ImageView imageView) {
        imageLoader.displayImage(uri, imageView, getOptions());
    }

    /**
     * 显示图片
     *
     * @param uri
     * @param imageView
     */
    public void display(String uri, ImageView imageView, String size, boolean isScrolling) {

    }

    /**
     * 显示图片
     *
     * @param uri
     * @param imageView
     */
    public void displayQy(String uri, ImageView imageView, String size, boolean isScrolling) {

    }

    /**
     * 显示图片
     *
     * @param uri
     * @param imageView
     */
    public void display(String uri, ImageView imageView, boolean isScrolling) {
        imageLoader.displayImage(uri, imageView, getOptions());
    }

    /**
     * 显示头像
     *
     * @param uri
     * @param imageView
     */
    public void displayAvatar(String uri, ImageView imageView) {
        displayAvatar(uri, imageView, true);
    }

    /**
     * 显示头像
     *
     * @param uri
     * @param imageView
     * @param rounded
     */
    public void displayAvatar(String uri, ImageView imageView, boolean rounded) {

    }


    public void displayAvatar(String uri, ImageView imageView, int defaultIcon) {
        // A new options object on every call: defaultIcon covers loading, empty URI and failure.
        // RGB_565 halves memory against ARGB_8888 (a 100 x 100 avatar is 20,000 bytes instead of
        // 40,000), and EXACTLY scales the image down to the view's target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        String imgurl = "";
        imageLoader.displayImage(imgurl, imageView, options);
    }

    public void displayAvatarHttpUrl(String uri, ImageView imageView, boolean rounded) {

    }

    public void displayAvatarAddListener(String uri, ImageView imageView, boolean rounded, ImageLoadingListener listener) {

    }


    private DisplayImageOptions getOptions() {
        if (options_normal == null) {
        }
        return options_normal;
    }

    /**
     * Rebuilds the configuration from context with MD5 names, a 50 MB disk cache and LIFO order;
     * the 2 MB LRU cache, three-thread pool and 100-file cap from the constructor are not set
     * here, so library defaults apply.
     */
    public void init(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Destroys the loader only if it already holds a configuration; ImageLoader.init ignores a
        // second configuration, so this step is what lets the new one apply.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(config);
    }

    /**
     * Shared counter on the singleton; every displayProgress listener reads and resets it, so
     * overlapping loads move one value together.
     */
    private int progress = 0;

    /**
     * The bar shows progress in fixed steps, not downloaded bytes. Example: each progress event
     * adds 10 after 100 ms, so eight events give 80; more events leave it at 80, and completion
     * shows 100 before hiding.
     */
    public void displayProgress(String uri, ImageView imageView, final ProgressBar progressBar) {
        ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progress = 0;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                progress = 0;
                progressBar.setProgress(progress);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setProgress(100);
                // The 100 ms delay lets the full bar show before it is hidden and the counter goes
                // back to 0.
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        progress = 0;
                        progressBar.setProgress(progress);
                    }
                }, 100);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Hides the bar without resetting; the next onLoadingStarted sets the counter to
                // 0.
                progressBar.setVisibility(View.GONE);
            }
        };
        ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // postDelayed runs the step on the bar's UI thread 100 ms later; the step is 10
                // whatever current and total are.
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Held below 80 so the bar fills only on completion.
                        if (progress < 80) {
                            progress = progress + 10;
                            progressBar.setProgress(progress);
                        }
                    }
                }, 100);

            }
        };
        imageLoader.displayImage(uri, imageView, getOptions(), listener, progressListener);
    }

    /**
     * 删除一个url对应的图片内容缓存
     *
     * @param url
     */
    public void clearCache(String url) {
        // Memory keys carry the decoded size, so the memory call removes all sizes cached for this
        // URL.
        DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
        MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
    }
}
