/*
 * Gives BaseActivity its title and layout. It also hands FeedListFragment a fixed search text
 * through getSearchString, so the fragment's periodic searches always ask for the same hashtag.
 */
package activities;

import baseclasses.BaseActivity;

import valviro.com.R;

/**
 * The "notícias" screen: the tweets that carry the hashtag PostMessageDialog adds to every post.
 */
public class FeedActivityPlus extends BaseActivity implements FeedListFragment.FeedListFragmentInterface {

    private static final String BUSCA_NOTICIAS = "#gtvbr";

    @Override
    protected String getMyName() {
        return "Notícias";
    }

    @Override
    protected int getMainLayoutid() {
        return R.layout.main_activity_with_drawer_feed;
    }

    @Override
    public String getSearchString() {
        return BUSCA_NOTICIAS;
    }
}
