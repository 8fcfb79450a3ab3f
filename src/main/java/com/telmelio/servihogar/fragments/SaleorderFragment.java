/*
 * Builds and saves a sales order on a form: a customer chosen by autocomplete, header notes and
 * reference, and product lines added one at a time. The order being built lives in one
 * Saleordercachemodel, socm, which is shared by the form, the line list adapter, the Configuration
 * cache and the save task. Its id marks the state: CLAVE_NUEVO until the first line is added, then
 * CLAVE_CUMPLIMENTANDO. A server id is set once the header has been sent. Saving runs
 * SaleOrderAsyncTask, which reports back through onTaskCompleted or onTaskWithError, keyed by
 * CALLER_TAG.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.servihogar.AbstractActivity_SRVH;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.ClienteAutoCompleteAdapter;
import com.telmelio.servihogar.adapters.ProductAutoCompleteAdapter;
import com.telmelio.servihogar.adapters.SaleorderlinesListAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ui.PartnerModel;
import com.telmelio.servihogar.model.ui.ProductModel;
import com.telmelio.servihogar.model.uicache.Saleordercachemodel;
import com.telmelio.servihogar.model.uicache.SaleorderlinecacheModel;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.DelayAutoCompleteTextView;
import com.telmelio.servihogar.util.Utility;

public class SaleorderFragment extends AbstractFragmentWithAsyncTask {

    /**
     * Keys for the argument Bundle; the two-argument-free newInstance reuses a Bundle built with
     * these same keys and kept in Configuration.
     */
    private static String ARG_origen = "arg_origen";
    private static String ARG_objid = "arg_objid";
    private static String ARG_partner_id = "arg_partner_id";
    private static String ARG_partner_nombre = "arg_partner_nombre";
    private static String ARG_claveid = "arg_claveid";   // id de saleordercache

    /**
     * Minimum typed characters before the client autocomplete starts searching; product search
     * starts one character earlier.
     */
    private static int CARACTERES_MINIMOS_PARA_BUSCAR_CLIENTES = 4;
    private static int CARACTERES_MINIMOS_PARA_BUSCAR_PRODUCTOS = 3;
    /**
     * Negative sentinels stored in socm's id so they cannot clash with a server-assigned id: NEW
     * means no line added yet, CUMPLIMENTANDO means lines are being filled in and the header has
     * been copied from the form.
     */
    private static int CLAVE_NUEVO = -1;
    private static int CLAVE_CUMPLIMENTANDO = -2;

    /**
     * Values for ARG_origen; only AVISO and OPORTUNIDAD carry an object id and a partner, and any
     * other value, including the default 0, is handled like NINGUNO.
     */
    public static int ORIGEN_OPORTUNIDAD = 1;
    public static int ORIGEN_AVISO = 2;
    public static int ORIGEN_NINGUNO = 3;


    /**
     * Rebuilds the fragment from the argument Bundle last stored by the four-argument newInstance,
     * so reopening the form keeps its origin and partner.
     */
    public static SaleorderFragment newInstance() {
        Bundle args = Configuration.getInstance().getCurrentSaleOrderParameters();

        SaleorderFragment fragment = new SaleorderFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public static SaleorderFragment newInstance(int origen, int objid, int partner_id, String partner_nombre) {
        Bundle args = new Bundle();
        args.putInt(ARG_origen,origen);
        args.putInt(ARG_objid, objid);
        args.putInt(ARG_partner_id, partner_id);
        args.putString(ARG_partner_nombre, partner_nombre);

        // Kept in Configuration so a later call to the no-argument newInstance gets the same
        // arguments.
        Configuration.getInstance().setCurrentSaleOrderParameters(args);

        SaleorderFragment fragment = new SaleorderFragment();
        fragment.addingArgs(args);
        fragment.setArguments(args);
        return fragment;
    }



    private static final String TAG = "SaleorderFragment";

    int a_origen;
    int objid;
    String partner_nombre;
    int partner_id;
    /**
     * Read from the arguments in onCreate, and overwritten with the server id of the order header
     * once the save task creates it.
     */
    int claveid;
    DelayAutoCompleteTextView ecliente;
    TextView nombrecliente;
    EditText et_pvp;
    EditText et_cantidad;
    DelayAutoCompleteTextView eproducto;
    TextView edescproducto;

    /**
     * The order under edit; the lines list adapter holds socm.getLines(), so lines added here show
     * up after notifyDataSetChanged without a new adapter.
     */
    Saleordercachemodel socm;

    public SaleorderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle grupo = getArguments();

        // Passed to the base class before the fields below are read from the same Bundle.
        processArgs(grupo);

        a_origen = getArguments().getInt(ARG_origen,0);
        String origin="";

        // For example origen 2 with objid 57 gives the origin text "AVISO 57", which is stored
        // only on a newly built order below.
        if (a_origen==ORIGEN_AVISO  || a_origen==ORIGEN_OPORTUNIDAD) {
            objid = grupo.getInt(ARG_objid, 0);
            partner_id = grupo.getInt(ARG_partner_id, 0);
            partner_nombre = grupo.getString(ARG_partner_nombre, "");
            if (a_origen==ORIGEN_AVISO)
                origin = "AVISO "+Integer.toString(objid);
            else if (a_origen==ORIGEN_OPORTUNIDAD)
                origin = "OPORTUNIDAD "+Integer.toString(objid);
        } else {
            // Without a known origin the partner is left empty and the origin text stays "".
            objid = 0;
            partner_id = 0;
            partner_nombre = "";
        }
        claveid = grupo.getInt(ARG_claveid, CLAVE_NUEVO);
        Configuration configuration = Configuration.getInstance();

        // A nonzero result means an order was left in the cache, for example after leaving the
        // form with lines already added, and that order is resumed instead of starting over.
        int ncabpresupuesto = configuration.Saleorderencache();

        socm = null;
        if (ncabpresupuesto!=0) {
            socm = configuration.getSaleorderenCache(ncabpresupuesto);
        }
        // No cached order, so a new one is seeded with the partner and origin from the arguments
        // and marked NEW.
        if (null==socm) {
            socm = new Saleordercachemodel();
            socm.setPartner_id(partner_id);
            socm.setPartner_name(partner_nombre);
            socm.setOrigin(origin);
            socm.setId(CLAVE_NUEVO);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_saleorder, container, false);

        // The fragment instance, and with it socm, survives the activity being recreated.
        setRetainInstance(true);

        ecliente = (DelayAutoCompleteTextView) view.findViewById(R.id.saleorder_cliente);
        nombrecliente = (EditText) view.findViewById(R.id.saleorder_nombrecliente);

        et_pvp = (EditText) view.findViewById(R.id.saleorder_precioproducto);
        et_cantidad = (EditText) view.findViewById(R.id.saleorder_cantidad);
        eproducto = (DelayAutoCompleteTextView) view.findViewById(R.id.saleorder_producto);
        edescproducto = (EditText) view.findViewById(R.id.saleorder_descproducto);
        EditText ediscount = (EditText) view.findViewById(R.id.saleorder_discount);

        // A resumed order that already has lines gets its header fields back from the model; a new
        // one only gets the partner when the arguments supplied one.
        if (socm.getId()==CLAVE_CUMPLIMENTANDO) {
            ecliente.setText(Integer.toString(socm.getPartner_id()));
            nombrecliente.setText(socm.getPartner_name());
            EditText ect = (EditText) view.findViewById(R.id.saleorder_nota);
            ect.setText(socm.getNote());
            ect = (EditText) view.findViewById(R.id.saleorder_referencia);
            ect.setText(socm.getReference());
        } else if (socm.getId()==CLAVE_NUEVO) {
            // si está nuevo puede venir ya el cliente
            if (socm.getPartner_id()!=0) {
                ecliente.setText(Integer.toString(socm.getPartner_id()));
                nombrecliente.setText(socm.getPartner_name());
            }
        }

        // The selected ProductModel is kept in the view's tag; addlinea reads that tag, not the
        // typed text, to decide which product the line is for.
        eproducto.setThreshold(CARACTERES_MINIMOS_PARA_BUSCAR_PRODUCTOS);
        eproducto.setAdapter(new ProductAutoCompleteAdapter(mContext));
        eproducto.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pb_loading_indicator));
        eproducto.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProductModel product = (ProductModel)adapterView.getItemAtPosition(i);
                eproducto.setText(product.getDefault_code());
                eproducto.setTag(product);
                edescproducto.setText(product.getName_template());
                // A list price above zero is copied into the price field and focus goes to
                // quantity; otherwise the user has to type a price.
                if (product.getLst_price()>0) {
                    et_pvp.setText(Utility.UIMuestraDouble(product.getLst_price()));
                    // con precio, ponemos cantidad
                    et_cantidad.requestFocus();
                } else
                    // SIN precio, ponemos precio
                    et_pvp.requestFocus();

            }
        });

        eproducto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        // Choosing a client puts its numeric id into the client field as text; addlinea and
        // guardar later parse that text back to an int.
        ecliente.setThreshold(CARACTERES_MINIMOS_PARA_BUSCAR_CLIENTES);
        ecliente.setAdapter(new ClienteAutoCompleteAdapter(mContext));
        ecliente.setLoadingIndicator((ProgressBar) view.findViewById(R.id.so_loading_indicator));
        ecliente.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PartnerModel partner = (PartnerModel)adapterView.getItemAtPosition(i);
                ecliente.setText(Integer.toString(partner.getId()));
                nombrecliente.setText(partner.getName());
                ((AbstractActivity_SRVH) getActivity()).hideKeyboard();
            }
        });


        // Pressing Done on the discount field, the last input of a line, saves the whole order as
        // the OK button does; any other IME action is left to default handling.
        ediscount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE: {
                        ((AbstractActivity_SRVH) getActivity()).hideKeyboard();
                        guardar(Utility.getparentScrollView(v));
                        return true;
                    }
                    default:
                        return false;

                }
            }
        });
        ecliente.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Button cancelbutton = (Button) view.findViewById(R.id.saleorder_cancel_button);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cached order is cleared only when there is a back stack entry to return to;
                // otherwise nothing happens and the order stays cached.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                    Configuration.getInstance().limpiaSaleorderencache();
                }
            }
        });

        Button okbutton = (Button) view.findViewById(R.id.saleorder_ok_button);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((AbstractActivity_SRVH) getActivity()).hideKeyboard();
                guardar(Utility.getparentScrollView(view));
            }
        });



        ImageView plusbutton = (ImageView) view.findViewById(R.id.saleorder_add_line);
        plusbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup views are found from the enclosing scroll view, because addlinea
                // searches by id under the view it is given.
                addlinea(Utility.getparentScrollView(v));
            }
        });


        ListView listView = (ListView) view.findViewById(R.id.saleorder_lines_list);
        // The adapter receives this fragment as well as the shared lines list.
        SaleorderlinesListAdapter adapter = new SaleorderlinesListAdapter(mContext,
                R.layout.saleorderline_item, socm.getLines(), this);
        listView.setAdapter(adapter);

        return view;

    }

    /**
     * Turns the current product inputs into a new line of socm, caches the order, refreshes the
     * list and total, and clears the inputs for the next line; it needs a product selected from
     * the suggestions.
     */
    public void addlinea(View pv) {
        EditText epd;
        EditText eps;
        EditText epvp;
        EditText pecantidad;
        EditText eppdescuento;
        ListView listView;

        Double cantidad;
        Double precio;
        Double descuento;
        String descripcion;

        eps = (EditText) pv.findViewById(R.id.saleorder_producto);
        ProductModel producto = (ProductModel) eps.getTag();
        // Typing a code without choosing a suggestion leaves the tag null, so the line is refused
        // with a message.
        if (producto==null) {
            showMessage("Especifique un producto");
            return;
        }

        epd = (EditText) pv.findViewById(R.id.saleorder_descproducto);
        descripcion = epd.getText().toString();

        pecantidad = (EditText) pv.findViewById(R.id.saleorder_cantidad);
        cantidad = Utility.UIExtraeDouble(pecantidad);

        epvp = (EditText) pv.findViewById(R.id.saleorder_precioproducto);
        precio = Utility.UIExtraeDouble(epvp);
        eppdescuento = (EditText) pv.findViewById(R.id.saleorder_discount);
        descuento = Utility.UIExtraeDouble(eppdescuento);

        // A quantity of zero or less adds nothing and shows no message, and the inputs are kept.
        if (cantidad>0) {
            listView = (ListView) pv.findViewById(R.id.saleorder_lines_list);

            // Only the first line copies the header from the form; later header edits are picked
            // up again by guardar.
            if (socm.getId()==CLAVE_NUEVO) {
                socm.setId(CLAVE_CUMPLIMENTANDO);
                int idcliente;
                String nombrecliente,notas, referencia;

                EditText cte = (EditText) pv.findViewById(R.id.saleorder_cliente);
                EditText nomcte = (EditText) pv.findViewById(R.id.saleorder_nombrecliente);
                EditText txNotas = (EditText) pv.findViewById(R.id.saleorder_nota);
                EditText txReferencia = (EditText) pv.findViewById(R.id.saleorder_referencia);
                idcliente = Utility.UIExtraeInt(cte);
                nombrecliente = nomcte.getText().toString();
                notas = txNotas.getText().toString();
                referencia = txReferencia.getText().toString();
                socm.setPartner_id(idcliente);
                socm.setPartner_name(nombrecliente);
                socm.setNote(notas);
                socm.setReference(referencia);
            }

            SaleorderlinecacheModel linea = new SaleorderlinecacheModel();
            linea.setCantidad(cantidad);
            linea.setProducto(producto.getId());
            linea.setDescproducto(descripcion);
            linea.setPrecio(precio);
            linea.setDescuento(descuento);
            // Sequences go up in steps of ten: with two lines already present the new line gets
            // (2+1)*10 = 30.
            linea.setSequence((socm.getLines().size()+1)*10);
            socm.getLines().add(linea);
            // Caching after each line is what lets onCreate resume the order if the form is opened
            // again.
            Configuration.getInstance().setSaleordernenCache(socm);

            ((SaleorderlinesListAdapter)listView.getAdapter()).notifyDataSetChanged();

            // modificamos el total
            TextView totalpresupuesto = (TextView) pv.findViewById(R.id.saleorder_total);
            totalpresupuesto.setText(Utility.UIMuestraDouble(socm.TotalPresupuesto()));

            // The tag is cleared too, so the next line needs a new product selection and cannot
            // reuse the last one by mistake.
            eps.setText("");
            eps.setTag(null);
            epd.setText("");
            pecantidad.setText("");
            epvp.setText("");
            eppdescuento.setText("");
        }
    }


    /**
     * Collects the header from the form and the mail switch, then starts the save task on socm;
     * the result arrives in onTaskCompleted or onTaskWithError.
     */
    private void guardar(View pv) {
        String respuesta = "";
        boolean enviaremail = ((Switch) pv.findViewById(R.id.saleorder_enviar_mail)).isChecked();
        // The header goes as the form shows it now, also when edited after the first line.
        socm.setPartner_id(Utility.UIExtraeInt((EditText) pv.findViewById(R.id.saleorder_cliente)));
        socm.setPartner_name(((EditText) pv.findViewById(R.id.saleorder_nombrecliente)).getText().toString());
        socm.setNote(((EditText) pv.findViewById(R.id.saleorder_nota)).getText().toString());
        socm.setReference(((EditText) pv.findViewById(R.id.saleorder_referencia)).getText().toString());

        // respuesta is always "" here and is passed as the task's alternate address.
        new SaleOrderAsyncTask(this,socm, enviaremail, respuesta).execute((Void) null);

    }


    /**
     * Sends the order to the server in steps: header, then each line, then optionally the mail.
     * Each step is flagged as synced when it succeeds, so a save retried after an error resumes
     * where it stopped instead of creating duplicates.
     */
    class SaleOrderAsyncTask extends AbstractAsyncTask {

        public static final String CALLER_TAG = "SaleOrderAsyncTask";
        /**
         * Mail template id passed to EnviarSaleorder when sending is requested.
         */
        public static final int TEMPLATE_POR_DEFECTO = 9;

        Saleordercachemodel objeto;
        boolean enviar;
        String dirAlt;


        public SaleOrderAsyncTask(OnTaskCompleted listener, Saleordercachemodel objeto, boolean enviar, String dirAlt) {
            super(listener, CALLER_TAG);
            this.objeto = objeto;
            this.enviar = enviar;
            this.dirAlt = dirAlt;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            OpenERPJsonRPCClient client = OpenERPJsonRPCClient.getInstance();

            // comprobamos si la cabecera ya habia sido enviada con un error en medio
            boolean existeCabecera = objeto.isSync();


            try {
                // The header is created only once; its server id replaces the negative sentinel
                // and is also kept in the fragment's claveid.
                if (!existeCabecera) {
                        claveid = client.CreateSaleOrder(socm);
                    objeto.setId(claveid);
                    objeto.setSync(true);
                }

                // Lines already synced in an earlier attempt are skipped, so only the ones that
                // failed or were never sent are created.
                for (SaleorderlinecacheModel linea: objeto.getLines()) {
                    if (!linea.isSync())     {
                        int idlinea = client.CreateSaleOrderline(objeto,linea);
                        linea.setId(idlinea);
                        linea.setSync(true);
                    }
                }
                // The mail goes out only after the header and every line have been created.
                if (enviar)
                    client.EnviarSaleorder(objeto,TEMPLATE_POR_DEFECTO);
            } catch (Exception e) {
                // The exception is kept in the base class field and false is returned.
                ex = e;
                return false;
            }

            return true;

        }
    }


    /**
     * On success the form fields, the shown lines and the cached order are cleared, so the next
     * opening, or the next line added here, starts a new order.
     */
    @Override
    public void onTaskCompleted(String callerTag) {
        // Only results from SaleOrderAsyncTask are handled; other caller tags are ignored.
        if (callerTag.equalsIgnoreCase(SaleOrderAsyncTask.CALLER_TAG)) {
            View view = getView();
            EditText ntcliente,ntnotas,ntnotas2,ntreferencia;
            EditText ntproducto;
            EditText ntdescripcion,ntcantidad,ntprecio,ntdescuento;


            ntcliente = (EditText) view.findViewById(R.id.saleorder_nombrecliente);
            ntnotas = (EditText) view.findViewById(R.id.saleorder_nota);
            ntcliente.setText("");
            ntnotas.setText("");
            ntnotas2 = (EditText) view.findViewById(R.id.saleorder_nota);
            ntnotas2.setText("");
            ntreferencia = (EditText)  view.findViewById(R.id.saleorder_referencia);
            ntreferencia.setText("");

            ntproducto = (EditText) view.findViewById(R.id.saleorder_producto);
            ntproducto.setText("");
            ntdescripcion = (EditText) view.findViewById(R.id.saleorder_descproducto);
            ntdescripcion.setText("");
            ntcantidad = (EditText) view.findViewById(R.id.saleorder_cantidad);
            ntcantidad.setText("");
            ntprecio = (EditText) view.findViewById(R.id.saleorder_precioproducto);
            ntprecio.setText("");
            ntdescuento = (EditText) view.findViewById(R.id.saleorder_discount);
            ntdescuento.setText("");

            // The cache is emptied and socm is reset to an empty, unsynced NEW order, so the next
            // added line copies the header from the form again.
            Configuration.getInstance().limpiaSaleorderencache();
            // The saved order is done with; further lines start a new order.
            ecliente.setText("");
            socm.getLines().clear();
            socm.setSync(false);
            socm.setId(CLAVE_NUEVO);
            ((SaleorderlinesListAdapter) ((ListView) view.findViewById(R.id.saleorder_lines_list)).getAdapter()).notifyDataSetChanged();
            ((TextView) view.findViewById(R.id.saleorder_total)).setText(Utility.UIMuestraDouble(socm.TotalPresupuesto()));

            showMessage("Guardado con éxito");
        }

    }

    /**
     * On failure socm keeps its sync flags and lines, so pressing save again only sends what is
     * still missing.
     */
    @Override
    public void onTaskWithError(String callerTag,Exception exception) {
        if (callerTag.equalsIgnoreCase(SaleOrderAsyncTask.CALLER_TAG)) {
            showMessage("Error al guardar:" + exception.getMessage());
        }
    }

    /**
     * Base tag used by the fragment base class to build its runtime tag.
     */
    @Override
    public String getBASETAG() {
        return TAG;
    }
}
