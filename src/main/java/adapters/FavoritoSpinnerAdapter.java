/*
 * Shows a list of strings in a spinner, using one custom row for both the closed and the
 * dropped-down view. Each row shows the item's text beside a tinted, checked icon chosen by the
 * item's position. The constructor's dark_theme flag picks the tint colour used for every icon.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import customdrawables.TintingBitmapDrawable;

import customviews.CheckableImageButton;
import customviews.FontTextView;

import valviro.com.R;

import java.util.List;

public class FavoritoSpinnerAdapter extends ArrayAdapter<String> {
		private Context context;
		private String[] labels;
		private int[] icons;
		/**
		 * Holds a colour resource id, not a colour value; it is passed to TintingBitmapDrawable on
		 * each bind.
		 */
		private int buttonsColor=R.color.default_button;

		 
		public FavoritoSpinnerAdapter(Context context, int resource, List<String> objects, boolean dark_theme){
			super(context, resource, objects);
			this.context = context;
			
			if(dark_theme){
				buttonsColor=R.color.default_button_dark;
			}
			       
	    }
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
		        return getCustomView(position, convertView, parent);
		}
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		        return getCustomView(position, convertView, parent);
	    }

		/**
		 * A recycled convertView is reused as is, so it must come from row_favorito_spinner for
		 * the name and icon lookups to succeed.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent){
	        if(convertView==null){
	            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView=inflater.inflate(R.layout.row_favorito_spinner, null);
	        }
	        String name = getItem(position);
	        FontTextView text= (FontTextView) convertView.findViewById(R.id.name);
	        text.setText(name);
	        
	        CheckableImageButton icon= (CheckableImageButton) convertView.findViewById(R.id.icon);
	        int iconRes=0;
	        
	        // The icon depends on position alone, not on the label text, so the order of the
	        // strings given to the constructor decides which icon each label gets. Positions above
	        // 4 keep iconRes at 0.
	        if(position==0){
	        	iconRes=R.drawable.ic_heart_on;
	        }else if(position==1){
	        	iconRes=R.drawable.ic_btn_seen;
	        }else if(position==2){
	        	iconRes=R.drawable.ic_btn_watchlist;
	        }else if(position==3){
	        	iconRes=R.drawable.ic_bullhorn;
	        }else if(position==4){
	        	iconRes=R.drawable.ic_btn_collection;
	        }
	        icon.setImageDrawable(TintingBitmapDrawable.createFromStateList(context.getResources(), iconRes, buttonsColor));
	        
	        // Every row's icon is shown in its checked state.
	        icon.setChecked(true);
	        
	        return convertView;
	    }
}
