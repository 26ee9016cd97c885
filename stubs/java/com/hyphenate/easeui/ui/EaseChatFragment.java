// Stand-in for EaseUI's EaseChatFragment, which the project's copy of the library lacks: a small working chat
// screen over the Hyphenate chat SDK (its conversation's messages in a list, a text input with a send button,
// a title bar), with this app's customisations: the follow bar (initFollow, getFocusBtn,
// setFollowLayoutVisibility) and the blog card from the "messageExt" argument (ChatMessageExt JSON), whose
// clicks go out as ChatBlogClickEvent on the app's RxBus.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.ChatMessageExt;
import com.hyphenate.easeui.rxbus.event.ChatBlogClickEvent;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.FocusBtn;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

/**
 * Chat with one user or one group. Arguments: "chatType" (EaseConstant.CHATTYPE_*), "userId" (the
 * user or group id), "userName" (shown as title) and the optional "messageExt". Subclasses override
 * setUpView and hand in an EaseChatFragmentHelper.
 */
public class EaseChatFragment extends Fragment {
    /** Message attribute holding a ChatMessageExt JSON (the blog shared with the message). */
    public static final String ATTR_MESSAGE_EXT = "messageExt";

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected String toChatNickName;
    protected EMConversation conversation;
    protected EaseTitleBar titleBar;
    protected ListView listView;
    protected EditText inputText;
    protected EaseChatFragmentHelper chatFragmentHelper;
    /** The blog card's message extension, null once sent or closed. */
    protected ChatMessageExt messageExt;

    private Button sendButton;
    private View followLayout;
    private FocusBtn focusBtn;
    private View blogLayout;
    private MessageAdapter messageAdapter;

    /** The SDK tells its listeners on the main thread. */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refreshMessages();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        toChatNickName = fragmentArgs.getString(EaseConstant.EXTRA_USER_NAME);
        initView();
        setUpView();
    }

    protected void initView() {
        View view = getView();
        titleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
        listView = (ListView) view.findViewById(R.id.ease_message_list);
        inputText = (EditText) view.findViewById(R.id.ease_input);
        sendButton = (Button) view.findViewById(R.id.ease_btn_send);
        followLayout = view.findViewById(R.id.ease_follow_layout);
        focusBtn = (FocusBtn) view.findViewById(R.id.ease_focus_btn);
        blogLayout = view.findViewById(R.id.ease_blog_layout);
    }

    protected void setUpView() {
        titleBar.setTitle(TextUtils.isEmpty(toChatNickName) ? toChatUsername : toChatNickName);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        if (chatFragmentHelper != null) {
            titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatFragmentHelper.onEnterToChatDetails();
                }
            });
        }

        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        messageAdapter = new MessageAdapter();
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMessageClick(messageAdapter.getItem(position));
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputText.getText().toString();
                if (!TextUtils.isEmpty(content.trim())) {
                    inputText.setText("");
                    sendTextMessage(content);
                }
            }
        });
        setUpBlog();
    }

    /**
     * Shows the blog card when "messageExt" carries a blog. A click on it asks for the blog and
     * its close button drops it; the first message sent while it shows carries the blog.
     */
    private void setUpBlog() {
        String json = fragmentArgs.getString(EaseConstant.EXTRA_MESSAGE_EXT);
        if (!TextUtils.isEmpty(json)) {
            messageExt = new Gson().fromJson(json, ChatMessageExt.class);
        }
        if (messageExt == null || messageExt.getSend_blog() == null) {
            messageExt = null;
            blogLayout.setVisibility(View.GONE);
            return;
        }
        final String blogId = messageExt.getSend_blog().getId();
        ((TextView) blogLayout.findViewById(R.id.ease_blog_content)).setText(messageExt.getSend_blog().getContent());
        blogLayout.setVisibility(View.VISIBLE);
        blogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().post(new ChatBlogClickEvent(blogId, ChatBlogClickEvent.BLOG_CLICK));
            }
        });
        blogLayout.findViewById(R.id.ease_blog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageExt = null;
                blogLayout.setVisibility(View.GONE);
                RxBus.getDefault().post(new ChatBlogClickEvent(blogId, ChatBlogClickEvent.BLOG_CLOSE));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        if (messageExt != null) {
            message.setAttribute(ATTR_MESSAGE_EXT, messageExt.toJson());
            messageExt = null;
            blogLayout.setVisibility(View.GONE);
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshMessages();
    }

    /**
     * The helper may take the click; otherwise a message carrying a blog asks for that blog.
     */
    protected void onMessageClick(EMMessage message) {
        if (chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message)) {
            return;
        }
        ChatMessageExt ext = getMessageExt(message);
        if (ext != null && ext.getSend_blog() != null) {
            RxBus.getDefault().post(new ChatBlogClickEvent(ext.getSend_blog().getId(), ChatBlogClickEvent.BLOG_CLICK));
        }
    }

    public static ChatMessageExt getMessageExt(EMMessage message) {
        String json = message.getStringAttribute(ATTR_MESSAGE_EXT, null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ChatMessageExt.class);
    }

    /**
     * Re-reads the conversation, marks it read and scrolls to the newest message.
     */
    protected void refreshMessages() {
        if (conversation == null || messageAdapter == null) {
            return;
        }
        conversation.markAllMessagesAsRead();
        messageAdapter.setMessages(conversation.getAllMessages());
        listView.setSelection(messageAdapter.getCount() - 1);
    }

    /**
     * Shows the follow bar with the button in the given state; a click on the button calls back.
     */
    public void initFollow(boolean followed, boolean beFollowed, final FollowOperateCallback callback) {
        focusBtn.setState(followed, beFollowed);
        focusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.follow();
            }
        });
        followLayout.setVisibility(View.VISIBLE);
    }

    public FocusBtn getFocusBtn() {
        return focusBtn;
    }

    public void setFollowLayoutVisibility(int visibility) {
        followLayout.setVisibility(visibility);
    }

    public interface FollowOperateCallback {
        void follow();
    }

    public interface EaseChatFragmentHelper {
        /** Called before each message is sent, to add attributes. */
        void onSetMessageAttributes(EMMessage message);

        /** The title bar's right action: the group or single chat details. */
        void onEnterToChatDetails();

        /** Returns true when the click on this message is handled. */
        boolean onMessageBubbleClick(EMMessage message);
    }

    private class MessageAdapter extends BaseAdapter {
        private final List<EMMessage> messages = new ArrayList<>();

        void setMessages(List<EMMessage> list) {
            messages.clear();
            if (list != null) {
                messages.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            EMMessage message = getItem(position);
            String from;
            if (message.direct() == EMMessage.Direct.SEND) {
                from = getString(R.string.ease_me);
            } else if (chatType == EaseConstant.CHATTYPE_SINGLE && !TextUtils.isEmpty(toChatNickName)) {
                from = toChatNickName;
            } else {
                from = message.getFrom();
            }
            String text = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            ChatMessageExt ext = getMessageExt(message);
            if (ext != null && ext.getSend_blog() != null) {
                text = text + "\n" + getString(R.string.ease_blog_message, ext.getSend_blog().getContent());
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(from);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(text);
            return convertView;
        }
    }
}
