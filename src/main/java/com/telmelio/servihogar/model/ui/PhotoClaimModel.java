/*
 * Converts the three raw values of a PhotoClaimResultRecord to text with
 * HelperObject.objectString, once, at construction.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.PhotoClaimResultRecord;
import com.telmelio.servihogar.util.HelperObject;

/**
 * A claim photo; imagen (Base64 JPEG) is "" unless the query asked for it.
 */
public class PhotoClaimModel extends AbstractUIModel {

    private String nombre;
    private String descripcion;
    private String imagen;

    public PhotoClaimModel(PhotoClaimResultRecord record) {
        super(record);
        nombre = HelperObject.objectString(record.getNombre());
        descripcion = HelperObject.objectString(record.getDescripcion());
        // imagen can be long Base64 text and stays in memory for as long as the model lives.
        imagen = HelperObject.objectString(record.getImagen());
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getImagen() {
        return imagen;
    }
}
