/*
 * Shows a knowledge item from the bot: a title and, when a URL is present, a picture or a video
 * preview sized by Utils. populateData removes a feed-type label from the title, then
 * addAttachment either loads the picture through the shared ImageUtil or starts a VideoFrame task.
 * That task grabs one frame off the main thread and returns it through a Task callback, which
 * scales and displays it. Taps open the attachment viewer for pictures or the video player for
 * videos.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvero.samiconnect.ActivityConfig;
import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.Dimen;
import com.selvero.samiconnect.data.SAMiConversation;
import com.selvero.samiconnect.data.SAMiConversationKnowledge;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;
import com.selvero.samiconnect.helper.Task;
import com.selvero.samiconnect.helper.imagecache.ImageUtil;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.sami.chat.bubble.SamiChatKnowledgeBubble;

import java.io.IOException;
import java.util.HashMap;

public class SAMiConversationKnowledgeViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {

    private static final String TAG = SAMiConversationKnowledgeViewHolder.class.getSimpleName();
    /**
     * ImageUtil comes from the application instance, so all holders share it.
     */
    private ImageUtil imageUtil = AppApplication.getInstance().getImageUtil();
    private Dimen dimenAttachment;
    private Context context;
    private RelativeLayout relativeLayoutContainer;
    private TextView textViewInitials;
    private TextView textViewText;
    private ImageView imageViewAttachment;
    private ImageView imageViewPlay;

    public SAMiConversationKnowledgeViewHolder(Context context, View view) {
        super(view);
        // The attachment size is computed once per holder and written into the image view's layout
        // params, so every bind uses the same width and height.
        dimenAttachment = Utils.getSAMiConversationImageSize(context);
        this.context = context;
        this.relativeLayoutContainer = view.findViewById(R.id.samiConversationItemKnowledge_relativeLayout_container);
        this.textViewInitials = view.findViewById(R.id.samiConversationItemKnowledge_textView_initial);
        this.textViewText = view.findViewById(R.id.samiConversationItemKnowledge_textView_text);
        this.imageViewAttachment = view.findViewById(R.id.samiConversationItemKnowledge_imageView_attachment);
        imageViewAttachment.getLayoutParams().width = dimenAttachment.getWidth();
        imageViewAttachment.getLayoutParams().height = dimenAttachment.getHeight();
        this.imageViewPlay = view.findViewById(R.id.samiConversationItemKnowledge_imageView_play);
        // The play overlay starts hidden; addAttachment shows it only for video.
        imageViewPlay.setVisibility(View.GONE);
    }

    public void populateData(SAMiConversation obj, SAMiConversationHandler samiConversationHandler, RVItemDragCallback rvItemDragCallback) {
        SAMiConversationKnowledge samiConversation = (SAMiConversationKnowledge) obj;
        String knowledgeInfoText = samiConversation.getTitle();
        textViewInitials.setText("S");
        // For pictures, each "Quick Answers:" in the title is removed and the result trimmed; for
        // example, "Quick Answers: Sleep tips" becomes "Sleep tips". Videos do the same with
        // "Video:", and other feed types keep the title unchanged.
        if (samiConversation.getFeedType() == SamiChatKnowledgeBubble.FeedType.picture) {
            textViewText.setText(knowledgeInfoText.contains("Quick Answers:") ? knowledgeInfoText.replace("Quick Answers:", "").trim() : knowledgeInfoText);
        } else if (samiConversation.getFeedType() == SamiChatKnowledgeBubble.FeedType.video) {
            textViewText.setText(knowledgeInfoText.contains("Video:") ? knowledgeInfoText.replace("Video:", "").trim() : knowledgeInfoText);
        } else {
            textViewText.setText(knowledgeInfoText);
        }
        addAttachment(samiConversation.getFeedType(), samiConversation.getUrl());
        relativeLayoutContainer.setOnClickListener(view -> {

        });
        relativeLayoutContainer.setOnTouchListener((view, motionEvent) -> {
            if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                if (Validator.isValid(rvItemDragCallback)) {
                    rvItemDragCallback.onDrag(this);
                }
            }
            return false;
        });
    }

    // Add Attachment
    private void addAttachment(SamiChatKnowledgeBubble.FeedType file_type, String url) {
        // Without a valid URL the image view is hidden, whatever the feed type.
        if (Validator.isValid(url)) {
            imageViewAttachment.setVisibility(View.VISIBLE);
            switch (file_type) {
                case picture:
                    imageViewPlay.setVisibility(View.GONE);
                    imageUtil.image(context, imageViewAttachment, url, R.drawable.ic_onloading, dimenAttachment);
                    imageViewAttachment.setOnClickListener(view -> {
                        // The context is cast to Activity, so this holder must be built with an
                        // Activity context for the tap to open anything.
                        ActivityConfig.startAttachmentViewActivity((Activity) context, url);
                    });
                    break;
                case video:
                    imageViewPlay.setVisibility(View.VISIBLE);
                     // The frame is fetched on the thread pool executor so several rows can decode
                     // in parallel. The callback scales the bitmap to the attachment size without
                     // filtering and sets it; a null bitmap is skipped.
                     new VideoFrame(bitmap -> {
                        if (Validator.isValid(bitmap)) {
                            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dimenAttachment.getWidth(), dimenAttachment.getHeight(), false);
                            imageViewAttachment.setImageBitmap(scaled);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    // For video, taps are taken by the play overlay, not the image.
                    imageViewPlay.setOnClickListener(view -> ActivityConfig.startVideoPlayer((Activity) context, url));
                    break;
                default: break;
            }
        } else {
            imageViewAttachment.setVisibility(View.GONE);
        }
    }

    /**
     * Both RVViewHolderCallback hooks are empty for this row type.
     */
    @Override
    public void onItemSelected(Context context) {

    }

    @Override
    public void onItemClear(Context context) {

    }

    /**
     * As a non-static inner class, each task keeps a reference to its holder until it finishes.
     */
    class VideoFrame extends AsyncTask<String, Void, Bitmap> {

        private Task<Bitmap> task;

        public VideoFrame(Task<Bitmap> task) {
            this.task = task;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            MediaMetadataRetriever retriever = null;
            Bitmap bitmap = null;
            try {
                String videoUrl = strings[0];
                retriever = new MediaMetadataRetriever();
                // On API 14 and above, the overload that takes request headers is used with an
                // empty map; older versions use the plain URL overload.
                if (Build.VERSION.SDK_INT >= 14) {
                    retriever.setDataSource(videoUrl, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(videoUrl);
                }
                // The time is in microseconds, so with OPTION_CLOSEST this returns the frame
                // nearest the very start of the video.
                bitmap = retriever.getFrameAtTime(5, MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (Exception e) {
                // Any failure, such as an unreachable URL, is logged and null is returned, which
                // the callback then ignores.
                Logger.logError(TAG, e);
            } finally {
                // Releasing in finally frees the retriever whether or not a frame was obtained.
                if (Validator.isValid(retriever)) {
                    try {
                        retriever.release();
                    } catch (IOException ex) { // declared by release() since API 29
                        Logger.logError(TAG, ex);
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, so the callback may touch views directly.
            task.receiveData(bitmap);
        }
    }
}
