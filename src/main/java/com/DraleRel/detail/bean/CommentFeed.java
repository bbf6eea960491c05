package com.DraleRel.detail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Body of one comment page: the comments and whether this is the last page (1).
 */
public class CommentFeed implements Serializable {
    public List<CommentItem> comment;
    public int last_page;
}
