/*
 * Each entry becomes one GRankParamter, and its gurl is not copied across.
 */
package com.DraleRel.game.bean;

import java.io.Serializable;

public class GameTypeBean implements Serializable {
    //gid
    public int gid;
    //名称
    public String g_name ;
    public String gurl ;
    public String gtype ;
}
