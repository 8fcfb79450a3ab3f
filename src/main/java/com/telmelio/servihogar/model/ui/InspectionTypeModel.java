/*
 * Builds a display model of an inspection type, copying its name and extra_val1 from the record
 * through HelperObject.objectString. The values list is not filled by the constructor and stays
 * null until setValues is called.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.InspectionTypeResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.util.List;

public class InspectionTypeModel extends AbstractUIModel {


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    String name;


    public String getExtra_val1() {
        return extra_val1;
    }

    public void setExtra_val1(String extra_val1) {
        this.extra_val1 = extra_val1;
    }

    String extra_val1;

    public InspectionTypeModel(InspectionTypeResultRecord record) {

        super(record);
        this.setName(HelperObject.objectString(record.getName()));
        this.setExtra_val1(HelperObject.objectString(record.getExtra_val1()));
    }

    /**
     * Package-private like name and extra_val1, so classes in this package can reach it without
     * the accessors.
     */
    List<InspectionValueModel> values;

    public List<InspectionValueModel> getValues() {
        return values;
    }

    public void setValues(List<InspectionValueModel> values) {
        this.values = values;
    }
}
