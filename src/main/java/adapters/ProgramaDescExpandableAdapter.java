/*
 * Shows one Programa as an expandable list: a description row built from the program's fields,
 * then collapsible headers over its cast and similar programs. The constructor copies the cast and
 * similar arrays into lists, and whether each list is null then decides the group count, the
 * header titles and which child views are built. getGroupView and getChildView dispatch by view
 * type to getViewDesc, getViewCast and getViewSimilar. Each of those reuses a recycled row through
 * the holder kept in its tag. The view-type methods keep rows of different layouts from being
 * recycled into each other, which those tag casts rely on.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import containers.Person;
import containers.Programa;
import containers.WhatsGoodViewHolder;

import customdrawables.TintingBitmapDrawable;

import customviews.CheckableImageButton;
import customviews.FontTextView;
import customviews.GtvbrImageView;

import valviro.com.R;

import interfaces.IGPlusIntegration;

import java.util.ArrayList;
import java.util.Arrays;

import utils.CheatSheet;
import utils.FontUtils;
import utils.ProgramacaoRepository;

/**
 * Expandable list for one program. Group 0 is the description row and has no children. Group 1
 * is the cast header and group 2 the similar-program header; the similar group exists only when
 * the program supplies that array, and the cast group when either array is supplied.
 */
public class ProgramaDescExpandableAdapter extends BaseExpandableListAdapter {

	LayoutInflater vi;
	private Programa mPrograma;
	/**
	 * Row data for group 2, indexed by child position in getViewSimilar; getChild reads the
	 * program's array instead.
	 */
	private ArrayList<Programa> similar;
	private Context mContext;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private IGPlusIntegration mGPlusIntegragion;
	
    private boolean isDarkTheme = false;
    private int similarResId = R.layout.rowsugestaoprograma;
    private int castResId = R.layout.rowcast;
    
    /**
     * Row data for group 1, indexed by child position in getViewCast.
     */
    private ArrayList<Person> people;

    /**
     * Group 0, the description row, is type 0 and every header is type 1. A recycled header is
     * therefore never handed to getViewDesc, whose cast of the tag to ProgramaViewHolder needs its
     * own layout.
     */
    public int getGroupType(int groupPosition) {
        if(groupPosition == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getGroupTypeCount() {
        return 2;

    }

    /**
     * The child type is the group number, 0 to 2, so cast rows and similar rows are only recycled
     * into their own kind; group 0 has no children, so type 0 is never built.
     */
    public int getChildType(int groupPosition,  int childPosition) {
        return groupPosition;
    }

    public int getChildTypeCount() {
        return 3;
    }

    /**
     * Light-theme color resource ids; buttonsColor tints the four action icons in getViewDesc.
     */
    private int buttonsColor = R.color.default_button;
    private int accentColor = R.color.colorAccentLight;
    
	/**
	 * prog must not be null, since its arrays are read at once. The cast and similar lists are
	 * built only here, so child counts reflect the program as it was at construction.
	 */
	public ProgramaDescExpandableAdapter(Context context, int textViewResourceId,
			Programa prog, IGPlusIntegration gPlusIntegration, boolean isDarkTheme) {
        mContext = context;
        vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPrograma = prog;
        
        // A null array leaves the list null: its header has no children, and a null similar array
        // removes group 2 from getGroupCount. An empty array still produces a header.
        if(mPrograma.getSimilar() != null) {
        	similar = new ArrayList<Programa>(Arrays.asList(mPrograma.getSimilar()));        	
        }
        
        if(mPrograma.getCast() != null) {
            people = new ArrayList<Person>(Arrays.asList(mPrograma.getCast()));
        }
        
		mGPlusIntegragion = gPlusIntegration;

        this.isDarkTheme = isDarkTheme;

        // The dark theme swaps the tint applied to the favorite, seen, watchlist and library icons.
        if (this.isDarkTheme) {
            buttonsColor = R.color.default_button_dark;
            accentColor = R.color.colorAccentDark;
        }
	}

    /**
     * Caches the title text and expand arrow of a header row, stored in the row's tag by
     * getGroupView.
     */
    class ProgramaGroupViewHolder {
        FontTextView textTitulo;
        ImageView imageView;
    }

    /**
     * Holds the views of the description row; the constructor fills every annotated field from the
     * given view through ButterKnife.
     */
    public class ProgramaViewHolder {

        private ProgramaViewHolder(View view) {
            ButterKnife.inject(this, view);
        }


        @InjectView(R.id.movieimage) GtvbrImageView movieImage;
        @InjectView(R.id.progressBarMovieImage) ProgressBar progressImage;
        @InjectView(R.id.titulo_prog) FontTextView textTitulo;
        @InjectView(R.id.titulo_prog_original) FontTextView textOriginal;
        @InjectView(R.id.tagline_prog) FontTextView testTagLine;
        @InjectView(R.id.tipo) FontTextView textTipo;
        @InjectView(R.id.descricao) FontTextView textDescricao;
        @InjectView(R.id.episodio) FontTextView textEpisodio;
        @InjectView(R.id.layout_episodio) View viewEpisodio;
        @InjectView(R.id.sinopse) FontTextView textSinopse;
        @InjectView(R.id.rating_stars) RatingBar ratingRank;
        @InjectView(R.id.rating_text) FontTextView ratingText;
        @InjectView(R.id.layout_rank) View viewRank;
        @InjectView(R.id.trailer) FontTextView textTrailer;
        @InjectView(R.id.layout_trailer) View viewTrailer;
        @InjectView(R.id.layoutFavoritosButtons) View favoritosView;
        @InjectView(R.id.favoritoButton) CheckableImageButton favorito;
        @InjectView(R.id.seenButton) CheckableImageButton seen;
        @InjectView(R.id.wantToSeeButton) CheckableImageButton watchlist;
        @InjectView(R.id.haveItButton) CheckableImageButton library;

    }

    /**
     * Holds the picture, name and character views of a cast row, filled from the given view in the
     * constructor.
     */
    public class CastViewHolder {
        @InjectView(R.id.imageViewPicture) ImageView imageCast;
        @InjectView(R.id.textViewNome) FontTextView textNome;
        @InjectView(R.id.textViewCharacter) FontTextView textCharacter;
        private CastViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

	/**
	 * Builds the description row for group 0 from mPrograma and does not read position. A new row
	 * is inflated without a parent and its holder saved as the tag; a recycled row gets its holder
	 * back from the tag.
	 */
	public View getViewDesc(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ProgramaViewHolder viewHolder;
        if (v == null) {
            v = vi.inflate(R.layout.rowprograma, null);
            viewHolder = new ProgramaViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ProgramaViewHolder) v.getTag();
        }
        
        if (v != null) {
            
            final ProgramaViewHolder holder = viewHolder;
            // The listener hides the progress bar only on success; onError leaves it visible.
            viewHolder.movieImage.loadProgramaFanart(mPrograma, new GtvbrImageView.Listener() {
                @Override
                public void onSuccess(GtvbrImageView view, Bitmap bitmap) {
                    holder.progressImage.setVisibility(View.GONE);
                }

                @Override
                public void onError(GtvbrImageView view) {

                }
            });

        	// With no fanart URL the bar is hidden here directly instead of by the listener.
        	if (!mPrograma.hasFanartUrl()) {
                viewHolder.progressImage.setVisibility(View.GONE);
			}
			
        	mPrograma.getTipo();
        	
            String titulo = "";
            String tituloOriginal = "";
            
            boolean isFilmeOuSerie = false;
            // For films and series the title becomes the text from getIMDBLink, which is parsed as
            // HTML below and given LinkMovementMethod so its links can be followed.
            if(mPrograma.isFilme() || mPrograma.isSerie()) {
                isFilmeOuSerie = true;
            }
            
            titulo = mPrograma.getNomeGui();
            tituloOriginal = mPrograma.getNome_original();
            
            // An empty original title falls back to the display name. This runs before the swap to
            // the link, so it copies the plain name, and a null original title would throw here.
            if (tituloOriginal.equals(""))
                tituloOriginal = titulo;

            if(isFilmeOuSerie) {
                titulo = mPrograma.getIMDBLink();
            }
            
            viewHolder.textTitulo.setText(Html.fromHtml(titulo));
            viewHolder.textTitulo.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.textOriginal.setText(tituloOriginal);
            String tagline = mPrograma.getTagline();
            // An empty tagline hides its view; both branches set visibility so a recycled row is
            // not left in the other state.
            if(!tagline.isEmpty()) {
                viewHolder.testTagLine.setText(tagline);
                viewHolder.testTagLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.testTagLine.setVisibility(View.GONE);
            }
            viewHolder.textTipo.setText(mPrograma.getGuiTipo());

            double rank = mPrograma.getRank();

            // The bar has ten stars, one a point of the 0-10 rank. A rank of exactly 0 hides the
            // whole rank block.
            viewHolder.ratingRank.setRating((float) rank);
            viewHolder.ratingText.setText(mPrograma.getRankText());

            if (rank == 0) {
                viewHolder.viewRank.setVisibility(View.GONE);
            } else {
                viewHolder.viewRank.setVisibility(View.VISIBLE);
            }
            
            String descricao = mPrograma.getDescricao();
            
            // Unlike the tagline, episode and trailer, the description is also checked for null.
            if (descricao == null || descricao.equals("")) {
                viewHolder.textDescricao.setVisibility(View.GONE);
			} else {
                viewHolder.textDescricao.setVisibility(View.VISIBLE);
                viewHolder.textDescricao.setText(descricao);
			}
        	
            String episodio = mPrograma.getEpisodio(); 
            String sinopse = mPrograma.getSinopse();
            
            // An empty episode hides the whole episode block, and the synopsis is written only
            // when an episode exists; a null episode would throw.
            if (episodio.equals("")) {
                viewHolder.viewEpisodio.setVisibility(View.GONE);
			} else {
                viewHolder.viewEpisodio.setVisibility(View.VISIBLE);
                viewHolder.textEpisodio.setText(episodio);
                viewHolder.textSinopse.setText(sinopse);
			}
        	
            String trailer = mPrograma.getTrailerLink();
            
            // A non-empty trailer is parsed as HTML and made clickable through LinkMovementMethod;
            // an empty one hides the trailer text.
            if (!trailer.equals("")){
                viewHolder.textTrailer.setText(Html.fromHtml(trailer));
                viewHolder.textTrailer.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
                viewHolder.textTrailer.setVisibility(View.GONE);
			}
        	
            //favoritos
        	if(mPrograma.hasTvdbId() || mPrograma.hasImdbId()) {
                viewHolder.favoritosView.setVisibility(View.VISIBLE);
                // A button with no drawable has not been set up yet. Each one reads its checked
                // state from ProgramacaoRepository by the favorite key and then gets a drawable,
                // so later binds of the same row view skip it and leave both untouched.
                if (viewHolder.favorito.getDrawable() == null) {
                    viewHolder.favorito.setChecked(ProgramacaoRepository.isFavorite(mPrograma.getFavoriteKey()));
                    CheatSheet.setup(viewHolder.favorito);
                    // The icon is built from a state list tinted with buttonsColor, the light or
                    // dark color picked in the constructor.
                    Drawable addToWatchListDrawable = TintingBitmapDrawable.createFromStateList(mContext.getResources(),
                            R.drawable.ic_heart_on, buttonsColor);
                    viewHolder.favorito.setImageDrawable(addToWatchListDrawable);
                }
                if (viewHolder.seen.getDrawable() == null) {
                    viewHolder.seen.setChecked(ProgramacaoRepository.isSeen(mPrograma.getFavoriteKey()));
                    CheatSheet.setup(viewHolder.seen);
                    Drawable viewedDrawable = TintingBitmapDrawable.createFromStateList(mContext.getResources(),
                            R.drawable.ic_btn_seen, buttonsColor);
                    viewHolder.seen.setImageDrawable(viewedDrawable);
                }
                if (viewHolder.watchlist.getDrawable() == null) {
                    viewHolder.watchlist.setChecked(ProgramacaoRepository.isInWatchList(mPrograma.getFavoriteKey()));
                    CheatSheet.setup(viewHolder.watchlist);
                    Drawable addToWatchListDrawable = TintingBitmapDrawable.createFromStateList(mContext.getResources(),
                            R.drawable.ic_btn_watchlist, buttonsColor);
                    viewHolder.watchlist.setImageDrawable(addToWatchListDrawable);
                }
                if (viewHolder.library.getDrawable() == null) {
                    viewHolder.library.setChecked(ProgramacaoRepository.isInLibrary(mPrograma.getFavoriteKey()));
                    CheatSheet.setup(viewHolder.library);
                    Drawable libraryDrawable = TintingBitmapDrawable.createFromStateList(mContext.getResources(),
                            R.drawable.ic_btn_collection, buttonsColor);
                    viewHolder.library.setImageDrawable(libraryDrawable);
                }
			} else {
                viewHolder.favoritosView.setVisibility(View.GONE);
			}
            
        }
        
        return v;
	}

	/**
	 * Builds the similar-program row at this child position of group 2. It requires similar to be
	 * non-null, which getChildView checks before calling, and fills a WhatsGoodViewHolder kept in
	 * the tag.
	 */
	public View getViewSimilar(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        WhatsGoodViewHolder viewHolderWhatsGood;
        if (v == null) {
            v = vi.inflate(similarResId, null);
            viewHolderWhatsGood = new WhatsGoodViewHolder(v);
            v.setTag(viewHolderWhatsGood);
        } else {
            viewHolderWhatsGood = (WhatsGoodViewHolder) v.getTag();
        }

        Programa progSimilar = similar.get(position);

        viewHolderWhatsGood.thumb.loadProgramaThumb(progSimilar);

        viewHolderWhatsGood.textTitulo.setText(progSimilar.getNomeGui());
        viewHolderWhatsGood.textOriginal.setText(progSimilar.getNome_original());
        viewHolderWhatsGood.textTipo.setText(progSimilar.getGuiTipo());
        double rank = progSimilar.getRank();
        viewHolderWhatsGood.ratingText.setText(progSimilar.getRankTextForWhatsNow());
        // A rank of 0 hides the star, rank text and total text together; any other value shows all
        // three.
        if (rank == 0) {
            viewHolderWhatsGood.ratingStar.setVisibility(View.GONE);
            viewHolderWhatsGood.ratingText.setVisibility(View.GONE);
            viewHolderWhatsGood.ratingTotalText.setVisibility(View.GONE);
        } else {
            viewHolderWhatsGood.ratingStar.setVisibility(View.VISIBLE);
            viewHolderWhatsGood.ratingText.setVisibility(View.VISIBLE);
            viewHolderWhatsGood.ratingTotalText.setVisibility(View.VISIBLE);
        }

        FontUtils.setCustomFont(v, mContext.getAssets());

        return v;
	}

    /**
     * Builds the cast row at this child position of group 1; people must be non-null, which
     * getChildView checks first.
     */
    public View getViewCast(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        CastViewHolder viewHolder;
        if (v == null) {
            v = vi.inflate(castResId, null);

            viewHolder = new CastViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (CastViewHolder) v.getTag();
        }

        Person person = people.get(position);
        // An empty image URL sets the placeholder directly. Otherwise Picasso loads the image
        // center-cropped to fit the view and shows the placeholder until it arrives. A null image
        // would throw on isEmpty.
        if(!person.getImage().isEmpty()) {
            String tUrl = person.getImage();
            Picasso.with(mContext)
                    .load(tUrl)
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .centerCrop()
                    .fit()
                    .into(viewHolder.imageCast);
        } else {
            viewHolder.imageCast.setImageResource(R.drawable.ic_profile_placeholder);
        }
        viewHolder.textNome.setText(person.getNome());
        viewHolder.textCharacter.setText(person.getCharacter());
        FontUtils.setCustomFont(v, mContext.getAssets());
        return v;
    }

    /**
     * Dispatches on the child type, which is the group number. For group 0, or a group whose list
     * is null, convertView comes back unchanged. getChildrenCount reports no children there, so
     * the list does not ask for them.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        int childType = getChildType(groupPosition, childPosition);
        if(childType == 1 && people != null) {
            convertView = getViewCast(childPosition, convertView, parent);
        } else if(childType == 2 && similar != null) {
            convertView = getViewSimilar(childPosition, convertView, parent);
        }
        return convertView;
    }

    /**
     * Reads the program's arrays directly rather than the copied lists; a position past the end,
     * or group 0, gives null. When called for group 1 or 2, the matching array must not be null.
     */
    @Override
	public Object getChild(int groupPosition, int childPosition) {
		Object ret = null;
		switch (groupPosition) {
		case 1:
			if(mPrograma.getCast().length > childPosition) {
				ret = mPrograma.getCast()[childPosition];
			}
			break;
		case 2:
			if(mPrograma.getSimilar().length > childPosition) {
				ret = mPrograma.getSimilar()[childPosition];
			}
			break;
		}
		return ret;
	}

	/**
	 * Ids are child positions, unique only within a group; the base class combines them with the
	 * group id.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Counts come from the lists built in the constructor; group 0, a null list or any other group
	 * gives 0.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int ret = 0;
		switch (groupPosition) {
		case 1:
			if(people != null) {
                ret = people.size();
            }
			break;
		case 2:
			if(similar != null) {
                ret = similar.size();
            }
			break;
		}
		return ret;
	}

	/**
	 * Returns the program for group 0 and the list for group 1 or 2. It returns null where that
	 * list is null, as for group 1 when only similar programs exist.
	 */
	@Override
	public Object getGroup(int groupPosition) {
        if(groupPosition == 0) {
            return mPrograma;
        } else if(groupPosition == 1 && people != null) {
            return people;
        } else if(groupPosition == 2 && similar != null) {
            return similar;
        } else {
            return null;
        }
	}

	/**
	 * With similar programs but no cast the count is 3, and group 1 is a header with an empty
	 * title and no children. With cast only the count is 2, and with neither only the description
	 * remains.
	 */
	@Override
	public int getGroupCount() {
		// Group 1 is always the cast and group 2 the similar programs, as getChild reads them.
		return similar != null ? 3 : people != null ? 2 : 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Group 0 goes to getViewDesc; other groups get a header row holding a title and an arrow.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        int groupType = getGroupType(groupPosition);
        if(groupType == 0) {
            convertView = getViewDesc(groupPosition, convertView, parent);
        } else {
            View v = convertView;
            ProgramaGroupViewHolder viewHolder;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.expandable_header, null);
                viewHolder = new ProgramaGroupViewHolder();
                viewHolder.textTitulo = (FontTextView) v.findViewById(R.id.horarioheader);
                viewHolder.imageView = (ImageView) v.findViewById(R.id.expandableIcon);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ProgramaGroupViewHolder) v.getTag();
            }

            int imageResourceId = isExpanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float;
            viewHolder.imageView.setImageResource(imageResourceId);

            // Collapsed headers get 20 pixels of bottom padding and expanded ones none; both
            // branches set it so a recycled header loses the other state.
            if (isExpanded) {
                v.setPadding(0, 0, 0, 0);
            } else {
                v.setPadding(0, 0, 0, 20);
            }

            // The title follows getGroup: group 1 reads "Cast" only when a cast list exists.
            String nameHeader = "";
            if(groupPosition == 1 && people != null) {
                nameHeader = "Cast";
            } else if (groupPosition == 2 && similar != null) {
                nameHeader = "Similar";
            }
            viewHolder.textTitulo.setText(nameHeader);
        
            FontUtils.setCustomFont(v, mContext.getAssets());
            convertView = v;
        }
		return convertView;
	}

	/**
	 * Backed by getGroupId and getChildId returning positions, which stay fixed while the lists
	 * built in the constructor do.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Every child row, cast or similar, can be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
