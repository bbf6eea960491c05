/*
 * Extended user data attached to an author profile: a list of labels and an inv_code string.
 */
package com.DraleRel.author.mine.model;

import java.io.Serializable;
import java.util.List;

public class UserExtData implements Serializable {
    private static final long serialVersionUID = 500670226236277845L;

    public List<UserLabelData> symbol;
    public String inv_code;
}
