/*
 * Packs and unpacks media viewer arguments in an Android Bundle under fixed keys. RES_TYPE tells
 * the receiver the kind: 1 for a video, 3 for images, 4 for a GIF group. The builders write keys
 * the getters read, and each getter returns a fallback for a null Bundle.
 */
package com.DraleRel.media2;

import android.os.Bundle;

import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.supplier.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class BundleArgs {

    public static int getResType(Bundle args){
        // -1 only for a null Bundle; a Bundle without the key gives 0.
        return args == null ? -1 : args.getInt("RES_TYPE");
    }


    public static VideoInfo getVideoInfo(Bundle args){
        return args == null ? null : (VideoInfo)args.getParcelable("video_info");
    }


    public static NewsFeedItem getVideoFeedInfo(Bundle args){
        return args == null ? null : (NewsFeedItem)args.getParcelable("video_feed_info");
    }

    public static List<MediaImage> getImagesList(Bundle args){
        // A null Bundle gives an empty list, but a Bundle lacking the key makes
        // getParcelableArrayList return null.
        return args == null ? new ArrayList<MediaImage>() : args.getParcelableArrayList("images_list");
    }

    public static int getImagesIndex(Bundle args){
        // The key "images_indes" must match buildImageArgs; DetailNavigator writes "images_index",
        // so the two keys are not interchangeable.
        return args != null ? args.getInt("images_indes", 0) : 0;
    }


    public static Bundle buildVideoArgs(VideoInfo videoInfo){
        Bundle bundle = new Bundle();
        // videoInfo must be non-null; the stored value is its toParcelable() result.
        bundle.putParcelable("video_info", videoInfo.toParcelable());
        bundle.putInt("RES_TYPE", 1);
        return bundle;
    }

    public static Bundle buildImageArgsFromUrls(List<String>urls, int index, HomeItemType itemType ){
        ArrayList<MediaImage> imageList = new ArrayList<>();
        // Each URL becomes an image with an empty path; urls must be non-null.
        for(String url : urls){
            imageList.add(new MediaImage("", url));
        }
        return buildImageArgs(imageList, index, itemType);
    }

    public static Bundle buildSingleImageArgs(String path, String url){
        ArrayList<MediaImage> imageList = new ArrayList<>();
        imageList.add(new MediaImage(path, url));
        return buildImageArgs(imageList, 0,  HomeItemType.TYPE_PICS1);
    }

    public static Bundle buildImageArgs(ArrayList<MediaImage> imageList, int index, HomeItemType itemType ){
        Bundle imgeGroup =  new Bundle();
        imgeGroup.putParcelableArrayList("images_list", imageList);
        imgeGroup.putInt("images_indes", index);

        // Any type other than TYPE_GIF, including null, gives RES_TYPE 3.
        if(itemType != HomeItemType.TYPE_GIF){
            imgeGroup.putInt("RES_TYPE", 3);
        }else{
            imgeGroup.putInt("RES_TYPE", 4);
        }
        return imgeGroup;
    }


}
