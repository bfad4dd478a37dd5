/*
 * Shows one channel's schedule for one day as a list, loaded off the main thread by the inner
 * ProgramacaoDownloaderTask. newInstance packs page position, channel code and date millis into
 * arguments, and onCreateView reads them back; setCanal can also set them directly. A load starts
 * only when isInitialized (set in onCreateView) and activityCreated (set in onActivityCreated,
 * cleared in onDestroyView) are both true and a channel and date exist, so calls from setCanal or
 * onResume before then do nothing. updatePage sets forceUpdate, which the task passes to the
 * repository and then clears. The task keeps only programs dated on the chosen day, marks the one
 * airing now, scrolls to it and switches the host's progress indicator on and off.
 */
package activities;

import adapters.ProgramacaoAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import containers.Canal;
import containers.Programa;

import valviro.com.R;

import interfaces.BaseActivityInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class ProgramacaoFragment extends ListFragment {
    /**
     * Shared with the task: written here on the main thread, read and reset inside doInBackground
     * on the background thread.
     */
    private boolean forceUpdate = false;
    private boolean isInitialized = false;
    private boolean activityCreated = false;
    /**
     * Holds the latest load; a non-forced refresh is skipped while it is still executing, and a
     * forced one cancels it and starts a new one.
     */
    private ProgramacaoDownloaderTask pdtask;

    /**
     * Bound in onAttach; the task uses it to show or hide progress and to fetch this page's saved
     * list state.
     */
    private BaseActivityInterface baseActivityInterface;

    private Canal m_canal;
    private Date mDate;
    /**
     * Page index, used as the key when asking the host for saved list state.
     */
    private int selectedPage = 0;


    public Date getDate() {
        return mDate;
    }

    public int getPosition(){
        return selectedPage;
    }

    /**
     * Keys shared by newInstance, which writes them, and onCreateView, which reads them back.
     */
    private static String ARGS_POSITION="position";
    private static String ARGS_CANAL_ID="canal_id";
    private static String ARGS_DATE="date";

    /**
     * Only the channel code and the date as epoch millis go into the arguments; onCreateView turns
     * the code back into a Canal through ProgramacaoRepository.
     */
    public static ProgramacaoFragment newInstance( Canal canal, Date selectedDate, int pos) {
        ProgramacaoFragment pf = new ProgramacaoFragment();

        Bundle args = new Bundle();
        args.putInt(ARGS_POSITION, pos);
        args.putString(ARGS_CANAL_ID, canal.getCodigo());
        args.putLong(ARGS_DATE, selectedDate.getTime());
        pf.setArguments(args);

        return pf;


    }

    /**
     * Sets the fields directly and asks for a non-forced load; if the view or activity is not
     * ready yet, updateListview starts nothing and onResume tries again later.
     */
    public void setCanal( Canal pcanal,Date selectedDate, int pos) {
        this.m_canal=pcanal;
        this.mDate = selectedDate;
        this.selectedPage = pos;

        updateListview(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Rethrows with the activity's name so the failure says which host lacks the interface.
        try {
            this.baseActivityInterface = (BaseActivityInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BaseActivityInterface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives mDate a Date object unless setCanal already set one, because onCreateView calls
        // setTime on it instead of assigning a new Date.
        if (mDate == null)
            mDate=getNow();

    }

    public boolean isInitialized() {
        return isInitialized;
    }
    public boolean isActivityCreated() {
        return activityCreated;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.mainprogramacaofragment, container, false);

        Bundle arguments = getArguments();
        if (arguments != null ) {
            selectedPage = arguments.getInt(ARGS_POSITION);
            m_canal=ProgramacaoRepository.getCanalFromCodigo(arguments.getString(ARGS_CANAL_ID));
            // Overwrites the existing Date in place with the argument millis, falling back to -1
            // when the key is absent.
            mDate.setTime(arguments.getLong(ARGS_DATE, -1));
        }

        // Stays true after onDestroyView; only activityCreated is cleared there.
        isInitialized = true;
        return v;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Each return to the foreground requests a non-forced reload.
        updateListview(false);
    }


    /**
     * Three cases: not forced while a load runs, return at once; forced while a load runs, cancel
     * it with interruption and start over; otherwise start only when view, activity, channel and
     * date are all ready. The "1"/"0" argument is not read by doInBackground, which uses only
     * params[0]; the force reaches the repository through the forceUpdate field.
     */
    private void updateListview(boolean force){

        if (pdtask!=null && pdtask.IsExecuting() && !force) //ja esta rodando!
            return;

        if (pdtask!=null && pdtask.IsExecuting() && force) {
            pdtask.cancel(true);
            pdtask = null;
        }


        if (isInitialized && activityCreated && m_canal != null && mDate != null) {
            // The same date-only string format is compared against each program's date in
            // doInBackground.
            String dateForQuery = MyDateUtils.getDateOnlyStrFromDate(mDate);

            pdtask = new ProgramacaoDownloaderTask();
            pdtask.execute(dateForQuery, force ? "1" : "0");
        }

    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        try {

            // Any failure here, including a failed cast, is caught below and only logged.
            final Programa programa = (Programa) l.getAdapter().getItem(position);

            if (position>=0 && programa != null) {
                // Copies the episode name and synopsis from the schedule entry onto the program
                // before it is put into the intent for the detail screen.
                programa.setEpisodio(programa.getHorario().getFullNomeEpisodio());
                programa.setSinopse(programa.getHorario().getSinopse());

                Intent intent = new Intent(getActivity(), ProgramaActivityPlus.class);
                intent.putExtra("programa_obj", programa);
                getActivity().startActivity(intent);

            }
        }catch (Exception e){
            Log.e("Guia_TV_BR", Utils.getExceptionMessage(e));
        }



    }


    /**
     * Uses getListView, so it needs the fragment's view to have been created.
     */
    public void setSelectable(boolean selectable)
    {
        if (selectable)
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        else
            getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    public void updatePage(){
        // Setting the field first is what makes the next task call the repository with force on.
        forceUpdate=true;
        updateListview(forceUpdate);
    }

    public boolean isTaskRunning(){
        return pdtask!=null && pdtask.IsExecuting();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Blocks new loads until onActivityCreated runs again.
        activityCreated = false;
    }


    private Date getNow()
    {
        Calendar cal = Calendar.getInstance();
        return cal.getTime();

    }





    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public class ProgramacaoDownloaderTask extends AsyncTask< String, Integer, ArrayList<Programa> >
    {
        /**
         * Set in onPreExecute and cleared on both paths of onPostExecute.
         */
        private boolean executing = false;

        public boolean IsExecuting()
        {
            return executing;
        }
        private String selectedDate = "";
        protected void onPreExecute()
        {


                    if (baseActivityInterface!=null)
                        baseActivityInterface.showProgress(true);

            executing = true;
        }

        /**
         * Returns null when no date string is passed or when the repository call throws; otherwise
         * returns the filtered list.
         */
        protected ArrayList<Programa> doInBackground(String... params)
        {

            ArrayList<Programa> programacao = null;

            if (params.length >= 1)
            {
                this.selectedDate = params[0];

                try
                {

                    programacao = ProgramacaoRepository.getProgramacao(m_canal.getCodigo(), selectedDate, forceUpdate, false, false);
                    // Reset after one call, so only the load started by updatePage forces a
                    // refresh. A cancelled task leaves it to the forced load that replaced it.
                    if (!isCancelled())
                        forceUpdate = false;

                    // o json vem "sujo", com programas que acontecem fora do dia escolhido
                    // realizando a limpeza do array de resultado
                    final ArrayList<Programa> programacaoLimpa = new ArrayList<>();
                    // Keeps a program only when its schedule date string equals the requested one.
                    // Example: for a request dated D, a show listed in the response with date D-1
                    // is dropped.
                    for (int i=0; i< programacao.size(); i++){
                        final Programa prog = programacao.get(i);
                        if (prog.getHorario().getData().equals(selectedDate))
                            programacaoLimpa.add(prog);
                    }
                    Log.i("ARRAY sujo", programacao.size() + "");
                    programacao = programacaoLimpa;
                    Log.i("ARRAY limpo",programacao.size() + "");

                }
                catch (Exception e)
                {
                    Log.e("Programacao.doinbrackroudBACKGROUND_PROC", Utils.getExceptionMessage(e));
                }
            }

            return programacao;
        }

        protected void onPostExecute(ArrayList<Programa> progs)
        {
            // Null result: hide progress and clear the running flag without touching the list.
            if (progs == null)
            {
                executing = false;
                if (baseActivityInterface!=null)
                    baseActivityInterface.showProgress(false);
                return;
            }

            try
            {
                ProgramacaoAdapter pa = new ProgramacaoAdapter(getActivity(), R.layout.rowprogramacao, progs);

                String todayStr = MyDateUtils.getDateOnlyStrFromDate(MyDateUtils.getHoje());
                if (progs != null && progs.size() > 0) {
                    // The marked position is computed only for a non-empty list; an empty list
                    // leaves the adapter's default.
                    final int markedPosition =getMarkedPosition(progs);

                    pa.setMarkedPosition(markedPosition);
                  }

                ListView lv  = ProgramacaoFragment.this.getListView();
                if (lv != null) {
                    lv.setAdapter(pa);
                    // Scrolls so the marked row sits at the top of the list.
                    lv.setSelectionFromTop(pa.getMarketPosition(), 0);
                }


                 // A saved list state for this page, when the host has one, replaces that scroll
                 // position.
                 final Parcelable tListState = baseActivityInterface.getListState(selectedPage);
                 if (tListState!=null)
                     lv.onRestoreInstanceState(tListState);



            }
            catch (Exception e)
            {
                Log.e("Programacao.onPostExecute", Utils.getExceptionMessage(e));
            }

            if (baseActivityInterface!=null)
                baseActivityInterface.showProgress(false);

            executing = false;
        }

        /**
         * Walks programs in order and returns the index before the first one whose start is not
         * before now. Example: starts 10:00, 11:00, 12:00 and now 11:30 gives 1; a first program
         * starting after now gives -1. If every program has already started, the loop ends with i
         * equal to the size and p the last program, and the check below returns that last index
         * only while now is inside its run.
         */
        private int getMarkedPosition(ArrayList<Programa> progs){
            final Date agora = getNow();

            Programa p = null;
            int i = 0;

            if (progs != null && progs.size() > 0) {
                for (i = 0; i < progs.size(); i++) {
                    p = progs.get(i);
                    if (p.getHorarioFullDate().before(agora) == false)
                        return i - 1;


                }
            }

            //ultimo programa (-1 pra compensar o soma 1 dentro do for)
            int duration = (int) p.getHorario().getDuration();
            // End of the last program is its start plus its duration counted in minutes; e.g. a
            // 23:00 start with 60 minutes runs to 24:00, so 23:30 marks it.
            final Calendar cal = Calendar.getInstance();
            cal.setTime(p.getHorarioFullDate());
            cal.add(Calendar.MINUTE, duration);
            final Date dpos = cal.getTime();
            if (p.getHorarioFullDate().before(agora) && agora.before(dpos))
                return i-1;

            return -1;

        }

    }



}
