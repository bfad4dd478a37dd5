package adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import containers.Tweet;

import customviews.FontTextView;

import valviro.com.R;

import java.util.ArrayList;

public class TweetArrayAdapter extends ArrayAdapter<Tweet> {


    /**
     * Caches the row's child views so a recycled row skips repeated lookups. The constructor binds
     * the fields from the given row view through ButterKnife.
     */
    public static class TweetViewHolder {
        @InjectView(R.id.username)
        FontTextView username;
        @InjectView(R.id.screen_name)
        FontTextView screenname;
        @InjectView(R.id.message)
        FontTextView message;
        @InjectView(R.id.time)
        FontTextView tempo;
        @InjectView(R.id.avatar)
        ImageView image;

        public TweetViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
    /**
     * The same list handed to the superclass; getView reads tweets from it by position.
     */
    public ArrayList<Tweet> tweets;
    private Context context;

    public TweetArrayAdapter(Context context, int textViewResourceId, ArrayList<Tweet> tweets) {
        super(context, textViewResourceId, tweets);
        this.tweets = tweets;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TweetViewHolder holder = null;

        // A null convertView means no recycled row is available. The new row gets its holder as a
        // tag so the else branch can fetch it when the row is reused.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.rowfeed, null);
            holder = new TweetViewHolder(v);
            v.setTag(holder);
        }
        else
            holder = (TweetViewHolder) v.getTag();



        Tweet tweet = tweets.get(position);
        if (tweet != null) {

            if (holder.username != null) {
                holder.username.setText(tweet.getGui_name());
            }
            if(holder.screenname != null) {
                holder.screenname.setText("@"+tweet.getUsername());
            }
            holder.tempo.setText(tweet.getTempo());

            if (holder.message != null) {

                // setMovementMethod makes the text view focusable, so focus is turned off
                // afterwards to keep clicks on the row working in the list.
                holder.message.setMovementMethod(LinkMovementMethod.getInstance());
                holder.message.setFocusable(false);


                String messageStr = tweet.getMessage();

                if (messageStr.contains("http://")) {
                    int pos = messageStr.indexOf("http://");
                    int ppos = messageStr.indexOf(" ", pos);
                    if (ppos == -1) {
                        ppos = messageStr.length();
                    }
                    String link = messageStr.substring(pos, ppos);
                    String start = messageStr.substring(0, pos);
                    String end = messageStr.substring(ppos);
                    messageStr = String.format("%s<a href=\"%s\">%s</a>%s", start, link, link, end);

                }

                // Html.fromHtml parses the whole message as HTML, which turns the anchor built
                // above into a link span that LinkMovementMethod makes clickable.
                holder.message.setText(Html.fromHtml(messageStr));
                holder.message.setMovementMethod(LinkMovementMethod.getInstance());

            }
            if(holder.image != null) {
                // Coloca imagem do perfil do usuário.
                Picasso.with(context).load(tweet.getImage_url()).placeholder(R.drawable.ic_profile_placeholder).centerCrop().fit().into(holder.image);

            }

        }



        return v;
    }


}
