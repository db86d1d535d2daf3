/*
 * Shows one post as a pager page: a header image above the post's HTML, which renders in a web
 * view inside a parallax scroll view. The adapter calls setPostId before the view exists, and it
 * loads the post. onCreateView then runs loadDataToTheWebview, which sets up the web view, loads
 * the content and calls refreshHeaderImage. refreshHeaderImage sizes the first image of the post
 * with Glide to the screen width, cropping from the top when it is taller than the configured
 * maximum, and runs again on configuration changes. The scroll position is saved in onPause and
 * restored in onResume.
 */
package com.zalverel.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.info_chretienne.android.R;
import com.zalverel.application.BaseApplication;
import com.zalverel.object.Image;
import com.zalverel.object.Post;
import com.zalverel.sqlite.PostsTable;
import com.zalverel.tools.ArticleJavascriptInterface;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.CropTransformation;
import com.zalverel.tools.EventsTracker;
import com.zalverel.tools.ImageClickListener;
import com.zalverel.tools.ImageSaveListener;
import com.zalverel.tools.MLWebViewWithLoading;
import com.zalverel.tools.ZalverelAPI;
import com.zalverel.tools.ZalverelWebViewClient;
import com.zalverel.tools.SettingsUtils;
import com.zalverel.views.ZalverelChromeClient;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;

import java.util.List;

/**
 * Class for opening an article
 *
 */
public class ArticleFragment extends Fragment {

    /**
     * Post shown by this page; stays null when neither the local table nor ZalverelAPI returns it,
     * so every use below checks for null.
     */
    private Post mPost;
    private FrameLayout ll;
    private ParallaxScrollView scroll;
    private ImageView headerImage;
    private MLWebViewWithLoading webView;
    /**
     * Read from preferences in refreshHeaderImage; nothing shown here reads it afterwards.
     */
    private boolean originalSize = false;
    /**
     * Set from the header_img_height resource on each refreshHeaderImage. It is kept as a field so
     * the asynchronous Glide callback can read it.
     */
    private int maxHeight = 0;
    private View layout = null;
    /**
     * Offset that focusFix scrolls to. The first onResume comes before any onPause has saved a
     * real position, so the page opens scrolled 200 pixels down.
     */
    private int scrollY = 200;

    /**
     * Created in loadDataToTheWebview, so it stays null until onCreateView has run.
     */
    private ArticleActivityChromeClient mWebChromeClient;
    private ZalverelChromeClient.ValueCallbackSettable valueCallbackSettable;
    /**
     * Fixed in onCreate and read by refreshHeaderImage; the header is only shown when this is
     * true.
     */
    private boolean showImages;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header needs both the user preference (default off) and the build-time
        // enable_featured_images flag to be true.
        showImages = CommonFunctions.getBooleanPreference(getActivity().getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE), "enable_featured_images", false)
                && getResources().getBoolean(R.bool.enable_featured_images);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the header for the new screen width, because the scaled height depends on it.
        refreshHeaderImage();
    }

    public Post getPost() {
        return mPost;
    }

    /**
     * Called by the pager adapter before the view exists. It tries the local PostsTable first and
     * falls back to ZalverelAPI. A fetched post is stored so the next open finds it locally.
     */
    public void setPostId(int postId) {
        PostsTable postsTable = new PostsTable(BaseApplication.getInstance());
        postsTable.open();
        mPost = postsTable.getPostsById(postId);
        postsTable.close();
        if(mPost == null) {
            ZalverelAPI api = new ZalverelAPI();
            mPost = api.getPost(postId);
            if(mPost != null) {
                // The table was closed after the lookup above, so it is opened again to store the
                // fetched post.
                postsTable.open();
                postsTable.insertItemWithCheck(mPost, null);
                postsTable.close();
            }
        }
    }

    public void setValueCallbackSettable(ZalverelChromeClient.ValueCallbackSettable valueCallbackSettable) {
        this.valueCallbackSettable = valueCallbackSettable;
    }

    public void onHideCustomView() {
        // Forwards to the chrome client, so it depends on onCreateView having already created that
        // client.
        mWebChromeClient.onHideCustomView();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.layout_web, container, false);

        ll = (FrameLayout) layout.findViewById(R.id.linear_layout);
        scroll = (ParallaxScrollView) layout.findViewById(R.id.scroll_view);
        headerImage = (ImageView) layout.findViewById(R.id.article_img);
        webView = (MLWebViewWithLoading) layout.findViewById(R.id.txt_descr_art);

        final RelativeLayout layout_error = (RelativeLayout) layout.findViewById(R.id.layout_error);
        Button btn_retry_connection = (Button) layout.findViewById(R.id.btn_retry_connection);
        btn_retry_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When there is no connection, the error layout stays visible and only a toast is
                // shown. The reload is tried only when a connection exists.
                if (CommonFunctions.hasInternet(getActivity())) {
                    layout_error.setVisibility(View.GONE);
                    webView.reloadArticle(getActivity(), mPost, layout_error);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

        loadDataToTheWebview();
        return layout;
    }

    /**
     * Shared by onCreateView and stopJS. Each call builds a new chrome client, web view client and
     * JavaScript bridge, then reloads the post. With a null post the web view is still set up but
     * nothing is loaded and nothing is tracked.
     */
    private void loadDataToTheWebview() {
        mWebChromeClient = new ArticleActivityChromeClient(getActivity(), webView, valueCallbackSettable);
        webView.setWebChromeClient(mWebChromeClient);
        webView.setParent(this);
        if(mPost!= null)
        {
            // Tags the web view with the post id cast to int, so code holding only the view can
            // tell which post it shows.
            webView.setTag((int)mPost.getId());
        }
        webView.setup(getActivity(), new ZalverelWebViewClient(getActivity(), webView.getWebView()));
        // Gives page scripts, under the name jsInterface, access to the post's image list (null
        // when there is no post).
        webView.addJavascriptInterface(new ArticleJavascriptInterface(getActivity(), mPost != null ? mPost.getList_images() : null, webView.getWebView()), "jsInterface");

        webView.enableProgress(true);
        webView.setImageTouchListener(new ImageSaveListener(getActivity(), webView.getWebView()));

        webView.setDrawingCacheEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // Most settings below are applied twice: once through the wrapper and once directly on the
        // inner WebView that getWebView returns.
        webView.getWebView().setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode only exists from Lollipop on, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getWebView().getSettings().setJavaScriptEnabled(true);
        webView.getWebView().getSettings().setSupportMultipleWindows(false);
        webView.getWebView().getSettings().setLoadWithOverviewMode(true);
        webView.getWebView().getSettings().setUseWideViewPort(true);
        webView.getWebView().getSettings().setAllowContentAccess(true);
        webView.getWebView().getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getWebView().getSettings().setDomStorageEnabled(true);
        webView.getWebView().getSettings().setBlockNetworkImage(false);
        webView.getWebView().getSettings().setBlockNetworkLoads(false);
        webView.getWebView().getSettings().setLoadsImagesAutomatically(true);

        if (mPost != null) {
            refreshHeaderImage();

            String data = mPost.getContent();
            // The post URL is the base URL, so relative links and images in the HTML resolve
            // against the article's own address.
            webView.loadDataWithBaseURL(mPost.getURL(), data, "text/html", "UTF-8", null);
            System.out.println(mPost.getId());

            System.out.println(data);

            EventsTracker.getTracker().trackPostOpen(mPost, " ", null);
        }
    }

    
    /**
     * Uses the post's first image as the cover. It returns early when the view is not built yet,
     * when there is no post, when images are off or when the list is empty. A big thumbnail with a
     * non-empty URL is preferred, shown centred. Otherwise the medium image is used.
     */
    private void refreshHeaderImage() {
        List<Image> images = mPost != null ? mPost.getList_images() : null;

        if (webView != null && images != null) {
            if (!showImages || images.isEmpty()) {
                return;
            }

            Image.ImageStructure imgStr = null;
            Image coverImage = images.get(0);

            SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);

            if (coverImage.getBig_thumb() != null && coverImage.getBig_thumb().url != null && coverImage.getBig_thumb().url.length() > 0) {

                headerImage.setScaleType(ImageView.ScaleType.CENTER);
                imgStr = coverImage.getBig_thumb();
                // A root-relative URL gets the site root put in front of it. The result is written
                // back into imgStr.url, so a later call sees an absolute URL and does not add the
                // prefix twice.
                if(imgStr.url.startsWith("/")) {
                    imgStr.url = SettingsUtils.getRootUrl() + imgStr.url;
                }
            }
            else if (showImages) {
                boolean isExtended = preferences.getString("list_format", "extended").equals("extended");
                if (isExtended) {
                    imgStr = coverImage.getMedium();
                }
                else {
                    imgStr = coverImage.getMedium();
                }
            }

            if (imgStr != null) {

                originalSize = preferences.getBoolean("original_size_featured_image", false);
                // Every header is scaled to the full display width.
                final int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                maxHeight = getResources().getInteger(R.integer.header_img_height);


                // Known dimensions allow sizing the request at once. Unknown ones need the bitmap
                // to be fetched first.
                if (imgStr.height > 0 && imgStr.width > 0) {
                    final DrawableRequestBuilder<String> imageProc = Glide.with(getActivity())
                            .load(imgStr.url)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL);

                    // Multiplying before dividing keeps integer precision. For example, 1200x800
                    // on a 1080-wide screen gives 800*1080/1200 = 720.
                    int height = imgStr.height * width / imgStr.width;
                    headerImage.setMaxHeight(height);
                    imageProc.override(width, height);


                    // When the scaled height is over the limit, the image is cropped from the top
                    // to width by maxHeight, and the view's maximum height is capped to match.
                    // With maxHeight 500, the 1080x720 example becomes 1080x500.
                    if (height > maxHeight) {
                        imageProc.bitmapTransform(new CropTransformation(getActivity(), width, maxHeight, CropTransformation.CropType.TOP));
                        headerImage.setMaxHeight(maxHeight);
                    } else {
                        imageProc.bitmapTransform(new CropTransformation(getActivity(), width, height, CropTransformation.CropType.TOP));
                    }

                    imageProc.into(headerImage);

                } else {
                    // Raw type, because it is configured later inside the callback once the real
                    // size is known.
                    final DrawableRequestBuilder imageProcFinal = Glide.with(getActivity())
                            .load(imgStr.url);

                    headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // First loads the image as a bitmap only to read its real size. The callback
                    // then applies the same scaling and top crop to imageProcFinal and loads it
                    // into the header. A zero width or height skips the sizing, and the image is
                    // loaded unsized.
                    Glide.with(getActivity()).load(imgStr.url).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (resource != null) {
                                int imgWidth = resource.getWidth();
                                int imgHeight = resource.getHeight();
                                if (imgWidth > 0 && imgHeight > 0) {
                                    int height = width * imgHeight / imgWidth;
                                    imageProcFinal.override(width, height);
                                    if (height > maxHeight) {
                                        imageProcFinal.bitmapTransform(new CropTransformation(getActivity(), width, maxHeight, CropTransformation.CropType.TOP));
                                        headerImage.setMaxHeight(maxHeight);
                                    } else {
                                        headerImage.setMaxHeight(height);
                                    }
                                    headerImage.setMaxWidth(width);
                                }
                                imageProcFinal.into(headerImage);
                            }
                        }

                    });

                }
                headerImage.setVisibility(View.VISIBLE);
                headerImage.setBaselineAlignBottom(false);
                // A final copy is needed because the anonymous click listener captures it.
                final Image.ImageStructure clickedImgStr = imgStr;
                headerImage.setOnClickListener(new View.OnClickListener() {
                    ImageClickListener imageSaveListener = new ImageSaveListener(getActivity(), webView.getWebView());

                    @Override
                    public void onClick(View v) {
                        // Opens the header image's URL through the same image viewer the web view
                        // uses.
                        imageSaveListener.launchImages(clickedImgStr.url);
                    }
                });
            }
        }
    }

    public void focusFix() {
        // Restores the position saved in onPause, or the initial scrollY before any pause.
        scroll.scrollTo(0, scrollY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The embedded WebView has its own pause and resume calls. They must follow the fragment's
        // lifecycle here.
        webView.getWebView().onResume();
        focusFix();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.getWebView().onPause();
        // Saved so focusFix can restore it when the page comes back.
        scrollY = scroll.getScrollY();
    }

    public void stopJS() {
        // Replaces the page with about:blank, which ends its scripts and media. It then rebuilds
        // the clients and reloads the article from mPost, so the content comes back without
        // running what was paused.
        if(webView != null && webView.getWebView() != null) {
            webView.getWebView().loadUrl("about:blank");
            loadDataToTheWebview();
        }
    }

}
