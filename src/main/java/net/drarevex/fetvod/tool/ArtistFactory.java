/*
 * Builds the artist groups of a title: each artist is matched by type against the groups built so
 * far and appended there, and a type seen for the first time opens a new group titled by
 * getArtistTitle.
 */
package net.drarevex.fetvod.tool;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.object.Artist;
import net.drarevex.fetvod.object.ArtistGroup;

import java.util.ArrayList;

/**
 * Groups a title's artists by their type (AppConstant.ARTIST_TYPE_*), in the order in which each
 * type first appears, and names each group.
 */
public class ArtistFactory {

    /**
     * Example: types actor, director, actor give two groups, actors first with two artists, then
     * directors with one.
     */
    public static ArrayList<ArtistGroup> transferArrayListToArtistGroup(ArrayList<Artist> artistList) {
        ArrayList<ArtistGroup> groups = new ArrayList<>();
        // A null list gives an empty list rather than null, so callers can iterate at once.
        if (artistList == null) {
            return groups;
        }
        for (Artist artist : artistList) {
            // Null entries are skipped, not grouped.
            if (artist == null) {
                continue;
            }
            ArtistGroup group = null;
            // Linear search, since groups stay few.
            for (ArtistGroup g : groups) {
                if (g.getType() == artist.getType()) {
                    group = g;
                    break;
                }
            }
            // A type with no title still gets its own group, titled "".
            if (group == null) {
                group = new ArtistGroup(artist.getType(), getArtistTitle(artist.getType()));
                groups.add(group);
            }
            group.getArtistArrayList().add(artist);
        }
        return groups;
    }

    /**
     * The title of an artist type; "" for a type that has none.
     */
    public static String getArtistTitle(int type) {
        switch (type) {
            case AppConstant.ARTIST_TYPE_DIRECTOR:
                return "導演";
            case AppConstant.ARTIST_TYPE_ACTOR:
                return "演員";
            case AppConstant.ARTIST_TYPE_SCREENWRITER:
                return "編劇";
            case AppConstant.ARTIST_TYPE_HOST:
                return "主持人";
            case AppConstant.ARTIST_TYPE_PRODUCER:
                return "製作人";
            case AppConstant.ARTIST_TYPE_GUEST:
                return "來賓";
            case AppConstant.ARTIST_TYPE_ANIMATE_DIRECTOR:
                return "動畫導演";
            case AppConstant.ARTIST_TYPE_DUBBING:
                return "配音";
            case AppConstant.ARTIST_TYPE_AUTHOR:
                return "原著";
            case AppConstant.ARTIST_TYPE_ANIMATE_CHARACTER:
                return "角色";
            default:
                return "";
        }
    }
}
