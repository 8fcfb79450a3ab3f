/*
 * Turns a user query result into a display model holding login, partner id, last login date and
 * now_tz. The constructor casts record values directly. It expects login to be a String and
 * partner_id to be a list whose first element is a Double. login_date falls back to "", and now_tz
 * goes through HelperObject.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.UserQueryResultRecord;
import com.telmelio.servihogar.util.HelperObject;

public class UserModel extends AbstractUIModel {

    /**
     * Not set by the constructor, so it stays 0 until setid is called.
     */
    private int id;
    private String 		login;
    private int partner_id;
    private String now_tz;

    public String getNow_tz() {
        return now_tz;
    }

    public void setNow_tz(String now_tz) {
        this.now_tz = now_tz;
    }



    public UserModel(UserQueryResultRecord result) {
        //recoge los atributos del padre clase abstract
        super(result);
        setLogin((String)result.GetLogin());
        // The partner id is the first list element, e.g. a Double 42.0 becomes the int 42.
        setPartner_id(((Double)result.getPartner_id().get(0)).intValue());
        // Defaults to "" rather than null when the login date is absent or not a String.
        setLogin_date(result.getLogin_date() != null && result.getLogin_date() instanceof String? (String)result.getLogin_date():"");
        setNow_tz(HelperObject.objectString(result.getNow_tz()));
    }

    public void setid(int id) {
        this.id = id;
    }

    public int getid() {
        return id;
    }

    public void setLogin(String login) {
        this.login =login;
    }
    public String getLogin(String login) {
        return this.login;
    }

    public void setPartner_id(int partner_id) {
        this.partner_id = partner_id;
    }
    public int getPartner_id() {
        return this.partner_id;
    }

    public String getLogin_date() {
        return login_date;
    }

    public void setLogin_date(String login_date) {
        this.login_date = login_date;
    }

    private String login_date;
}
