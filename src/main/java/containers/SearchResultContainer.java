/*
 * Public lists of programs and channels holding one search result; the class has no behavior.
 */
package containers;

import java.util.ArrayList;

public class SearchResultContainer {
    public ArrayList<Programa> programas;
    public ArrayList<Canal> canais;
}
