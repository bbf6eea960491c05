/*
 * Holds one home feed entry: counters, author, topic and at most one media resource (gif, video,
 * pictures or text with pictures). getItemType derives the kind from which resource is set. That
 * kind drives the parcel layout, the cover lookup and the video caching in HomeNewFeeds.
 * writeToParcel and the Parcel constructor must keep the same field order, because the type index
 * written partway through tells the reader which resource block follows. getPreLoadUrl sets
 * isPreLoad, so it returns covers only on its first call.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedItem implements Parcelable, ListItem, Serializable {
    public static final int DL_STATUS_UNDO = 0;
    /** 开始下载 */
    public static final int DL_STATUS_START = 1;
    public static final int DL_STATUS_DOING = 2;
    public static final int DL_STATUS_FINISH = 3;

    /**
     * Holds one of the DL_STATUS constants. It is not parcelled, so an item rebuilt from a Parcel
     * starts at 0 (DL_STATUS_UNDO); isPreLoad likewise starts false.
     */
    public int dl_status;

    /** APP 内使用，用于标记该条数据已经处理过预加载 */
    public boolean isPreLoad;

    public FeedAuthor author_info;

    public int comment_num;
    public int dislike_num;
    public int download_num;
    public int fb_share_num;
    public String feed_id;
    public int is_like;
    public int like_num;
    public int share_num;
    public String content_type;
    public String data_from;
    public long ready_time;
    public String title;

    public int topic_id;
    public Topic topic_info;
    
    public String share_url;

    /**
     * If more than one resource is set, getItemType prefers gif, then vedio, then pics, then
     * textpics. Only that one is parcelled, and the others are lost in the copy.
     */
    public PicsResouce pics;
    public VideoResouce vedio;
    public GifResouce gif;

    /**
     * 文本加图片的新闻数据
     */
    public TextPicResouce textpics;

    public int width;
    public int height;

    public static final Creator<NewsFeedItem> CREATOR = new Creator<NewsFeedItem>() {
        @Override
        public NewsFeedItem createFromParcel(Parcel in) {
            return new NewsFeedItem(in);
        }

        @Override
        public NewsFeedItem[] newArray(int size) {
            return new NewsFeedItem[size];
        }

    };

    public NewsFeedItem() {
        isPreLoad = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any shift in either method
     * misaligns every later field.
     */
    public NewsFeedItem(Parcel in) {
        this();
        if (in != null) {
            dislike_num = in.readInt();
            like_num = in.readInt();
            is_like = in.readInt();
            comment_num = in.readInt();
            share_num = in.readInt();
            fb_share_num = in.readInt();
            download_num = in.readInt();
            title = in.readString();
            feed_id = in.readString();
            topic_id = in.readInt();
            content_type = in.readString();
            data_from = in.readString();
            ready_time = in.readLong();
            // Both blocks are always present, because the writer replaces a null author or topic
            // with an empty one.
            author_info = new FeedAuthor(in);
            topic_info = new Topic(in);

            // The index selects the resource block that follows. For example, 13 gives TYPE_PICS3
            // and a PicsResouce is read. TYPE_UNKONOWN and any other unlisted kind read no block
            // and go straight to share_url.
            HomeItemType tp = HomeItemType.fromInt(in.readInt());
            switch (tp) {
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                pics = new PicsResouce(in);
                break;
            case TYPE_VIDEO:
                vedio = new VideoResouce(in);
                break;

            case TYPE_GIF:
                gif = new GifResouce(in);
                break;

            case TYPE_TP_BIG:
            case TYPE_TP_RIGHT:
            case TYPE_TP_THREE:
            	textpics = new TextPicResouce(in);
            	break;
            default:
                break;

            }
            share_url = in.readString();
            
            width = in.readInt();
            height = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null dest nothing is written.
        if (dest != null) {
            dest.writeInt(dislike_num);
            dest.writeInt(like_num);
            dest.writeInt(is_like);
            dest.writeInt(comment_num);
            dest.writeInt(share_num);
            dest.writeInt(fb_share_num);
            dest.writeInt(download_num);
            dest.writeString(title);
            dest.writeString(feed_id);
            dest.writeInt(topic_id);
            dest.writeString(content_type);
            dest.writeString(data_from);
            dest.writeLong(ready_time);

            // Stores the empty replacements back into the fields, so after writing, author_info
            // and topic_info are never null.
            if (author_info == null) {
                author_info = new FeedAuthor();
            }
            author_info.writeToParcel(dest, flags);

            if (topic_info == null) {
                topic_info = new Topic();
            }
            topic_info.writeToParcel(dest, flags);

            // The switch follows getItemType, so the resource it writes is the non-null one.
            // Pictures with 0 or more than 9 sources map to TYPE_UNKONOWN: index 0 is written with
            // no pics block, and the reader leaves pics null.
            HomeItemType tp = getItemType();
            dest.writeInt(tp.getIndex());

            switch (tp) {
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                pics.writeToParcel(dest, flags);
                break;
            case TYPE_VIDEO:
                vedio.writeToParcel(dest, flags);
                break;

            case TYPE_GIF:
                gif.writeToParcel(dest, flags);
                break;

            case TYPE_TP_BIG:
            case TYPE_TP_RIGHT:
            case TYPE_TP_THREE:
            	textpics.writeToParcel(dest, flags);
            	break;
            default:
                break;

            }
            dest.writeString(share_url);
            dest.writeInt(width);
            dest.writeInt(height);
        }
    }

    /**
     * 获取预加载内容的地址，即内容的封面；已预加载过则返回空列表
     */
    public ArrayList<String> getPreLoadUrl() {        
        ArrayList<String> urls;
        // Later calls return an empty list, even if the first call found no covers.
        if (isPreLoad) {
            urls = new ArrayList<>();            
        }else{
            isPreLoad = true;
            urls = getCoverUrl();
        }
        return urls;
    }


    /**
     * 获取封面地址
     */
    public ArrayList<String> getCoverUrl() {
    	// Pictures contribute every src URL. Video adds front_pic without an emptiness check. GIF
    	// adds maskimg only when it is non-empty. Text-with-picture and unknown kinds give an
    	// empty list.
    	ArrayList<String> urls = new ArrayList<>();
        
        HomeItemType itemType = getItemType();
        switch (itemType) {

        case TYPE_PICS1:
        case TYPE_PICS2:
        case TYPE_PICS3:
        case TYPE_PICS4:
        case TYPE_PICS5:
        case TYPE_PICS6:
        case TYPE_PICS7:
        case TYPE_PICS8:
        case TYPE_PICS9:
            if (pics != null) {
                urls.addAll(pics.src);
            }
            break;
        case TYPE_VIDEO:
            if (vedio != null) {
                urls.add(vedio.front_pic);
            }
            break;
        case TYPE_GIF:
            if (gif != null && !TextUtils.isEmpty(gif.maskimg)) {
                urls.add(gif.maskimg);
            }
            break;
        default:
            break;
        }
        
        return urls;
    }
    
    
    /**
     * The checks run in priority order, so an item with both gif and vedio set reports TYPE_GIF.
     */
    public HomeItemType getItemType() {
        HomeItemType itemType = HomeItemType.TYPE_UNKONOWN;
        if (gif != null) {
            itemType = HomeItemType.TYPE_GIF;
        }
        else if (vedio != null) {
            itemType = HomeItemType.TYPE_VIDEO;
        }
        else if (pics != null) {
            // PicsResouce constructors always set src, so size() is safe here.
            itemType = HomeItemType.fromImgSize(pics.src.size());
        }

        else if (textpics != null) {
        	// A textpic type outside 1 to 3 lands outside 21 to 23 and yields TYPE_UNKONOWN.
        	itemType = HomeItemType.fromTextpicType(textpics.type);
        }

        return itemType;
    }

    /**
     * 获取补充信息
     */
    public String getReportExtra() {
        // Produces "topic_id/classId"; for example, topic 12 in class 3 gives "12/3", and a
        // missing topic_info gives "12/".
        StringBuilder buffer = new StringBuilder();
        buffer.append(String.valueOf(topic_id));
        buffer.append("/");
        buffer.append(topic_info != null ? String.valueOf(topic_info.classId): "");
        return buffer.toString();
    }

    /**
     * An inner class, so each instance is tied to an enclosing NewsFeedItem. The parcel order is
     * id, avatar, name, is_follow, sign.
     */
    public class FeedAuthor implements Serializable {
        public String id;
        public String avatar;
        public String name;
        public int is_follow;
        public String sign;

        public FeedAuthor() {
            id = "";
            avatar = "";
            name = "";
            is_follow = 0;
            sign = "";
        }

        public FeedAuthor(Parcel in) {
            id = in.readString();
            avatar = in.readString();
            name = in.readString();
            is_follow = in.readInt();
            sign = in.readString();
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(avatar);
            dest.writeString(name);
            dest.writeInt(is_follow);
            dest.writeString(sign);
        }

    }

    /**
     * The parcel order differs from the declaration order: total goes before im_id, and avatars
     * comes last.
     */
    public class Topic implements Serializable {
        public String img = "";
        public int hot = 0;
        public List<String> avatars = new ArrayList<>();
        public String description = "";
        public int topic_id = 0;
        public int classId = 0;
        public String name = "";
        public String im_id = "";
        public int total = 0;

        public Topic() {
        }

        public Topic(Parcel in) {
            this();
            this.img = in.readString();
            this.hot = in.readInt();
            this.description = in.readString();
            this.topic_id = in.readInt();
            this.classId = in.readInt();
            this.name = in.readString();
            this.total = in.readInt();
            this.im_id = in.readString();

            // readStringList fills an existing list, so avatars must be non-null before the read.
            if (avatars == null) {
            	avatars = new ArrayList<>();
            }
            in.readStringList(avatars);
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.img);
            dest.writeInt(this.hot);
            dest.writeString(description);
            dest.writeInt(topic_id);
            dest.writeInt(classId);
            dest.writeString(name);
            dest.writeInt(total);
            dest.writeString(im_id);

            if (avatars == null) {
            	avatars = new ArrayList<>();
            }
            dest.writeStringList(avatars);

        }
    }

}
