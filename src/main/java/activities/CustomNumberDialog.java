/*
 * Lets the user type a channel's custom number of up to five digits on a keypad grid, then returns
 * it with the channel code as the activity result. The channel code and its current number come
 * from the intent extras; an empty value or "0" means no number, so placeholder text is shown and
 * original stays true. Each key press or backspace rebuilds the shown string and calls blockSave.
 * blockSave disables saving and shows a warning when a channel already uses the typed number,
 * which it finds in a reversed copy of the app's channel-to-number map. onStart and onStop update
 * the app's count of visible activities.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import containers.Canal;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.HashMap;

import utils.ProgramacaoRepository;

/**
 * An activity that shows a grid of digits to choose a custom number for a channel
 */
public class CustomNumberDialog extends Activity {
	private GridView gridView;
	private TextView customNumberResultView;
	private TextView customNumberWarnView;
	private String customNumber;
	private ImageButton backspaceButton;
	private Button saveButton;
	/**
	 * True while the display shows the placeholder instead of typed digits: the first digit
	 * replaces the placeholder, backspace does nothing, and save returns "0".
	 */
	private boolean original = true;
	/**
	 * Grid positions 0 to 8 show digits 1 to 9, position 9 is a blank cell and position 10 shows
	 * 0.
	 */
	private String[] numbers = new String[] {
			"1", "2", "3",
			"4", "5", "6",
			"7", "8", "9",
			" ", "0"
	};
	private String canalEscolhido = "";
	private String canalCustom = "";
    protected GuiaTvApp mainApp;
    /**
     * Maps a custom number to the code of the channel that uses it, the reverse of
     * GuiaTvApp.getCustomNumber.
     */
    private HashMap<String, String> mapCustom = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.number_picker);
        mainApp = (GuiaTvApp) getApplication();
        populateMapCustom();
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
            canalEscolhido = extras.getString("CANAL_ESCOLHIDO");
            canalCustom = extras.getString("custom_number");
        }
        
        // "0" is the value that save returns when no number was typed, so both it and an empty
        // string show the placeholder.
        if (canalCustom.equals("") || canalCustom.equals("0")){
        	customNumber = getString(R.string.placeholder_numero_custom);
        } else {
        	customNumber = canalCustom;
        	original = false;
        }
		
		gridView = (GridView)findViewById(R.id.gridView);
		customNumberResultView = (TextView) findViewById(R.id.textViewResult);
		customNumberResultView.setText(customNumber);
		customNumberWarnView = (TextView) findViewById(R.id.textNumberUsed);
		customNumberWarnView.setVisibility(View.INVISIBLE);
		
		backspaceButton = (ImageButton) findViewById(R.id.backspaceButton);
		backspaceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customNumberResultView != null && original == false) {
                	String number = customNumberResultView.getText().toString();
                	// Deleting the last digit brings back the placeholder instead of an empty
                	// field; for example "7" becomes the placeholder and original becomes true
                	// again.
                	if (number.length() == 1) {
                		number = getString(R.string.placeholder_numero_custom);
                		original = true;
                	} else {
                		number = number.substring(0, number.length()-1);
                	}
                	customNumberResultView.setText(number);
                	// The shorter number may be free or already used, so the save state is checked
                	// again.
                	blockSave(number);
                }
            }
        });
		
		ArrayAdapter<String> adapter =
		        new ArrayAdapter<String>(this, R.layout.custom_number_cell, numbers);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	// Os 9 primeiros números correspondem aos numeros
        		// O 10 numero deve ser encarado como o 0 (position 10)
        		// position 9 não possui número, entao não ira ser tratado
	        	String numeroDigitado = customNumberResultView.getText().toString();
	        	// The first digit key replaces the placeholder with an empty string; the blank
	        	// cell at position 9 leaves the placeholder alone.
	        	if (original && (position < 9 || position == 10)) {
	        		numeroDigitado = "";
	        		original = false;
	        	}
	        	// Caps the number at five digits; with "12345" shown, any further key changes
	        	// nothing.
	        	if (numeroDigitado.length() < 5) {
	        		if (position < 9) {
	        			// Position 4 appends "5", because positions 0 to 8 stand for digits 1 to
	        			// 9.
	        			numeroDigitado += String.format("%d", (position + 1));
	        			customNumberResultView.setText(numeroDigitado);
	        		} else if (position == 10) {
	        			numeroDigitado += String.format("%d", 0);
	        			customNumberResultView.setText(numeroDigitado);
	        		}
	        	}
	        	// Runs after every grid press, including the blank cell, so the warning always
	        	// matches the shown text.
	        	blockSave(numeroDigitado);
	        }
		});
		
		saveButton = (Button) findViewById(R.id.buttonOk);
		saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
                public void onClick(View v) {
                    if (customNumberResultView != null) {
                        String number = customNumberResultView.getText().toString();
                        Intent in = new Intent();
                        // Without typed digits the shown text is the placeholder, so "0" is
                        // returned in its place.
                        if (!original) {
                        	in.putExtra("custom_number", number);
                        } else {
                        	in.putExtra("custom_number", "0");
                        }
                        in.putExtra("CANAL_ESCOLHIDO", canalEscolhido);
                        setResult(RESULT_OK, in);
                    }
                 // Finishes even when no result was set, and in that case the caller gets
                 // RESULT_CANCELED.
                 finish();
            }
        });
	}
	
	private void blockSave(String numeroDigitado) {
		if (mapCustom.containsKey(numeroDigitado)) {
			String warnText = getString(R.string.custom_number_already_used);
			// The stored channel code is turned into a Canal so that its name can be put into the
			// warning text.
			Canal canal = ProgramacaoRepository.getCanalFromCodigo(mapCustom.get(numeroDigitado));
			warnText = String.format(warnText, canal.getNome());
			customNumberWarnView.setText(warnText);
			customNumberWarnView.setVisibility(View.VISIBLE);
			// Saving stays disabled until the number changes to one that no channel uses.
			saveButton.setEnabled(false);
		} else {
			customNumberWarnView.setVisibility(View.INVISIBLE);
			saveButton.setEnabled(true);
		}
	}
	
	private void populateMapCustom() {
		// When two channels share a number, only the one whose key is visited last is kept.
		HashMap<String, String> tempMap = GuiaTvApp.getCustomNumber();
		for (String key : tempMap.keySet()) {
			mapCustom.put(tempMap.get(key), key);
		}
	}
	
    @Override
    protected void onStart() {
    	super.onStart();
        GuiaTvApp.incNumActivities();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	GuiaTvApp.decNumActivities();
    }
}
