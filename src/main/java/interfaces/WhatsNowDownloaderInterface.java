/*
 * Callback that starts a download for a channel and page into a view holder.
 */
package interfaces;

import containers.WhatsNowViewHolder;

public interface WhatsNowDownloaderInterface {
    void download(String canal, int pagina, WhatsNowViewHolder whatsNowViewHolder);
}
