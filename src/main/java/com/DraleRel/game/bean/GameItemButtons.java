package com.DraleRel.game.bean;

import java.io.Serializable;

/**
 * A lobby button. The url sits next to txt, and is_show affects only whether txt is displayed.
 */
public class GameItemButtons implements Serializable {
    public String txt;
    public String url;
    //txt 的可见状态 0不显示 1显示
    public int is_show;
}
