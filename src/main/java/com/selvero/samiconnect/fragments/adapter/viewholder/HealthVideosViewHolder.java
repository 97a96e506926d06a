/*
 * Binds a health-video feed row with a title and a square thumbnail. The thumbnail is built by
 * pulling a single frame from the video at the feed's link in a background AsyncTask. The frame
 * comes back on the main thread through a Task callback, is scaled, and is placed in the image
 * view. The constructor fixes the thumbnail to one sixth of the device width. A tap sends the feed
 * item to MainHandler, and a touch-down can start a drag.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.helper.Task;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.careplan.Feed;

import java.io.IOException;
import java.util.HashMap;

public class HealthVideosViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {
	private static final String TAG = "HealthVideosViewHolder";
	
	private Context context;
	private int videoPreviewSize;
	private TextView textView;
	private LinearLayout linearLayoutContainer;
	private ImageView imageView;
	
	public HealthVideosViewHolder(Context context, View itemView) {
		super(itemView);
		
		// Integer division gives a square edge, for example 1080 / 6 = 180 px. This size is used
		// both for the image view and for scaling the frame.
		videoPreviewSize = DisplayUtil.getDeviceWidthInPixel(context) / 6;
		
		this.context = context;
		
		linearLayoutContainer = itemView.findViewById(R.id.healthVideos_item_linearLayout_container);
		imageView = itemView.findViewById(R.id.healthVideos_item_imageView);
		
		// The view's own layout params object is edited in place, so the square size takes effect
		// at the next layout pass.
		ViewGroup.LayoutParams imageViewParam = imageView.getLayoutParams();
		imageViewParam.width = videoPreviewSize;
		imageViewParam.height = videoPreviewSize;
		textView = (TextView) itemView.findViewById(R.id.healthVideos_item_textView);
	}
	
	public void populateData(Feed data, MainHandler mainHandler, final RVItemDragCallback itemDragCallback) {
		String title = data.getTitle();
		// The feed link is used as the video URL from which the preview frame is extracted.
		String thumbnailUrl = data.getLink();
		
		// Runs on the main thread via onPostExecute. A null frame, from a failed extraction,
		// leaves the image view unchanged. A valid frame is scaled to the square size without
		// filtering.
		VideoFrame videoFrame = new VideoFrame(receivedData -> {
			if (Validator.isValid(receivedData)) {
				Bitmap resizeData = Bitmap.createScaledBitmap(receivedData, videoPreviewSize, videoPreviewSize, false);
				imageView.setImageBitmap(resizeData);
			}
		});
		// The thread-pool executor lets several rows fetch frames at the same time instead of
		// queuing on AsyncTask's serial default.
		videoFrame.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thumbnailUrl);
		
		// Strips every "Video:" occurrence and trims the result. For example, "Video: Walking
		// tips" becomes "Walking tips". replaceAll treats the text as a regex, but it contains no
		// special characters.
		if(title.contains("Video:")) {
			title = title.replaceAll("Video:","").trim();
		}
		
		textView.setText(title);
		
		linearLayoutContainer.setOnClickListener(v -> {
			mainHandler.healthVideoSelected(data);
		});
		
		linearLayoutContainer.setOnTouchListener((v, e) -> {
			int action = MotionEventCompat.getActionMasked(e);
			
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (Validator.isValid(itemDragCallback)) {
						itemDragCallback.onDrag(HealthVideosViewHolder.this);
						break;
					}
			}
			return false;
		});
	}
	
	@Override
	public void onItemSelected(Context context) {
	}
	
	@Override
	public void onItemClear(Context context) {
	}
	
	/**
	 * Extracts one frame from the video URL passed as the first parameter. Any exception is logged
	 * and yields null, and the retriever is always released.
	 */
	class VideoFrame extends AsyncTask<String, Void, Bitmap> {
		private Task<Bitmap> task;
		
		public VideoFrame(Task<Bitmap> task) {
			this.task = task;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			MediaMetadataRetriever mediaMetadataRetriever = null;
			
			try {
				String strVideoUrl = params[0];
				mediaMetadataRetriever = new MediaMetadataRetriever();
				
				// The map overload sends no extra request headers; older API levels use the plain
				// string overload.
				if (Build.VERSION.SDK_INT >= 14) {
					mediaMetadataRetriever.setDataSource(strVideoUrl, new HashMap<>());
				}
				else {
					mediaMetadataRetriever.setDataSource(strVideoUrl);
				}
				
				// The time is in microseconds, so 5 asks for a frame at the very start.
				// OPTION_CLOSEST returns the nearest frame, not just the nearest sync frame.
				bitmap = mediaMetadataRetriever.getFrameAtTime(5, MediaMetadataRetriever.OPTION_CLOSEST);
			} catch (Exception e) {
				Logger.logError(TAG, e);
			} finally {
				// Release runs in finally so the retriever's native resources are freed even when
				// setDataSource or frame extraction throws.
				if (Validator.isValid(mediaMetadataRetriever)) {
					try {
						mediaMetadataRetriever.release();
					} catch (IOException ex) { // declared by release() since API 29
						Logger.logError(TAG, ex);
					}
				}
			}
			
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Runs on the main thread, so the callback can touch views directly. It receives null
			// when extraction failed.
			task.receiveData(bitmap);
		}
	}
}
