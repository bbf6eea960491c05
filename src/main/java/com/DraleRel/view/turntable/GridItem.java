package com.DraleRel.view.turntable;

/**
 * Mutable cell model for GridAdapter. type picks the cell layout, while TurntableDialog rewrites
 * selected and state in place during a spin. A new item starts unselected in state 1.
 */
public class GridItem {
    public boolean selected;
    public int state;
    public int icon;
    public String title;
    public String subtitle;
    public int type;

    public GridItem(int icon, String title, String subtitle, int type) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.selected = false;
        this.state = 1;
    }

    public GridItem(int icon, int type) {
        this.icon = icon;
        this.type = type;
        this.selected = false;
        this.state = 1;
    }
}
