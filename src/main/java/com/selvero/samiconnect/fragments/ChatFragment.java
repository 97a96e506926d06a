/*
 * Shows the messages of one chat room, identified by the roomId argument, and sends new messages
 * through the host MainHandler. When the view is created it writes the current time into the
 * header, sets up a single-column RecyclerView, marks the room as read if it has unread messages,
 * and loads the stored history. The adapter is built by populateRecyclerView, either from that
 * history or from the first message that arrives through add. Both paths drop messages that have a
 * null body. The host must implement MainHandler, which onCreateView uses, so onAttach must have
 * run first; the static buffer is shared by all instances.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.zzahn;
import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppBaseActivity;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.fragments.adapter.ChatAdapter;
import com.selvero.samiconnect.helper.imagecache.ImageUtil;
import com.selvero.samiconnect.helper.imagecache.PauseOnScrollListener;
import com.selvero.samiconnect.helper.recyclerview.RVGridSpacingDecoration;
import com.selvero.samiconnect.helper.recyclerview.RVItemAnimator;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemTouchHelper;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.ToastUtil;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.data.ChatMessage;
import com.selvero.sdk.chat.helper.ChatXMPP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatFragment extends AppBaseFragment implements View.OnClickListener, RVItemDragCallback {

    private static final String TAG = "ChatFragment";
    /**
     * Read from the arguments in onCreate. It stays null if the fragment was built without
     * newInstance's bundle, and is then passed as is to every MainHandler call.
     */
    private String roomId;

    /**
     * Null until populateRecyclerView runs; add checks it to choose between appending a message
     * and creating the adapter.
     */
    private ChatAdapter chatAdapter;

    private TextView textViewTimestamp;
    private RecyclerView recyclerView;

    private EditText editTextMessage;
    private ImageView imageViewSendMessage;

    private ImageUtil imageUtil;
    /**
     * Static and mutable, so queued strings outlive any single fragment instance until
     * sendMessagesInBuffer sends and removes them.
     */
    public static List<String> buffer = new ArrayList<String>();

    private MainHandler mainHandler;

    public static ChatFragment newInstance(String roomId) {
        Bundle bundle = new Bundle();
        // The room id travels in the arguments bundle so that it is restored with the fragment;
        // onCreate reads it back under the same "roomId" key.
        bundle.putString("roomId", roomId);

        ChatFragment contactChatFragment = new ChatFragment();
        contactChatFragment.setArguments(bundle);

        return contactChatFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppApplication appApplication = AppApplication.getInstance();
        imageUtil = appApplication.getImageUtil();

        Bundle bundle = getArguments();
        // Arguments are read only when Validator accepts the bundle; otherwise roomId keeps its
        // null default.
        if (Validator.isValid(bundle)) {
            this.roomId = bundle.getString("roomId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // Releases any orientation lock, such as the portrait lock that ChangePasswordFragment
        // sets, so the chat can rotate.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        textViewTimestamp = (TextView) view.findViewById(R.id.chat_textView_timestamp);
        // The header shows when the view was created, not the time of any message, and nothing
        // here updates it afterwards.
        textViewTimestamp.setText(DateTimeUtil.getEEEEMMMMddhhmma(System.currentTimeMillis()));

        // A GridLayoutManager with a span count of 1 lays the items out as a single vertical
        // column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView = (RecyclerView) view.findViewById(R.id.chat_recyclerView_chatData);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new RVItemAnimator());
        recyclerView.addItemDecoration(new RVGridSpacingDecoration(1, 10, true));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new PauseOnScrollListener(imageUtil.getImageLoader(), false, false));

        editTextMessage = (EditText) view.findViewById(R.id.chat_editText_message);
        // The hosting activity itself is the TextWatcher, so every edit in the message box reaches
        // its text-change callbacks.
        editTextMessage.addTextChangedListener(getAppBaseActivity());
        imageViewSendMessage = (ImageView) view.findViewById(R.id.chat_imageView_sendMessage);
        imageViewSendMessage.setOnClickListener(this);

        // Both calls below use mainHandler, which onAttach has already set by the time
        // onCreateView runs.
        markAsUnreadIfNeeded();

        getHistory();

        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mainHandler = (MainHandler) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        menuInflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_imageView_sendMessage:
                doSendMessage();
                break;
        }
    }

    //adds new messages to list
    public void add(final ChatMessage chatMessage) {
        // The adapter and RecyclerView work is wrapped in a Runnable and handed to
        // zzahn.runOnUiThread, so those views are touched only inside it.
        zzahn.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Validator.isValid(chatAdapter)) {
                    if (Validator.isValid(chatMessage) && chatMessage.getBody() != null) {
                        // Inserting at getItemCount() appends the message, and the scroll then
                        // targets the new last index; with 4 items already shown, the message goes
                        // in at 4 and the list scrolls to 4.
                        chatAdapter.addItem(chatAdapter.getItemCount(), chatMessage);
                        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                } else if (Validator.isValid(chatMessage) && chatMessage.getBody() != null) {
                    // This path applies the same null and body check used above.
                    List<ChatMessage> items = new ArrayList<>();
                    // With no adapter yet, the first valid message becomes a one-item list that
                    // seeds a new adapter.
                    items.add(chatMessage);
                    populateRecyclerView(items);
                }
            }
        });
    }

    private void populateRecyclerView(List<ChatMessage> items) {
        // Each call builds a new adapter over the given list, passing mainHandler and this
        // fragment as the drag callback, and attaches a new ItemTouchHelper to the RecyclerView.
        chatAdapter = new ChatAdapter(items, mainHandler, this);
        recyclerView.setAdapter(chatAdapter);

        RVItemTouchHelper rvItemTouchHelper = new RVItemTouchHelper(getContext(), chatAdapter);
        // Swiping is switched off in both directions, so the touch helper is left only for drag,
        // which onDrag below ignores.
        rvItemTouchHelper.setSwipeEnabled(false);
        rvItemTouchHelper.setSwipeDirectionRight(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(rvItemTouchHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDrag(RecyclerView.ViewHolder viewHolder) {

    }

    private void doSendMessage() {
        String message = editTextMessage.getText().toString();
        // Text that Validator rejects only produces a toast and is not sent. The box is cleared
        // only after sendChatMessage, so a rejected entry stays in place.
        if (!Validator.isValid(message)) {
            ToastUtil.toast(getContext(), "Enter message", true);
            return;
        }
        mainHandler.sendChatMessage(roomId, message);
        editTextMessage.setText("");
    }

    private void markAsUnreadIfNeeded() {
        // The read request, and the voice-mail refresh that follows its success, happen only when
        // MainHandler reports unread messages for this room; a count of 0 or less skips both.
        int unreadCount = mainHandler.myContactChatUnreadCount(roomId);

        if (unreadCount > 0) {
            getAppBaseActivity().markChatAsRead(roomId,
                    true, true
                    , new AppBaseActivity.AppBaseActivityListener() {
                        @Override
                        public void appBaseActivityListener(boolean success) {
                            if (success) {
                                // The refresh result is ignored; the empty lambda only fills the
                                // callback parameter.
                                mainHandler.doFetchVoiceMails(fetched -> {
                                });
                            }
                        }
                    });
        }
    }

    private void getHistory() {
        // History comes from the messages MainHandler has stored. Entries that are invalid or have
        // a null body are filtered out before display.
        final List<ChatMessage> chatMessages = mainHandler.getChatMessages(roomId);
        if (Validator.isValid(chatMessages)) {
            final List<ChatMessage> chatMessage = new ArrayList<>();
            for (ChatMessage cMessage : chatMessages) {
                if (Validator.isValid(cMessage) && cMessage.getBody() != null) {
                    chatMessage.add(cMessage);
                }
            }

            // If nothing survives the filter, or the source list itself fails validation, the same
            // toast appears and no adapter is made, so the first incoming message builds it in
            // add.
            if (Validator.isValid(chatMessage) && !chatMessage.isEmpty()) {
                populateRecyclerView(chatMessage);
                recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
            } else {
                ToastUtil.toast(getContext(), "There is no chat conversation", true);
            }
        } else {
            ToastUtil.toast(getContext(), "There is no chat conversation", true);
        }
    }

    private void sendMessagesInBuffer() {
        // getJoinedRooms is called and its result discarded; a ChatException is only logged, and
        // the buffer is still sent afterwards.
        ChatXMPP chatXMPP = AppApplication.getInstance().getChatXMPP();

        try
        {
            chatXMPP.getJoinedRooms();
        } catch (ChatException e) {
            Logger.logError(TAG, e);
        }

        if (!buffer.isEmpty())
        {
            // Messages go out in buffer order and each is removed through the iterator right after
            // its send, which avoids ConcurrentModificationException and empties the shared static
            // list for every instance.
            Iterator<String> iterator = buffer.iterator();
            while (iterator.hasNext())
            {
                String message = iterator.next();
                mainHandler.sendChatMessage(roomId, message);
                iterator.remove();
            }
        }
    }
}
