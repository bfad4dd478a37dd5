/*
 * Shares mShareData through the network picked in SharePicker. shareData sets exactly one of the
 * four share flags and then routes on them. Twitter goes to the PostMessageDialog composer,
 * started for a result with TWITTER_POST_REQUEST; Google+ goes to shareOnGooglePlus; any other
 * option goes to the system chooser with a plain-text send intent. The tweet is only posted when a
 * subclass, holding the composer's result, calls async_post. async_post does the HTTP call on a
 * background thread and shows its toast on the UI thread.
 */
package baseclasses;

import activities.PostMessageDialog;
import activities.SharePicker;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import containers.ShareData;

import valviro.com.GuiaTvApp;

import interfaces.IGPlusIntegration;

import java.io.IOException;

/**
 * A screen that shares mShareData in the way SharePicker offers: Twitter through the
 * PostMessageDialog composer (the subclass posts its result with async_post), Google+ with the
 * program's deep link, anything else through the system share sheet.
 */
public abstract class BaseActivitySocial extends BaseActivity implements IGPlusIntegration {

    /**
     * The request code a subclass matches in onActivityResult to find the composer's result.
     */
    protected static final int TWITTER_POST_REQUEST = 1;
    private static final String TWITTER_UPDATE_URL = "http://api.twitter.example/1.1/statuses/update.json";
    // The form ParseDeepLinkActivity reads back through PlusShare.getDeepLinkId.
    private static final String GPLUS_DEEP_LINK_URL = "vnd.google.deeplink://link/?deep_link_id=";

    protected ShareData mShareData;

    /**
     * socialOption is one of SharePicker's options. Does nothing without mShareData.
     */
    public void shareData(String socialOption) {
        // Subclasses must set mShareData before offering sharing; until they do, every option is
        // ignored.
        if (mShareData == null || socialOption == null) {
            return;
        }
        // At most one flag becomes true, the one equal to socialOption. An unknown option leaves
        // all four false and takes the chooser branch, as Facebook does, since only Twitter and
        // Google+ have branches of their own.
        mShareData.setShareOnTwitter(SharePicker.TWITTER.equals(socialOption));
        mShareData.setShareOnGPlus(SharePicker.GOOGLE_PLUS.equals(socialOption));
        mShareData.setShareOnFacebook(SharePicker.FACEBOOK.equals(socialOption));
        mShareData.setShareOnOther(SharePicker.OUTROS.equals(socialOption));

        if (mShareData.isShareOnTwitter()) {
            Intent intent = new Intent(this, PostMessageDialog.class);
            // Twitter text comes from getShareText(true); the other branches call
            // getShareText(false).
            intent.putExtra("message_text", mShareData.getShareText(true));
            startActivityForResult(intent, TWITTER_POST_REQUEST);
        } else if (mShareData.isShareOnGPlus()) {
            shareOnGooglePlus(mShareData);
        } else {
            String text = mShareData.getShareText(false) + " " + mShareData.getInternetPage();
            // The chooser's title is the option string itself.
            startActivity(Intent.createChooser(getSendIntent(mShareData.getSubject(), text), socialOption));
        }
    }

    /**
     * Shares the text with the program's deep link, which opens the program again in the app.
     */
    @Override
    public void shareOnGooglePlus(ShareData shareData) {
        // The deep link id is URI-encoded so it survives as a query value; for example, a space
        // becomes %20.
        String text = shareData.getShareText(false) + " " + GPLUS_DEEP_LINK_URL + Uri.encode(shareData.getDeepLink());
        startActivity(Intent.createChooser(getSendIntent(shareData.getSubject(), text), SharePicker.GOOGLE_PLUS));
    }

    /**
     * There is no Google sign-in here, so there is never a connected client.
     */
    @Override
    public GoogleApiClient getGPlusClient() {
        return null;
    }

    private Intent getSendIntent(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Posts the tweet in the background with the stored access token, then toasts the result.
     * url is appended unless it is empty or already in the message.
     */
    protected void async_post(final String message, final String url) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                String status = (url == null || url.isEmpty() || message.contains(url)) ? message : message + " " + url;
                // Each token is encoded with Uri.encode before it goes inside the quoted header
                // values.
                String authorization = String.format("OAuth oauth_token=\"%s\", oauth_token_secret=\"%s\"",
                        Uri.encode(GuiaTvApp.getTwitterAccessToken()), Uri.encode(GuiaTvApp.getTwitterAccessSecret()));
                try {
                    Request request = new Request.Builder()
                            .url(TWITTER_UPDATE_URL)
                            .header("Authorization", authorization)
                            .post(new FormEncodingBuilder().add("status", status).build())
                            .build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    // The body is closed without being read; only the status code matters, and
                    // isSuccessful means a 2xx code.
                    response.body().close();
                    return response.isSuccessful();
                } catch (IOException e) {
                    // A network failure is reported the same way as a rejected post.
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean posted) {
                // Runs on the UI thread, where the toast can be shown.
                showMessageToast(posted ? "Tweet enviado" : "Não foi possível enviar o tweet", Toast.LENGTH_SHORT);
            }
        }.execute();
    }
}
