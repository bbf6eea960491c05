package com.DraleRel.message.system;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.media2.Navigator;
import com.DraleRel.message.MessageRow;
import com.DraleRel.message.system.bean.IneractiveRemoteData;
import com.DraleRel.message.system.bean.InteractiveMsg;
import com.DraleRel.message.system.repository.InteractiveRepository;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of one kind of interaction notice (extra "type": like, comment or share, see
 * InteractiveMsg), under the title given in extra "title". Newest first, paged by the server's
 * offset while it reports more. A row opens its author by the avatar and its feed otherwise.
 */
public class InteractiveMessageActivity extends GrayImmerseActivity {

    @Override
    public Fragment createFragment() {
        return InteractiveListFragment.newInstance(getIntent().getStringExtra("type"));
    }

    @Override
    public String getTitleText() {
        String title = getIntent().getStringExtra("title");
        return title == null ? "" : title;
    }

    public static class InteractiveListFragment extends Fragment {
        private static final String KEY_TYPE = "type";

        private final InteractiveRepository repository = new InteractiveRepository();
        private final MessageAdapter adapter = new MessageAdapter();
        private String type;
        private String offset = "";
        private boolean more = true;
        private boolean loading;

        public static InteractiveListFragment newInstance(String type) {
            InteractiveListFragment fragment = new InteractiveListFragment();
            Bundle args = new Bundle();
            args.putString(KEY_TYPE, type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            type = getArguments() == null ? null : getArguments().getString(KEY_TYPE);
            final RecyclerView recyclerView = new RecyclerView(inflater.getContext());
            final LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // the next page is asked for when the last row comes into view
                    if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                        loadPage(false);
                    }
                }
            });
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return recyclerView;
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            loadPage(true);
        }

        private void loadPage(final boolean refresh) {
            if (loading || (!refresh && !more) || TextUtils.isEmpty(type)) {
                return;
            }
            loading = true;
            repository.loadMessages(type, refresh ? "" : offset, new RequestInfo(), new ResponseCallback<IneractiveRemoteData>() {
                @Override
                public void onSuccess(final IneractiveRemoteData data, RequestInfo request) {
                    final List<InteractiveMsg> page = new ArrayList<>();
                    if (data.data != null && data.data.list != null) {
                        page.addAll(data.data.list);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            more = data.data != null && data.data.more;
                            offset = data.data == null || data.data.offset == null ? "" : data.data.offset;
                            if (refresh) {
                                adapter.setItems(page);
                            } else {
                                adapter.addItems(page);
                            }
                        }
                    });
                }

                @Override
                public void onError(RequestInfo request, int errorCode, String errorMsg) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                        }
                    });
                }
            });
        }

        private void post(Runnable runnable) {
            View view = getView();
            if (view != null) {
                view.post(runnable);
            }
        }
    }

    static class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        private final List<InteractiveMsg> items = new ArrayList<>();

        void setItems(List<InteractiveMsg> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        void addItems(List<InteractiveMsg> list) {
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }

        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    static class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SimpleDraweeView avatarView;
        private final TextView nameView;
        private final TextView contentView;
        private final TextView timeView;
        private final SimpleDraweeView feedView;
        private final ImageView playIcon;
        private InteractiveMsg message;

        MessageHolder(Context context) {
            super(new LinearLayout(context));
            MessageRow parts = new MessageRow((LinearLayout) itemView, 44.0F, 15, 14, 0xFF666666);
            LinearLayout row = parts.row;
            LinearLayout texts = parts.texts;
            avatarView = parts.avatarView;
            nameView = parts.nameView;
            contentView = parts.contentView;
            contentView.setMaxLines(2);
            timeView = new TextView(context);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            timeView.setTextColor(0xFF999999);
            texts.addView(timeView);

            int feedSize = DisplayUtils.dpToPx(context, 56.0F);
            FrameLayout feedFrame = new FrameLayout(context);
            feedView = new SimpleDraweeView(context);
            feedFrame.addView(feedView, new FrameLayout.LayoutParams(feedSize, feedSize));
            playIcon = new ImageView(context);
            playIcon.setImageResource(android.R.drawable.ic_media_play);
            feedFrame.addView(playIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            row.addView(feedFrame, new LinearLayout.LayoutParams(feedSize, feedSize));

            row.setOnClickListener(this);
            avatarView.setOnClickListener(this);
        }

        void bind(InteractiveMsg msg) {
            message = msg;
            Context context = itemView.getContext();
            ImageLoader.loadImage(avatarView, msg.avatar);
            nameView.setText(msg.name);
            contentView.setText(msg.type == null ? "" : msg.getContentString(context));
            timeView.setText(msg.getActionTime(context));
            ImageLoader.loadImage(feedView, msg.feed_pic);
            playIcon.setVisibility(msg.isShowPlayIcon() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (message == null) {
                return;
            }
            if (v == avatarView) {
                if (!TextUtils.isEmpty(message.uid)) {
                    Navigator.openAuthorInfo(v.getContext(), AuthorInfo.From(message.uid, message.name, message.avatar));
                }
            } else if (!TextUtils.isEmpty(message.feed_id)) {
                Navigator.openHomeItemType(v.getContext(), message.feed_id, HomeItemType.fromString(message.content_type));
            }
        }
    }
}
