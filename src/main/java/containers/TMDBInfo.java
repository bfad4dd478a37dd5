package containers;

import java.util.ArrayList;

// Classe de container para dados do info do TMDB
// Contem informacoes de images (posters) e o trailer

public class TMDBInfo {
    public String language;
    public String trailer;

    public ArrayList<ImageInfo> posters;

    /**
     * Non-static inner classes, so each instance needs an enclosing TMDBInfo.
     */
    public class InnerImageInfo
    {
        public String type;
        public String url;
        public String size;
    }

    public class ImageInfo {
        public InnerImageInfo image;
    }

    public String getTMDBTrailer() {
        return this.trailer;
    }
}
