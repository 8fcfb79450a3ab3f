/*
 * Builds a serializable product display model from a product record. It holds the template id,
 * template name, internal reference and sale price. All conversion of raw record values goes
 * through HelperObject. The fields are package-private, so classes in this package can read them
 * directly as well as through the accessors.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.ProductResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.io.Serializable;

public class ProductModel extends AbstractUIModel   implements Serializable {

    /**
     * Filled by HelperObject.objectTuple_id from the record's product_tmpl_id value.
     */
    int product_tmpl_id;
    String name_template;
    //Referencia interna
    String default_code;
    //Precio de venta
    double lst_price;

    public String getName_template() {
        return name_template;
    }

    public void setName_template(String name_template) {
        this.name_template = name_template;
    }

    public int getProduct_tmpl_id() {
        return product_tmpl_id;
    }

    public void setProduct_tmpl_id(int product_tmpl_id) {
        this.product_tmpl_id = product_tmpl_id;
    }

    public String getDefault_code() {
        return default_code;
    }

    public void setDefault_code(String default_code) {
        this.default_code = default_code;
    }

    public double getLst_price() {
        return lst_price;
    }

    public void setLst_price(double lst_price) {
        this.lst_price = lst_price;
    }



    public ProductModel(ProductResultRecord result) {
        //recoge los atributos del padre clase abstract
        super(result);
        // The parent constructor runs first with the same record, then each field is converted in
        // turn.
        setProduct_tmpl_id(HelperObject.objectTuple_id(result.getProduct_tmpl_id()));
        setName_template(HelperObject.objectString(result.getName_template()));
        setDefault_code(HelperObject.objectString(result.getDefault_code()));
        setLst_price(HelperObject.objectDouble(result.getLst_price()));
    }

}
