/*
 * A dialog fragment that lets the user choose an Operadora and reports the choice to the host
 * activity, which must implement the listener interface. On each resume it shows or hides an
 * optional offline notice. It also starts a background task that takes the list from the
 * repository cache, or downloads and parses it, then marks the previously chosen entry. Picking a
 * row stores it and dismisses. onDismiss then calls the listener, falling back to
 * getOperadoraNenhuma() when nothing was chosen or the choice has id -10.
 */
package activities;

import adapters.OperadoraAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import containers.Operadora;

import valviro.com.R;

import java.util.ArrayList;
import java.util.Collections;

import utils.GsonUtils;
import utils.NetworkUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class OperadoraPicker extends DialogFragment {

	@InjectView(R.id.listView)protected ListView mListView;
	@Optional @InjectView(R.id.noInternetText) protected TextView noInternetBar;

	private Operadora selectedOperadora = null;
	private OperadoraPickerDialogListener operadoraPickerDialogListener;

	public interface OperadoraPickerDialogListener {
		void onFinishOperadoraPickerDialog(Operadora operadora);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time, with the host named in the message, when the activity does not
			// implement the listener.
			operadoraPickerDialogListener = (OperadoraPickerDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OperadoraPickerDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setTitle(getString(R.string.operadora_title));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view= inflater.inflate(R.layout.operadoras_list_fragment,container);
		// Injection must run before mListView is used; afterwards mListView is set, while
		// noInternetBar may still be null.
		ButterKnife.inject(this, view) ;

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
				// Items are Operadora objects because the adapter is built from the task's list.
				Operadora operadora = (Operadora) parent.getItemAtPosition(position);
				finishDialog(operadora);
			}
		});
		return view;
	}

	@Override
	public void onResume () {
		super.onResume();
		
		// Both branches check noInternetBar because the layout need not contain it.
		if (!haveInternet() && noInternetBar != null) {
			noInternetBar.setVisibility(TextView.VISIBLE);
		} else if (noInternetBar != null) {
			noInternetBar.setVisibility(TextView.GONE);
		}

		// A new task on each resume, since an AsyncTask instance can run only once; it runs even
		// offline, when the cache may still answer.
		OperadorasDownloaderTask odt = new OperadorasDownloaderTask();
		odt.execute();
	}

	/*
	 * Task para recuperar os dados sobre operadoras
	 */
	public class OperadorasDownloaderTask extends AsyncTask <Void, Integer, ArrayList<Operadora>> {
		/**
		 * Row of the previously chosen operadora; stays 0, the first row, when no id matches.
		 */
		private int oldOperadoraPosition = 0;

		@Override
		protected ArrayList<Operadora> doInBackground(Void...unused)  {
			// A non-null cached list is used as is, with no download or sorting.
			ArrayList<Operadora> operadoras = ProgramacaoRepository.getListaOperadoras();

			if (operadoras == null) {
				NetworkUtils networkUtils = new NetworkUtils();

				String jstr = networkUtils.getStrFromUrl("http://api.example/queryoperadoras");

				operadoras = GsonUtils.getOperadoraFromJson(jstr);

				if (operadoras != null) {
					// Sorting happens before the insert so the added entry stays at index 0. For
					// example, a sorted list [A(id 5), B(id 7)] has first id 5, not -1, so
					// getOperadoraNenhuma() is inserted in front.
					Collections.sort (operadoras, Operadora.comparatorSortByChannelName);

					//
					// Se nao tem a opcao Nenhuma, Coloca, agora tem que ser no inicio da lista
					//
					if(operadoras != null && operadoras.size() > 0 && operadoras.get(0).getId() != -1)
						operadoras.add(0, Operadora.getOperadoraNenhuma());	// coloca a outra opcao: nenhuma				
					// Caches the server's list so the next resume skips the download.
					ProgramacaoRepository.setListOperadoras(operadoras);
				} else {
					// Sem a lista do servidor, fica apenas a opcao Nenhuma
					operadoras = new ArrayList<Operadora>();
					// Even with no server data the list is never empty. It is not cached, so the
					// next resume tries the download again.
					operadoras.add(Operadora.getOperadoraNenhuma());
				}
			}

			// A choice the user made while an earlier list was shown is kept.
			if (selectedOperadora == null)
				selectedOperadora = ProgramacaoRepository.getOperadoraEscolhida();

			// Matching is by id, not by reference, and the first match wins: chosen id 7 in [N,
			// A(5), B(7)] gives position 2.
			if (selectedOperadora != null && operadoras != null) {
				for (int i = 0; i < operadoras.size(); ++i) {
					if (operadoras.get(i).getId() == selectedOperadora.getId()) { 
						oldOperadoraPosition = i;
						break;
					}
				}
			}
			return operadoras;
		}


		/**
		 * Runs on the UI thread; any exception from building or binding the adapter is logged
		 * instead of propagating.
		 */
		protected void onPostExecute(ArrayList<Operadora> result) {
			try {
				OperadoraAdapter oa = new OperadoraAdapter(OperadoraPicker.this.getActivity(), 0, result);
				if (mListView != null)
				{
					mListView.setAdapter(oa);

					// Single choice mode must be set before setItemChecked, or no row is shown as
					// checked.
					mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

					// Seleciona e marca a operadora escolhida anteriormente
					mListView.setSelection(oldOperadoraPosition);

					mListView.setItemChecked(oldOperadoraPosition, true);
				}
			} catch (Exception e) {
				Log.e("Operadora.onPostExecute", Utils.getExceptionMessage(e));
			}
		}

	}

	/*
	 * Verifica se a rede esta conectada (ja inclue o roaming)
	 */
	protected boolean haveInternet(){
		// True for any connected active network, roaming or not; false when there is no active
		// network or it is not connected.
		ConnectivityManager conn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conn.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected()) { 
			return false;
		}
		if (netInfo.isRoaming()){
			return true;
		}			
		else {
			return true;
		}
	}

	private void finishDialog(Operadora operadora) {
		if (operadoraPickerDialogListener != null) {
			// The choice is stored before dismissing because onDismiss reads it.
			selectedOperadora = operadora;
			super.dismiss();
		}
	}

	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		if (selectedOperadora == null || selectedOperadora.getId() == -10)
			selectedOperadora = Operadora.getOperadoraNenhuma();
		// Runs on every dismiss, including cancel, so the listener always receives a non-null
		// Operadora.
		operadoraPickerDialogListener.onFinishOperadoraPickerDialog(selectedOperadora);
	}

}
