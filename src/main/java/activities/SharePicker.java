/*
 * DialogFragment that fills a list with four fixed share names, records the one tapped and closes
 * itself. onDismiss then passes the choice to the host activity. onAttach casts the host to
 * SharePickerDialogListener, so an activity without it fails at attach time. Closing without a
 * tap, with back for example, reports null.
 */
package activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valviro.com.R;

/**
 * Dialog that lists the ways to share (those ShareData knows) and reports the chosen one to the
 * host activity when it closes; null when nothing was chosen.
 */
public class SharePicker extends DialogFragment {

    /**
     * The labels shown in the list are the very strings passed to the listener, so the host can
     * compare the result against these constants.
     */
    public static final String GOOGLE_PLUS = "Google+";
    public static final String FACEBOOK = "Facebook";
    public static final String TWITTER = "Twitter";
    public static final String OUTROS = "Outros";

    /**
     * The array order is the list order, so tapping position 2 selects TWITTER.
     */
    private static final String[] OPCOES = new String[] { GOOGLE_PLUS, FACEBOOK, TWITTER, OUTROS };

    @InjectView(R.id.listView) protected ListView mListView;

    private String selectedOption = null;
    private SharePickerDialogListener sharePickerDialogListener;

    public interface SharePickerDialogListener {
        void onFinishShareDialog(String socialOption);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            sharePickerDialogListener = (SharePickerDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SharePickerDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the title on the dialog that DialogFragment builds; onCreateView fills only its
        // content.
        dialog.setTitle("Compartilhar");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.share_picker_fragment, container, false);
        ButterKnife.inject(this, view);

        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, OPCOES));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                // The choice is stored before dismiss so that onDismiss, which dismiss triggers,
                // can report it.
                selectedOption = OPCOES[position];
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (sharePickerDialogListener != null) {
            sharePickerDialogListener.onFinishShareDialog(selectedOption);
            // Reported once, even when the dialog goes away again with the view.
            sharePickerDialogListener = null;
        }
    }

}
