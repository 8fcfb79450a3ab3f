/*
 * Hosts the main screen: a navigation drawer whose rows come from a menu built from the logged-in
 * employee, and a content frame whose fragment is swapped on row clicks, toolbar actions and task
 * completion. onCreate picks the first fragment from intent extras, then from saved state, then
 * from the employee's usage type. Drawer clicks go through clickenmenu, which either replaces the
 * fragment and retitles the toolbar or runs a side action such as cache reset, version toast or
 * logout. The current claim, camera uri, fragment tag and back stack names are carried across
 * recreation by onSaveInstanceState and onRestoreInstanceState, while the Configuration singleton
 * holds the live copies.
 */
package com.telmelio.servihogar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.servihogar.adapters.NavigationDrawerAdapter;
import com.telmelio.servihogar.fragments.AbstractFragment_SRVH;
import com.telmelio.servihogar.fragments.ClaimAddFragment;
import com.telmelio.servihogar.fragments.LeadsFragment;
import com.telmelio.servihogar.fragments.MaintenanceFragment;
import com.telmelio.servihogar.fragments.NextMonthClaimsFragment;
import com.telmelio.servihogar.fragments.NotAssignedClaimsFragment;
import com.telmelio.servihogar.fragments.ReviewClaimsFragment;
import com.telmelio.servihogar.fragments.SaleorderFragment;
import com.telmelio.servihogar.fragments.ThisMonthClaimsFragment;
import com.telmelio.servihogar.fragments.TodayClaimsFragment;
import com.telmelio.servihogar.fragments.TomorrowClaimsFragment;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.model.ui.EmployeeModel;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.srvh_menu;
import com.telmelio.servihogar.util.srvh_menu_item;

import java.util.ArrayList;

public class NavigationActivity extends AbstractActivity_SRVH implements
		TodayClaimsFragment.OnLoadEmployee,OnTaskCompleted {
	private DrawerLayout mDrawerLayout;
	private ActionBar actionBar;
	private static final String TAG = "NavigationActivity";

	private Context mContext;
	/**
	 * Claim being worked on; it is read from Configuration in onCreate, saved into the state
	 * bundle under SIS_CURRENT_CLAIM, and pushed back into Configuration on restore when one was
	 * saved.
	 */
	protected ClaimModel mclaim;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	/**
	 * Bundle keys shared by onSaveInstanceState, onRestoreInstanceState and onCreate; the current
	 * fragment name and the resolution text use inline keys instead.
	 */
	public static final String SIS_CURRENT_CLAIM = "mClaim";
	public static final String SIS_HISTORY_FRAGMENT = "history_fragment";
	public static final String SIS_URI_CAMERA = "uri_camera";

	/**
	 * Menu item ids; each value is both the id given to an srvh_menu_item in getMenu and a case in
	 * clickenmenu's switch, so the two must stay equal and distinct from each other.
	 */
	private static final int MENU_RAIZ = 0;
	private static final int DEFAULT_NAVIGATION_FRAGMENT = 5000;
	private static final int TODAY_CLAIMS_FRAGMENT = 1000;
	private static final int THISMONTH_CLAIMS_FRAGMENT = 1100;
	private static final int TOMORROW_CLAIMS_FRAGMENT = 2000;
	private static final int NEXTMONTH_CLAIMS_FRAGMENT = 2100;
	private static final int NO_ASSIGNED_CLAIMS_FRAGMENT = 3000;
	private static final int REVISIONS_CLAIMS_FRAGMENT = 4000;
	private static final int MENU_MANTENIMIENTOS = 6000;
	private static final int MENU_CONTROL_HORARIO = 7000;
	private static final int MENU_OPORTUNIDADES = 8000;
	private static final int MENU_PRESUPUESTOS = 9000;
	private static final int MENU_BORRAR_CACHE = 10000;
	private static final int MENU_SHOW_VERSION = 11000;
	private static final int MENU_LOGOUT = 12000;

	private srvh_menu mMenuPrincipal;

	/**
	 * Builds the drawer menu lazily from the employee in Configuration and caches it; while no
	 * employee is loaded it returns null and tries again on the next call, which is how
	 * OnLoadEmployee can get a full menu later.
	 */
	public srvh_menu getMenu() {
		if (mMenuPrincipal == null) {
			EmployeeModel mEmpleado = Configuration.getInstance()
					.getEmployee();
            if(mEmpleado != null){
			//get Tipo_usuario_app
			boolean dia = false;
			boolean mes = false;
				// Usage type "T" sets true on the two route items and "M" on the two monthly
				// items; any other type, including "C", gets false for both pairs, like the three
				// items built with an explicit false.
				String tipo_uso_app = mEmpleado.getTipo_uso_app();
				dia = tipo_uso_app.equals("T");
				mes = tipo_uso_app.equals("M");

			// Items without a fourth argument use srvh_menu_item's three-argument constructor; the
			// root item has id 0 and text "--".
			mMenuPrincipal = new srvh_menu(new srvh_menu_item(MENU_RAIZ,
					0, "--"), new srvh_menu_item(
					TODAY_CLAIMS_FRAGMENT, R.drawable.icon_menu_1, "Ruta",dia), new srvh_menu_item(
					TOMORROW_CLAIMS_FRAGMENT, R.drawable.icon_menu_2,
					"Ruta Mañana",dia), new srvh_menu_item(THISMONTH_CLAIMS_FRAGMENT, R.drawable.icon_menu_1,
                    "Mensual",mes), new srvh_menu_item(NEXTMONTH_CLAIMS_FRAGMENT, R.drawable.icon_menu_2,
                    "Próximo Mes",mes), new srvh_menu_item(
					NO_ASSIGNED_CLAIMS_FRAGMENT, R.drawable.icon_menu_3,
					"No asignados"), new srvh_menu_item(REVISIONS_CLAIMS_FRAGMENT, R.drawable.icon_menu_1,
					"Revisiones"),	new srvh_menu_item(MENU_MANTENIMIENTOS,
					R.drawable.icon_menu_4, "Mantenimientos"),new srvh_menu_item(MENU_CONTROL_HORARIO,
					R.drawable.icon_menu_5, "Control Horario",false), new srvh_menu_item(
					MENU_OPORTUNIDADES, R.drawable.icon_menu_6,
					"Opor. Comer.",false), new srvh_menu_item(MENU_PRESUPUESTOS,
					R.drawable.icon_menu_7, "Presupuestos",false),
					new srvh_menu_item(MENU_BORRAR_CACHE,
                     R.drawable.icon_menu_8, "Borrar Caché"), new srvh_menu_item(
                     MENU_SHOW_VERSION, R.drawable.icon_menu_9, "Versión"),  new srvh_menu_item(
                     MENU_LOGOUT, R.drawable.icon_menu_10, "Cerrar Sesión")

			);

			}
		}
		return mMenuPrincipal;
	}

	public void NavigationActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.acitivity_navigation);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
			actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
		}
		mContext = this;
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// OnLoadEmployee later replaces this adapter with one built from the menu as it is at that
		// time.
		mDrawerList.setAdapter(new NavigationDrawerAdapter(this,
				R.layout.drawer_list_item, R.id.texto_menu, getMenu()));
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Row handling is delegated so that clickenmenu can act on the clicked row view's
				// id.
				clickenmenu(parent, view, position, id);
			}
		});

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle ties the toolbar's home button to the drawer; invalidating the options menu
		// on open and close makes onCreateOptionsMenu run again.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}

		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Direct navigation requested through intent extras
		int direct_id = getIntent().getIntExtra("id_claim_directo", 0);
		String direct_fragment_name = "";
		if(direct_id != 0){
			direct_fragment_name ="TodayClaimsFragment" ;
		}else{
			direct_id = getIntent().getIntExtra("id_lead_directo", 0);
			if(direct_id != 0) {
				direct_fragment_name ="LeadsFragment" ;
			}else{
				direct_fragment_name ="";

		}
		}
		// No direct target: rebuild from saved state if possible, otherwise open the employee's
		// default screen.
		if(direct_id == 0) {
            boolean should_load_default_fragment = true;
            if (savedInstanceState != null) {
                // The claim comes from Configuration here; onRestoreInstanceState later overwrites
                // it from the bundle when one was saved.
                mclaim = Configuration.getInstance().getCurrentClaimModel();

                FragmentManager fm = getFragmentManager();
                ArrayList<String> history_fragment = (ArrayList<String>)savedInstanceState.getSerializable(SIS_HISTORY_FRAGMENT);
                // A non-empty saved back stack means the fragment manager brings the fragments
                // back itself, so the stack is popped to the fragment that was showing and no
                // default fragment is added. Flag 0 keeps the named entry and removes only those
                // above it.
                if(history_fragment.size() > 0){
                    String previous_fragment = savedInstanceState.getString("current_fragment_name");
                    fm.popBackStack(previous_fragment, 0);
                    should_load_default_fragment = false;
                }
            }

            if (should_load_default_fragment) {
				String titulo = "";
                AbstractFragment_SRVH fragment = null;

                // Default screen by usage type: "T" gives the route, "C" the commercial leads and
                // "M" this month's claims; any other type falls back to the route.
                EmployeeModel empleado = Configuration.getInstance().getEmployee();
                if(empleado != null) {
                 	if (empleado.getTipo_uso_app().equals("T")){
                        fragment = TodayClaimsFragment.newInstance();
						titulo = getMenu().getById(TODAY_CLAIMS_FRAGMENT).getTexto_menu();
                    }else if (empleado.getTipo_uso_app().equals("C")){
						fragment = LeadsFragment.newInstance();
						titulo = getMenu().getById(MENU_OPORTUNIDADES).getTexto_menu();
					}else if (empleado.getTipo_uso_app().equals("M")){
						fragment = ThisMonthClaimsFragment.newInstance();
						titulo = getMenu().getById(THISMONTH_CLAIMS_FRAGMENT).getTexto_menu();
					}

					if (fragment == null) {
                        fragment = TodayClaimsFragment.newInstance();
						titulo = getMenu().getById(TODAY_CLAIMS_FRAGMENT).getTexto_menu();
                    }
                }else{
                    fragment = TodayClaimsFragment.newInstance();
					// Without an employee there is no menu, and the title stays empty.
					titulo = getMenu() != null ? getMenu().getById(TODAY_CLAIMS_FRAGMENT).getTexto_menu() : "";
                }
                FragmentManager fm = getFragmentManager();
				// The default fragment is not added to the back stack, so Back from it is left to
				// the base onBackPressed.
				fm.beginTransaction()
						.replace(R.id.content_frame, fragment,fragment.runtime_TAG())
						.commit();
				if (actionBar != null) {
					actionBar.setTitle(titulo);
				}
            }
        }else{
			// Make new fragment to show this selection.
			AbstractFragment_SRVH new_fragment;
			// Unlike the default path, the direct fragment is added to the back stack under its
			// runtime tag, and the toolbar title is not changed.
			Bundle args = new Bundle();
				// Only the two names set above reach this switch; the default branch passes no id
				// argument.
				switch (direct_fragment_name) {
					case "TodayClaimsFragment":
						new_fragment = TodayClaimsFragment.newInstance();
						args.putInt("id_claim_directo", direct_id);
						break;
					case "LeadsFragment":
						new_fragment = LeadsFragment.newInstance();
						args.putInt("id_lead_directo", direct_id);
						break;
					default:
						new_fragment = TodayClaimsFragment.newInstance();
				}

			// Set default arguments for new fragment
			new_fragment.setArguments(args);
			// Execute a transaction, replacing any existing fragment
			// with this one inside the frame.
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, new_fragment,new_fragment.runtime_TAG())
					.addToBackStack(new_fragment.runtime_TAG()).commit();
		}
	}

	/**
	 * Handles a drawer row: the row view's id, not the list position, selects the action, so the
	 * drawer adapter has to give each row the id of its menu item. Fragment cases set Reemplazar,
	 * and only then is the content swapped with a back stack entry, the title set and the row
	 * checked; side actions leave the list as it is. The drawer is closed in every case.
	 */
	private void clickenmenu(AdapterView<?> parent, final View view,
			int position, long id) {
		Configuration mConf = Configuration.getInstance();
		AbstractFragment_SRVH mfragment = null;
		boolean Reemplazar = false;
		String titulo = "";
		int menu_item_id = view.getId();
		// Looked up before the switch; the fragment cases read its text for the title, while the
		// default case looks up the route item separately.
		srvh_menu_item menu_seleccionado = getMenu().getById(menu_item_id);

		switch (menu_item_id) {
		case TODAY_CLAIMS_FRAGMENT:
			mfragment = TodayClaimsFragment.newInstance();
			titulo = menu_seleccionado.getTexto_menu();
			Reemplazar = true;
			break;
		case THISMONTH_CLAIMS_FRAGMENT:
			mfragment = ThisMonthClaimsFragment.newInstance();
			titulo = menu_seleccionado.getTexto_menu();
			Reemplazar = true;
			break;
		case TOMORROW_CLAIMS_FRAGMENT:
			mfragment = TomorrowClaimsFragment.newInstance();
			titulo = menu_seleccionado.getTexto_menu();
			Reemplazar = true;
			break;
		case NEXTMONTH_CLAIMS_FRAGMENT:
			mfragment = NextMonthClaimsFragment.newInstance();
			titulo = menu_seleccionado.getTexto_menu();
			Reemplazar = true;
			break;
		case NO_ASSIGNED_CLAIMS_FRAGMENT:
			mfragment = NotAssignedClaimsFragment.newInstance();
			titulo = menu_seleccionado.getTexto_menu();
			Reemplazar = true;
			break;
		case REVISIONS_CLAIMS_FRAGMENT:
			mfragment = ReviewClaimsFragment.newInstance(null);
			titulo = menu_seleccionado.getTexto_menu();
			Reemplazar = true;
			break;
		case MENU_MANTENIMIENTOS:
			mfragment = MaintenanceFragment.newInstance();
			titulo = menu_seleccionado.getTexto_menu();
			Reemplazar = true;
			break;
		case MENU_CONTROL_HORARIO:
			Intent intent;
			// Time control is a separate activity, so no fragment swap or title change happens
			// when it starts.
			try {
				intent = new Intent(mContext,
						activity_controlhorario.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception ex) {
				ex.getMessage();
				Reemplazar = true;
			}
			break;
		case MENU_OPORTUNIDADES:
			mfragment = LeadsFragment.newInstance();
			titulo = menu_seleccionado.getTexto_menu();
			Reemplazar = true;
			break;
		case MENU_PRESUPUESTOS:
			mfragment = SaleorderFragment.newInstance(
					SaleorderFragment.ORIGEN_NINGUNO,  0 ,0, "");
			titulo = menu_seleccionado.getTexto_menu();
			Reemplazar = true;
			break;
			// Clears the cache and starts a relogin in the background; the screen changes only
			// when that task reports back through onTaskCompleted.
			case MENU_BORRAR_CACHE:
				BorraCache();
				Toast.makeText(getBaseContext(), "Borrando Caché...",
						Toast.LENGTH_SHORT).show();
				break;
			case MENU_SHOW_VERSION:
				Toast.makeText(getBaseContext(), mConf.get_installed_version_name(),
						Toast.LENGTH_SHORT).show();
				break;
			case MENU_LOGOUT:
				// The session is ended first; NEW_TASK together with CLEAR_TASK starts login on a
				// fresh task, so Back cannot return to this activity.
				mConf.logout();
				intent = new Intent(mContext,
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				break;

			// An id matching no constant, such as the root item's 0, opens today's route.
			default:
				mfragment = TodayClaimsFragment.newInstance();
				titulo = getMenu().getById(TODAY_CLAIMS_FRAGMENT).getTexto_menu();
				Reemplazar = true;
				break;
		}

		if (Reemplazar) {
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, mfragment,mfragment.runtime_TAG())
					.addToBackStack(mfragment.runtime_TAG()).commit();
			if (actionBar != null) {
				actionBar.setTitle(titulo);
			}
			mDrawerList.setItemChecked(position, true);
		}
		mDrawerLayout.closeDrawer(mDrawerList);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle consumes the home button first; only other items reach the add action.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		int itemId = item.getItemId();

		if (itemId == R.id.action_add) {
			ClaimAddFragment mfragment;
			mfragment = ClaimAddFragment.newInstance();
			// The add screen's back stack entry is named after the fragment it covers, taken from
			// getCurrent_fragment_TAG, not after its own tag.
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, mfragment,mfragment.runtime_TAG())
					.addToBackStack(getCurrent_fragment_TAG()).commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.navigation_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public ClaimModel getMclaim() {
		return mclaim;
	}

	public void setMClaim(ClaimModel aClaim) {
		mclaim = aClaim;
	}

	@Override
	public void OnLoadEmployee(EmployeeModel mEmployee) {
		// Rebuilds the adapter from getMenu(), which builds the menu on this call if it was still
		// null and an employee is now in Configuration; the passed model itself is not read.
		mDrawerList.setAdapter(new NavigationDrawerAdapter(this,
				R.layout.drawer_list_item, R.id.texto_menu, getMenu()));
    }

    /**
     * Invalidates every entry in Configuration's cache manager, then logs in again on a background
     * task whose listener is this activity.
     */
    public void BorraCache(){
        Configuration mSes = Configuration.getInstance();
        mSes.getCacheManager().invalidateAll();
        new ReloginTask(this).execute((Void) null);
    }
    ;
	/**
	 * Background relogin; doInBackground always returns true, and onPostExecute only defers to the
	 * base class, which receives the listener given to the constructor.
	 */
	class ReloginTask extends AbstractAsyncTask {

		public ReloginTask(OnTaskCompleted completed) {
			super(completed);
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			Configuration mSes = Configuration.getInstance();
			mSes.Reloguear();
			return true;

		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
		}



	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		//Outgoing instances
		FragmentManager fm = getFragmentManager();
		try {
			String current_fragment = getCurrent_fragment_TAG();
			savedInstanceState.putSerializable(SIS_CURRENT_CLAIM,  mclaim);
			savedInstanceState.putString("current_fragment_name",  current_fragment);
			// Only claim detail fragments, matched by tag prefix, keep an edited resolution; it is
			// saved under the tag followed by "resolution", and only when the edit text differs
			// from the displayed resolution.
			if(current_fragment.matches("ClaimDetailsFragment.*")){
				Fragment the_fragment = fm.findFragmentByTag(current_fragment);
				if(the_fragment != null ) {
					View fragment_view = the_fragment.getView();
					if(fragment_view != null){
						TextView resolution_edit_text = (TextView) fragment_view.findViewById(R.id.claim_detail_resolution_edit_text);
						TextView resolution_text_view = (TextView) fragment_view.findViewById(R.id.claim_detail_resolution);
						if(resolution_edit_text != null && resolution_text_view != null) {
							String resolution = resolution_edit_text.getText().toString();
							if(!resolution.equals(resolution_text_view.getText().toString())){
								savedInstanceState.putString(current_fragment+"resolution", resolution);
							}
						}
					}
				}
			}
		}catch (Exception ex){
			ex.getMessage();

		}
		savedInstanceState.putParcelable(SIS_URI_CAMERA, Configuration.getInstance().getUri_camara());
		ArrayList <String> fragment_history = new ArrayList<String>();
		// Back stack names in order from bottom to top; onCreate only checks whether this list is
		// empty.
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			fragment_history.add(fm.getBackStackEntryAt(i).getName());
		}
		savedInstanceState.putSerializable(SIS_HISTORY_FRAGMENT, fragment_history);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate with the same bundle. The current tag is read before
		// setCurrent_fragment_TAG at the end, so the resolution step uses the tag in effect before
		// restoring, and the saved name takes over only afterwards.
		super.onRestoreInstanceState(savedInstanceState);
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		String current_fragment = getCurrent_fragment_TAG();
		FragmentManager fm = getFragmentManager();

		//Incoming instances
		mclaim = (ClaimModel) savedInstanceState.getSerializable(SIS_CURRENT_CLAIM);
		// Only a saved claim replaces the one in Configuration; the camera uri is copied even when
		// it is null.
		if(mclaim != null) Configuration.getInstance().setCurrentClaimModel(mclaim);
		Uri camera_uri = (Uri) savedInstanceState.getParcelable(SIS_URI_CAMERA);
		Configuration.getInstance().setUri_camara(camera_uri);
		if(current_fragment.matches("ClaimDetailsFragment.*")) {
			// Restore the unsaved resolution text of the claim details fragment
			Fragment the_fragment = fm.findFragmentByTag(current_fragment);
			// The empty default means nothing was saved, so the views keep their text; a saved
			// value is written to both the display and the edit field.
			String resolution = savedInstanceState.getString(current_fragment + "resolution", "");
			if (!resolution.equals("")) {
				TextView resolution_edit_text = (TextView) the_fragment.getView().findViewById(R.id.claim_detail_resolution_edit_text);
				TextView resolution_text_view = (TextView) the_fragment.getView().findViewById(R.id.claim_detail_resolution);
				resolution_text_view.setText(resolution);
				resolution_edit_text.setText(resolution);
			}
		}
		String previous_fragment = savedInstanceState.getString("current_fragment_name");
		setCurrent_fragment_TAG  (previous_fragment);
	}
	/**
	 * Relogin finished: show today's route on the back stack, retitle the toolbar, and check the
	 * drawer row whose adapter position matches the title text.
	 */
	@Override
	public void onTaskCompleted(String response) {
		AbstractFragment_SRVH mfragment = TodayClaimsFragment.newInstance();
		String titulo =  getMenu().getById(TODAY_CLAIMS_FRAGMENT).getTexto_menu();
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mfragment,mfragment.runtime_TAG())
				.addToBackStack(mfragment.runtime_TAG()).commit();
		if (actionBar != null) {
			actionBar.setTitle(titulo);
		}
		mDrawerList.setItemChecked(((NavigationDrawerAdapter) mDrawerList.getAdapter()).getPosition(titulo), true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void onTaskWithError(String message, Exception exception) {

	}
}
