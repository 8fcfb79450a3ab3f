/*
 * Holds app-wide state in one lazily created instance. That state covers the backend address and
 * database, the logged-in user's session, the models of the screen being worked on, small per-id
 * caches, and date helpers based on the server's connection date. Most members read or write
 * SharedPreferences through the context field, so load(Context) must run on the instance from
 * getInstance before they are used. Models are stored as Gson JSON, each in its own preference
 * file under a key equal to the file name, and are read back when the in-memory field is null. The
 * session flows from setLoggedUser into saveLoggedUser and back through loadUserLogged, with
 * LOAD_MEMORY_STATE recording whether memory has been filled.
 */
package com.telmelio.servihogar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.android.core.memory.CacheManagerWithSharedPreferences;
import com.telmelio.android.core.util.StringHelper;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.User;
import com.telmelio.servihogar.model.UserParams;
import com.telmelio.servihogar.model.ui.ChecklistModel;
import com.telmelio.servihogar.model.ui.ChecklistequipmentModel;
import com.telmelio.servihogar.model.ui.ChecklistequipmentlineModel;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.model.ui.EmployeeModel;
import com.telmelio.servihogar.model.ui.OrderModel;
import com.telmelio.servihogar.model.ui.PartnerModel;
import com.telmelio.servihogar.model.ui.SignatureModel;
import com.telmelio.servihogar.model.uicache.Saleordercachemodel;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class centralizes the configurations of this small project
 */
public class Configuration {

    /**
     * The current order lives only in memory: setCurrentOrderModel never writes it to preferences,
     * so it does not survive a process restart, unlike the claim and the partner below.
     */
    private OrderModel currentOrderModel;
    private ClaimModel currentClaimModel;
    private PartnerModel currentPartnerModel;

    /**
     * Each CURRENT_*_CACHE string names both a preference file and the single key inside it, and
     * the matching field is the in-memory copy that its getter checks first.
     */
    private static String CURRENT_CHECKLIST_CACHE = "CurrentChecklistCache";
    private ChecklistModel checklistModel;
    private static String CURRENT_CHECKLISTEQUIPMENT_CACHE = "CurrentChecklistequipmentCache";
    private ChecklistequipmentModel checklistequipmentModel;
    private static String CURRENT_CHECKLISTEQUIPMENTLINE_CACHE = "CurrentChecklistequipmentlineCache";
    private ChecklistequipmentlineModel checklistequipmentlineModel;

    /**
     * Returns the in-memory URI when one is set, otherwise parses the string saved by
     * setUri_camara. It gives null when nothing was saved or parsing throws. The parsed value is
     * not stored back into the field, so after a restart every call reads preferences again.
     */
    public Uri getUri_camara() {
        if (uri_camara==null){
            SharedPreferences settings = context.getSharedPreferences(CURRENT_URICAMARA_CACHE, Context.MODE_PRIVATE);
            String stringjson = settings.getString(CURRENT_URICAMARA_CACHE,"");
            // An empty string means either nothing was ever saved or a null URI was saved, because
            // setUri_camara writes "" in that case.
            if (!stringjson.equals("")){
                try{
                    return Uri.parse(stringjson);
                } catch (Exception ex){
                    return null;
                }
            }
            return null;
        } else{
            return uri_camara;
        }
    }
    /**
     * Updates memory and persists synchronously with commit. The clear() call empties the file
     * first, so this key is the only one left in it.
     */
    public void setUri_camara(Uri uri_camara) {
        this.uri_camara = uri_camara;
        SharedPreferences settings = context.getSharedPreferences(CURRENT_URICAMARA_CACHE, Context.MODE_PRIVATE);
        String stringjson = "";
        try{
            // A null URI throws here, and the catch keeps the empty string, which the getter
            // treats as nothing saved.
            stringjson = uri_camara.toString();
        } catch (Exception ex){

        }
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putString(CURRENT_URICAMARA_CACHE,stringjson);
        editor.commit();
    }

    private static String CURRENT_URICAMARA_CACHE = "CurrenturicamaraCache";
    protected Uri uri_camara;

    /**
     * Follows the same lazy pattern as getUri_camara: the field first, then the JSON under
     * CURRENT_CHECKLIST_CACHE, with null on missing or malformed JSON. The decoded copy is not
     * kept, so each call returns a fresh object until the setter runs.
     */
    public ChecklistModel getChecklistModel() {
        if (checklistModel == null){
            SharedPreferences settings = context.getSharedPreferences(CURRENT_CHECKLIST_CACHE, Context.MODE_PRIVATE);
            String stringjson = settings.getString(CURRENT_CHECKLIST_CACHE,"");
            if (!stringjson.equals("")){
                try{
                    return (new Gson()).fromJson(stringjson,ChecklistModel.class);
                } catch (Exception ex){
                    return null;
                }
            }
            return null;
        } else {
            return checklistModel;
        }
    }

    /**
     * Gson writes a null model as the text null, which is not empty, so the getter decodes it back
     * to null.
     */
    public void setChecklistModel(ChecklistModel checklistModel) {
        this.checklistModel = checklistModel;
        SharedPreferences settings = context.getSharedPreferences(CURRENT_CHECKLIST_CACHE, Context.MODE_PRIVATE);
        String stringjson = "";
        try{
            stringjson = (new Gson()).toJson(checklistModel);
        } catch (Exception ex){

        }
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putString(CURRENT_CHECKLIST_CACHE,stringjson);
        editor.commit();
    }

    /**
     * Reads the equipment checklist lazily, the same way as getChecklistModel; each preference
     * read builds a new object.
     */
    public ChecklistequipmentModel getChecklistequipmentModel() {
        if (checklistequipmentModel == null) {
            SharedPreferences settings = context.getSharedPreferences(CURRENT_CHECKLISTEQUIPMENT_CACHE, Context.MODE_PRIVATE);
            String stringjson = settings.getString(CURRENT_CHECKLISTEQUIPMENT_CACHE,"");
            if (!stringjson.equals("")){
                try{
                    return (new Gson()).fromJson(stringjson,ChecklistequipmentModel.class);
                } catch (Exception ex){
                    return null;
                }
            }
            return null;
        } else{
            return checklistequipmentModel;
        }
    }

    /**
     * Overwrites the equipment checklist file with this model's JSON and commits synchronously.
     */
    public void setChecklistequipmentModel(ChecklistequipmentModel checklistequipmentModel) {
        this.checklistequipmentModel = checklistequipmentModel;
        SharedPreferences settings = context.getSharedPreferences(CURRENT_CHECKLISTEQUIPMENT_CACHE, Context.MODE_PRIVATE);
        String stringjson = "";
        try{
            stringjson = (new Gson()).toJson(checklistequipmentModel);
        } catch (Exception ex){

        }
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putString(CURRENT_CHECKLISTEQUIPMENT_CACHE,stringjson);
        editor.commit();
    }

    /**
     * Reads the equipment checklist line lazily; it returns null when nothing is stored or the
     * JSON cannot be parsed.
     */
    public ChecklistequipmentlineModel getChecklistequipmentlineModel() {
        if (checklistequipmentlineModel ==null){
            SharedPreferences settings = context.getSharedPreferences(CURRENT_CHECKLISTEQUIPMENTLINE_CACHE, Context.MODE_PRIVATE);
            String stringjson = settings.getString(CURRENT_CHECKLISTEQUIPMENTLINE_CACHE,"");
            if (!stringjson.equals("")){
                try{
                    return (new Gson()).fromJson(stringjson,ChecklistequipmentlineModel.class);
                } catch (Exception ex){
                    return null;
                }
            }
            return null;
        } else{
          return checklistequipmentlineModel;
        }
    }
    /**
     * Overwrites the equipment checklist line file with this model's JSON and commits
     * synchronously.
     */
    public void setChecklistequipmentlineModel(ChecklistequipmentlineModel checklistequipmentlineModel) {
        this.checklistequipmentlineModel = checklistequipmentlineModel;
        SharedPreferences settings = context.getSharedPreferences(CURRENT_CHECKLISTEQUIPMENTLINE_CACHE, Context.MODE_PRIVATE);
        String stringjson = "";
        try{
            stringjson = (new Gson()).toJson(checklistequipmentlineModel);
        } catch (Exception ex){
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putString(CURRENT_CHECKLISTEQUIPMENTLINE_CACHE,stringjson);
        editor.commit();
    }

    /***********************************
     * Singleton implementation
     */
    private static Configuration instance;

    // Singleton class => private constructor
    private Configuration(){}

    /**
     * Returns the Configuration instance
     */
    public static Configuration getInstance(){
        // Created on the first call and then reused for the life of the process. Its fields stay
        // at their defaults until load(Context) runs.
        if (instance == null){
            instance = new Configuration();
        }
        return instance;
    }

    /**
     * Cache manager
     */
    private CacheManagerWithSharedPreferences cacheManager;
    /**
     * Built in load on the same context as cacheManager and handed out by getOfflineCacheManager.
     */
    private CacheManagerWithSharedPreferences offlineCacheManager;
    private CacheManagerWithSharedPreferences backupCacheManager;

    public static final String OFFLINE_CACHE_NAME = "OfflineCache";

    /**
     * Context
     */
    private Context context;

    /**
     * Preference file and keys for the backend address chosen by the user. loadUserSettings reads
     * them and saveUserSettings writes them.
     */
    public static final String USER_SETTINGS_NAME = "userSettings";
    public static final String USER_SETTINGS_URL_NAME = "backendUrl";
    public static final String USER_SETTINGS_DATABASE_NAME = "backendDatabse";
    /**
     * USER_LOGGED_NAME is the session preference file. The keys below are written together by
     * saveLoggedUser and read back by loadUserLogged.
     */
    public static final String USER_LOGGED_NAME = "userLogged";

    private String backendUrl;
    private String backendDatabaseName;
    public static final boolean DEBUG_MODE = false;
    public static final String BACKEND_DATABASE_NAME = "GSH_10";
    public static final String BACKEND_DATABASE_NAME_LIVE = "ExampleGroup";

    public static final String USER_LOGGED_IDENTIFIER_NAME = "userLoggedData";
    public static final String USER_LOGGED_LAST_LOGIN_NAME = "userlastloginname";
    public static final String USER_LOGGED_LAST_PASSWORD = "userlastpassword";
    public static final String USER_LOGGED_LAST_DATE = "userlastdate";
    public static final String USER_LOGGED_PARTNER_ID = "userpartnerid";
    public static final String USER_INFO_STATE = "userinfostate";
    public static final String USER_LOGGED_EMPLOYEE = "useremployee";

    public static final String ID_LEAD_DIRECTO = "id_lead_directo";
    public static final String ID_CLAIM_DIRECTO = "id_claim_directo";

    public static final String USER_LOGGED_BYUI = "userLoggedById";

    /**
     * Partner id of the logged user as returned by the backend; -1 when it is unknown or no one is
     * logged in.
     */
    private int partner_asociado_al_empleado;

    public static final int DEFAULT_DESCRIPTION_LENGTH = 10;
    public static final String DEFAULT_JSON_VALUE = "{}";
    public static final String GALLERY_FOLDER_NAME = "ExampleApp";

    private User loggedUser;
    /**
     * Credentials and device date from the last setLoggedUser call. Reloguear2 replays last_login
     * and last_password to log in again.
     */
    private String last_login="";
    private String last_password="";
    private String last_date="";
    private EmployeeModel employee;
    /**
     * Raw connection timestamp returned by the backend in setLoggedUser. It is empty after a
     * logout or a failed request, and then the date helpers fall back to the device clock.
     */
    private String hoy_segun_server="";
    /**
     * Markers for LOAD_MEMORY_STATE and for the USER_INFO_STATE preference. NOTSET means no saved
     * session, LOADED means a complete saved session (in preferences) or that loadUserLogged has
     * run (in memory), and INITIAL means memory has not been loaded yet.
     */
    private static int LOAD_MEMORY_NOTSET = 456;
    private static int LOAD_MEMORY_LOADED = 123;
    private static int LOAD_MEMORY_INITIAL = 0;
    private int LOAD_MEMORY_STATE = LOAD_MEMORY_INITIAL;

    /**
     * Signature model
     */
    private SignatureModel signatureModel;

    /**
     * Load settings
     * @param context Context
     */
    public void load(Context context) {
        // The context is stored first because every following step reads preferences through it.
        // loadUserSettings must run before the blacklist is built, since the blacklist uses
        // getBackendUrl.
        setContext(context);

        // Load user settings
        loadUserSettings();
        // Load user logged
        loadUserLogged();
        loadInstalledVersion();
        // Cache
        cacheManager = new CacheManagerWithSharedPreferences(context);
        // Excludes the backend's JSON-RPC call endpoint from the response cache; the path is
        // passed through StringHelper.escapeSlash twice before it is registered.
        cacheManager.addToBlackList(StringHelper.escapeSlash(StringHelper.escapeSlash(getBackendUrl() + "/web/dataset/call_kw")));
        cacheManager.addToBlackList(StringHelper.escapeSlash(StringHelper.escapeSlash(getBackendUrl() + "/web/dataset/call_kw")));
        cacheManager.addToBlackList(StringHelper.escapeSlash(StringHelper.escapeSlash(getBackendUrl() + "/web/dataset/call_kw")));
        cacheManager.addToBlackList(StringHelper.escapeSlash(StringHelper.escapeSlash(getBackendUrl() + "/web/dataset/call_kw")));
        cacheManager.addToBlackList(StringHelper.escapeSlash(StringHelper.escapeSlash(getBackendUrl() + "/web/dataset/call_kw")));

        // Offline cache
        offlineCacheManager = new CacheManagerWithSharedPreferences(context);
    }

    /**
     * Runs on every load, so values committed by saveUserSettings survive restarts. The built-in
     * URL and BACKEND_DATABASE_NAME_LIVE apply only when a key is absent.
     */
    public void loadUserSettings(){
        SharedPreferences settings = context.getSharedPreferences(USER_SETTINGS_NAME, Context.MODE_PRIVATE);
        // Saved values, else the defaults
        setBackendUrl(settings.getString(USER_SETTINGS_URL_NAME, "https://backend.example"));
        setBackendDatabaseName(settings.getString(USER_SETTINGS_DATABASE_NAME, BACKEND_DATABASE_NAME_LIVE));
    }


    /**
     * Checks for a complete saved session without touching memory. Only the LOADED marker written
     * by saveLoggedUser counts, and a missing key reads as NOTSET. It returns false before a
     * context is set, instead of failing.
     */
    public boolean isUserLoggedinPreferences(){
        if (context == null) return false;

        SharedPreferences settings = context.getSharedPreferences(USER_LOGGED_NAME, Context.MODE_PRIVATE);
        int info_state = settings.getInt(USER_INFO_STATE,LOAD_MEMORY_NOTSET);

        return info_state == LOAD_MEMORY_LOADED;

    }

    /**
     * Restores the session fields from preferences. With a NOTSET or missing marker, memory is
     * reset to the logged-out state. Otherwise each field is read on its own, and a user or
     * employee whose JSON is the default {} or fails to parse becomes null without affecting the
     * others. Either way LOAD_MEMORY_STATE ends as LOADED, so the lazy getters do not reload
     * again.
     */
    public void loadUserLogged(){
        SharedPreferences settings = context.getSharedPreferences(USER_LOGGED_NAME, Context.MODE_PRIVATE);
        String json = DEFAULT_JSON_VALUE;
        int info_state = settings.getInt(USER_INFO_STATE,LOAD_MEMORY_NOTSET);
        if (info_state == LOAD_MEMORY_NOTSET){
            // todo libera la memoria
            loggedUser = null;
            last_login = "";
            last_password = "";
            last_date = "";
            // -1 is the same "no partner" value that setLoggedUser uses when its lookup fails.
            partner_asociado_al_empleado = -1;
            employee = null;
        } else{
            try{
                json = settings.getString(USER_LOGGED_IDENTIFIER_NAME,DEFAULT_JSON_VALUE);
                if (json!=null&& !json.equals(DEFAULT_JSON_VALUE)){
                    loggedUser = (new Gson()).fromJson(json, User.class);
                }else{
                    loggedUser = null;
                }
            }catch(Exception ex){
                loggedUser = null;
            }
            last_login = settings.getString(USER_LOGGED_LAST_LOGIN_NAME,"");
            last_password = settings.getString(USER_LOGGED_LAST_PASSWORD,"");
            last_date = settings.getString(USER_LOGGED_LAST_DATE,"");
            partner_asociado_al_empleado = settings.getInt(USER_LOGGED_PARTNER_ID,-1);
            try{
                json = settings.getString(USER_LOGGED_EMPLOYEE,DEFAULT_JSON_VALUE);
                if (json!=null&& !json.equals(DEFAULT_JSON_VALUE)){
                    employee = (new Gson()).fromJson(json, EmployeeModel.class);
                }else{
                    employee = null;
                }
            }catch(Exception ex){
                employee = null;
            }

        }
        LOAD_MEMORY_STATE = LOAD_MEMORY_LOADED;
    }

    /**
     * Commits synchronously, then updates memory, so getBackendUrl sees the new value at once. The
     * cache blacklist built in load keeps the previous URL until load runs again.
     */
    public void saveUserSettings(String url, String databaseName){


        SharedPreferences settings = context.getSharedPreferences(USER_SETTINGS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // clear() drops any other key in the userSettings file before both values are written.
        editor.clear();
        editor.putString(USER_SETTINGS_URL_NAME, url).putString(USER_SETTINGS_DATABASE_NAME, databaseName);
        editor.commit();

        setBackendUrl(url);
        setBackendDatabaseName(databaseName);
    }

    /**
     * Check if this app has network connected
     * @return True if connected, false in otherwise
     */
    public boolean isNetworkConnected(){
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // disconnected; a network that is still connecting counts as connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();

        if (network != null && network.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    /**
     * Has the same key text as USER_LOGGED_LAST_DATE but lives in the separate USER_LOGGED_BYUI
     * file, so the two values never overwrite each other.
     */
    public static final String USER_LOGGED_LAST_UI_DATE = "userlastdate";

    /*
    * Si el dia de hoy es mayor que el last date
    *
    * */
    private boolean NecesarioLoginDiario(){

        String loadLoggedUserByUI_date = loadLoggedUserByUI();
        if(loadLoggedUserByUI_date.equals("")){
            return false;
        } else{
            return !loadLoggedUserByUI_date.equals(hoy_str());
        }

    }

    /**
     * Reads the date written by saveLoggedUserByUI; "" when none was stored.
     */
    private String loadLoggedUserByUI(){
        SharedPreferences settings = context.getSharedPreferences(USER_LOGGED_BYUI, Context.MODE_PRIVATE);
        return settings.getString(USER_LOGGED_LAST_UI_DATE,"");
    }

    /**
     * Writing an empty date is how a logout turns off the daily-login check.
     */
    public void clearLoggedUserByUI(){
        saveLoggedUserByUI("");

    }
    /**
     * Stamps today's device date as formatted by hoy_str, so that NecesarioLoginDiario can compare
     * strings directly.
     */
    public void setLoggedUserByUI(){
        saveLoggedUserByUI(hoy_str());
    }

    public void saveLoggedUserByUI(String date){
        SharedPreferences settings = context.getSharedPreferences(USER_LOGGED_BYUI, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();


        editor.putString(USER_LOGGED_LAST_UI_DATE, date);
        // apply writes asynchronously on API 9 and later; commit is the synchronous path for older
        // versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            editor.apply();
        }else{
            editor.commit();
        }

    }






    /**
     * Writes the whole session to the USER_LOGGED_NAME file after clearing it. The LOADED marker
     * is written only when all of these hold: a user exists, a login name is set, an employee is
     * present, and both the user and the employee serialise. If any of them fails, NOTSET is
     * written, and loadUserLogged discards the session on the next start even though the other
     * keys were written.
     */
    private void saveLoggedUser(){
        // Goes through getLoggedUser, which may reload from preferences if memory was never
        // loaded.
        User loggedUser1 = getLoggedUser();
        int info_state_int = LOAD_MEMORY_LOADED;
        String json = DEFAULT_JSON_VALUE;
        String employee_json = DEFAULT_JSON_VALUE;
        String login = "";
        String password;
        String date;
        SharedPreferences settings = context.getSharedPreferences(USER_LOGGED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();

        // In the logged-out case the default {} JSON and empty strings are written, so no login,
        // password or date remains in the file.
        if (loggedUser1==null||last_login.equals("")) {
            info_state_int = LOAD_MEMORY_NOTSET;
            password = "";
            date = "";
        } else{
            try{
                json = (new Gson()).toJson(loggedUser1);
            }catch(Exception ex){
                info_state_int = LOAD_MEMORY_NOTSET;
            }
            date = last_date;
            login = last_login;
            password = last_password;
        }

        editor.putString(USER_LOGGED_IDENTIFIER_NAME,json);
        editor.putString(USER_LOGGED_LAST_LOGIN_NAME, login);
        editor.putString(USER_LOGGED_LAST_PASSWORD, password);
        editor.putString(USER_LOGGED_LAST_DATE, date);
        editor.putInt(USER_LOGGED_PARTNER_ID,partner_asociado_al_empleado);
        if (employee!=null) {
            try{
                employee_json = (new Gson()).toJson(employee);
            }catch(Exception ex){
                info_state_int = LOAD_MEMORY_NOTSET;
            }
        } else{
            info_state_int = LOAD_MEMORY_NOTSET;
        }
        editor.putString(USER_LOGGED_EMPLOYEE,employee_json);
        editor.putInt(USER_INFO_STATE,info_state_int);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    /**
     * Loads from preferences on first use. A user object alone is not enough: its getJsonrpc()
     * must also be non-null.
     */
    public boolean isUserLogged(){
        if(LOAD_MEMORY_STATE!=LOAD_MEMORY_LOADED ){
            loadUserLogged();
        }
        if (loggedUser!=null&& loggedUser.getJsonrpc()!=null){
            return true;
        }
        return false;
    }

    public User getLoggedUser(){
        // Reloads only while memory is unloaded. Once loadUserLogged has run, a null user is
        // returned as is, without reading preferences again.
        if (loggedUser==null&&(LOAD_MEMORY_STATE!=LOAD_MEMORY_LOADED)){
            loadUserLogged();
        }
        return loggedUser;
    }

    /**
     * Records the login. For a non-empty login it makes three backend calls with the user's uid:
     * the connection date, the employee, and the user's partner id. Each call is caught on its
     * own, so a failure gives an empty date, a null employee or -1 without stopping the others,
     * and the session is saved in every case. An empty login leaves partner_asociado_al_empleado
     * unchanged.
     */
    public void setLoggedUser(User loggedUser, String last_login, String last_password) {

        this.loggedUser = loggedUser;
        this.last_login = last_login;
        this.last_password = last_password;
        // last_date is the device date as yyyy-MM-dd, not the server date.
        this.last_date = Configuration.hoy_str();

        // An empty login is the logout path: the server date and employee are cleared, and
        // saveLoggedUser will then write the NOTSET marker.
        if (last_login.equals("")) {
            hoy_segun_server = "";
            employee = null;
        } else{
         // For a real login, loggedUser and its getResult() must be non-null, or this line throws
         // before anything is saved.
         int id = loggedUser.getResult().getUid();
         Integer.valueOf(id);
         OpenERPJsonRPCClient client = OpenERPJsonRPCClient.getInstance();
            String fecha = "";
            {
                try {fecha = client.fecha_conexion_usuario(id);} catch (Exception ex){fecha = "";}

            }
            EmployeeModel empleado = null;
            {
                try {empleado = client.getEmployeebyId(id);} catch (Exception ex){empleado = null;}
            }
            employee = empleado;
            {
                try {
                    partner_asociado_al_empleado = client.getUserById(id).getPartner_id();
                } catch (Exception ex){partner_asociado_al_empleado = -1;}
            }
            // The timestamp is stored raw; get_hoy_segun_server parses it later.
            hoy_segun_server = fecha;
        }
        saveLoggedUser();
    }


    /**
     * Uses the same lazy read as the checklist getters: the field first, then the claim JSON, with
     * null when the JSON is absent or malformed.
     */
    public ClaimModel getCurrentClaimModel(){

        if (currentClaimModel==null) {

            SharedPreferences settings = context.getSharedPreferences(CURRENT_CLAIM_CACHE, Context.MODE_PRIVATE);

            String stringjson = settings.getString(CURRENT_CLAIM_CACHE,"");

            if (!stringjson.equals("")){
                try{
                    return (new Gson()).fromJson(stringjson,ClaimModel.class);
                } catch (Exception ex){
                    return null;
                }
            }
            return null;

        } else{
            return currentClaimModel;
        }
    }

    private static String CURRENT_CLAIM_CACHE = "CurrentClaimCache";

    /**
     * Also replaces the current partner with the claim's partner, which is persisted in its own
     * file. The claim must be non-null, because getPartner is called on it before anything is
     * written.
     */
    public void setCurrentClaimModel(ClaimModel currentClaimModel) {
        this.currentClaimModel = currentClaimModel;
        setCurrentPartnerModel(currentClaimModel.getPartner());

        SharedPreferences settings = context.getSharedPreferences(CURRENT_CLAIM_CACHE, Context.MODE_PRIVATE);
        String stringjson = "";
        try{
            stringjson = (new Gson()).toJson(currentClaimModel);
        } catch (Exception ex){

        }
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putString(CURRENT_CLAIM_CACHE,stringjson);
        editor.commit();

    }

    private static String CURRENT_PARTNER_CACHE = "CurrentPartnerCache";

    /**
     * Reads the partner lazily; a null partner saved by setCurrentPartnerModel comes back as null.
     */
    public PartnerModel getCurrentPartnerModel(){
        if (currentPartnerModel==null){
            SharedPreferences settings = context.getSharedPreferences(CURRENT_PARTNER_CACHE, Context.MODE_PRIVATE);
            String stringjson = settings.getString(CURRENT_PARTNER_CACHE,"");
            if (!stringjson.equals("")){
                try{
                    return (new Gson()).fromJson(stringjson,PartnerModel.class);
                } catch (Exception ex){
                    return null;
                }
            }
            return null;
        } else{
            return currentPartnerModel;
        }
    }

    /**
     * Overwrites the partner file with this model's JSON and commits synchronously.
     * setCurrentClaimModel calls it too.
     */
    public void setCurrentPartnerModel(PartnerModel currentPartnerModel) {
        this.currentPartnerModel = currentPartnerModel;

        SharedPreferences settings = context.getSharedPreferences(CURRENT_PARTNER_CACHE, Context.MODE_PRIVATE);
        String stringjson = "";
        try{
            stringjson = (new Gson()).toJson(currentPartnerModel);
        } catch (Exception ex){

        }
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putString(CURRENT_PARTNER_CACHE,stringjson);
        editor.commit();

    }

    /**
     * Getters and setters
     */
    public CacheManagerWithSharedPreferences getCacheManager() {
        return cacheManager;
    }

    public CacheManagerWithSharedPreferences getOfflineCacheManager() {
        return offlineCacheManager;
    }

    public CacheManagerWithSharedPreferences getBackupCacheManager() {
        return backupCacheManager;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Every preference access in the class uses this context; until load or this setter runs it is
     * null.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public OrderModel getCurrentOrderModel() {
        return currentOrderModel;
    }

    public void setCurrentOrderModel(OrderModel currentOrderModel) {
        this.currentOrderModel = currentOrderModel;
    }

    public String getBackendUrl() {
        return backendUrl;
    }

    public void setBackendUrl(String backendUrl) {
        this.backendUrl = backendUrl;
    }

    public String getBackendDatabaseName() {
        return backendDatabaseName;
    }

    public void setBackendDatabaseName(String backendDatabaseName) {
        this.backendDatabaseName = backendDatabaseName;
    }

    public EmployeeModel getEmployee() {
        // Follows the same lazy rule as getLoggedUser: preferences are read at most once per
        // unloaded state.
        if (employee==null&&(LOAD_MEMORY_STATE!=LOAD_MEMORY_LOADED)){
            loadUserLogged();
        }

        return employee;
    }

    public SignatureModel getSignatureModel() {
        return signatureModel;
    }

    public void setSignatureModel(SignatureModel signatureModel) {
        this.signatureModel = signatureModel;
    }

    public void setPartner_asociado_al_empleado(int partner_asociado_al_empleado) {
        this.partner_asociado_al_empleado = partner_asociado_al_empleado;
    }

    public int getPartner_asociado_al_empleado() {
        return partner_asociado_al_empleado;
    }

    /**
     * Reads versionCode and versionName of this app's own package. On any failure it falls back to
     * 0 and "no version", so the getters always have a value.
     */
    private void loadInstalledVersion(){
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installed_version_code = pInfo.versionCode;
            installed_version_name = pInfo.versionName;
        } catch(Exception ex) {installed_version_code = 0; installed_version_name = "no version";}

    }

    public int get_installed_version_code() {return installed_version_code;}

    public String get_installed_version_name() {return installed_version_name;}



    private int installed_version_code;
    private String installed_version_name;

    /**
     * Formats in the device's default time zone as yyyy-MM-dd, building a new formatter on each
     * call because SimpleDateFormat keeps mutable state.
     */
    public static String fech_str(Date d){
        DateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        return datef.format(d);
    }

    /**
     * Gives the calendar day of d as seen in the given zone. The instant is printed as wall-clock
     * time in timezone, that text is parsed back in the default zone, and the day is taken from
     * the result. For example, 23:30 UTC viewed from a zone two hours ahead prints 01:30, so the
     * next day is returned. An unknown zone id makes TimeZone.getTimeZone fall back to GMT.
     */
    public static String fech_str(Date d, String timezone){
        DateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        datef.setTimeZone(TimeZone.getTimeZone(timezone));
        String datestr = datef.format(d);
        datef.setTimeZone(TimeZone.getDefault());
        Date d1 = new Date();
        try{d1 = datef.parse(datestr);} catch(ParseException e){d1 = new Date();}
        return fech_str(d1);
    }

    /**
     * Today as seen by the device clock and default time zone, in yyyy-MM-dd.
     */
    public static String hoy_str(){
        return fech_str(new Date());
    }

    public Boolean Es_Fecha_Conexion_Coherente(){
        // The connection date is always considered coherent
        boolean resultado;
        String get_hoy = get_hoy_segun_server();
        String hoy_str = hoy_str();


        resultado = true;
        return resultado;
    }

    /**
     * Reduces the stored server timestamp to its yyyy-MM-dd day. When the timestamp is empty or
     * does not match the parse pattern, the device's current day is used instead.
     */
    public String get_hoy_segun_server(){
        DateFormat datef = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat datef2 = new SimpleDateFormat("yyyy-MM-dd");

        Date fecha_conexion = new Date();
        try{fecha_conexion = datef.parse(hoy_segun_server);} catch(ParseException e){fecha_conexion = new Date();}

        return datef2.format(fecha_conexion);


    }

    /**
     * Adds one day with Calendar, so months and years roll over; the last day of a month gives the
     * first day of the next. If parsing failed, the result would be the device's today rather than
     * tomorrow.
     */
    public String get_mañana_segun_server(){
        DateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String hoy_segunserver = get_hoy_segun_server();
        Date fecha_conexion = new Date();
        try{
            c.setTime(datef.parse(hoy_segunserver));
            c.add(Calendar.DAY_OF_MONTH,1);
            fecha_conexion = datef.parse(datef.format(c.getTime()));
        } catch(ParseException e){fecha_conexion = new Date();}

        return datef.format(fecha_conexion);
    }


    /**
     * First day of the server month, as yyyy-MM-dd on the main path.
     */
    public String get_inicio_mes_actual_segun_server(){
        Calendar c = Calendar.getInstance();
        DateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        try{
            c.setTime(datef.parse(get_hoy_segun_server()));
            c.set(Calendar.DAY_OF_MONTH, 1);
            d = datef.parse(datef.format(c.getTime()));
        }catch(ParseException e){

            // This fallback builds the string by hand without zero padding, so in March it gives
            // year-3-1, while the main path gives year-03-01.
            c.setTime(new Date());
            c.set(Calendar.DAY_OF_MONTH,1);
            // Calendar.MONTH counts from 0, hence the +1 for the printed month.
            int mes = c.get(Calendar.MONTH)+1;
            return Integer.toString(c.get(Calendar.YEAR)) +"-"+ Integer.toString(mes) +"-"+Integer.toString(1);
        }
        return datef.format(d);
    }

    /**
     * Sets the day to the month's last day, calling Utility.ultimo_dia_mes with the year and the
     * 1-based month.
     */
    public String get_fin_mes_actual_segun_server(){
        Calendar c = Calendar.getInstance();
        DateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        try {
            c.setTime(datef.parse(get_hoy_segun_server()));
            c.set(Calendar.DAY_OF_MONTH,Utility.ultimo_dia_mes(c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1));
            d = datef.parse(datef.format(c.getTime()));
        } catch(ParseException e){

            c.setTime(new Date());
            int mes = c.get(Calendar.MONTH)+1;
            int año = c.get(Calendar.YEAR);
            // Like the start-of-month fallback, this hand-built string has no zero padding.
            return     Integer.toString(año) +"-"+ Integer.toString(mes) +"-"+Integer.toString(Utility.ultimo_dia_mes(año,mes));
        }
        return datef.format(d);
    }

    /**
     * Moves to the next month, then to day 1. Calendar.add clamps the day when the target month is
     * shorter, and the day is reset to 1 afterwards anyway.
     */
    public String get_inicio_mes_siguiente_segun_server(){
        Calendar c = Calendar.getInstance();
        DateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        try{
            c.setTime(datef.parse(get_hoy_segun_server()));
            c.add(Calendar.MONTH, 1);
            c.set(Calendar.DAY_OF_MONTH, 1);
            d = datef.parse(datef.format(c.getTime()));
        }catch(ParseException e){
            c.setTime(new Date());
            c.add(Calendar.MONTH, 1);
            c.set(Calendar.DAY_OF_MONTH,1);
            int mes = c.get(Calendar.MONTH)+1;
            return Integer.toString(c.get(Calendar.YEAR)) +"-"+ Integer.toString(mes) +"-"+Integer.toString(1);
        }
        return datef.format(d);
    }

    /**
     * The month is advanced before the last day is looked up. From the 31st of a month followed by
     * a 30-day month, add first clamps to the 30th, then the day is set to the new month's last
     * day.
     */
    public String get_fin_mes_siguiente_segun_server(){
        Calendar c = Calendar.getInstance();
        DateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        try {
            c.setTime(datef.parse(get_hoy_segun_server()));
            c.add(Calendar.MONTH, 1);
            c.set(Calendar.DAY_OF_MONTH,Utility.ultimo_dia_mes(c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1));
            d = datef.parse(datef.format(c.getTime()));
        } catch(ParseException e){


            c.setTime(new Date());

            c.add(Calendar.MONTH, 1);
            int mes = c.get(Calendar.MONTH)+1;
            int año = c.get(Calendar.YEAR);
            return     Integer.toString(año) +"-"+ Integer.toString(mes) +"-"+Integer.toString(Utility.ultimo_dia_mes(año,mes));
        }
        return datef.format(d);
    }

    /**
     * Empties the response cache, so load must have built cacheManager first. It then overwrites
     * the session with an empty placeholder user and empty credentials, which makes setLoggedUser
     * skip the backend and saveLoggedUser write NOTSET. Finally it clears the UI login date, so
     * NecesarioLoginDiario returns false afterwards.
     */
    public void logout() {

        // Limpia el caché!
        cacheManager = getCacheManager(); cacheManager.invalidateAll();

        // Limpia el loggue del Sistema Operativo!
        setLoggedUser(new User(new UserParams()), "", "");
        clearLoggedUserByUI();
    }


    /**
     * Silent re-login: returns null when a daily login is required, otherwise the result of
     * Reloguear2.
     */
    public User Reloguear() {
        if (this.NecesarioLoginDiario()){
            return null;
        } else{
            return Reloguear2();
        }
    }
    /**
     * Loads memory only when preferences hold a complete session, then logs in with the saved
     * credentials. It returns null when memory is unloaded, when either credential is empty, or
     * when the login throws, because exceptions are swallowed. It does not call setLoggedUser, so
     * the returned user is not saved here.
     */
    public User Reloguear2(){
        User user = null;

        try {

            if(LOAD_MEMORY_STATE!=LOAD_MEMORY_LOADED ){
                if (isUserLoggedinPreferences()) loadUserLogged();
            }

            if (LOAD_MEMORY_STATE==LOAD_MEMORY_LOADED &&!last_login.equals("")&&!last_password.equals("")){
                user = Loguear(last_login, last_password);
            } else { // si no fue anteriormente loggeado, no te llevo a logguear

            }
        }catch(Exception exception){
        }

        return user;

    }

    /**
     * Delegates to the JSON-RPC client; ResourceNotFoundException and UnauthorizedException reach
     * the caller unchanged.
     */
    public User Loguear(String login, String password) throws ResourceNotFoundException, UnauthorizedException{
        OpenERPJsonRPCClient client = OpenERPJsonRPCClient.getInstance();
        return client.login(login,password);
    }

    /**
     * Per-id cache: the key is CHECKLIST_CACHE_ID followed by the id, so id 42 is stored under
     * Checklistcacheid42.
     */
    private static String CHECKLIST_CACHE = "ChecklistCache";
    private static String CHECKLIST_CACHE_ID = "Checklistcacheid";

    public ChecklistModel getChecklistenCache(int id) {

        SharedPreferences settings = context.getSharedPreferences(CHECKLIST_CACHE, Context.MODE_PRIVATE);
        String stringjson = settings.getString(CHECKLIST_CACHE_ID+Integer.toString(id),"");
        if (!stringjson.equals("")) {
            try {
                return (new Gson()).fromJson(stringjson, ChecklistModel.class);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;

    }

    /**
     * Because clear() runs before the put, the file holds only the most recently stored checklist,
     * and reading any other id afterwards returns null.
     */
    public void setChecklistenCache(ChecklistModel model) {
        int id = model.getId();


        SharedPreferences settings = context.getSharedPreferences(CHECKLIST_CACHE, Context.MODE_PRIVATE);
        String stringjson = "";
        try {
            stringjson = (new Gson()).toJson(model);
        } catch (Exception ex) {

        }
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putString(CHECKLIST_CACHE_ID+Integer.toString(id), stringjson);
        editor.commit();
    }

    /**
     * Uses the same per-id scheme as the checklist cache. In addition, SALEORDER_CACHE_ID on its
     * own is an int key holding the id of the stored order, where 0 means none.
     */
    private static String SALEORDER_CACHE = "SaleOrderCache";
    private static String SALEORDER_CACHE_ID = "SaleOrdercacheid";

    public Saleordercachemodel getSaleorderenCache(int id) {
        SharedPreferences settings = context.getSharedPreferences(SALEORDER_CACHE, Context.MODE_PRIVATE);
        String stringjson = settings.getString(SALEORDER_CACHE_ID+Integer.toString(id),"");
        if (!stringjson.equals("")) {
            try {
                return (new Gson()).fromJson(stringjson, Saleordercachemodel.class);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Removes this order's JSON and the stored-id key, so Saleorderencache returns 0 afterwards
     * whatever else remains in the file.
     */
    public void limpiaSaleorderencache(Saleordercachemodel model) {
        int id = model.getId();


        SharedPreferences settings = context.getSharedPreferences(SALEORDER_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(SALEORDER_CACHE_ID+Integer.toString(id));
        editor.remove(SALEORDER_CACHE_ID);
        editor.commit();
    }


    /**
     * Id of the sale order last stored by setSaleordernenCache; 0 when nothing is stored or after
     * either clean method.
     */
    public int Saleorderencache(){
        SharedPreferences settings = context.getSharedPreferences(SALEORDER_CACHE, Context.MODE_PRIVATE);
        return settings.getInt(SALEORDER_CACHE_ID,0);
    }



    /**
     * Wipes every entry in the sale order file and writes 0 explicitly under the stored-id key.
     */
    public void limpiaSaleorderencache() {



        SharedPreferences settings = context.getSharedPreferences(SALEORDER_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putInt(SALEORDER_CACHE_ID, 0);
        editor.commit();
    }


    /**
     * Replaces the whole file with this order: its JSON goes under the per-id key and its id under
     * the plain key, so getSaleorderenCache(Saleorderencache()) returns it.
     */
    public void setSaleordernenCache(Saleordercachemodel model) {
        int id = model.getId();

        SharedPreferences settings = context.getSharedPreferences(SALEORDER_CACHE, Context.MODE_PRIVATE);
        String stringjson = "";
        try {
            stringjson = (new Gson()).toJson(model);
        } catch (Exception ex) {

        }
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putString(SALEORDER_CACHE_ID+Integer.toString(id), stringjson);
        editor.putInt(SALEORDER_CACHE_ID, model.getId());
        editor.commit();
    }

    private static String CURRENT_SALEORDERPARAMETERS = "CurrentSaleOrderParameters";
    private Bundle currentsaleorderparameters;
    /**
     * Persists the bundle as Gson JSON under a key equal to its file name; clear() removes any
     * previously saved parameters first.
     */
    public void setCurrentSaleOrderParameters(Bundle model) {


        SharedPreferences settings = context.getSharedPreferences(CURRENT_SALEORDERPARAMETERS, Context.MODE_PRIVATE);
        String stringjson = "";
        try {
            stringjson = (new Gson()).toJson(model);
        } catch (Exception ex) {

        }
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putString(CURRENT_SALEORDERPARAMETERS, stringjson);
        editor.commit();
    }

    /**
     * Returns null when nothing was saved or when Gson cannot rebuild a Bundle from the stored
     * JSON.
     */
    public Bundle getCurrentSaleOrderParameters(){
        if (currentsaleorderparameters==null){
            SharedPreferences settings = context.getSharedPreferences(CURRENT_SALEORDERPARAMETERS, Context.MODE_PRIVATE);
            String stringjson = settings.getString(CURRENT_SALEORDERPARAMETERS,"");
            if (!stringjson.equals("")){
                try{
                    return (new Gson()).fromJson(stringjson,Bundle.class);
                } catch (Exception ex){
                    return null;
                }
            }
            return null;
        } else{
            return currentsaleorderparameters;
        }
    }

}
