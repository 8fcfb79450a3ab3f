/*
 * Holds one sale order on the device as plain fields plus a list of lines, and computes its total
 * from those lines; this class itself checks and syncs nothing.
 */
package com.telmelio.servihogar.model.uicache;

import com.telmelio.android.core.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A sale order being written on the device: its header and lines. sync is true once the header
 * exists on the server.
 */
public class Saleordercachemodel extends AbstractModel {

    private int partner_id;
    private String partner_name;
    private String origin;
    private String note;
    private String reference;
    private boolean sync;
    /**
     * Created with the object and has no setter, so callers add and remove lines through getLines,
     * which returns this same list.
     */
    private List<SaleorderlinecacheModel> lines = new ArrayList<SaleorderlinecacheModel>();

    public int getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(int partner_id) {
        this.partner_id = partner_id;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public List<SaleorderlinecacheModel> getLines() {
        return lines;
    }

    /**
     * The sum over the lines of quantity x price x (100 - discount) / 100.
     */
    public double TotalPresupuesto() {
        // Worked example: 2 units at 10.5 with a discount of 20 give 2 x 10.5 x 80 / 100 = 16.8.
        // An order with no lines gives 0, and a line whose quantity, price or discount is still
        // null throws NullPointerException when unboxed.
        double total = 0;
        for (SaleorderlinecacheModel line : lines) {
            total += line.getCantidad() * line.getPrecio() * (100 - line.getDescuento()) / 100;
        }
        return total;
    }
}
