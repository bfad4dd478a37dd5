/*
 * Lists Operadora entries as rows showing name and region, and implements SectionIndexer so a
 * fast-scroll index can jump between groups. prepareSections runs once from the constructor and
 * fills the section labels and two lookup maps, which the indexer methods then just read. Each run
 * of adjacent entries whose names share a first character becomes one section. A letter that
 * reappears after a different one starts a new section with a repeated label.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import containers.Operadora;

import valviro.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OperadoraAdapter extends ArrayAdapter<Operadora> implements SectionIndexer {
    private ArrayList<Operadora> dados;
    private Context context;
    /**
     * Maps each list position to its section number; filled for every position when there are at
     * least two entries.
     */
    private HashMap<Integer, Integer> mapaPositionToSection = new HashMap<Integer, Integer>();
    /**
     * Maps each section number to the position of its first entry.
     */
    private HashMap<Integer, Integer> mapaSectionToPosition = new HashMap<Integer, Integer>();
    private ArrayList<String> sections = new ArrayList<String>();

    public OperadoraAdapter(Context context, int resource, ArrayList<Operadora> objects) {
        super(context, resource, objects);
        this.context = context;
        this.dados = objects;
        this.prepareSections();
    }

    private int getRowLayout() {

        return R.layout.rowoperadora;
    }

    public void prepareSections() {

        // With zero or one entries no section is built, so getSections is empty and both lookups
        // return dados.size().
        if (dados.size() > 1) {
            // Every name needs at least one character for substring(0, 1).
            String letraAnterior = dados.get(0).getNome().substring(0, 1);
            sections.add(letraAnterior);
            int sectionNumber = 0;
            int i;
            mapaPositionToSection.put(0, 0);
            mapaSectionToPosition.put(0, 0);
            // Example: names "Alfa", "Azul" and "Beta" give sections [A, B], section-to-position
            // {0:0, 1:2} and position-to-section {0:0, 1:0, 2:1}.
            for (i = 1; i < dados.size(); i++) {
                String letraAtual = dados.get(i).getNome().substring(0, 1);
                if (!letraAnterior.equals(letraAtual)) {
                    letraAnterior = letraAtual;
                    sections.add(letraAtual);
                    sectionNumber++;
                    mapaSectionToPosition.put(sectionNumber, i);
                }

                mapaPositionToSection.put(i, sectionNumber);

            }

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OperadoraHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(getRowLayout(), null);
            holder = new OperadoraHolder();
            holder.nome = (TextView) convertView.findViewById(R.id.nome);
            holder.local = (TextView) convertView.findViewById(R.id.local);

            convertView.setTag(holder);
        } else {
            holder = (OperadoraHolder) convertView.getTag();
        }

        Operadora o = dados.get(position);

        if (o != null) {
            // The holder is always set on the paths above, so this check never skips a row.
            if (holder != null) {
                holder.nome.setText(o.getNome());
                holder.local.setText(o.getRegiao());
            }
        }

        return convertView;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        if (mapaSectionToPosition.containsKey(sectionIndex))
            return mapaSectionToPosition.get(sectionIndex);

        // An unknown section index gets dados.size(), one past the last position.
        return dados.size();

    }

    @Override
    public int getSectionForPosition(int position) {

        if (mapaPositionToSection.containsKey(position))
            return mapaPositionToSection.get(position);

        // An unknown position also gets dados.size(), not a valid section number.
        return dados.size();
    }

    @Override
    public Object[] getSections() {

        // Labels are single-character strings, in list order.
        return sections.toArray();
    }

    private static class OperadoraHolder {
        public TextView nome;
        public TextView local;
    }
}
