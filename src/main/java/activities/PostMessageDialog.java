/*
 * An activity shown as a full-width, untitled dialog for composing a short message. It prefills
 * the text from the "message_text" extra and shows the fixed suffix " #gtvbr" in a separate view.
 * A running count out of 140 includes the suffix's 7 characters. Posting returns the trimmed text
 * plus the suffix as "tweet_message", together with "tweet_url_post", under RESULT_OK, then hides
 * the keyboard and finishes.
 */
package activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import valviro.com.R;

/*
 * Dialog class. This creates the custom dialog used to send twiits
 */
public class PostMessageDialog extends Activity {

	private Button postButton;

	private EditText messageEditText;
	private TextView numCharsView;
	private TextView linkTextView;

	/**
	 * Returned as "tweet_url_post"; reset to empty when "message_text" is supplied.
	 */
	private String urlMessage = "";
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);        
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_twiit_dialog);

        // Set layout params
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window =  getWindow();
        
        // Starts from the window's current attributes, so only the width and height change.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        
        numCharsView = (TextView)findViewById(R.id.textViewNumChars);
        messageEditText = (EditText)findViewById(R.id.editTextMessage);
        messageEditText.addTextChangedListener(new  TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				Log.v("TAG", "onTextChanged");
				
				String text = s.toString();
				// 7 = tamanho do complemento " #gtvbr"
				String numCharsText = String.format("%d / 140", text.length() + 7);
				if (numCharsText != null) {
					numCharsView.setText(numCharsText);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				Log.v("TAG", "beforeTextChanged");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.v("TAG", "afterTextChanged");				
			}
		});
        postButton = (Button)findViewById(R.id.buttonPost);
        postButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	if (messageEditText != null) {
	            	String currentMessage = messageEditText.getText().toString().trim();
	            	// linkTextView is assigned only in the "message_text" branch below, so this
	            	// step needs that extra. For example, "Great show " becomes "Great show" + " "
	            	// + " #gtvbr".
	            	currentMessage += " " + linkTextView.getText().toString();
	            	Intent in = new Intent();
	            	in.putExtra("tweet_message", currentMessage);
	            	if (urlMessage != null)
	            		in.putExtra("tweet_url_post", urlMessage);
	                setResult(Activity.RESULT_OK, in);

	            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            	// Closes the soft keyboard so it does not stay open over the caller after
	            	// finish.
	            	imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
	            	finish();
            	}
                
            }
        });
        
        
        
        Bundle extras = getIntent().getExtras();
        String message;
           
        if(extras != null) {
        	if (extras.containsKey("message_text")) {
        		message = extras.getString("message_text");
        		messageEditText.setText(message);
        		urlMessage = "";
        		// urlMessage was just emptied, so the suffix shown is " #gtvbr".
        		String url = urlMessage + " #gtvbr";
        		
        		linkTextView= (TextView)findViewById(R.id.textViewComplemento);
        		linkTextView.setText(url);
        	}
        }          
        
        // Sets the starting count; with no prefilled text it reads "7 / 140", counting only the
        // suffix.
        String text = messageEditText.getText().toString();
		String numCharsText = String.format("%d / 140", text.length() + 7);
		numCharsView.setText(numCharsText);
    }
}
