package com.telmelio.servihogar.model.ui;

/**
 * The values of a mtic.crm.photoclaim create; the field names are the server's.
 */
public class PhotoClaimCreateModel {

    private int claim_id;
    private String imagen;
    private String descripcion;
    private String nombre;

    public void setClaim_id(int claim_id) {
        this.claim_id = claim_id;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
