/*
 * Binds a list of post items to RecyclerView rows and loads each post's image with Glide, sized to
 * the row width. The constructor reads display flags once from stored preferences and resources.
 * onCreateViewHolder picks the compact or extended layout. onBindViewHolder recomputes the width
 * from the display on every bind, sizes and crops the image, and shows or hides the excerpt, date,
 * comment count, custom field and spacer. startImagePreloading runs an ImageDownloaderTask over
 * the same dataset, and cancelImagePreloading stops it.
 */
package com.zalverel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.info_chretienne.android.R;
import com.zalverel.object.Post;
import com.zalverel.object.PostListItem;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.CropTransformation;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.tools.SettingsUtils;
import com.zalverel.tools.Utils;
import com.zalverel.tools.WordpressDate;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ListPostsAdapter extends RecyclerView.Adapter<ListPostsAdapter.ViewHolder> {
	/**
	 * Pixel width used to size images. Each bind resets it from the display width, halved in dual
	 * mode, and the layout listener in onCreateViewHolder can also overwrite it.
	 */
	private int width;
	private List<PostListItem> mDataset;
	private Context mContext;
	/**
	 * Intrinsic image width and height keyed by adapter position, filled in the Glide callback
	 * when a post's dimensions were unknown.
	 */
	private ConcurrentHashMap<Integer, Pair<Integer,Integer>> sizesCache = new ConcurrentHashMap<>();
	/**
	 * Maximum image height in pixels, recomputed on every bind that has an image.
	 */
	private int cropHeight = 0;
	private static final String DATETIME = "datetime";
	boolean showDates, showComments, showCustom, showExcerpt, showExtended;
	private AsyncTask<Void, Void, Void> imagePreloaderTask;
	/**
	 * SOURCE when original-size images are enabled, otherwise ALL.
	 */
	private DiskCacheStrategy strategy;
	private boolean originalSize = false;
	/**
	 * Set from resources in the constructor, but each bind overwrites isDual with whether the
	 * current orientation is landscape.
	 */
	boolean isDual, isLandscape;

	public ListPostsAdapter(Context context, List<PostListItem> myDataset)
	{
		mDataset = myDataset;
		mContext = context;
		// All display flags come from the "ZalverelPreferences" file and are read only here, so a
		// change takes effect when a new adapter is built.
		SharedPreferences settings = context.getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);

		showDates = CommonFunctions.getBooleanPreference(settings, "enable_dates", true);
		showComments = CommonFunctions.getBooleanPreference(settings, "show_comments_count", false);
		// The comment count needs both the user preference and the show_comments_in_article_list
		// resource to be true.
		showComments = showComments && context.getResources().getBoolean(R.bool.show_comments_in_article_list);
		showCustom = CommonFunctions.getBooleanPreference(settings, "show_custom_field", false);
		showExcerpt = CommonFunctions.getBooleanPreference(settings, "show_excerpts", false);
		// Extended layout is used when list_format is "extended" or missing; any other value gives
		// compact rows.
		showExtended = settings.getString("list_format", "extended").equals("extended");

		originalSize = settings.getBoolean("original_size_image_list", false);
		if(originalSize){
			strategy = DiskCacheStrategy.SOURCE;
		} else{
			strategy = DiskCacheStrategy.ALL;
		}

		isDual = context.getResources().getBoolean(R.bool.is_dual);
		isLandscape = context.getResources().getBoolean(R.bool.is_landscape);
		if(!isDual)
			isDual = isLandscape && showExtended; // If need force dual list on landscape for phone.
	}

	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View v ;
		if (!showExtended){
			v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.article_list_item_compact, parent, false);
		} 
		else {
			v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.article_list_item_extended, parent, false);
			final View finalV = v;
			// Only extended rows get this listener. It records the row's measured width once it is
			// nonzero and the parent width differs from the stored width, then removes itself so
			// it fires only once per row.
			v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if(finalV.getWidth()>0 && parent.getWidth() != width){
						width = finalV.getWidth();
						// Before JELLY_BEAN only the older removeGlobalOnLayoutListener method
						// exists.
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
							finalV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							finalV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				}
			});
		}


		return new ViewHolder(v);
	}

	// Classe pour ViewHolder
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView mImageArt;
		public TextView mTitle, mDate, mCommentsText, mCustom1, excerpt;
		public ImageView mCommentsImage;
		public LinearLayout mCommentsAndDateLine;
		public Space mSpace;

		public ViewHolder(View v) {
			super(v);
			// findViewById returns null for ids absent from the inflated layout, which is why
			// excerpt and mSpace are null-checked when binding.
			mImageArt = (ImageView) v.findViewById(R.id.img_art);
			mTitle = (TextView) v.findViewById(R.id.txt_title_art);
			excerpt = (TextView) v.findViewById(R.id.txt_excerpt);
			mCustom1 = (TextView) v.findViewById(R.id.txt_custom1);
			mDate = (TextView) v.findViewById(R.id.txt_date_art);
			mCommentsText = (TextView) v.findViewById(R.id.text_comments);
			mCommentsImage = (ImageView) v.findViewById(R.id.image_comments);
			mCommentsAndDateLine = (LinearLayout) v.findViewById(R.id.commentsLine);
			mSpace = (Space) v.findViewById(R.id.space);
		}
	}
	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
	}
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position_) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		// Landscape halves the image width below, so in landscape each image takes half the
		// screen.
		isDual = (((Activity)mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		int position = position_;
		// An out-of-range position falls back to the first item instead of throwing.
		if(position_ >= mDataset.size())
			position = 0;
		final PostListItem post  = mDataset.get(position);
		holder.mTitle.setText(post.title);
		Log.d("AN535", post.title);
		if(!TextUtils.isEmpty(post.image_url)){
			holder.mImageArt.setVisibility(View.VISIBLE);
			// For example, a 1080 px wide landscape display gives 540 px images.
			if(isDual)
				width = width/2;
			if (Utils.isTablet(mContext)) {
				// On tablets the crop height scales with width, for example 540 / 1.5 = 360.
				// Phones use a fixed integer resource instead.
				cropHeight = (int) (width /(Double.parseDouble(mContext.getResources().getString(R.string.tabletImageRatioDivider))));
			} else {
				cropHeight = mContext.getResources().getInteger(R.integer.imageMaxHeightPhone);
			}
			
			// A relative image path is made absolute by prefixing the site root URL.
			if(post.image_url.startsWith("/")){
				post.image_url = SettingsUtils.getRootUrl()+ post.image_url;
			}
			
			System.out.println("Prepare to load: "+post.image_url);
			final int positionFinal = position;

			// When the post carries image dimensions, the view is sized before loading. For
			// example, width 540 and an 800x600 image give a height of 540 * 600 / 800 = 405.
			if (showExtended && width > 0 && post.image_width > 0 && post.image_height > 0) {
				int height = width * post.image_height / post.image_width;
				holder.mImageArt.setLayoutParams(new LinearLayout.LayoutParams(width, height));

				final DrawableRequestBuilder<String> imageProc = Glide.with(mContext).load(post.image_url)
						.dontAnimate()
						.diskCacheStrategy(strategy)
						.override(width,height);

				// In original-size mode, only portrait images taller than cropHeight are cropped,
				// keeping the top part; other images keep the computed height.
				if (height>cropHeight && originalSize && (width < height)){
					imageProc.bitmapTransform(new CropTransformation(mContext, width, cropHeight, CropTransformation.CropType.TOP));
					holder.mImageArt.setLayoutParams(new LinearLayout.LayoutParams(width, cropHeight));
				}else if(!originalSize){
					imageProc.bitmapTransform(new CropTransformation(mContext, width, mContext.getResources().getInteger(R.integer.imageStandardHeightPhone), CropTransformation.CropType.TOP));
					holder.mImageArt.setLayoutParams(new LinearLayout.LayoutParams(width, cropHeight));
				}
				imageProc.into(holder.mImageArt);
			} else{
				// With unknown dimensions, two requests are built: the first loads the image to
				// learn its intrinsic size, and the second loads it again into the view with the
				// size derived from it.
				final DrawableRequestBuilder<String> imageProc = Glide.with(mContext).load(post.image_url)
						.dontAnimate()
						.diskCacheStrategy(strategy);
				final DrawableRequestBuilder<String> imageProcFinal = Glide.with(mContext).load(post.image_url)
						.dontAnimate()
						.diskCacheStrategy(strategy);
				imageProc.into(new GlideDrawableImageViewTarget(holder.mImageArt){

					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
						if(resource!=null){
							final int width = resource.getIntrinsicWidth();
							final int height = resource.getIntrinsicHeight();
							sizesCache.put(positionFinal, new Pair<>(width, height));
							if (showExtended && ListPostsAdapter.this.width > 0 && width > 0 && height > 0) {
								// For example, width 540 and a 1000x1500 drawable give 810, which
								// is then top-cropped if it exceeds cropHeight.
								final int finalHeight = ListPostsAdapter.this.width * height / width;
								imageProcFinal.override(ListPostsAdapter.this.width, finalHeight);
								if(finalHeight > cropHeight){
									imageProcFinal.bitmapTransform(new CropTransformation(mContext, ListPostsAdapter.this.width, cropHeight, CropTransformation.CropType.TOP));
								}
								holder.mImageArt.setMaxWidth(ListPostsAdapter.this.width);
								holder.mImageArt.setMaxHeight(cropHeight);
							}
							imageProcFinal.into(holder.mImageArt);
						}
					}
				});

			}
			
		}else{
			// Clearing the drawable stops a recycled row from showing the previous post's image.
			holder.mImageArt.setVisibility(View.GONE);
			holder.mImageArt.setImageDrawable(null);
		}
		if(holder.excerpt != null && showExcerpt && !TextUtils.isEmpty(post.excerpt)){
			Log.d("AN535", post.excerpt);
			holder.excerpt.setText(post.excerpt);
			holder.excerpt.setVisibility(View.VISIBLE);
		} else if(holder.excerpt != null) {
			holder.excerpt.setVisibility(View.GONE);
		}
		//set date
		if(showDates){
			// The global date setting chooses between a full date-time parse and the short form
			// from Post.setDateString.
			String date = SettingsUtils.getDateType();
			if (date.equals(DATETIME)) {
				holder.mDate.setText(WordpressDate.getInstance().parse(post.date));
			} else {
				holder.mDate.setText(Post.setDateString(post.date));
			}
		} else {
			// A single space blanks the text while the view stays in place.
			holder.mDate.setText(" ");
		}
		
		//set comments count
		int commentsCount = post.comments_count;
		// This check uses MySharedPreferences.willShowCommentsCount rather than the showComments
		// field read in the constructor.
		if (commentsCount > 0 && MySharedPreferences.willShowCommentsCount(mContext)) {
			holder.mCommentsText.setText(Integer.toString(commentsCount));
			holder.mCommentsImage.setVisibility(View.VISIBLE);
			holder.mCommentsText.setVisibility(View.VISIBLE);
		} else {
			holder.mCommentsImage.setVisibility(View.GONE);
			holder.mCommentsText.setVisibility(View.GONE);
		}
		// The whole date and comments line is hidden only when neither the date nor a positive
		// comment count is shown.
		if(!showDates && !(commentsCount > 0 && MySharedPreferences.willShowCommentsCount(mContext))){
			holder.mCommentsAndDateLine.setVisibility(View.GONE);
		} else{
			holder.mCommentsAndDateLine.setVisibility(View.VISIBLE);
		}
		if(post.custom1!=null && showCustom && !TextUtils.isEmpty(post.custom1)){
			Log.d("AN535", post.custom1);
			holder.mCustom1.setVisibility(View.VISIBLE);
			holder.mCustom1.setText(post.custom1);
		} else {
			holder.mCustom1.setVisibility(View.GONE);
		}
		if(holder.mSpace != null){
			// The spacer fills the gap only when neither the custom field nor the excerpt is
			// visible.
			if(holder.mCustom1.getVisibility() == View.VISIBLE || holder.excerpt.getVisibility() == View.VISIBLE){
				holder.mSpace.setVisibility(View.GONE);
			} else {
				holder.mSpace.setVisibility(View.VISIBLE);
			}
		}
	}
	public void cancelImagePreloading(){
		// Must follow startImagePreloading, since imagePreloaderTask is assigned only there.
		imagePreloaderTask.cancel(true);
	}
	public void startImagePreloading(){
		imagePreloaderTask = new ImageDownloaderTask(mContext, mDataset);
		// The thread pool executor lets preloading run alongside other AsyncTasks instead of
		// queuing behind them on the default serial executor.
		imagePreloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	@Override
	public int getItemCount() {
		return mDataset.size();
	}
}
