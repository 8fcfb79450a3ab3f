package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.AttachmentResultRecord;
import com.telmelio.servihogar.util.HelperObject;

/**
 * An attachment: its stored file name (datas_fname, else name) and, when read, its Base64
 * contents.
 */
public class AttachmentModel extends AbstractUIModel {

    private String name;
    private String data;

    public AttachmentModel(AttachmentResultRecord record) {
        super(record);
        name = HelperObject.objectString(record.getDatas_fname());
        if (name.equals("")) {
            name = HelperObject.objectString(record.getName());
        }
        data = HelperObject.objectString(record.getDatas());
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
