/*
 * Fragment that keeps a tweet list fed by repeated background searches. onResume clears any
 * pending refresh and posts atualizaFeed, which runs carregaFeed and reposts itself on the
 * handler; onPause removes it. carregaFeed starts a FeedDownloaderTask with the host's search
 * text. The task fetches and parses the JSON in doInBackground. onPostExecute then replaces the
 * contents of the shared tweets list, which was handed to the adapter, and notifies the adapter.
 */
package activities;

import adapters.TweetArrayAdapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import containers.Tweet;

import valviro.com.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import utils.GsonUtils;
import utils.NetworkUtils;

/**
 * List of tweets about the host's search string. The search runs on resume and again every
 * INTERVALO_ATUALIZACAO ms until resetHandler stops it.
 */
public class FeedListFragment extends Fragment {

    private static final String URL_BUSCA = "http://api.twitter.example/1.1/search/tweets.json?q=%s";
    /**
     * 2 * 60 * 1000 = 120000 ms, so searches run two minutes apart.
     */
    private static final long INTERVALO_ATUALIZACAO = 2 * 60 * 1000;

    @InjectView(R.id.listView) ListView listView;
    @InjectView(R.id.empty) TextView emptyView;

    /**
     * Handed to the adapter in onCreateView and afterwards only cleared and refilled; the field is
     * final and never reassigned.
     */
    private final ArrayList<Tweet> tweets = new ArrayList<Tweet>();
    private TweetArrayAdapter adapter;
    private FeedListFragmentInterface mHost;
    private FeedDownloaderTask task;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and every refresh
     * runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself after each run, so a single post starts a cycle that goes on until
     * removeCallbacks.
     */
    private final Runnable atualizaFeed = new Runnable() {
        @Override
        public void run() {
            carregaFeed();
            handler.postDelayed(this, INTERVALO_ATUALIZACAO);
        }
    };

    /**
     * Host contract: the text searched for.
     */
    public interface FeedListFragmentInterface {
        public String getSearchString();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here, at attach time, with a message naming the
            // activity.
            mHost = (FeedListFragmentInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FeedListFragmentInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.feedfragment_list, container, false);
        ButterKnife.inject(this, v);
        adapter = new TweetArrayAdapter(getActivity(), R.layout.rowfeed, tweets);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a repeated resume from starting a second cycle in parallel.
        resetHandler();
        handler.post(atualizaFeed);
    }

    @Override
    public void onPause() {
        super.onPause();
        resetHandler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Stops the periodic refresh. onResume starts it again.
     */
    public void resetHandler() {
        handler.removeCallbacks(atualizaFeed);
    }

    private void carregaFeed() {
        String busca = mHost != null ? mHost.getSearchString() : null;
        // One search at a time; an empty search string waits for the next round.
        if (busca != null && busca.length() > 0 && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
            task = new FeedDownloaderTask();
            task.execute(busca);
        }
    }

    private class FeedDownloaderTask extends AsyncTask<String, Void, ArrayList<Tweet>> {

        @Override
        protected ArrayList<Tweet> doInBackground(String... busca) {
            try {
                String url = String.format(URL_BUSCA, URLEncoder.encode(busca[0], "UTF-8"));
                // The network fetch and the JSON parsing both run in doInBackground, apart from
                // the thread that runs onPostExecute.
                return GsonUtils.getTweetsFromJson(new NetworkUtils().getStrFromUrl(url));
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Tweet> result) {
            // A failed search keeps the tweets already shown.
            if (result != null && adapter != null) {
                tweets.clear();
                tweets.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
