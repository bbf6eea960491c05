/*
 * Two consecutive show type 3 games; right stays null when unpaired.
 */
package com.DraleRel.game.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class TwoGameItemBean implements ListItem, Serializable {
    public GameItemBean left;
    public GameItemBean right;
}
