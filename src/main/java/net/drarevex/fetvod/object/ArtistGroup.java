package net.drarevex.fetvod.object;

import java.util.ArrayList;

/**
 * The artists of one type (directors, actors, ...) under that type's title; built by
 * ArtistFactory.
 */
public class ArtistGroup {
    private final int type;
    private final String name;
    private final ArrayList<Artist> artistArrayList = new ArrayList<>();

    public ArtistGroup(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Artist> getArtistArrayList() {
        return artistArrayList;
    }

    /**
     * The artists' names joined with the separator, e.g. "A / B".
     */
    public String artistListToString(String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < artistArrayList.size(); i++) {
            if (i != 0) {
                builder.append(separator);
            }
            builder.append(artistArrayList.get(i).getChineseName());
        }
        return builder.toString();
    }
}
