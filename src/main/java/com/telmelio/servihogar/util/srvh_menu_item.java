package com.telmelio.servihogar.util;

/**
 * One drawer entry. The id is also the id of the row view that clickenmenu switches on. The
 * trailing flag tells whether the entry is shown in the drawer; the three-argument constructor
 * makes a shown entry.
 */
public class srvh_menu_item {

    private int id;
    private int icono_menu;
    private String texto_menu;
    private boolean visible;

    public srvh_menu_item(int id, int icono_menu, String texto_menu) {
        this(id, icono_menu, texto_menu, true);
    }

    public srvh_menu_item(int id, int icono_menu, String texto_menu, boolean visible) {
        this.id = id;
        this.icono_menu = icono_menu;
        this.texto_menu = texto_menu;
        this.visible = visible;
    }

    public int getId() {
        return id;
    }

    public int getIcono_menu() {
        return icono_menu;
    }

    public String getTexto_menu() {
        return texto_menu;
    }

    boolean isVisible() {
        return visible;
    }
}
