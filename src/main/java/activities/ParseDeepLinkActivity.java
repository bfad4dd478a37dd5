package activities;

import valviro.com.GuiaTvApp;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.plus.PlusShare;

import javax.inject.Inject;

import utils.TrackerUtils;

public class ParseDeepLinkActivity extends Activity {


@Inject TrackerUtils trackerUtils;

@Override
protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  GuiaTvApp.from(this).inject(this);

  // Get the deep-link ID and decode it.
  String deepLinkId = PlusShare.getDeepLinkId(getIntent());
  try {
    // The id is Base64 text such as "Jornal||Noticias||VIEW" once decoded. A missing or bad id
    // finishes the activity here.
    deepLinkId = new String(Base64.decode(deepLinkId.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8").trim();
  } catch (Exception e) {
    finish();
    return;
  }

  // Parse the Deep Link Id (deepLinkId) and start the desired activity ...
  Intent destination = parseDeepLinkId(deepLinkId);
  if (destination != null) {
    Log.d("Guia_TV_BR", "Recebendo um DeepLink");
    startActivity(destination);
  } 

  // The activity only forwards, so it finishes once the target has started.
  finish();
}

private Intent parseDeepLinkId(String deepLinkId) {
  Intent deepLinkIntent = new Intent();

  // Splits on the literal "||". Both bars are escaped because split takes a regex.
  String[] tokens = deepLinkId.split("\\|\\|");

  // Parse the deepLinkId (a string) and create a destination Intent.
  if (tokens.length == 3 && tokens[2].equals("VIEW")) {
    deepLinkIntent.setClass(getApplicationContext(), ProgramaActivityPlus.class);
    deepLinkIntent.putExtra("nomeProgramaEscolhido", tokens[0]);
    deepLinkIntent.putExtra("categoriaProgramaEscolhido", tokens[1]);
    deepLinkIntent.putExtra("VIEW", tokens[2]);
    trackerUtils.trackEvent("Share_Event_Open", "G+ With Action",  tokens[0], 1L);

  } else {
    // Any other form falls back to the app's start screen.
    deepLinkIntent = ActivityUtils.getStartActivityIntent(getApplicationContext());
  }
  return deepLinkIntent;
}
}
