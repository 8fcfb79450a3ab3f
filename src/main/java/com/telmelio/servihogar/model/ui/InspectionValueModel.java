/*
 * Turns an InspectionValueResultRecord into two texts with HelperObject.objectString, once, at
 * construction; the getters only return them.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.InspectionValueResultRecord;
import com.telmelio.servihogar.util.HelperObject;

/**
 * One possible value of an inspection point; result is "safe", "not_safe" or "".
 */
public class InspectionValueModel extends AbstractUIModel {

    private String name;
    private String result;

    public InspectionValueModel(InspectionValueResultRecord record) {
        super(record);
        name = HelperObject.objectString(record.getName());
        // Nothing here checks result against the values named above; it holds whatever text
        // objectString gives.
        result = HelperObject.objectString(record.getResult());
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }
}
