/*
 * Read-only content provider that builds search suggestions in memory from GuiaTvApp's list of
 * recent searches on every query. query takes the typed text, lowercases it, and adds every stored
 * search that contains it to a MatrixCursor, walking the array backwards. Each row puts the same
 * text in the shown, query and intent-data columns, so picking it sends ACTION_VIEW with that
 * text. Inserts, deletes and updates throw.
 */
package adapters;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import valviro.com.GuiaTvApp;

import java.util.Locale;

/**
 * Search suggestions from the recent searches GuiaTvApp keeps, newest first. A suggestion is sent
 * as ACTION_VIEW with the search text as data, which SearchActivitySimple runs as a query.
 */
public class SearchProgramsProvider extends ContentProvider {

    /**
     * Each row added in query fills its values in this column order.
     */
    private static final String[] COLUNAS = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_QUERY,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The typed text comes as the selection argument or, by default, as the last path segment.
        String texto = (selectionArgs != null && selectionArgs.length > 0) ? selectionArgs[0] : uri.getLastPathSegment();
        // When nothing is typed, the last segment is the suggestion path constant itself, which is
        // treated like missing text.
        if (texto == null || SearchManager.SUGGEST_URI_PATH_QUERY.equals(texto)) {
            texto = "";
        }
        // Both sides are lowercased with the same locale, so the stored search "Jornal" matches
        // the typed text "jor".
        texto = texto.toLowerCase(Locale.getDefault());

        MatrixCursor cursor = new MatrixCursor(COLUNAS);
        String[] buscas = GuiaTvApp.getUltimasBuscas();
        if (buscas != null) {
            // For example, with buscas ["novela","jornal","futebol"] and text "o", the rows come
            // out as futebol (id 2), jornal (1), novela (0); the _ID is the array index.
            for (int i = buscas.length - 1; i >= 0; i--) {
                if (buscas[i].toLowerCase(Locale.getDefault()).contains(texto)) {
                    cursor.addRow(new Object[]{i, buscas[i], buscas[i], Intent.ACTION_VIEW, buscas[i]});
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Sugestões são somente leitura");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Sugestões são somente leitura");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Sugestões são somente leitura");
    }
}
