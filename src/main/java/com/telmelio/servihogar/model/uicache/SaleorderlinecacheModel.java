/*
 * Plain holder for one order line; TotalPresupuesto in Saleordercachemodel reads its quantity,
 * price and discount.
 */
package com.telmelio.servihogar.model.uicache;

import com.telmelio.android.core.model.AbstractModel;

/**
 * One line of a sale order being written on the device; descuento is a percentage. The id is the
 * server's line id once sync is true.
 */
public class SaleorderlinecacheModel extends AbstractModel {

    /**
     * The boxed Doubles start as null, not 0, and stay null until set; summing the order total
     * unboxes them, so a line needs all three set before the total is asked for.
     */
    private Double cantidad;
    private Double precio;
    private Double descuento;
    /**
     * Product id as an int, 0 until set.
     */
    private int producto;
    private String descproducto;
    /**
     * Position among the order's lines; nothing here sorts the list by it.
     */
    private int sequence;
    /**
     * Defaults to false, so a new line counts as not yet on the server.
     */
    private boolean sync;

    public Double getCantidad() {
        return cantidad;
    }

    public void setCantidad(Double cantidad) {
        this.cantidad = cantidad;
    }

    public Double getPrecio() {
        return precio;
    }

    public void setPrecio(Double precio) {
        this.precio = precio;
    }

    public Double getDescuento() {
        return descuento;
    }

    public void setDescuento(Double descuento) {
        this.descuento = descuento;
    }

    public int getProducto() {
        return producto;
    }

    public void setProducto(int producto) {
        this.producto = producto;
    }

    public String getDescproducto() {
        return descproducto;
    }

    public void setDescproducto(String descproducto) {
        this.descproducto = descproducto;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
