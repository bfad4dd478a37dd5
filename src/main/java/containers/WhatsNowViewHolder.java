/*
 * Holds the views of one channel row in a "what's on now" list and fills up to ten program cells
 * from a WhatsNow object. Cells are registered one by one through initialize before
 * setProgramacao, setProgramacaoCarregando or setProgramacaoVazia runs. The last two use mCells[0]
 * without a null check, so slot 0 must be set first. setProgramacao stores the WhatsNow in a field
 * that every cell's click listener reads when tapped, and the listener opens ProgramaActivityPlus
 * for that cell's program.
 */
package containers;

import activities.ProgramaActivityPlus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.lang.ref.WeakReference;

import tasks.WhatsNowDownloaderTask;

public class WhatsNowViewHolder {
	public TextView textChannel;
	public ImageView icon;
	public BadgeView badgeIcon;
	public BadgeView badgeHd;
	public View linearView;
	private int page = -1;
	/**
	 * Fixed at ten slots. initialize ignores positions 10 and up, and slots never initialized stay
	 * null and are skipped.
	 */
	public WhatsNowViewHolderCell[] mCells = new WhatsNowViewHolderCell[10];
	
	private boolean isForTablet = false;
	private int valueDipWidth = -1;
	private int valueDipHeight = -1;
	/**
	 * A weak reference, so this holder does not keep the download task alive.
	 * getWhatsNowDownloaderTask returns null once the task has been collected or if none was set.
	 */
	private WeakReference<WhatsNowDownloaderTask> whatsNowDownloaderTaskReference = null;
	private WhatsNow whatsNow;
	private Context context;
	
	public WhatsNowViewHolder(Context pcontext, boolean forTablet){
		whatsNowDownloaderTaskReference = null;
		context = pcontext;
		isForTablet = forTablet;
	}
	
	/**
	 * isForTablet keeps its false default here, so rows built this way use the phone rule that
	 * hides cells past GuiaTvApp.getNumProgramasAgora().
	 */
	public WhatsNowViewHolder(WhatsNowDownloaderTask wndt, Context pcontext){
		whatsNowDownloaderTaskReference = new WeakReference<WhatsNowDownloaderTask>(wndt);
		context = pcontext;
	}
	
	public void setPage(int pagina){
		this.page = pagina;
	}
	
	public void initialize(int pos, View v){
		if (v != null && pos < mCells.length){
			mCells[pos] = new WhatsNowViewHolderCell(v);
		}						
	}
	
	public WhatsNowDownloaderTask getWhatsNowDownloaderTask() {
        return (whatsNowDownloaderTaskReference != null) ? whatsNowDownloaderTaskReference.get() : null;
    }
	
	public void setWhatsNowDownloaderTask(WhatsNowDownloaderTask wndt) {
        whatsNowDownloaderTaskReference = new WeakReference<WhatsNowDownloaderTask>(wndt);
    }
	
	public void setProgramacao(WhatsNow wn){
		// Stored before the null and empty checks so click listeners always see the latest value.
		// If that value is null, their guard skips the tap.
		whatsNow = wn;
		if (wn != null){					
			if (wn.getProgramacao().size() == 0){
				setProgramacaoVazia();
			}
			else{
				String progStr = "";
				String timeStr = "";
				float peso = 0;
				for (int pos=0;pos< mCells.length;pos++){
					Programa prog = null;
					// On phones only the first getNumProgramasAgora() positions are shown. For
					// example, with 3 the cells at positions 3 through 9 are hidden and left
					// unpopulated.
					if (!isForTablet && pos >= GuiaTvApp.getNumProgramasAgora()){
						if (mCells[pos] != null)						
							mCells[pos].view.setVisibility(View.GONE);
						continue;
					}
					// Past the end of the list prog stays null, which makes populateTimeData hide
					// the cell. A missing weight defaults to 0.1 so that a shown cell is not
					// collapsed by a weight of 0.
					if (wn.getProgramacao().size() > pos){
						prog = wn.getProgramacaoData().get(pos);
						progStr = wn.getProgramacao().get(pos);
						timeStr = wn.getHorarios().get(pos);
						if (wn.getPesos().size() > pos)
							peso = wn.getPesos().get(pos).floatValue();
						else
							peso = (float)0.1;
					}
					if (mCells[pos] != null){	
						// On tablets the cells share the row width by weight, using width 0 with
						// weight peso. Weights 0.5 and 0.25 give the first cell twice the width of
						// the second.
						if (linearView != null && isForTablet){
							 LinearLayout.LayoutParams param =  new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,peso);
							  param.setMargins(2, 2, 2, 2);
							  mCells[pos].view.setLayoutParams(param);
						}
						mCells[pos].populateTimeData(prog, progStr, timeStr, peso, pos==0, wn.elapsedTime);
						// The position is kept as the tag because the listener reads it back to
						// know which program was tapped.
						mCells[pos].view.setTag(pos);
						mCells[pos].view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int pos = Integer.parseInt(v.getTag().toString());
								if (whatsNow != null && whatsNow.getProgramacao().size() > pos)
								{
									Programa prog = whatsNow.getProgramacaoData().get(pos);
									Intent intent = new Intent(context, ProgramaActivityPlus.class);
									intent.putExtra("programa_obj", prog);
									context.startActivity(intent);
								}								
							}
						});
					}
				}
			}
		}
		
	}

	/**
	 * Shows only the loading message, in the first cell, and hides the others.
	 */
	public void setProgramacaoCarregando(){
		mCells[0].setProgramacaoCarregando(this.context.getString(R.string.whatsnowcarregando));
		mCells[0].view.setVisibility(View.VISIBLE);				
		for (int i=1;i<mCells.length;i++){
			if (mCells[i] != null)							
				mCells[i].view.setVisibility(View.GONE);				
		}
	}
	
	public void setProgramacaoVazia(){
		mCells[0].setProgramacaoVazia(this.context.getString(R.string.programacao_indisponivel));
		mCells[0].view.setVisibility(View.VISIBLE);
		for (int i=1;i<mCells.length;i++){
			if (mCells[i] != null)							
				mCells[i].view.setVisibility(View.GONE);				
		}
	}
	
	
}
