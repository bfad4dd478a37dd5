/*
 * Joins several child adapters into one list, where each section gets a header row unless its
 * title is the empty string. Every position method walks the sections in insertion order,
 * subtracting each section's row count until the position falls inside one, and then delegates to
 * that child with a local index. Type 0 is reserved for headers, and each child's view types are
 * shifted past those of earlier sections so recycled views are not mixed up.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import valviro.com.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class SectionListAdapter extends BaseAdapter {

  public final static int TYPE_SECTION_HEADER = 0;
  public final static int TYPE_SECTION_FOOTER = 1;

  /**
   * LinkedHashMap keeps the add order, which fixes the order of positions. Adding the same title
   * twice replaces the adapter in its original slot, while headers and footers gain a second
   * entry.
   */
  public Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
  public ArrayAdapter<String> headers;
  public ArrayAdapter<String> footers;

  /**
   * With a null context, headers and footers stay null, and addSection records only the adapter.
   */
  public SectionListAdapter(Context cx, int headerLayout) {
    if(cx != null) {
      headers = new ArrayAdapter<String>(cx, headerLayout);
      footers = new ArrayAdapter<String>(cx, R.layout.rowmore);
    }
  }

  public void addSection(final String section, final Adapter adapter) {
    if(headers != null) {
      headers.add(section);
    }
    if(footers != null) {
      footers.add(section);
    }
    if(sections != null) {
      sections.put(section, adapter);
    }
  }

  /**
   * Example: section "A" with 3 items, then section "" with 2 items. Position 0 returns the title
   * "A", positions 1 to 3 return A's items 0 to 2, and positions 4 and 5 return the untitled
   * section's items 0 and 1.
   */
  public Object getItem(int section) {
    Adapter adapter = null;
    int count = 0;
    for(Object o : sections.keySet()) {
      adapter = sections.get(o);
      count = adapter.getCount() + 1;
      if(o.toString().equals(""))
        count--;

      if(section == 0 && !o.toString().equals("")) {
        return o;
      }
      if(section < count) {
        return adapter.getItem(o.toString().equals("") ? section : section - 1);
      }
      section -= count;
    }
    // null for a position past the last row.
    return null;
  }

  public int getCount() {
    int total = 0;
    for(Object o : sections.keySet()) {
      final Adapter adapter = sections.get(o);
      final int size = adapter.getCount() + 1;
      total += size;

      // secoes sem titulo nao possuem cabecalho
      if(o.toString().equals(""))
        total--;
    }
    return total;
  }

  @Override
  public int getViewTypeCount() {
    // One type for headers plus every child's count. For example, two children with 1 and 2 types
    // give 4.
    int total = 1;
    for(Adapter adapter : sections.values())
      total += adapter.getViewTypeCount();
    return total;
  }

  @Override
  public int getItemViewType(int section) {
    Adapter adapter = null;

    // Starts at 1 because 0 is the header type. In the example of one child with 1 type followed
    // by one with 2 types, the second child's type 1 maps to 3.
    int type = 1;
    for(final Object o : sections.keySet()) {
      adapter = sections.get(o);
      int size = adapter.getCount();
      if(!o.toString().equals(""))
        size++;

      if(section == 0 && !o.toString().equals(""))
        return TYPE_SECTION_HEADER;

      // a secao esta nesta lista de itens!
      if(section < size) {
        return type + adapter.getItemViewType(o.toString().equals("") ? section : section - 1);
      }

      section -= size;
      type += adapter.getViewTypeCount();
    }
    // -1 for a position past the last row.
    return -1;
  }

  public boolean areAllItemsSelectable() {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    // Header rows cannot be clicked or selected.
    return (getItemViewType(position) != TYPE_SECTION_HEADER);
  }

  @Override
  public View getView(int section, View convertView, ViewGroup parent) {
    int sectionnum = 0;

    for(Object o : sections.keySet()) {
      Adapter adapter = sections.get(o);

      int size = adapter.getCount() + 1;
      if(o.toString().equals(""))
        size--;
      
      if(section == 0) {
        // In an untitled section, row 0 is the child's item 0. sectionnum indexes headers, which
        // also holds an entry for untitled sections, so the index stays aligned with the section
        // order.
        return o.toString().equals("")?adapter.getView(section, convertView,
            parent): headers.getView(sectionnum, convertView, parent);
      }

      if(section < size) {
        // convertView is handed to the child as is. The shifted types from getItemViewType keep a
        // recycled view within the section type it came from.
        return adapter.getView(o.toString().equals("") ? section : section - 1, convertView, parent);
      }

      section -= size;
      sectionnum++;
    }

    return null;
  }

  @Override
  public long getItemId(int section) {
    // The flat position serves as the id, so ids are not stable when sections change.
    return section;
  }
}
