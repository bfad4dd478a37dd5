/*
 * Lets the user choose which channels are marked as chosen, reusing the channel list of
 * CanaisActivity with a checkbox row layout and an extra options menu. Menu items either set the
 * chosen flag of every adapter row directly or open a category dialog whose OK handler rebuilds
 * the flags. That handler runs resetChannelsState, then filterByCategoryState once per ticked
 * category, then setChannelsState, all sharing the channelsState array indexed like the adapter.
 * Changed flags are written back through ProgramacaoRepository.updateCanais when the activity
 * pauses, and a custom channel number returned by CustomNumberDialog is stored in
 * onActivityResult.
 */
package activities;

import adapters.CanalAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import containers.Canal;

import valviro.com.R;

import java.util.ArrayList;

import utils.ProgramacaoRepository;
import utils.Utils;

public class CanaisFilterActivity extends CanaisActivity {

    /**
     * Dialog ids passed to showDialog and dispatched by onCreateDialog.
     */
    protected static final int FILTER_BY_TYPE = 5;
    protected static final int FILTER_BY_PROVIDER = 6;
	/**
	 * These fields are what the overridden getters hand to CanaisActivity, which builds its list
	 * and menu from them.
	 */
	protected boolean showAllChannels = true;
	protected int rowlayoutid = R.layout.rowcanaisfilter;
	protected int menulayoutid = R.menu.canaisfilter_menu;
	protected String ActivityName = "CanaisFilterActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getMyName() {
		return "Filtro de Canais";
	}
	
	@Override
	protected ArrayList<Canal> getCanais() {
		return ProgramacaoRepository.getCanais(true);
	}
	
	@Override
	protected int getRowlayoutid() {
		return this.rowlayoutid;
	}

	@Override
	protected int getMenulayoutid() {
		return this.menulayoutid;
	}

	@Override
	protected boolean getShowAllChannels() {
		return this.showAllChannels;
	}
	
	@Override
	protected boolean isForFilter() {
		return true;
	}

	@Override
	protected void setSpecialProperties() {
		super.setSpecialProperties();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu items for use in the action bar
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(getMenulayoutid(), menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids not handled here fall through to the base activity, whose answer is returned
        // instead of true.
        boolean gotcha = true;
		// Handle item selection
        int idEscolhido = item.getItemId();
		if (idEscolhido == R.id.selectall) {
			this.selectAllState(true);
		} else if (idEscolhido == R.id.deselectall) {
			this.selectAllState(false);
		} else if (idEscolhido == R.id.filterbytype) {
			this.selectByType();
		} else if (idEscolhido == R.id.filterbyprovider) {
            this.selectByProvider();
        } else {
            gotcha = super.onOptionsItemSelected(item);
        }
        return gotcha;
    }
	
	/**
	 * Sets the chosen flag of every row to 1 or 0 in place, then notifies the adapter so the
	 * checkboxes redraw; with no adapter yet nothing happens.
	 */
	private void selectAllState(boolean status) {
		CanalAdapter adapter = this.getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i ++) {
				adapter.getItem(i).setEscolhido(status?1:0);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private void selectByType() {
        // The dialog comes from onCreateDialog through the managed-dialog mechanism, so it is
        // built once and the same checked array is reused each time it is shown.
        showDialog(FILTER_BY_TYPE);
    }

    private void selectByProvider() {
        // Passes a fixed provider string, so only channels whose isFromProvider matches it stay
        // chosen.
        selectByProviderState("new...");
    }
    @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Persists the chosen flags changed by the menu actions and dialogs, so leaving the screen
        // by any route keeps the selection.
        ProgramacaoRepository.updateCanais();
	}

    @Override
    protected void postPopulateList(int numSelected) {
        // Called by the base class after filling the list; with zero chosen channels the user gets
        // a message instead of an empty-looking screen.
        if (numSelected == 0)
            showMessageDialog( getString(R.string.filter_no_items ));
    }

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
        // Any id other than the two filter ids yields null.
        switch(id)
        {
        case FILTER_BY_TYPE:
        	dialog = this.getFilterByTypeDialog();
            break;
        case FILTER_BY_PROVIDER:
            dialog = this.getFilterByProviderDialog();
            break;
        }
        return dialog;
	}
    
	private Dialog getFilterByTypeDialog() {
		ArrayList<String> listaTipos = ProgramacaoRepository.getTiposCanais();
		// Index 0 of this array is treated as a select-all entry by the listeners below; real
		// categories start at index 1.
		final CharSequence[] items = listaTipos.toArray(new CharSequence[listaTipos.size()]);
		// All entries start ticked; the dialog writes each toggle back into this array, which the
		// OK handler then reads.
		final boolean[] itemsD = new boolean[items.length];
		for (int i = 0; i < itemsD.length; i++)
			itemsD[i] = true;
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
		builder.setTitle(getString(R.string.filtro_categoria));
		builder.setMultiChoiceItems(items, itemsD, new DialogInterface.OnMultiChoiceClickListener() {
	       public void onClick(DialogInterface dialog, int whichButton,
	               boolean isChecked) {
	    	   // Ticking or unticking entry 0 copies its state to every other entry, updating both
	    	   // the visible list rows and the array the OK handler reads.
	    	   if (whichButton == 0) {
	    		   for (int i = 1; i < itemsD.length; i++) {
						((AlertDialog)dialog).getListView().setItemChecked(i, isChecked);
		    		    itemsD[i] = isChecked;
	    		   }
	    	   }
	       }
	    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int whichButton) {
	        	   // Order matters: the array must be sized and cleared before categories are
	        	   // merged into it, and applied only afterwards.
	        	   CanaisFilterActivity.this.resetChannelsState();
	        	   // Starts at 1 so the select-all entry is never used as a category name.
	        	   for (int i = 1; i < itemsD.length; i++) {
                       if (itemsD[i]) {
	                       String type = items[i].toString();
	                       CanaisFilterActivity.this.filterByCategoryState(type, itemsD[i]);
                       }
	               }
	        	   CanaisFilterActivity.this.setChannelsState();
	           }
	       }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int whichButton) {
	           }
	       });
		return builder.create();
	}
	
	/**
	 * Marks every row whose channel is in the category; the OR keeps rows marked by earlier
	 * categories, so ticking several categories gives their union.
	 */
	private void filterByCategoryState(String category, boolean state) {
		CanalAdapter adapter = this.getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				Canal c = adapter.getItem(i);
				if (c.isFromCategory(category))
						channelsState[i] |= state;
			}
		}
	}

    private void selectByProviderState(String provider) {
        // Any exception while walking the rows is logged and the selection is left as far as it
        // got.
        try {
            CanalAdapter adapter = this.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    Canal c = adapter.getItem(i);
                    if (c.isFromProvider(provider))
                        c.setEscolhido(1);
                    else
                        c.setEscolhido(0);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("FilterCanais.filterByOperadora", Utils.getExceptionMessage(e));
        }
    }

	//Controle de estado dos canais
	private boolean[] channelsState;
	/**
	 * Sizes channelsState to the current adapter count, so it must run before the merge steps
	 * index into it.
	 */
	private void resetChannelsState() {
		CanalAdapter adapter = this.getAdapter();
		if (adapter != null) {
			channelsState = new boolean[adapter.getCount()];
			for (int i = 0; i < channelsState.length; i++)
				channelsState[i] = false;
		}
	}
	private void setChannelsState() {
		CanalAdapter adapter = this.getAdapter();
		if (adapter != null) {
			// A row stays chosen only if it matched a ticked entry and was already chosen, so the
			// filter narrows the selection. Example: chosen and matched stays 1, chosen and
			// unmatched becomes 0, unchosen and matched stays 0.
			for (int i = 0; i < channelsState.length; i++)
				if (channelsState[i] && adapter.getItem(i).getEscolhido() == 1)
					adapter.getItem(i).setEscolhido(1);
				else
					adapter.getItem(i).setEscolhido(0);
			adapter.notifyDataSetChanged();
		}
	}
	//fim Controle de estado dos canais

    private Dialog getFilterByProviderDialog() {
        CharSequence[] items = Canal.PROVIDERS;
        boolean[] itemsD = new boolean[items.length];
        for (int i = 0; i < itemsD.length; i++)
            itemsD[i] = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Escolha um provedor:");
        builder.setMultiChoiceItems(items, itemsD, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int whichButton,
                                boolean isChecked) {
            }
        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CanaisFilterActivity.this.resetChannelsState();
                CanalAdapter adapter = CanaisFilterActivity.this.getAdapter();
                // Same reset, merge, apply order as the category dialog, but every ticked provider
                // is merged in, with no select-all entry.
                for (int i = 0; i < itemsD.length; i++) {
                    if (itemsD[i] && adapter != null)
                        for (int j = 0; j < adapter.getCount(); j++)
                            channelsState[j] |= adapter.getItem(j).isFromProvider(items[i].toString());
                }
                CanaisFilterActivity.this.setChannelsState();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        return builder.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The extras read here use the same keys that CanaisFragment puts on the
        // CustomNumberDialog intent; any result other than OK leaves the number unchanged.
        if (resultCode == RESULT_OK) {
            String customNumber = data.getStringExtra("custom_number");
            String canalEscolhido = data.getStringExtra("CANAL_ESCOLHIDO");
            // The number is stored in the application and also set on the repository's Canal
            // object so the open list shows it at once.
            mainApp.addCustomNumber(canalEscolhido, customNumber);
            Canal canal = ProgramacaoRepository.getCanalFromCodigo(canalEscolhido);
            canal.setNumero_custom( customNumber );
        }
    }
}
