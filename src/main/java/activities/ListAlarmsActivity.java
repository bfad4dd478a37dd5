/*
 * Shows the stored alarms from one database cursor in whichever of a list or grid view the layout
 * provides, both fed by the same adapter. Tapping a row opens the program screen for that row's
 * program. A delete control stores its alarm id in a field and shows a confirmation dialog; the
 * yes button deletes that alarm and requeries the shared cursor, which is also requeried on every
 * resume.
 */
package activities;

import adapters.AlarmsAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import baseclasses.BaseActivity;

import containers.Canal;
import containers.Programa;
import containers.entities.Alarme;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.HashMap;

import utils.DbAdapter;

public class ListAlarmsActivity extends BaseActivity implements AdapterView.OnItemClickListener {


	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int CONFIRM_ALARM_DIALOG_ID = 3;
	//
	// Views
	//
	private ListView listView;
	private GridView gridView;
	
	protected String ActivityName = "ListAlarmActivity";

	private AlarmsAdapter alarmAdapter;

	private Cursor mCursor;
	private DbAdapter mDbHelper;

	/**
	 * Id of the alarm waiting for confirmation: written by onClickDelAlarm just before the dialog
	 * is shown, read by the dialog's yes button.
	 */
	private int idAlarme = 0;

	private HashMap<String, Canal> mapaCanais = null;

	protected String getMyName() {
		return "Alarmes";
	}

	@Override
	public void prepareActivity() {
	}

	protected int getMainLayoutid() {
		return R.layout.main_activity_alarmslist;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDbHelper = ((GuiaTvApp)getApplicationContext()).getDB();
		mCursor = mDbHelper.getListAlarms();
		// The activity now manages the cursor's deactivation and requery across its own stop and
		// restart.
		startManagingCursor(mCursor);

		listView = (ListView) findViewById(R.id.listView);
		gridView = (GridView) findViewById(R.id.gridView);

		// The layout may hold either view, so each is null-checked and, when present, gets the
		// same adapter, click listener and empty view.
		alarmAdapter = new AlarmsAdapter(this, mCursor, mainApp.isDarkTheme());
		if (listView != null) {
			listView.setAdapter(alarmAdapter);
			listView.setOnItemClickListener(this);
			listView.setEmptyView(findViewById(R.id.empty));
		} 
		if (gridView != null) {
			gridView.setAdapter(alarmAdapter);
			gridView.setOnItemClickListener(this);
			gridView.setEmptyView(findViewById(R.id.empty));
		}

	}



	@Override
	protected void onResume() {
		super.onResume();
		if (mCursor != null) {
			mCursor.requery();
		}	
	}


	/**
	 * showDialog builds a dialog once per id and reuses it, so the yes handler reads idAlarme when
	 * clicked instead of capturing a value; it always deletes the latest alarm chosen.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case CONFIRM_ALARM_DIALOG_ID:
			dialog = getConfirmAlarmDialog();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}


	private Dialog getConfirmAlarmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable: the back key does not close it, only the two buttons do.
		builder.setMessage("Deseja realmente cancelar este alarme?")
		.setCancelable(false)
		.setPositiveButton(getString(R.string.yes_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				cancelAlarm(idAlarme);
			}
		})
		.setNegativeButton(getString(R.string.no_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return builder.create();
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View viewClicked, int posicao, long id) {
		if (alarmAdapter != null) {
			// The adapter maps the position to a Programa; rows without one are ignored.
			Programa programa = alarmAdapter.getPrograma(posicao);
			if (programa != null) {
				Intent intent = new Intent(this, ProgramaActivityPlus.class);
				intent.putExtra("programa_obj", programa);
				startActivity(intent); 
			}
		}
	}
	
	private void cancelAlarm(int id) {
		Alarme.deleteAlarm(id);
		// Requery so the deleted alarm disappears from the view at once.
		mCursor.requery();
	}

	public void onClickDelAlarm(View viewClicked) {
		if (viewClicked != null) {
			//
			// Recupera a alarm clicada
			//
			idAlarme = (Integer)viewClicked.getTag();
			showDialog(CONFIRM_ALARM_DIALOG_ID);
		}
	}

	public void onEmptyClick(View viewClicked) {
		Intent intent = new Intent(this, WhatsGoodActivity.class);
		startActivity(intent); 
	}

}
