package me.alnerix.ui;

/**
 * One item of a {@link PopupMenuView}: the menu item's id and title.
 */
public class OptionMenu {

    private final int id;
    private final CharSequence title;

    public OptionMenu(int id, CharSequence title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }
}
