package com.telmelio.servihogar.comm;

import android.location.Location;
import android.util.Log;

import com.telmelio.android.core.comm.GsonFactory;
import com.telmelio.android.core.comm.jsonrpc.JSONRPCClient;
import com.telmelio.android.core.comm.jsonrpc.JSONRPCObject;
import com.telmelio.android.core.exceptions.CacheEntryNotFound;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.android.core.memory.CacheManagerWithSharedPreferences;
import com.telmelio.android.core.util.StringHelper;
import com.telmelio.servihogar.model.AbstractJSONRPCParams;
import com.telmelio.servihogar.model.Attachment;
import com.telmelio.servihogar.model.AttachmentParams;
import com.telmelio.servihogar.model.AttachmentResultRecord;
import com.telmelio.servihogar.model.Checklist;
import com.telmelio.servihogar.model.ChecklistDataManage;
import com.telmelio.servihogar.model.ChecklistDataManageParams;
import com.telmelio.servihogar.model.ChecklistParams;
import com.telmelio.servihogar.model.ChecklistResultRecord;
import com.telmelio.servihogar.model.Checklistequipment;
import com.telmelio.servihogar.model.ChecklistequipmentParams;
import com.telmelio.servihogar.model.ChecklistequipmentResultRecord;
import com.telmelio.servihogar.model.Checklistequipmentline;
import com.telmelio.servihogar.model.ChecklistequipmentlineDataManage;
import com.telmelio.servihogar.model.ChecklistequipmentlineDataManageParams;
import com.telmelio.servihogar.model.ChecklistequipmentlineParams;
import com.telmelio.servihogar.model.ChecklistequipmentlineResultRecord;
import com.telmelio.servihogar.model.Claim;
import com.telmelio.servihogar.model.ClaimDataManage;
import com.telmelio.servihogar.model.ClaimDataManageParams;
import com.telmelio.servihogar.model.ClaimParams;
import com.telmelio.servihogar.model.ClaimResultRecord;
import com.telmelio.servihogar.model.Employee;
import com.telmelio.servihogar.model.EmployeeParams;
import com.telmelio.servihogar.model.EmployeeResultRecord;
import com.telmelio.servihogar.model.FunctionDataManage;
import com.telmelio.servihogar.model.FunctionDataManageParams;
import com.telmelio.servihogar.model.InspectionType;
import com.telmelio.servihogar.model.InspectionTypeParams;
import com.telmelio.servihogar.model.InspectionTypeResultRecord;
import com.telmelio.servihogar.model.InspectionValue;
import com.telmelio.servihogar.model.InspectionValueParams;
import com.telmelio.servihogar.model.InspectionValueResultRecord;
import com.telmelio.servihogar.model.JSONRPCDataManageKwargsParams;
import com.telmelio.servihogar.model.Lead;
import com.telmelio.servihogar.model.LeadParams;
import com.telmelio.servihogar.model.LeadResultRecord;
import com.telmelio.servihogar.model.Maintenance;
import com.telmelio.servihogar.model.MaintenanceParams;
import com.telmelio.servihogar.model.MaintenanceResultRecord;
import com.telmelio.servihogar.model.Message;
import com.telmelio.servihogar.model.MessageDataManage;
import com.telmelio.servihogar.model.MessageDataManageParams;
import com.telmelio.servihogar.model.MessageParams;
import com.telmelio.servihogar.model.MessageParamsDictionary;
import com.telmelio.servihogar.model.MessageResultRecord;
import com.telmelio.servihogar.model.Order;
import com.telmelio.servihogar.model.OrderAndLines;
import com.telmelio.servihogar.model.OrderAndLinesParams;
import com.telmelio.servihogar.model.OrderLine;
import com.telmelio.servihogar.model.OrderLineParams;
import com.telmelio.servihogar.model.OrderLineResultRecord;
import com.telmelio.servihogar.model.OrderParams;
import com.telmelio.servihogar.model.OrderResultRecord;
import com.telmelio.servihogar.model.Partner;
import com.telmelio.servihogar.model.PartnerLocation;
import com.telmelio.servihogar.model.PartnerLocationDataManage;
import com.telmelio.servihogar.model.PartnerLocationManageParams;
import com.telmelio.servihogar.model.PartnerLocationParams;
import com.telmelio.servihogar.model.PartnerLocationResultRecord;
import com.telmelio.servihogar.model.PartnerParams;
import com.telmelio.servihogar.model.PartnerResultRecord;
import com.telmelio.servihogar.model.PhotoClaim;
import com.telmelio.servihogar.model.PhotoClaimDataManage;
import com.telmelio.servihogar.model.PhotoClaimDataManageParams;
import com.telmelio.servihogar.model.PhotoClaimParams;
import com.telmelio.servihogar.model.PhotoClaimResultRecord;
import com.telmelio.servihogar.model.Product;
import com.telmelio.servihogar.model.ProductParams;
import com.telmelio.servihogar.model.ProductResult;
import com.telmelio.servihogar.model.ProductResultRecord;
import com.telmelio.servihogar.model.SaleorderDataManage;
import com.telmelio.servihogar.model.SaleorderDataManageParams;
import com.telmelio.servihogar.model.SaleorderlineDataManage;
import com.telmelio.servihogar.model.SaleorderlineDataManageParams;
import com.telmelio.servihogar.model.User;
import com.telmelio.servihogar.model.UserContextWithParams;
import com.telmelio.servihogar.model.UserParams;
import com.telmelio.servihogar.model.UserQueryParams;
import com.telmelio.servihogar.model.UserQuery;
import com.telmelio.servihogar.model.UserResult;
import com.telmelio.servihogar.model.UserQueryResult;
import com.telmelio.servihogar.model.UserQueryResultRecord;
import com.telmelio.servihogar.model.ui.AttachmentModel;
import com.telmelio.servihogar.model.ui.ChecklistModel;
import com.telmelio.servihogar.model.ui.ChecklistequipmentModel;
import com.telmelio.servihogar.model.ui.ChecklistequipmentlineModel;
import com.telmelio.servihogar.model.ui.ChecklistequipmentlineResolutionModel;
import com.telmelio.servihogar.model.ui.ClaimCreateModel;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.model.ui.ClaimResolutionModel;
import com.telmelio.servihogar.model.ui.ClaimStateModel;
import com.telmelio.servihogar.model.ui.EmployeeModel;
import com.telmelio.servihogar.model.ui.InspectionTypeModel;
import com.telmelio.servihogar.model.ui.InspectionValueModel;
import com.telmelio.servihogar.model.ui.LeadModel;
import com.telmelio.servihogar.model.ui.MaintenanceModel;
import com.telmelio.servihogar.model.ui.MessageModel;
import com.telmelio.servihogar.model.ui.OrderLineModel;
import com.telmelio.servihogar.model.ui.OrderModel;
import com.telmelio.servihogar.model.ui.PartnerLocationCreateModel;
import com.telmelio.servihogar.model.ui.PartnerLocationModel;
import com.telmelio.servihogar.model.ui.PartnerModel;
import com.telmelio.servihogar.model.ui.PhotoClaimCreateModel;
import com.telmelio.servihogar.model.ui.PhotoClaimModel;
import com.telmelio.servihogar.model.ui.ProductModel;
import com.telmelio.servihogar.model.ui.UserModel;
import com.telmelio.servihogar.model.uicache.Saleordercachemodel;
import com.telmelio.servihogar.model.uicache.SaleorderlinecacheModel;
import com.telmelio.servihogar.util.ClaimState;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.HelperObject;
import com.telmelio.servihogar.util.srvhGsonFactory;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Extends JSONRPCClient. Its post(url, type, input) does the exchange that post_sr calls, and its
 * factory field supplies the Gson instances post_sr uses to write replies into the caches and read
 * them back.
 */
public class OpenERPJsonRPCClient extends JSONRPCClient {

    public static final String TAG = "OpenERPJsonRPCClient";
    /**
     * Set once by getInstance and never cleared in this class, so the instance and the cache flag
     * chosen for it last for the whole process.
     */
    private static OpenERPJsonRPCClient instance;
    /**
     * Millisecond timestamp used as the entry key of every online cache call in this class, and
     * as the name of the offline cache, whose entries are keyed by request. post_sr
     * renews it, and the selective invalidators address entries under its current value only.
     * Changing it changes which stored entries are read or blanked.
     */
    long last = 0;

    /**
     * Constructors are private so instances come only from getInstance, which uses only the
     * factory-and-cache form.
     */
    private OpenERPJsonRPCClient() {
        super();
    }

    private OpenERPJsonRPCClient(boolean cache) {
        super(cache);
    }

    private OpenERPJsonRPCClient(GsonFactory factory, boolean cache) {
        super(factory, cache);
    }

    /**
     * Lazy singleton, not synchronized. The backend URL at the first call fixes the constructor
     * for the life of the process. Both get srvhGsonFactory; a URL starting with "https"
     * (case-sensitive) gets the cache flag true, anything else false. Changing the URL later does
     * not rebuild the instance.
     */
    public static OpenERPJsonRPCClient getInstance() {

        if (instance == null) {
            // Configuration must already hold a backend URL by the first call, because its value
            // is dereferenced here without a null check.
            if (Configuration.getInstance().getBackendUrl().startsWith("https")) {
                instance = new OpenERPJsonRPCClient(new srvhGsonFactory(), true);
            } else {
                instance = new OpenERPJsonRPCClient(new srvhGsonFactory(), false);
            }
        }

        return instance;

    }



    /**
     * Authenticates against the configured database name. skipCacheRead true keeps a cached
     * authentication reply from being reused. The exact message "Unexpected response received" is
     * turned into UnauthorizedException; any other ResourceNotFoundException passes through. A
     * null reply becomes ResourceNotFoundException. So a normal return is never null, and by then
     * the user and credentials are stored in Configuration.
     */
    public User login(String username, String password) throws ResourceNotFoundException, UnauthorizedException {

        User user = null;

        Configuration configuration = Configuration.getInstance();

        UserParams userParams = new UserParams();

        // The database name always comes from Configuration, so the caller only supplies the two
        // credentials; targeting another database means changing the configuration before this
        // call.
        userParams.setDb(Configuration.getInstance().getBackendDatabaseName());
        userParams.setLogin(username);
        userParams.setPassword(password);

        User userQuery = new User(userParams);

         try {
             // This call goes through post, so an UnauthorizedException here first triggers
             // Configuration.Reloguear and one retry before anything reaches the catch below; only
             // ResourceNotFoundException is caught and mapped.
             user = post("/web/session/authenticate", User.class, userQuery, true);
         } catch (ResourceNotFoundException ex) {
             if ("Unexpected response received".equals(ex.getMessage())) {
                 throw new UnauthorizedException("Usuario/Password incorrecto");
             } else {
                 throw ex;
             }
         }

        if (user != null) {
            configuration.setLoggedUser(user, username, password);
            Log.i(TAG, "User logged as: " + user.getResult().getUsername());
        }else {
            throw new ResourceNotFoundException("Imposible conectar al servidor. ¿Está la red conectada?");
        }

        return user;

    }



    // Obtiene la fecha de conexión, en la zona horaria del usuario, dado el id
    public String fecha_conexion_usuario(int id) throws ResourceNotFoundException, UnauthorizedException {
        // getUserById returns null for an id that matches no user, so the id must exist or
        // getNow_tz is called on null. The call goes through getInstance, which is this same
        // object once the singleton exists.
        UserModel usuario = OpenERPJsonRPCClient.getInstance().getUserById(id);
        return usuario.getNow_tz();
    }



    public List<ClaimModel> getClaims() throws ResourceNotFoundException, UnauthorizedException {

        // Delegates with a fresh ClaimParams to which nothing is added here, so any filter, fields
        // or sort come from that class's own defaults. The logged-user check then happens in the
        // overload.
        ClaimParams claimParams = new ClaimParams();

        return getClaims(claimParams);

    }


    /**
     * Fetches claims with one search_read, then enriches each one in turn with the claim's
     * partner, that partner's administrator, the partner's commercial user, that user's own
     * partner, and the claim's employees. Each lookup is a separate request through the cache, so
     * one claim can cost up to five more requests. Claims with a null partner_id, or whose partner
     * lookup returns no record, are left out of the result. getClaims_opt builds the same models
     * with a fixed number of batched requests.
     */
    public List<ClaimModel> getClaims(ClaimParams claimParams) throws ResourceNotFoundException, UnauthorizedException {

        // Fails with IllegalStateException before any request is built when no user is logged.
        if (!Configuration.getInstance().isUserLogged()) {
            Log.e(TAG, "The user is not logged, illegal state, before call to retrieve data to the server an user should be logged.");
            throw new IllegalStateException();
        }

        Claim claimsQuery = new Claim(claimParams);

        claimsQuery.getParams().setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        claimsQuery.getParams().setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        // Two-argument post: within the same cache period an identical query is answered from the
        // cache, so changes made elsewhere show only after the entry is cleared or the timestamp
        // renews.
        Claim claims = post("/web/dataset/search_read", Claim.class, claimsQuery);

        List<ClaimModel> claimsModel = new ArrayList<ClaimModel>();

        for (ClaimResultRecord claimResultRecord : claims.getResult().getRecords()) {

            Partner partner;
            List<EmployeeModel> employees;
            List<PartnerResultRecord> partnerResultRecords;
            PartnerResultRecord partnerResultRecord;
            EmployeeParams employeeParams;
            UserModel usuarioComercial;
            PartnerResultRecord administradorResultRecord;
            PartnerResultRecord comercialResultRecord;

            // Add the information of the contact person linked to the claim
            if (claimResultRecord.getPartner_id() != null) {
                // Ids in the tuple arrive as Double after JSON parsing. The cast to double and
                // then to int unboxes and truncates, e.g. 42.0 becomes 42. Element 0 of the tuple
                // is the id.
                partner = getPartnerById((int) (double) claimResultRecord.getPartner_id().get(0));

                if (partner.getResult().getRecords() != null && partner.getResult().getRecords().size() > 0) {
                    // A count above one only logs a warning; processing continues with the record
                    // at index 0.
                    if (partner.getResult().getRecords().size() > 1) {
                        Log.w(TAG, "Received more than 1 partner for the claim [" + claimResultRecord.toString() + "], returning zero");
                    }

                    partnerResultRecord = partner.getResult().getRecords().get(0);

                    // objectTuple_id reads the id from the administrador_id field. A value of 0 or
                    // below is treated as no administrator and saves the extra partner request.
                    int administrador_id = HelperObject.objectTuple_id(partnerResultRecord.getAdministrador_id());
                    if (administrador_id>0) {
                        partnerResultRecords  =  getPartnerById(administrador_id).getResult().getRecords();
                        if (partnerResultRecords != null && partnerResultRecords.size() > 0) {
                            administradorResultRecord = partnerResultRecords.get(0);
                        }  else {
                            administradorResultRecord = null;
                        }
                    } else {
                        administradorResultRecord = null;
                    }



                    // user_id refers to a user, not a partner, so reaching the commercial's
                    // partner record takes two requests: getUserById for the user, then
                    // getPartnerById on that user's partner_id. A missing user, a partner id of 0
                    // or below, or an empty reply each leave the commercial as null.
                    int usuario_comercial_id = HelperObject.objectTuple_id(partnerResultRecord.getUser_id());
                    if (usuario_comercial_id>0) {
                        usuarioComercial = getUserById(usuario_comercial_id);
                        if (usuarioComercial != null) {
                            int socioComercial_id = usuarioComercial.getPartner_id();
                            if (socioComercial_id > 0) {
                                partnerResultRecords  =  getPartnerById(socioComercial_id).getResult().getRecords();
                                if (partnerResultRecords != null && partnerResultRecords.size() > 0) {
                                    comercialResultRecord = partnerResultRecords.get(0);
                                } else {
                                    comercialResultRecord = null;
                                }
                            } else {
                                comercialResultRecord = null;
                            }


                        } else {
                            comercialResultRecord = null;
                        }

                    } else {
                        comercialResultRecord = null;
                    }

                    if (claimResultRecord.getEmployee_ids() != null) {
                        Object[] object = claimResultRecord.getEmployee_ids();

                        // The ids are received as doubles, they are converted to integers in place
                        for (int i = 0; i < object.length; i++) {
                            // Writes the converted Integer back into the array slot, replacing the
                            // Double, before the ids are used in the domain below.
                            object[i] = (int) (double) object[i];// Autoboxing
                        }

                        employeeParams = new EmployeeParams();
                        // An 'in' condition on the id list fetches all employees of this claim in
                        // one request.
                        Object[][] employee_objs = {{"id", "in", claimResultRecord.getEmployee_ids()}};
                        employeeParams.setDomain(employee_objs);

                        employees = getEmployee(employeeParams);

                    } else {
                        employees  =  null;
                    }

                    // The administrador and comercial records may be null, and employees is null
                    // when the claim lists no employee ids; ClaimModel receives them as they are.
                    ClaimModel claimModel = new ClaimModel(claimResultRecord, partnerResultRecord, administradorResultRecord, comercialResultRecord, employees);


                    claimsModel.add(claimModel);
                }
            }

        }

        return claimsModel;
   }

    /**
     * Builds the same ClaimModel list as getClaims with five requests whatever the number of
     * claims: the claim search, one partner search for all claim partners, one user search for
     * their commercial users, one partner search covering both administrators and the users'
     * partners, and one employee search. The replies are then matched back to each claim by id in
     * memory. Unlike getClaims, a claim whose partner_id is set but whose partner is not returned
     * is still kept with a null partner record, and a claim's employee list is empty rather than
     * null.
     */
    public List<ClaimModel> getClaims_opt(ClaimParams claimParams) throws ResourceNotFoundException, UnauthorizedException {

        if (!Configuration.getInstance().isUserLogged()) {
            Log.e(TAG, "The user is not logged, illegal state, before call to retrieve data to the server an user should be logged.");
            throw new IllegalStateException();
        }

        Claim claimsQuery = new Claim(claimParams);

        claimsQuery.getParams().setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        claimsQuery.getParams().setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        Claim claims = post("/web/dataset/search_read", Claim.class, claimsQuery);

        List<ClaimModel> claimsModel = new ArrayList<ClaimModel>();

        // Ids are collected as found, so ids shared by several claims appear more than once in the
        // 'in' lists sent below.
        List<Integer> partners_ids = new ArrayList<Integer>();
        List<Integer> employee_ids = new ArrayList<Integer>();
        List<Integer> administrador_partners_ids = new ArrayList<Integer>();
        List<Integer> usuarios_comerciales_ids = new ArrayList<Integer>();

        //Obtenemos las listas de ids que se van a consultar en el Backend
        for (ClaimResultRecord claimResultRecord : claims.getResult().getRecords()) {
            // Add the information of the contact person linked to the claim
            if (claimResultRecord.getPartner_id() != null) {
                // Same Double-to-int conversion as in getClaims; only the first tuple element, the
                // id, is kept.
                partners_ids.add((int) (double) claimResultRecord.getPartner_id().get(0));
            }
            if (claimResultRecord.getEmployee_ids() != null) {
                for (Object object1 : claimResultRecord.getEmployee_ids()) {
                    employee_ids.add((int) (double) object1);// Autoboxing
                }
            }
        }
        // Consulta de todos los partners
        Partner partners = getPartnerByIds(partners_ids);

        // Ids of 0 or below from objectTuple_id are left out, so only ids above 0 reach the next
        // queries.
        for (PartnerResultRecord partnerResultRecord : partners.getResult().getRecords()) {
            int administrador_id = HelperObject.objectTuple_id(partnerResultRecord.getAdministrador_id());
            if (administrador_id > 0) {
                administrador_partners_ids.add(administrador_id);
            }
            int usuario_comercial_id = HelperObject.objectTuple_id(partnerResultRecord.getUser_id());
            if (usuario_comercial_id > 0) {
                usuarios_comerciales_ids.add(usuario_comercial_id);
            }
        }
        // Consulta de todos los usuarios
        List<UserModel> usuarios_comerciales = getUserByIds(usuarios_comerciales_ids);
        // Para cada usuario se añade su socio a la lista de partners.
        for (UserModel userModel : usuarios_comerciales) {
            // The users' own partner ids join the administrator ids in one list, so a single
            // partner query serves both; the matching below searches the combined administradores
            // result for the administrator and for the commercial.
            administrador_partners_ids.add(userModel.getPartner_id());
        }
        // Se consultan los administradores y los socios de los usuarios.
        Partner administradores = getPartnerByIds(administrador_partners_ids);
        // Consultar los empleados.
        List<EmployeeModel> employees = getEmployeeByIds(employee_ids);

        // Por el momento los registros de contactos, usuarios y empleados se salvan en una lista de tipo modelo de datos de la app, mas nunca en memoria.
        for (ClaimResultRecord claimResultRecord : claims.getResult().getRecords()){

            // Starts empty and is filled only by matching, so a claim without employee ids gets an
            // empty list, not null as in getClaims.
            List<EmployeeModel> empleados = new ArrayList<EmployeeModel>();
            PartnerResultRecord partnerResultRecord = null;
            PartnerResultRecord administradorResultRecord = null;
            PartnerResultRecord comercialResultRecord = null;

            if (claimResultRecord.getPartner_id() != null) {
                // obtenemos el socio
                if (partners.getResult().getRecords() != null) {
                    for (PartnerResultRecord p : partners.getResult().getRecords()) {
                        // Linear search per claim, so matching costs claims times partners
                        // comparisons; the partner id is compared with the id objectTuple_id reads
                        // from the claim's partner_id.
                        if (p.getId() == HelperObject.objectTuple_id(claimResultRecord.getPartner_id())) {
                            partnerResultRecord = p;
                            break;
                        }
                    }
                }

                // Obtenemos su administrador
                if (partnerResultRecord != null && administradores.getResult().getRecords() != null) {
                    int administrador_id = HelperObject.objectTuple_id(partnerResultRecord.getAdministrador_id());
                    for (PartnerResultRecord p : administradores.getResult().getRecords()) {
                        if (administrador_id == p.getId()) {
                            administradorResultRecord = p;
                            break;
                        }
                    }
                }

                // Obtenemos su comercial
                if (partnerResultRecord != null && usuarios_comerciales != null && usuarios_comerciales.size()>0 ) {
                    // First finds the commercial user by id, then that user's partner in the
                    // combined administradores result; comercialResultRecord stays null when
                    // either step finds nothing.
                    int usuario_comercial_id = HelperObject.objectTuple_id(partnerResultRecord.getUser_id());
                    for (UserModel um : usuarios_comerciales) {
                        if (um.getId() == usuario_comercial_id) {
                            int id_socio = um.getPartner_id();
                            for (PartnerResultRecord pr : administradores.getResult().getRecords()) {
                                if (id_socio == pr.getId()){
                                    comercialResultRecord = pr;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Add the information of the employee linked to the claim
                if (claimResultRecord.getEmployee_ids() != null && employees != null) {
                    for (Object object : claimResultRecord.getEmployee_ids()) {
                        // Each claim employee id is compared with every fetched employee, so an id
                        // listed twice in the claim adds the same EmployeeModel twice.
                        int ix = (int) (double) object;
                        for (EmployeeModel employee : employees) {
                            if (employee.getId() == ix) {
                                empleados.add(employee);
                            }
                        }
                    }
                }

                ClaimModel claimModel = new ClaimModel(claimResultRecord, partnerResultRecord, administradorResultRecord, comercialResultRecord, empleados);

                claimsModel.add(claimModel);

            }

        }

        return claimsModel;

    }

    /**
     * Fetches every partner the session can read, limited to id, name and child_ids and sorted by
     * name; no domain or limit is set here.
     */
    public List<PartnerModel> getAllPartners() throws ResourceNotFoundException, UnauthorizedException {

        List<PartnerModel> partnersModel = new ArrayList<PartnerModel>();

        PartnerParams partnerParams = new PartnerParams();
        partnerParams.setFields(new String[]{"id", "name", "child_ids"});
        partnerParams.setSort("name asc");
        Partner partners = getPartner(partnerParams);

        for (PartnerResultRecord partnerResultRecord : partners.getResult().getRecords()) {

            PartnerModel parterModel = new PartnerModel(partnerResultRecord);

            partnersModel.add(parterModel);
        }

        return partnersModel;

    }

    /**
     * Free-text partner search returning at most 10 partners with a wide field set, companies
     * sorted first.
     */
    public List<PartnerModel> getPartnersbyNameOrMore(String name) throws ResourceNotFoundException, UnauthorizedException {

        List<PartnerModel> partnersModel = new ArrayList<PartnerModel>();

        PartnerParams partnerParams = new PartnerParams();
        partnerParams.setFields(new String[] {"id","keys_number","partner_zone","contact_address","email","website","phone","mobile","fax","child_ids","name","is_administrador","function","administrador_id","user_id","warning_subjetivo","street2"});
        // Domain in prefix notation: contacts matched by their parent, companies matched by themselves
        Object[] filter = {'|', '&', new Object[]{"customer", "=", "False"}, '|', '|',
                                new Object[]{"parent_id.name", "ilike", name},
                                new Object[]{"parent_id.street", "ilike", name},
                                new Object[]{"parent_id.street2", "ilike", name},
                                '&', new Object[]{"customer", "=", "True"}, '|', '|',
                                new Object[]{"name", "ilike", name},
                                new Object[]{"street", "ilike", name},
                                new Object[]{"street2", "ilike", name}};

        // Each '|' or '&' applies to the next two terms, so the domain reads: (customer = False
        // and the parent's name, street or street2 matches) or (customer = True and the partner's
        // own name, street or street2 matches). ilike is a case-insensitive pattern match. The
        // operators are Java chars, which Gson writes as one-letter strings.
        partnerParams.setDomain(filter);

        partnerParams.setLimit(10);
        // is_company desc puts companies before contacts, then names run alphabetically; with the
        // limit of 10 this order decides which matches are cut off.
        partnerParams.setSort("is_company desc, name asc");
        Partner partners = getPartner(partnerParams);

        for (PartnerResultRecord partnerResultRecord : partners.getResult().getRecords()) {

            PartnerModel partnerModel = new PartnerModel(partnerResultRecord);

            partnersModel.add(partnerModel);
        }

        return partnersModel;

    }


    public List<PartnerModel> getPartnersbyName(String name) throws ResourceNotFoundException, UnauthorizedException {

        List<PartnerModel> partnersModel = new ArrayList<PartnerModel>();

        PartnerParams partnerParams = new PartnerParams();

        partnerParams.setFields(new String[]{"id","name","contact_address"});

        // Each inner array is one [field, operator, value] condition; here there is a single
        // case-insensitive match on the name.
        Object[][] filter = {{"name", "ilike", name}};

        partnerParams.setDomain(filter);
        partnerParams.setLimit(10);
        partnerParams.setSort("name asc");
        Partner partners = getPartner(partnerParams);

        for (PartnerResultRecord partnerResultRecord : partners.getResult().getRecords()) {

            PartnerModel partnerModel = new PartnerModel(partnerResultRecord);


            partnersModel.add(partnerModel);


        }

        return partnersModel;

    }

    /**
     * The list becomes an Integer[] for the 'in' condition; an empty list still sends a request
     * with an empty set. The id DESC sort fixes the record order, though the callers here match
     * records by id.
     */
    public Partner getPartnerByIds(List<Integer> partners_ids) throws ResourceNotFoundException, UnauthorizedException {

        Integer[] partners_ids_array = partners_ids.toArray(new Integer[partners_ids.size()]);

        PartnerParams partnerParams = new PartnerParams();

        Object[][] filter = {{"id", "in", partners_ids_array}};

        partnerParams.setDomain(filter);
        partnerParams.setSort("id DESC");
        return getPartner(partnerParams);

    }

    /**
     * Shared path for every partner search. It stamps the logged user's session id and context on
     * the caller's params object, which changes that object, and posts search_read through the
     * cached path.
     */
    public Partner getPartner(PartnerParams partnerParams) throws ResourceNotFoundException, UnauthorizedException {

        partnerParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        partnerParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        Partner partnersQuery = new Partner(partnerParams);

        return post("/web/dataset/search_read", Partner.class, partnersQuery);

    }
    /**
     * Returns the raw Partner reply; callers look for a null or empty records list to detect an
     * unknown id.
     */
    public Partner getPartnerById(int pk_object) throws ResourceNotFoundException, UnauthorizedException {

        PartnerParams partnerParams = new PartnerParams();

        final Object[][] filter = {{"id", "=", pk_object}};

        partnerParams.setDomain(filter);

        return getPartner(partnerParams);

    }

    /**
     * Builds a PartnerModel for one id with its administrator and commercial partner attached,
     * using the same two lookups as getClaims: administrador_id to a partner, and user_id to a
     * user and then to that user's partner. This takes up to four requests. Returns null when the
     * id yields no partner record.
     */
    public PartnerModel getPartnerCompleteById(int pk_object) throws ResourceNotFoundException, UnauthorizedException {

        Partner partner;
        PartnerModel partnerModel = null;

        partner = getPartnerById(pk_object);



        PartnerResultRecord partnerResultRecord;
        UserModel usuarioComercial;
        PartnerResultRecord comercialResultRecord = null;
        PartnerResultRecord administradorResultRecord = null;

        List<PartnerResultRecord> partnerResultRecords;

        // Add the information of the contact person linked to the partner
        if (partner.getResult().getRecords() != null && partner.getResult().getRecords().size() > 0) {


            partnerResultRecord = partner.getResult().getRecords().get(0);

            partnerModel = new PartnerModel(partnerResultRecord);

            int administrador_id = HelperObject.objectTuple_id(partnerResultRecord.getAdministrador_id());
            if (administrador_id>0) {
                partnerResultRecords  =  getPartnerById(administrador_id).getResult().getRecords();
                if (partnerResultRecords != null && partnerResultRecords.size() > 0) {
                    administradorResultRecord = partnerResultRecords.get(0);
                } else {
                    administradorResultRecord = null;
                }
            } else {
                administradorResultRecord = null;
            }



            int usuario_comercial_id = HelperObject.objectTuple_id(partnerResultRecord.getUser_id());
            if (usuario_comercial_id>0) {
                usuarioComercial = getUserById(usuario_comercial_id);
                if (usuarioComercial != null) {
                    int socioComercial_id = usuarioComercial.getPartner_id();
                    if (socioComercial_id > 0) {
                        partnerResultRecords  =  getPartnerById(socioComercial_id).getResult().getRecords();
                        if (partnerResultRecords != null && partnerResultRecords.size() > 0) {
                            comercialResultRecord = partnerResultRecords.get(0);
                        } else {
                            comercialResultRecord = null;
                        }
                    } else {
                        comercialResultRecord = null;
                    }


                } else {
                    comercialResultRecord = null;
                }

            } else {
                comercialResultRecord = null;
            }

            // Each link is set only when its record was found, so a missing administrator or
            // commercial leaves the model's own value for it unchanged.
            if (administradorResultRecord != null) {
                partnerModel.setAdministrador(new PartnerModel(administradorResultRecord));
            }
            if (comercialResultRecord != null) {
                partnerModel.setComercial(new PartnerModel(comercialResultRecord));
            }


        }

        return partnerModel;
    }

    /**
     * Returns the raw Order reply with the newest date_order first; no limit is set, so all orders
     * of the partner come back.
     */
    public Order getOrdersByPartnerId(int partner_id) throws ResourceNotFoundException, UnauthorizedException {

        OrderParams orderParams = new OrderParams();

        orderParams.setSort("date_order desc");

        Object[][] filter = {{"partner_id", "=", partner_id}, };

        orderParams.setDomain(filter);

        orderParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        orderParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        Order ordersQuery = new Order(orderParams);

        return post("/web/dataset/search_read", Order.class, ordersQuery);

    }



    /**
     * The List itself goes into the 'in' condition, whereas getPartnerByIds converts to an array
     * first; Gson writes both as a JSON array.
     */
    public List<EmployeeModel> getEmployeeByIds(List<Integer> employee_ids) throws ResourceNotFoundException, UnauthorizedException{

        EmployeeParams employeeParams = new EmployeeParams();

        Object[][] employee_objs = {{"id", "in", employee_ids}};
        employeeParams.setDomain(employee_objs);

        return getEmployee(employeeParams);

    }

    /**
     * Filters on user_id rather than the employee id: the argument is a user id and the result is
     * that user's employee record.
     */
    public EmployeeModel getEmployeebyId(int id) throws ResourceNotFoundException, UnauthorizedException {

        EmployeeParams employeeParams = new EmployeeParams();

        Object[][] filter = {{"user_id", "=" ,id}};

        employeeParams.setDomain(filter);

        List<EmployeeModel> employees = null;

        EmployeeModel employee;

        employees = getEmployee(employeeParams);

        // No match gives an EmployeeModel built from an empty EmployeeResultRecord instead of
        // null, so callers always get an object back.
        if (employees.size() > 0) {
            if (employees.size() > 1) {
                Log.w(TAG, "Found more than one employee, using the first item of the list received.");
            }

            employee = employees.get(0);
        } else {
            Log.w(TAG, "No employee found, passing an empty employee");
            EmployeeResultRecord employeeResultRecord = new EmployeeResultRecord();
            employee = new EmployeeModel(employeeResultRecord);
        }
        return employee;
    }



    public List<EmployeeModel> getEmployee(EmployeeParams employeeParams) throws ResourceNotFoundException, UnauthorizedException {

        List<EmployeeModel> employeesModel = new ArrayList<EmployeeModel>();

        employeeParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        employeeParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        Employee employeeQuery = new Employee(employeeParams);

        Employee employees = post("/web/dataset/search_read", Employee.class, employeeQuery);

        // A reply with zero records returns the empty list early. Otherwise every record is
        // converted; the warning for more than one record does not shorten the list.
        if (employees.getResult() != null && employees.getResult().getRecords() != null && employees.getResult().getRecords().size() < 1) {
            Log.w(TAG, "No employee found, passing an empty employee");
            return employeesModel; // Returns empty list
        } else {

            if (employees.getResult() != null && employees.getResult().getRecords() != null && employees.getResult().getRecords().size() > 1) {
                Log.w(TAG, "Found more than one employee, using the first item of the list received.");
            }
            for (EmployeeResultRecord employeeResultRecord : employees.getResult().getRecords()) {
                EmployeeModel employeeModel = new EmployeeModel(employeeResultRecord);
                employeesModel.add(employeeModel);
            }
        }

        return employeesModel;

    }

    /**
     * Fetches attachments whose id equals aModel's id, set both through the AttachmentParams
     * constructor and an explicit id domain, and returns them as new models; aModel itself is not
     * changed.
     */
    public List<AttachmentModel> getAttachmentdataById(AttachmentModel aModel) throws ResourceNotFoundException, UnauthorizedException {

        AttachmentParams attachmentParams =  new AttachmentParams(aModel.getId());
        attachmentParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        attachmentParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());


        final Object[][] att_obj = {{"id", "=", aModel.getId()}};

        attachmentParams.setDomain(att_obj);

        Attachment attachments = post("/web/dataset/search_read", Attachment.class, new Attachment(attachmentParams) );

        List<AttachmentModel> attachmentsModel = new ArrayList<AttachmentModel>();

        for (AttachmentResultRecord attachmentResultRecord : attachments.getResult().getRecords()) {

            AttachmentModel attachmentModel = new AttachmentModel(attachmentResultRecord);

            attachmentsModel.add(attachmentModel);
        }
        return attachmentsModel;
    }

    public List<AttachmentModel> getAttachmentsByOrder(OrderModel doc) throws ResourceNotFoundException, UnauthorizedException {

        AttachmentParams attachmentParams = new AttachmentParams();

        attachmentParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        attachmentParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        // Attachments point at their owner through res_model and res_id; both conditions together
        // select those of this sale.order.
        final Object[][] att_obj = {{"res_model", "=", "sale.order"}, {"res_id", "=", doc.getId()}};

        attachmentParams.setDomain(att_obj);

        Attachment attachment = post("/web/dataset/search_read", Attachment.class, new Attachment(attachmentParams));

        List<AttachmentModel> attachmentsModel = new ArrayList<AttachmentModel>();

        for (AttachmentResultRecord attachmentResultRecord : attachment.getResult().getRecords()) {
            AttachmentModel attachmentModel = new AttachmentModel(attachmentResultRecord);
            attachmentsModel.add(attachmentModel);
        }

        return attachmentsModel;
    }

    public List<AttachmentModel> getAttachmentsByClaim(ClaimModel doc) throws ResourceNotFoundException, UnauthorizedException {

        AttachmentParams attachmentParams = new AttachmentParams();

        attachmentParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        attachmentParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        // Same pattern for crm.claim records, keyed by the claim's id.
        final Object[][] att_obj = {{"res_model", "=", "crm.claim"}, {"res_id", "=", doc.getId()}};

        attachmentParams.setDomain(att_obj);

        Attachment attachment = post("/web/dataset/search_read", Attachment.class, new Attachment(attachmentParams));

        List<AttachmentModel> attachmentsModel = new ArrayList<AttachmentModel>();

        for (AttachmentResultRecord attachmentResultRecord : attachment.getResult().getRecords()) {

            AttachmentModel attachmentModel = new AttachmentModel(attachmentResultRecord);

            attachmentsModel.add(attachmentModel);
        }

        return attachmentsModel;
    }

    public List<OrderLineModel> getOrderLinesByOrder(OrderModel doc) throws ResourceNotFoundException, UnauthorizedException {

        OrderLineParams orderlineParams = new OrderLineParams();

        orderlineParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        orderlineParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        final Object[][] orderline_obj = {{"order_id", "=", doc.getId()}};

        orderlineParams.setDomain(orderline_obj);

        OrderLine orderLine = post("/web/dataset/search_read", OrderLine.class, new OrderLine(orderlineParams));

        List<OrderLineModel> orderLineModels = new ArrayList<OrderLineModel>();

        for (OrderLineResultRecord orderLineResultRecord : orderLine.getResult().getRecords()) {
            // Lines with a null or empty name are dropped. equalsIgnoreCase("") is true only for
            // the empty string, so a name made of spaces is kept.
            if (orderLineResultRecord.getName() != null && !orderLineResultRecord.getName().equalsIgnoreCase("")) {
                final OrderLineModel orderLineModel = new OrderLineModel(orderLineResultRecord);

                orderLineModels.add(orderLineModel);
            }
        }
        // Uses OrderLineModel's natural ordering, so OrderLineModel has to be Comparable; the sort
        // order itself is defined there.
        Collections.sort(orderLineModels);

        return orderLineModels;
    }

    public void updateClaimState(ClaimModel claimModel, String state) throws ResourceNotFoundException, UnauthorizedException {

        ClaimStateModel claimStateModel = new ClaimStateModel();
        // The stage id is the state's position in ClaimState plus one, e.g. position 0 gives
        // stage_id 1 and position 2 gives 3, so the order of ClaimState decides which stage id is
        // sent.
        claimStateModel.setStage_id(ClaimState.getPositionByName(state) + 1);

        updateClaimState(claimModel, claimStateModel);

    }

    /**
     * Sends the stage, the signature data and the closing fields in one write, so all of them must
     * be set on claimModel or passed in before this call; firma_excep is sent as the state model's
     * resolution.
     */
    public void updateClaimState(ClaimModel claimModel, String state, String signatureB64,String personaConform, String personaNif, String firma_excep) throws ResourceNotFoundException, UnauthorizedException {

        ClaimStateModel claimStateModel = new ClaimStateModel();
        claimStateModel.setStage_id(ClaimState.getPositionByName(state) + 1);
        claimStateModel.setSignature(signatureB64);
        claimStateModel.setSignature_name(personaConform);
        claimStateModel.setSignature_vat(personaNif);
        claimStateModel.setResolution(firma_excep);
        //campos a completar antes de su cierre
        claimStateModel.setTime_start(claimModel.getTimeStart());
        claimStateModel.setTime_end(claimModel.getTimeEnd());
        claimStateModel.setEstado_revision(claimModel.getEstadoRevision());
        claimStateModel.setModificacion_presupuesto(claimModel.getModificacionPresupuesto());
        claimStateModel.setValoracion_calidad(claimModel.getValoracionCalidad());
        claimStateModel.setMaterial_utilizado(claimModel.getMaterialUtilizado());


        updateClaimState(claimModel, claimStateModel);

    }

    /**
     * Writes through call_kw with args [[claim id], values]. No method name is set here, unlike
     * createClaim, so the default held by ClaimDataManageParams decides what the server runs.
     */
    private void updateClaimState(ClaimModel claimModel, ClaimStateModel claimStateModel) throws ResourceNotFoundException, UnauthorizedException {

        ClaimDataManageParams claimDataManageParams = new ClaimDataManageParams();

        claimDataManageParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());
        claimDataManageParams.setArgs(new Object[] {new int[] {claimModel.getId()}, claimStateModel});
        claimDataManageParams.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));

        // invalidateAll runs only after the post returns, so a failed write throws first and
        // leaves the cache as it was. The reply object is not needed; success is the absence of an
        // exception.
        post("/web/dataset/call_kw", ClaimDataManage.class , new ClaimDataManage(claimDataManageParams));

        // Invalidate the cache
        Configuration.getInstance().getCacheManager().invalidateAll();

    }

    public void updateClaimResolution(ClaimModel claimModel, String resolution) throws ResourceNotFoundException, UnauthorizedException {

        ClaimResolutionModel claimResolutionModel = new ClaimResolutionModel();
        claimResolutionModel.setResolution(resolution);

        ClaimDataManageParams claimDataManageParams = new ClaimDataManageParams();

        claimDataManageParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());
        // Same [[id], values] shape as the state update, but the values object carries only the
        // resolution text.
        claimDataManageParams.setArgs(new Object[] {new int[] {claimModel.getId()}, claimResolutionModel});
        claimDataManageParams.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));

        post("/web/dataset/call_kw", ClaimDataManage.class , new ClaimDataManage(claimDataManageParams));

        // Invalidate the cache
        Configuration.getInstance().getCacheManager().invalidateAll();

    }

    public void createClaim(ClaimCreateModel claimModel) throws ResourceNotFoundException, UnauthorizedException {

        ClaimDataManageParams claimDataManageParams = new ClaimDataManageParams();

        claimDataManageParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());
        // create takes the values object as its only positional argument, with no id list.
        claimDataManageParams.setArgs(new Object[] {claimModel});
        claimDataManageParams.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));
        claimDataManageParams.setMethod("create");

        post("/web/dataset/call_kw", ClaimDataManage.class, new ClaimDataManage(claimDataManageParams));

        //invalidar caché
        Configuration.getInstance().getCacheManager().invalidateAll();

    }


    /**
     * Adds an image to claim idClaim with a fixed description and file name. No cache is cleared
     * here; invalidate_selective_photoclaim(idClaim) blanks the cached photo search for that
     * claim.
     */
    public void createPhotoClaim(int idClaim, String imagen) throws ResourceNotFoundException, UnauthorizedException {

        PhotoClaimCreateModel photoClaimModel = new PhotoClaimCreateModel();
        photoClaimModel.setClaim_id(idClaim);
        photoClaimModel.setImagen(imagen);
        photoClaimModel.setDescripcion("Imagen desde app.");
        photoClaimModel.setNombre("imagen.jpg");

        PhotoClaimDataManageParams photoClaimDataManageParams = new PhotoClaimDataManageParams();

        photoClaimDataManageParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());
        photoClaimDataManageParams.setArgs(new Object[] {photoClaimModel});
        photoClaimDataManageParams.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));
        photoClaimDataManageParams.setMethod("create");

        // This write, like the claim writes and CreateLocation, uses the two-argument post and so
        // passes the same cache lookup as a read; the sale-order, checklist and message writes
        // pass true to skip it.
        post("/web/dataset/call_kw", PhotoClaimDataManage.class, new PhotoClaimDataManage(photoClaimDataManageParams));

    }

    public OrderAndLines getOrdersAndLinesByPartnerId(int partner_id) throws ResourceNotFoundException, UnauthorizedException {

        OrderAndLinesParams orderAndLinesParams = new OrderAndLinesParams();
        orderAndLinesParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        orderAndLinesParams.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));

        // Positional args are the partner id and 100. No method name is set, so
        // OrderAndLinesParams's default is called, while getOrdersAndLinesById sets
        // app_get_sale_orders_and_linesById explicitly.
        orderAndLinesParams.setArgs(new Object[] {partner_id, 100});

        return post("/web/dataset/call_kw", OrderAndLines.class, new OrderAndLines(orderAndLinesParams));

    }

    public OrderAndLines getOrdersAndLinesById(int pk_object) throws ResourceNotFoundException, UnauthorizedException {

        OrderAndLinesParams orderAndLinesParams = new OrderAndLinesParams();
        orderAndLinesParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        orderAndLinesParams.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));
        orderAndLinesParams.setMethod("app_get_sale_orders_and_linesById");
        // pk_object goes in the first position, where the partner variant passes partner_id; the
        // second value is the same as in that variant.
        orderAndLinesParams.setArgs(new Object[] {pk_object, 100});

        return post("/web/dataset/call_kw", OrderAndLines.class, new OrderAndLines(orderAndLinesParams));

    }

    /**
     * Routes every inherited two-argument post through the cached, relogin-retrying path with
     * skipCacheRead false. This means plain reads may be answered from the cache.
     */
    @Override
    public <T> T post(String resource, Class<T> outputType, T input) throws ResourceNotFoundException, UnauthorizedException {

        return post(resource, outputType, input, false);

    }

    /**
     * skipCacheRead true skips the cache read in post_sr. On UnauthorizedException the session is
     * renewed once through Reloguear. If that returns non-null and the params are
     * AbstractJSONRPCParams, the new context and session id are written into the same input object
     * and the request is sent once more. A second UnauthorizedException propagates from that
     * retry. A null Reloguear, or params of another type, rethrow the original exception.
     */
    public <T> T post(String resource, Class<T> outputType, T input, boolean skipCacheRead) throws ResourceNotFoundException, UnauthorizedException {

        T result = null;

        try {
            result = post_sr(resource, outputType, input, skipCacheRead);

        } catch (UnauthorizedException ex) {

            // Retries once with the session of a new login
            if (Configuration.getInstance().Reloguear() != null) {

                if (input instanceof JSONRPCObject) {

                    JSONRPCObject json = (JSONRPCObject) input;

                    if (json.getParams() instanceof AbstractJSONRPCParams) {
                        ((AbstractJSONRPCParams) json.getParams()).setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
                        ((AbstractJSONRPCParams) json.getParams()).setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

                        result = post_sr(resource, outputType, input, skipCacheRead);

                    } else {

                        throw ex;
                    }
                } else {
                    throw ex;
                }

            } else {
                throw ex;
            }
        }

        return result;
    }

    //// Métodos para invalidar caché selectivo.
    public void invalidate_selective_photoclaim(int claim_id) {
        // Rebuilds the key post_sr would build for a photo search filtered only by claim_id: the
        // escaped URL, then the model, then params.toString(). It reaches an entry only if a
        // getPhotoClaims call used params that print identically, with the same domain, no other
        // settings, and the same context and session.
        PhotoClaimParams photoClaimParams = new PhotoClaimParams();

        Object[][] filter = {{"claim_id", "=", claim_id}, };

        photoClaimParams.setDomain(filter);

        // getPhotoClaims sets context and session before posting, so they are set here too, to
        // match the params as they stood when that key was built.
        photoClaimParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        photoClaimParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());


        String resource = "/web/dataset/search_read";

        String KEY;

        KEY = StringHelper.escapeSlash(Configuration.getInstance().getBackendUrl() + resource);
        KEY = KEY + photoClaimParams.getModel() ;
        KEY = KEY + photoClaimParams.toString();

        invalidate_selective(KEY);
    }

    public void invalidate_selective_checklistequipmentline(int pk_object) {
        // Rebuilds the post_sr key of a checklist-equipment-line search filtered only by claim_id.
        // Only a cached query with exactly these params and the current session matches.
        // updateChecklistequipmentline does not clear the cache itself.
        ChecklistequipmentlineParams checkequipmentlineParamsFiltrado = new ChecklistequipmentlineParams();

        Object[][] filter_checkequip = {{"claim_id", "=", pk_object},};

        checkequipmentlineParamsFiltrado.setDomain(filter_checkequip);

        checkequipmentlineParamsFiltrado.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        checkequipmentlineParamsFiltrado.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());


        String resource = "/web/dataset/search_read";

        String KEY;

        KEY = StringHelper.escapeSlash(Configuration.getInstance().getBackendUrl() + resource);
        KEY = KEY + checkequipmentlineParamsFiltrado.getModel() ;
        KEY = KEY + checkequipmentlineParamsFiltrado.toString();

        invalidate_selective(KEY);
    }

    public void invalidate_selective_partnerlocation(int pk_object) {
        // Matches getLocationByPartnerId, which sets the same partner_id domain, context and
        // session in the same order before posting.
        PartnerLocationParams PartLocParamsFiltrado = new PartnerLocationParams();

        Object[][] filterPL = {{"partner_id", "=", pk_object},};

        PartLocParamsFiltrado.setDomain(filterPL);

        PartLocParamsFiltrado.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        PartLocParamsFiltrado.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());


        String resource = "/web/dataset/search_read";

        String KEY;

        KEY = StringHelper.escapeSlash(Configuration.getInstance().getBackendUrl() + resource);
        KEY = KEY + PartLocParamsFiltrado.getModel() ;
        KEY = KEY + PartLocParamsFiltrado.toString();

        invalidate_selective(KEY);
    }

    /**
     * Takes a full key in post_sr's form: escaped URL, then model, then params.toString(). The
     * three helpers above build their keys this way.
     */
    public void invalidate_selective(String key) {

        // primero verificar si existe en cache, para poder invalidar
        CacheManagerWithSharedPreferences cacheManager = Configuration.getInstance().getCacheManager();

        // Looks only under the current last, so entries written before the latest timestamp
        // renewal are not reached. The entry is overwritten rather than removed, and only in the
        // online cache; the offline cache keeps its copy of the reply.
        if (cacheManager.contains(key, Long.toString(last))) {
            cacheManager.put(key, Long.toString(last), "");
        }
    }

    /**
     * Cache and network core behind every post. The key is the escapeSlash form of the full URL.
     * When the input is a JSONRPCObject with AbstractJSONRPCParams, the model and
     * params.toString() are appended to it; any other input is keyed by the URL alone, so all such
     * requests to one URL share one entry. With skipCacheRead true the cache read is skipped, but a
     * fresh server reply is still written back. The result can be null, for example with no
     * network and no offline entry.
     */
    public <T> T post_sr(String resource, Class<T> outputType, T input, boolean skipCacheRead) throws ResourceNotFoundException, UnauthorizedException {
        String url = Configuration.getInstance().getBackendUrl() + resource;
        CacheManagerWithSharedPreferences cacheManager = Configuration.getInstance().getCacheManager();
        CacheManagerWithSharedPreferences cacheManagerOffline = Configuration.getInstance().getOfflineCacheManager();
        String KEY = null;
        T result = null;

        KEY = StringHelper.escapeSlash(url);

        if (input instanceof JSONRPCObject) {
            JSONRPCObject json = (JSONRPCObject) input;
            if (json.getParams() instanceof AbstractJSONRPCParams) {
                // Methods search_read & read
                KEY = KEY + ((AbstractJSONRPCParams) json.getParams()).getModel();
                KEY = KEY + json.getParams().toString();
            }
        }

        long now = DateTime.now().getMillis();

        // Renueva la marca de tiempo de la caché cada 1000000 ms.
        if ((now - last) > 1000000) {
            // 1000000 ms is about 16.7 minutes. last starts at 0, so the first request after start
            // always renews. Example: last 5000000 and now 6000001 give a difference of 1000001,
            // so last becomes 6000001 and both caches are looked up under "6000001" from then on;
            // entries stored under "5000000" are no longer read, offline ones included.
            last = now;
            // invalidateCacheKey is passed only this request's KEY and the new stamp; what it
            // removes is decided inside CacheManagerWithSharedPreferences.
            cacheManager.invalidateCacheKey(KEY, Long.toString(now));
        }

        // All reads and writes here use the field last, not now, so every call between two
        // renewals shares one stamp.
        if (skipCacheRead == false && cacheManager.contains(KEY, Long.toString(last))) {
            Log.i(TAG, "Requesting data cached [" + Long.toString(last) + "]");
            try {
                // factory.newInstance() gives a Gson for each use; either caught exception only
                // falls through to the server request below.
                result = factory.newInstance().fromJson(cacheManager.get(KEY, Long.toString(last)), outputType);
            } catch (JsonSyntaxException e) {
                // el json recuperado esta mal formado, consultar al backend
                result = null;

                Log.w(TAG, "Not well formed json in the cache, requesting data to the server");
            } catch (CacheEntryNotFound e) {
                Log.w(TAG, "Cache entry not found, requesting data to the server");
                result = null;
            }

        }

        if (result == null ) {

            Log.i(TAG, "Assuming entry is not in the cache or exception thrown when returning data from the cache");

            // Compruebo la conexión antes de ir al servidor
            if (!Configuration.getInstance().isNetworkConnected()){
                try {
                    String keyOffline;

                    keyOffline = Long.toString(last);

                    // Offline path: nothing is sent. A missing entry leaves result null, and a
                    // JsonSyntaxException from a malformed offline entry is not caught, so it
                    // reaches the caller as an unchecked exception.
                    result = factory.newInstance().fromJson(cacheManagerOffline.get(keyOffline, KEY), outputType);
                } catch (CacheEntryNotFound e) {
                    Log.w(TAG, "Cache entry not found in the offline cache, returning null");
                }

            } else {
                try {
                    // super.post receives the full URL, not the resource path.
                    result = super.post(url, outputType, input);

                    String keyOffline;

                    keyOffline = Long.toString(last);

                    // Both caches are written after every successful server reply, including calls
                    // with skipCacheRead true. So requests that bypass the cache read still refresh
                    // what later cached reads return.
                    cacheManager.put(KEY, Long.toString(last), factory.newInstance().toJson(result));
                    cacheManagerOffline.put(keyOffline, KEY, factory.newInstance().toJson(result));
                } catch (ResourceNotFoundException e) {
                    throw e;
                } catch (UnauthorizedException e) {
                    throw e;
                } catch (Exception e) {
                    // Any other failure, including one from toJson or the cache writes after a
                    // successful reply, becomes a ResourceNotFoundException with the original's
                    // toString as its message; the two declared types pass through unchanged.
                    throw new ResourceNotFoundException(e.toString());
                }

            }

        }

        return result;
    }

    public List<MessageModel> getMessage(MessageParams messageParams)throws ResourceNotFoundException, UnauthorizedException {

        List<MessageModel> messagesModel = new ArrayList<MessageModel>();

        MessageModel messageModel;
        // skipCacheRead true makes this always ask the server when the network is up; the reply is
        // still cached.
        UserResult userResult = Configuration.getInstance().getLoggedUser().getResult();
        Message messagesQuery = new Message(messageParams);

        messagesQuery.getParams().setContext(userResult.getUser_context());
        messagesQuery.getParams().setSession_id(userResult.getSession_id());

        try {
            messagesQuery = post("/web/dataset/search_read", Message.class, messagesQuery, true);
        } catch (Exception ee) {

            throw ee;
        }

        for (MessageResultRecord messageResultRecord : messagesQuery.getResult().getRecords()) {

            messageModel = new MessageModel(messageResultRecord);
            messagesModel.add(messageModel);
        }

        return messagesModel;

    }
    // Consulta el usuario por id.
    public UserModel getUserById(int pk_object) throws ResourceNotFoundException, UnauthorizedException {

        UserQueryParams userParams = new UserQueryParams();

        Object[][] filter = {{"id", "=", pk_object}};

        userParams.setDomain(filter);

        List<UserModel> usuarios = new ArrayList<UserModel>();
        usuarios = getUser(userParams);
        UserModel usuario;

        // Returns null, not an empty model, when nothing matches; getClaims and
        // getPartnerCompleteById test for null before use.
        if (usuarios.size()>0){
            usuario = usuarios.get(0);
        } else {
            usuario = null;
        }
        return usuario;

    }

    /**
     * Accepts any user ids; an empty list still sends one search with an empty 'in' set.
     */
    public List<UserModel> getUserByIds(List<Integer> usuarios_comerciales_id) throws ResourceNotFoundException, UnauthorizedException {

        Integer[] users_ids_array = usuarios_comerciales_id.toArray(new Integer[usuarios_comerciales_id.size()]);

        UserQueryParams userParams = new UserQueryParams();

        final Object[][] obj_user = {{"id", "in", users_ids_array}};

        userParams.setDomain(obj_user);

        return getUser(userParams);

    }

    /**
     * Shared user search. It stamps session and context on the query's params, posts through the
     * cached path and converts each record to a UserModel, whose getPartner_id the claim and
     * partner methods use to reach a user's partner.
     */
    public List<UserModel> getUser (UserQueryParams userParams) throws ResourceNotFoundException, UnauthorizedException {

        List<UserModel> usersModel = new ArrayList<UserModel>();

        UserQuery userQuery = new UserQuery(userParams);

        UserResult userResult = Configuration.getInstance().getLoggedUser().getResult();
        userQuery.getParams().setContext(userResult.getUser_context());
        userQuery.getParams().setSession_id(userResult.getSession_id());

        UserQueryResult users = post("/web/dataset/search_read", UserQuery.class, userQuery).getResult();


        for (UserQueryResultRecord userResultRecord : users.getRecords()) {

            UserModel userModel = new UserModel(userResultRecord);

            usersModel.add(userModel);
        }
        return usersModel;
    }

    // Appends an int to the end of an array of ints.
    static int[] append(int[] array, int number) {
        // Returns a new array one element longer, e.g. {3, 5} with 7 gives {3, 5, 7}; the input
        // array is left as it was.
        int[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = number;
        return result;
    }

    /**
     * Works in two phases on one params object: a single set_message_read call for all message
     * ids, then one create call per message that adds a comment on the record the message belongs
     * to. Both pass true, so they are always sent when online.
     */
    public void updateMessagesNotification(List<MessageModel> msgs) throws ResourceNotFoundException, UnauthorizedException {

        UserResult userResult = Configuration.getInstance().getLoggedUser().getResult();
        // Configuration.getEmployee() must already be set; its name goes into every comment body.
        String empleadoName = Configuration.getInstance().getEmployee().getName();

        //marcar mensajes como leidos
        MessageDataManageParams performLinkParams = new MessageDataManageParams();
        performLinkParams.setSession_id(userResult.getSession_id());

        // Ids are copied in list order into an array sized to the list; an empty list sends an
        // empty id array and creates no comments.
        Object[] messageIds = new Object[msgs.size()];
        int ctr = 0;
        for (MessageModel message : msgs) {
            messageIds[ctr++] = message.getId();
        }

        performLinkParams.setArgs(new Object[] {messageIds ,1, 0 });
        performLinkParams.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(userResult.getUser_context())));
        performLinkParams.setMethod("set_message_read");

        MessageDataManage performLink = post("/web/dataset/call_kw", MessageDataManage.class, new MessageDataManage(performLinkParams), true);


        //agregar un comentario en el chatter de cada mensaje recibido

        try {

            // The params from the read call are reused: setMethod and setArgs replace their
            // values, while the session id and kwargs carry over.
            performLinkParams.setMethod("create");
            for (MessageModel message : msgs) {
                MessageParamsDictionary mpd = new MessageParamsDictionary();
                mpd.res_id = message.getres_id();
                mpd.type = "comment";
                mpd.model = message.getModel();


                // The body is HTML with the logged username in parentheses and then the employee
                // name, e.g. username tech1 and employee Team A give "(tech1) Team A" after the
                // bold label.
                mpd.body = String.format(
                        "<div> &nbsp; &nbsp; &bull; <b>Recibido en App.</b>: (%s) %s </div>",
                        userResult.getUsername(),
                        empleadoName);


                performLinkParams.setArgs(new Object[] {mpd});

                performLink = post("/web/dataset/call_kw", MessageDataManage.class, new MessageDataManage(performLinkParams), true);
            }

        }catch (Exception e){

            // Failures in the comment phase end here and are not rethrown, so the method returns
            // normally once the read marks were sent; comments posted before the failure remain
            // and later ones are not sent.
            e.toString();
        }



    }
    // <------- checklist
    public List<ChecklistModel> getChecklists(ChecklistParams checkparams) throws ResourceNotFoundException, UnauthorizedException {

        // Each checklist adds one getChecklistequipment call, which recurses into child equipment
        // and their lines, so the request count grows with the whole checklist tree.
        checkparams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        checkparams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        Checklist checklists = post("/web/dataset/search_read", Checklist.class, new Checklist(checkparams));

        List<ChecklistModel> checklistsModel = new ArrayList<ChecklistModel>();

        for (ChecklistResultRecord c_resultrecord : checklists.getResult().getRecords()) {

            ChecklistModel checklistModel = new ChecklistModel(c_resultrecord);

            // Get equipment

            List<ChecklistequipmentModel> equipments;

            ChecklistequipmentParams equip_params = new ChecklistequipmentParams();

            final Object[][] equip_obj = {{"check_list_id", "=", checklistModel.getId()}};

            equip_params.setDomain(equip_obj);

            equipments = getChecklistequipment(equip_params);

            checklistModel.setChecklistequipment(equipments);

            checklistsModel.add(checklistModel);

        }
        return checklistsModel;

    }


    /**
     * Plain search over the caller's params; getInspectionTypes calls it once per type.
     */
    public List<InspectionValueModel> getInspectionValues(InspectionValueParams invaParams) throws ResourceNotFoundException, UnauthorizedException {

        invaParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        invaParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        InspectionValue inspection_values = new InspectionValue(invaParams);

        inspection_values = post("/web/dataset/search_read", InspectionValue.class, inspection_values);

        List<InspectionValueModel> inspection_valuesModel = new ArrayList<InspectionValueModel>();

        for (InspectionValueResultRecord inspectionvalues_record : inspection_values.getResult().getRecords()) {

            InspectionValueModel inspection_value = new InspectionValueModel(inspectionvalues_record);
            inspection_valuesModel.add(inspection_value);

        }
        return inspection_valuesModel;

    }

    /**
     * Each type found triggers one more search for its values through point_type_id, so N types
     * cost N+1 requests.
     */
    public List<InspectionTypeModel> getInspectionTypes(InspectionTypeParams insptypeParams) throws ResourceNotFoundException, UnauthorizedException {

        insptypeParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        insptypeParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        InspectionType inspection_types = post("/web/dataset/search_read", InspectionType.class, new InspectionType(insptypeParams));

        List<InspectionTypeModel> inspection_typesModel = new ArrayList<InspectionTypeModel>();

        for (InspectionTypeResultRecord insptype_record : inspection_types.getResult().getRecords()) {

            InspectionTypeModel inspectionTypeModel = new InspectionTypeModel(insptype_record);

            List<InspectionValueModel> inspection_values;

            InspectionValueParams inspvalue_params = new InspectionValueParams();

            final Object[][] inspvalue_obj = {{"point_type_id", "=", insptype_record.getId()}};

            inspvalue_params.setDomain(inspvalue_obj);

            inspection_values = getInspectionValues(inspvalue_params);

            inspectionTypeModel.setValues(inspection_values);

            inspection_typesModel.add(inspectionTypeModel);
        }
        return inspection_typesModel;
    }

    /**
     * Each line with a point type adds a getInspectionTypes call for one id, which is two
     * requests: one for the type and one for its values.
     */
    public List<ChecklistequipmentlineModel> getChecklistequipmentlines(ChecklistequipmentlineParams checklisteqlineParams) throws ResourceNotFoundException, UnauthorizedException {

        checklisteqlineParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        checklisteqlineParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        Checklistequipmentline checklist_equipment_lines = new Checklistequipmentline(checklisteqlineParams);

        checklist_equipment_lines = post("/web/dataset/search_read", Checklistequipmentline.class, checklist_equipment_lines);

        List<ChecklistequipmentlineModel> checklisteqlineModel = new ArrayList<ChecklistequipmentlineModel>();

        // for each checklist equip line getinspectiontype
        for (ChecklistequipmentlineResultRecord celine_record : checklist_equipment_lines.getResult().getRecords()) {

            ChecklistequipmentlineModel checklist_line = new ChecklistequipmentlineModel(celine_record);


            // A point type id of 0 means none here; such lines are added without a point type
            // model.
            if (checklist_line.getPoint_type_id() != 0) {
                InspectionTypeParams inspectiontypeparams = new InspectionTypeParams();

                final Object[][] inspectiontypeparams_obj = {{"id", "=", checklist_line.getPoint_type_id()}};

                inspectiontypeparams.setDomain(inspectiontypeparams_obj);

                List<InspectionTypeModel> inspection_types = new ArrayList<InspectionTypeModel>();


                inspection_types = getInspectionTypes(inspectiontypeparams);

                // Only the first type returned is attached; an empty reply leaves the line without
                // one.
                if (inspection_types.size() > 0) {
                    checklist_line.setPoint_type(inspection_types.get(0));
                }
            }


            checklisteqlineModel.add(checklist_line);

        }
        return checklisteqlineModel;

    }



    /**
     * Recursive: child equipment listed in hijos_agrupados_ids is fetched by calling this method
     * again, so the depth of the equipment tree sets the recursion depth, and the recursion stops
     * at equipment whose child id array is empty. Each level also loads its own lines.
     */
    public List<ChecklistequipmentModel> getChecklistequipment(ChecklistequipmentParams checkequipparams) throws ResourceNotFoundException, UnauthorizedException {

        checkequipparams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        checkequipparams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());


        Checklistequipment checkequipments = new Checklistequipment(checkequipparams);


        checkequipments = post("/web/dataset/search_read", Checklistequipment.class, checkequipments);

        List<ChecklistequipmentModel> checkequipmentsModel = new ArrayList<ChecklistequipmentModel>();


        for (ChecklistequipmentResultRecord checklist_rec : checkequipments.getResult().getRecords()) {

            List<ChecklistequipmentModel> checklisteqHijosModel;

            ChecklistequipmentModel equip = new ChecklistequipmentModel(checklist_rec);


            // Both id arrays are read with .length directly, so the records must carry non-null
            // arrays that are empty when there are no children or lines.
            Object[] hijos_agrupados_ids = checklist_rec.getHijos_agrupados_ids();

            if (hijos_agrupados_ids.length > 0) {

                ChecklistequipmentParams checklisteqhijoparams = new ChecklistequipmentParams();

                // Unlike the employee ids in getClaims, these ids go into the domain as they
                // arrived, without the Double-to-int conversion.
                final Object[][] hijos_obj = {{"id", "in", hijos_agrupados_ids}};

                checklisteqhijoparams.setDomain(hijos_obj);

                checklisteqHijosModel = getChecklistequipment(checklisteqhijoparams);

                equip.setEquipos_hijos(checklisteqHijosModel);

            }

            Object[] celine_obj = checklist_rec.getChecklist_lines_ids();

            if (celine_obj.length > 0) {

                List<ChecklistequipmentlineModel> checklisteqlineModel;

                ChecklistequipmentlineParams checkequipmentlineParams = new ChecklistequipmentlineParams();

                final Object[][] cel_obj = {{"id", "in", celine_obj}};

                checkequipmentlineParams.setDomain(cel_obj);

                checklisteqlineModel = getChecklistequipmentlines(checkequipmentlineParams);

                equip.setChecklist_lines(checklisteqlineModel);

            }
            checkequipmentsModel.add(equip);

        }
        return checkequipmentsModel;

    }

    public List<PhotoClaimModel> getPhotoClaimById(PhotoClaimModel photoModel) throws ResourceNotFoundException, UnauthorizedException {
        // The id is given both to the PhotoClaimParams constructor and as an explicit id domain
        // before the shared photo search runs.
        PhotoClaimParams photoClaimParams = new PhotoClaimParams(photoModel.getId());
        final Object[][] filter = {{"id", "=", photoModel.getId()}};
        photoClaimParams.setDomain(filter);
        return getPhotoClaims(photoClaimParams);
    }

    /**
     * invalidate_selective_photoclaim rebuilds the key of a claim_id-only query made through this
     * method.
     */
    public List<PhotoClaimModel> getPhotoClaims(PhotoClaimParams photoClaimParams) throws ResourceNotFoundException, UnauthorizedException {

        List<PhotoClaimModel> photoModels = new ArrayList<PhotoClaimModel>();

        photoClaimParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        photoClaimParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        PhotoClaim photoClaimQuery = new PhotoClaim(photoClaimParams);

        PhotoClaim PhotoClaimData = post("/web/dataset/search_read", PhotoClaim.class, photoClaimQuery);

        for (PhotoClaimResultRecord result_claim_photo : PhotoClaimData.getResult().getRecords()){

            PhotoClaimModel contenedor = (new PhotoClaimModel(result_claim_photo));

            photoModels.add(contenedor);

        }
        return photoModels;
    }

    // ---> checklist
    public void UpdateChecklist(ChecklistModel chklm_rec,String request_type) throws ResourceNotFoundException, UnauthorizedException {

        // Runs the server method named by request_type with only the checklist id as argument,
        // then writes every equipment of the checklist through updateChecklistequipment. The
        // server call comes first, so if it throws, no equipment line is written.
        ChecklistDataManageParams chkeqmDataManageParams = new ChecklistDataManageParams();

        // update checklist

        chkeqmDataManageParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());
        chkeqmDataManageParams.setArgs( new Object[] {
                new int[] {chklm_rec.getId()}

        });
        chkeqmDataManageParams.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));
        chkeqmDataManageParams.setMethod(request_type);

        ChecklistDataManage chcklistupdates = post("/web/dataset/call_kw", ChecklistDataManage.class, new ChecklistDataManage(chkeqmDataManageParams), true);

        // update required checklist equipment id
        for (ChecklistequipmentModel chequip_rec : chklm_rec.getChecklistequipment()) {

            updateChecklistequipment(chequip_rec);

        }
    }



    /**
     * Depth-first write: children are handled before this equipment's own lines. The equipment
     * record itself is never sent, only the lines beneath it through updateChecklistequipmentline.
     * Null or empty child and line lists are skipped.
     */
    public void updateChecklistequipment(ChecklistequipmentModel eq_rec) throws ResourceNotFoundException, UnauthorizedException {

        if ( (eq_rec.getEquipos_hijos() != null) && (eq_rec.getEquipos_hijos().size() > 0) ) {
            // check if there are children
            for (ChecklistequipmentModel eq_rec_hijos : eq_rec.getEquipos_hijos()) {

                updateChecklistequipment(eq_rec_hijos);
            }

        }
        if ( (eq_rec.getChecklist_lines() != null) && (eq_rec.getChecklist_lines().size() > 0) ) {

            for (ChecklistequipmentlineModel eline : eq_rec.getChecklist_lines()) {
                updateChecklistequipmentline(eline);
            }
        }

    }
    // Update each line
    public void updateChecklistequipmentline(ChecklistequipmentlineModel eline) throws ResourceNotFoundException, UnauthorizedException {

        // One call_kw per line with args [[line id], values]. No method name is set, so the
        // default held by ChecklistequipmentlineDataManageParams applies. Success is the absence
        // of an exception.
        ChecklistequipmentlineDataManageParams checkequipmentlineupdate_params = new ChecklistequipmentlineDataManageParams();

        checkequipmentlineupdate_params.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        ChecklistequipmentlineResolutionModel resolution_values = new ChecklistequipmentlineResolutionModel(eline);

        checkequipmentlineupdate_params.setArgs( new Object[] {
                new int[] {eline.getId()}, resolution_values
        });

        checkequipmentlineupdate_params.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));

        ChecklistequipmentlineDataManage performeline = post("/web/dataset/call_kw", ChecklistequipmentlineDataManage.class, new ChecklistequipmentlineDataManage(checkequipmentlineupdate_params), true);


    }



    /**
     * Matches name_template with a case-insensitive ilike and returns at most 10 results; no sort
     * is set, so the order is left to the server.
     */
    public List<ProductModel> getProductsbyName(String name) throws ResourceNotFoundException, UnauthorizedException {

        ProductParams productParams = new ProductParams();

        final Object[][] filter = {{"name_template", "ilike", name}};

        productParams.setDomain(filter);
        productParams.setLimit(10);

        return getProducts(productParams);

    }

    /**
     * Shared product search. It stamps session and context on the caller's params, which changes
     * them, and converts each record to a ProductModel.
     */
    public List<ProductModel> getProducts(ProductParams productParams) throws ResourceNotFoundException, UnauthorizedException {

        List<ProductModel> productsModel = new ArrayList<ProductModel>();


        productParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        productParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());


        Product productQuery = new Product(productParams);

        ProductResult productsQuery = post("/web/dataset/search_read", Product.class, productQuery).getResult();

        for (ProductResultRecord productResultRecord : productsQuery.getRecords()) {

            ProductModel productModel = new ProductModel(productResultRecord);

            productsModel.add(productModel);

        }
        return productsModel;
    }
    // Creation Sale Order
    public int CreateSaleOrder(Saleordercachemodel orden) throws ResourceNotFoundException, UnauthorizedException {
        // Runs app_create_sale_order with four positional args and returns the int held in the
        // reply's result unchanged.
        SaleorderDataManageParams so_create_params = new SaleorderDataManageParams();

        so_create_params.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());
        // NOTE ORDER setting the parameters
        so_create_params.setArgs( new Object[] {
                orden.getPartner_id(),
                orden.getNote(),
                orden.getOrigin(),
                orden.getReference() } );

        so_create_params.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));
        so_create_params.setMethod("app_create_sale_order");

        // true means an identical earlier request cannot be answered from the cache, so each call
        // reaches the server when online.
        SaleorderDataManage SOid = post("/web/dataset/call_kw", SaleorderDataManage.class, new SaleorderDataManage(so_create_params), true);
        return SOid.getResult();

    }


    /**
     * Runs app_create_sale_order_line with seven positional args in a fixed order, the first being
     * oc.getId(); the int in the reply's result is returned unchanged.
     */
    public int CreateSaleOrderline(Saleordercachemodel oc,SaleorderlinecacheModel oline) throws ResourceNotFoundException, UnauthorizedException {

        SaleorderlineDataManageParams soline_create_params = new SaleorderlineDataManageParams();

        soline_create_params.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        soline_create_params.setArgs( new Object[] {
                oc.getId(),
                oline.getProducto(),
                oline.getDescproducto(),
                oline.getCantidad(),
                oline.getPrecio(),
                oline.getDescuento(),
                oline.getSequence()
        });

        soline_create_params.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));
        soline_create_params.setMethod("app_create_sale_order_line");

        SaleorderlineDataManage SOLineid = post("/web/dataset/call_kw", SaleorderlineDataManage.class, new SaleorderlineDataManage(soline_create_params), true);
        return SOLineid.getResult();

    }

    /**
     * Runs send_mail_y_notif with (op, order id, true). The model is set to sale.order explicitly
     * here, unlike every other data-manage call in this class, which leaves the model to its
     * params class.
     */
    public int EnviarSaleorder(Saleordercachemodel ocaenviar, final int op) throws ResourceNotFoundException, UnauthorizedException {
        FunctionDataManageParams send_orderparams = new FunctionDataManageParams();

        send_orderparams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        send_orderparams.setArgs( new Object[] {
                op,
                ocaenviar.getId(),
                true
        });

        send_orderparams.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));
        send_orderparams.setModel("sale.order");
        send_orderparams.setMethod("send_mail_y_notif");

        FunctionDataManage calledFOrder = post("/web/dataset/call_kw", FunctionDataManage.class, new FunctionDataManage(send_orderparams), true);

        return calledFOrder.getResult();
    }

    // LEADS

    public List<LeadModel> getLeads(LeadParams leadParams) throws ResourceNotFoundException, UnauthorizedException {

        // No domain is added here, so the caller's LeadParams alone decide the filter; session and
        // context are stamped on them.
        List<LeadModel> leadsModel = new ArrayList<LeadModel>();

        leadParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        leadParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        Lead leadsQuery = new Lead(leadParams);

        Lead leads = post("/web/dataset/search_read", Lead.class, leadsQuery);

        for (LeadResultRecord leadResultRecord : leads.getResult().getRecords()) {

            LeadModel leadModel = new LeadModel(leadResultRecord);

            leadsModel.add(leadModel);

        }
        return leadsModel;
    }

    // MAINTENANCES

    public List<MaintenanceModel> getMaintenancesByPartner(int partner_id) throws ResourceNotFoundException, UnauthorizedException {

        MaintenanceParams maintenanceParams = new MaintenanceParams();
        final Object[][] filter = {{"partner_id", "=", partner_id}};
        maintenanceParams.setDomain(filter);

        return getMaintenances(maintenanceParams);

    }

    public List<MaintenanceModel> getMaintenances(MaintenanceParams maintenanceParams) throws ResourceNotFoundException, UnauthorizedException {

        List<MaintenanceModel> maintenancesModel = new ArrayList<MaintenanceModel>();

        maintenanceParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        maintenanceParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());
        maintenanceParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        maintenanceParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        Maintenance maintenancesQuery = new Maintenance(maintenanceParams);

        Maintenance maintenances = post("/web/dataset/search_read", Maintenance.class, maintenancesQuery);

        // Each maintenance with a partner_id above 0 costs one more partner request; the name, the
        // warning and the partner model are copied onto it only when a record comes back.
        for (MaintenanceResultRecord maintenanceResultRecord : maintenances.getResult().getRecords()) {

            MaintenanceModel maintenanceModel = new MaintenanceModel(maintenanceResultRecord);

            // Add the information of the contact person linked to the maintenance
            if (maintenanceModel.getPartner_id() > 0) {

                Partner partner = getPartnerById(maintenanceModel.getPartner_id());

                PartnerResultRecord partnerResultRecord = null;

                if (partner.getResult().getRecords() != null && partner.getResult().getRecords().size() > 0) {

                    partnerResultRecord = partner.getResult().getRecords().get(0);
                    maintenanceModel.setPartner_name(HelperObject.objectString(partnerResultRecord.getName()));
                    maintenanceModel.setPartner_warning(HelperObject.objectString(partnerResultRecord.getWarning_subjetivo()));

                    maintenanceModel.setPartner(new PartnerModel(partnerResultRecord));
                }


            }

            maintenancesModel.add(maintenanceModel);

        }
        return maintenancesModel;

    }

    // Orders

    public List<OrderModel> getOrderById(int partner_id) throws ResourceNotFoundException, UnauthorizedException {

        // Filters on partner_id: the int given is a partner id, and the result can hold several
        // orders.
        OrderParams orderParams = new OrderParams();
        final Object[][] filter = {{"partner_id", "=", partner_id}};
        orderParams.setDomain(filter);

        return getOrder(orderParams);

    }

    /**
     * Unlike getOrdersByPartnerId, no sort is set, and each record becomes an OrderModel instead
     * of the raw reply being returned.
     */
    public List<OrderModel> getOrder(OrderParams orderParams) throws ResourceNotFoundException, UnauthorizedException {

        List<OrderModel> ordersModel = new ArrayList<OrderModel>();

        orderParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        orderParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        Order OrdersQuery = new Order(orderParams);

        Order Orders = post("/web/dataset/search_read", Order.class, OrdersQuery);

        for (OrderResultRecord orderResultRecord : Orders.getResult().getRecords()) {

            OrderModel orderModel = new OrderModel(orderResultRecord);

            ordersModel.add(orderModel);
        }

        return ordersModel;

    }
    // locations
    public List<PartnerLocationModel> getLocationByPartnerId(int partner_id) throws ResourceNotFoundException, UnauthorizedException {

        // Builds its params in the same order as invalidate_selective_partnerlocation, so that
        // helper's rebuilt key matches this query's key.
        List<PartnerLocationModel> locationsModel = new ArrayList<PartnerLocationModel>();

        PartnerLocationParams locationParams = new PartnerLocationParams();
        final Object[][] loc_obj = {{"partner_id", "=", partner_id}};
        locationParams.setDomain(loc_obj);


        locationParams.setContext(Configuration.getInstance().getLoggedUser().getResult().getUser_context());
        locationParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());

        PartnerLocation locationsQuery = new PartnerLocation(locationParams);

        PartnerLocation locations = post("/web/dataset/search_read", PartnerLocation.class, locationsQuery);


        for (PartnerLocationResultRecord locationResultRecord : locations.getResult().getRecords()) {

            PartnerLocationModel locationModel = new PartnerLocationModel(locationResultRecord);

            locationsModel.add(locationModel);
        }

        return locationsModel;

    }

    /**
     * Creates a location from the name, the partner and the latitude and longitude of ubicacion,
     * which must not be null. Always returns 1 once the post returns; failures come only as
     * exceptions.
     */
    public int CreateLocation(String name, int partner_id, Location ubicacion) throws ResourceNotFoundException, UnauthorizedException {

        PartnerLocationCreateModel Partner_Location_Model = new PartnerLocationCreateModel();

        Partner_Location_Model.setPartner_id(partner_id);
        Partner_Location_Model.setName(name);
        Partner_Location_Model.setCoord_lat(ubicacion.getLatitude());
        Partner_Location_Model.setCoord_long(ubicacion.getLongitude());

        PartnerLocationManageParams createLocationParams = new PartnerLocationManageParams();

        createLocationParams.setSession_id(Configuration.getInstance().getLoggedUser().getResult().getSession_id());
        createLocationParams.setArgs(new Object[] {Partner_Location_Model});
        createLocationParams.setKwargs(new JSONRPCDataManageKwargsParams(new UserContextWithParams(Configuration.getInstance().getLoggedUser().getResult().getUser_context())));
        createLocationParams.setMethod("create");

        post("/web/dataset/call_kw", PartnerLocationDataManage.class, new PartnerLocationDataManage(createLocationParams));


        return 1;
    }


}
