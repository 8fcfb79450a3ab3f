/*
 * Builds a display model of a message from a MessageResultRecord, keeping each field only when it
 * has the expected runtime type. Subject, record name and model must be strings, notification ids
 * a list, and res_id a Double. Fields of any other type fall back to an empty string or 0, except
 * two: notification_ids stays null, and date is cast without a type check.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.MessageResultRecord;

import java.util.ArrayList;

public class MessageModel extends AbstractUIModel {


    private String subject;
    private String date;
    private String record_name;
    private ArrayList notification_ids;
    private String model;
    private int res_id;


    public MessageModel(MessageResultRecord record) {
        super(record);


        if (record.getSubject() instanceof String) {
            this.setSubject((String) record.getSubject());
        } else {
            this.setSubject("");
        }


        // A non-string date throws ClassCastException here, while null passes through as null.
        this.setDate((String) record.getDate());


        if (record.getrecord_name() instanceof String) {
            this.setRecord_Name((String) record.getrecord_name());
        } else {
            this.setRecord_Name("");
        }

        // Anything other than an ArrayList, including null, leaves notification_ids null.
        if ((record.getnotification_ids() instanceof ArrayList)) {
            ArrayList notifications = new ArrayList();
            // Each id is converted from Double to int, so [5.0, 9.0] becomes [5, 9]. An element of
            // another type throws ClassCastException inside the loop.
            for (Double value : ((ArrayList<Double>) record.getnotification_ids())) {
                notifications.add(value.intValue());
            }

           this.setnotification_ids(notifications);
        }
        if (record.getModel() instanceof String) {
            this.setModel((String) record.getModel());
        } else {
            this.setModel("");
        }
        // The id is truncated with intValue; any other type, including null, gives 0.
        if (record.getres_id() instanceof Double) {
            this.setres_id(((Double) record.getres_id()).intValue());
        } else {
            this.setres_id(0);
        }

    }


    public String getSubject() {
        return subject;
    }


    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDate() {
        return date;
    }


    public void setDate(String date) {
        this.date = date;
    }

    public String getRecord_Name() {
        return record_name;
    }


    public void setRecord_Name(String record_name) {
        this.record_name = record_name;
    }

    public ArrayList getnotification_ids() {
        return notification_ids;
    }


    public void setnotification_ids(ArrayList notification_ids) {
        this.notification_ids = notification_ids;
    }

    public String getModel() {
        return model;
    }


    public void setModel(String model) {
        this.model = model;
    }

    public int getres_id() {
        return res_id;
    }


    public void setres_id(int res_id) {
        this.res_id = res_id;
    }

}
