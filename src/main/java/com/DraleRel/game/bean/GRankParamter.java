/*
 * Parcelable bundle of one game's ranking arguments, filled from a GameTypeBean, from a
 * GameItemBean or with blanks. It is rebuilt from a Parcel in the same field order that
 * writeToParcel uses.
 */
package com.DraleRel.game.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GRankParamter implements Parcelable {

    //游戏名
    public String name;
    public String gtype;
    //游戏id
    public int gid;
    //排名
    public int rank;
    public String gurl;

    /**
     * rank stays 0 and gurl stays null here, since GameTypeBean's gurl is not copied.
     */
    public GRankParamter(GameTypeBean bean) {
        gtype = bean.gtype;
        name = bean.g_name;
        gid = bean.gid;
    }

    /**
     * rank is not copied and stays 0.
     */
    public GRankParamter(GameItemBean bean) {
        gtype = bean.gtype;
        name = bean.name;
        gid = bean.gid;
        gurl = bean.gurl;
    }

    public GRankParamter() {
        gtype = "";
        name = "";
        gid = 0;
        rank = 0;
        gurl = "";
    }

    /**
     * Reads name, gtype, gid, rank, gurl in that order, which must match writeToParcel exactly or
     * the values shift into the wrong fields.
     */
    public GRankParamter(Parcel in) {
        name = in.readString();
        gtype = in.readString();
        gid = in.readInt();
        rank = in.readInt();
        gurl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(gtype);
        dest.writeInt(gid);
        dest.writeInt(rank);
        dest.writeString(gurl);
    }

    public static final Parcelable.Creator<GRankParamter> CREATOR = new Parcelable.Creator<GRankParamter>() {

        @Override
        public GRankParamter createFromParcel(Parcel source) {
            return new GRankParamter(source);
        }

        @Override
        public GRankParamter[] newArray(int size) {
            return new GRankParamter[size];
        }
    };

}
