// Stand-in for PopupMenuView (me.kareluo.ui), which no registry serves: one item of a popup menu.
package me.kareluo.ui;

public class OptionMenu {
    private final CharSequence title;

    public OptionMenu(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
