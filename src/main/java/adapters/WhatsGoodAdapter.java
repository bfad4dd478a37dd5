/*
 * Binds a list of Programa items to list rows, reusing each inflated row through a
 * WhatsGoodViewHolder kept in the view's tag. For each row it starts a thumbnail load whose
 * callbacks switch the title text on or off, and in the sports mode chosen at construction also a
 * name overlay. It then fills the title, original name, type and rating fields. Two static
 * comparators let callers sort the shared backing list in place, by name or by descending rank,
 * and then notify observers so the list redraws.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import containers.Programa;
import containers.WhatsGoodViewHolder;

import customviews.GtvbrImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WhatsGoodAdapter extends ArrayAdapter<Programa> {

/**
 * The same list object handed to the ArrayAdapter superclass, so sorting it in place also reorders
 * what the superclass counts and returns.
 */
private  List<Programa> programas;
	
    private Context context;
    private boolean sameColorRows=false;
    private int resourceId=0;
    /**
     * When true, the thumbnail callbacks also show or hide the row's name_view overlay.
     */
    private boolean isForEsportes=false;
    
    /**
     * Uses String natural ordering on getNome(), which is case-sensitive, so every uppercase
     * initial sorts before any lowercase one ("Zorro" comes before "abc").
     */
    private static Comparator<Programa> comparatorSorterByName = new Comparator<Programa> ()
	{
        @Override
        public int compare ( Programa p1, Programa  p2)
        {
            return (p1.getNome().compareTo(p2.getNome()));
        } 
	};
	 
	 
	/**
	 * Sorts by descending rank because a higher rank returns -1. For example, ranks 3.5, 8.0 and 0
	 * come out as 8.0, 3.5, 0. Equal ranks return 0, and Collections.sort is stable, so ties keep
	 * their earlier relative order.
	 */
	private static Comparator<Programa> comparatorSorterByRank = new Comparator<Programa> ()
	{ 
        @Override
        public int compare ( Programa p1, Programa  p2)
        { 
        	return p1.getRank()>p2.getRank()?-1: p1.getRank()<p2.getRank()?1:0;
        } 
	}; 

	 
	 
	public WhatsGoodAdapter(Context context, int textViewResourceId, 
			List<Programa> m_programas,boolean isForEsportes) {
		super(context, textViewResourceId, m_programas);
		this.context = context;
		this.programas = m_programas;
		this.resourceId = textViewResourceId;
		this.isForEsportes = isForEsportes;
}		     
	
	
	public void setSameColorRows(boolean sameColor)
	{
		sameColorRows = sameColor;
	}
	

	@Override
	public Programa getItem(int position) {
		return programas.get(position);
	}

	 

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever the list is re-sorted.
		return position;
	}

 
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         
         
         WhatsGoodViewHolder holder;

         // Only a freshly inflated row builds a holder; a recycled convertView already carries one
         // in its tag from an earlier call.
         if (v == null) {
             LayoutInflater vi =
                 (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             v = vi.inflate(resourceId, null);
             
             holder = new WhatsGoodViewHolder(v);

             v.setTag(holder);
         }else {
        	 holder = (WhatsGoodViewHolder)v.getTag();
         }
         final Programa prog = programas.get(position);
         
         // Captured by the anonymous listener below so that its callbacks update this row's views.
         final WhatsGoodViewHolder holder1 = holder;

         
         
         // On success the title is hidden because the image now shows the program; on error the
         // title is shown as the fallback. In sports mode name_view is also made visible and
         // brought to the front on success, and made invisible on error.
         holder.thumb.loadProgramaThumb(prog, new GtvbrImageView.Listener() {
			
			@Override
			public void onSuccess(GtvbrImageView imageView, Bitmap bitmap) {
				holder1.textTitulo.setVisibility(View.GONE);
				if (isForEsportes)
				{
					holder1.name_view.setVisibility(View.VISIBLE);
					holder1.name_view.bringToFront();
				}
				
			}
			
			@Override
			public void onError(GtvbrImageView imageView) {
				holder1.textTitulo.setVisibility(View.VISIBLE);
				if (isForEsportes)
				{
					holder1.name_view.setVisibility(View.INVISIBLE);
				}
			}
		});
         
         
         if (!prog.getThumbUrl().equals(""))
         {
        	 
         }
         
         
        // Sets the title's visibility from the thumb's current state: invisible if isFinished() is
        // true, visible otherwise. The callbacks above can change it later.
        if (holder.thumb.isFinished())
     	{
     		holder.textTitulo.setVisibility(View.INVISIBLE);
     	}
        else
        {
     		holder.textTitulo.setVisibility(View.VISIBLE);
     	}
         
         if (holder.textTitulo != null) { 
         	holder.textTitulo.setText(prog.getNomeGui());
         	holder.textTituloSmall.setText(prog.getNomeGui());
         }
 
         if (holder.textOriginal != null) { 
        	 holder.textOriginal.setText(prog.getNome_original());
 
         }
         
         if (holder.textTipo != null) { 
        	 holder.textTipo.setText(prog.getTipo());
 
         }
         if (holder.ratingText != null) { 
        	 double rank = prog.getRank();
        	 
 
        	 holder.ratingText.setText(prog.getRankTextForWhatsNow());
        	 
        	 // A rank of exactly 0 hides the star, the rating text and the total together; any
        	 // other rank shows all three.
        	 if (rank==0d)
        	 {
        		 holder.ratingStar.setVisibility(View.GONE);
        		 holder.ratingText.setVisibility(View.GONE);
         		holder.ratingTotalText.setVisibility(View.GONE);
        	 }else
        	 {
        		 holder.ratingStar.setVisibility(View.VISIBLE);
        		 holder.ratingText.setVisibility(View.VISIBLE);
         		holder.ratingTotalText.setVisibility(View.VISIBLE);
        	 }

         }  
          
         return v;
	}
	
	
	
	/**
	 * Sorts the backing list in place, then notifies the adapter so attached views fetch every
	 * position again in the new order.
	 */
	public void setSortOrderByRank()
	{
		 Collections.sort(programas, comparatorSorterByRank);
         notifyDataSetChanged();
	}
	
	public void setSortOrderByName()
	{
		 Collections.sort(programas, comparatorSorterByName);
         notifyDataSetChanged();
	}

}
