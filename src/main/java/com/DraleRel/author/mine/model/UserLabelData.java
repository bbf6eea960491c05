package com.DraleRel.author.mine.model;

import java.io.Serializable;

/**
 * One label (badge) of a user, shown as icon and text on the author page.
 */
public class UserLabelData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String icon;
}
