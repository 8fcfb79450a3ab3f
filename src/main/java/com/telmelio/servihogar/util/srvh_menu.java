package com.telmelio.servihogar.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer menu. Positions and texts cover the shown entries only, in the given order (position
 * 0 is the first entry, the header row); getById finds any entry, shown or not.
 */
public class srvh_menu {

    private srvh_menu_item[] items;
    private List<srvh_menu_item> shown = new ArrayList<>();

    public srvh_menu(srvh_menu_item... items) {
        this.items = items;
        for (srvh_menu_item item : items) {
            if (item.isVisible()) {
                shown.add(item);
            }
        }
    }

    public String[] getMenuTexts() {
        String[] texts = new String[shown.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = shown.get(i).getTexto_menu();
        }
        return texts;
    }

    /** Null when no shown entry sits at this position. */
    public srvh_menu_item getByPosition(int position) {
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    /** Null when no entry has this id. */
    public srvh_menu_item getById(int id) {
        for (srvh_menu_item item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }
}
