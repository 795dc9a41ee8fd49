/*
 * Serializable record of one catalogue entry: number and title, descriptive text, several image
 * URLs, station and delivery details, and four corner logos. Apart from getDisplayName and the
 * null checks in some setters, each member only reads or writes one field, and no field is derived
 * from another. The poster, thumbnail, banner, backdrop and corner-logo setters ignore null, so
 * those fields keep "" or their last non-null value. imageUrl and the text fields accept null and
 * start as null. status starts as STATUS_UNKNOWN and type as "P".
 */
package media.playback;

import java.io.Serializable;

public class ContentItem implements Serializable
{
    /**
     * Status codes; setStatus stores any int, and a new item reports STATUS_UNKNOWN (-1) until it
     * is set.
     */
    public final static int STATUS_NONE = 0;
    public final static int STATUS_ACTIVE = 1;
    public final static int STATUS_UNKNOWN = -1;

    /**
     * Numeric fields default to 0; number is also the prefix of getDisplayName.
     */
    private int number;
    private int duration;
    private int index;
    private int quality;
    private int status = STATUS_UNKNOWN;
    private int position;

    private String title;
    private String synopsis;
    private String description;
    /**
     * URL fields initialised to "" keep that value until a non-null URL is set, so their getters
     * return "" rather than null on a fresh item.
     */
    private String posterUrl = "";
    private String genre;
    private String thumbnailUrl = "";
    private String releaseDate;
    private String bannerUrl = "";
    private String backdropUrl = "";
    private String rating;
    private String cast;
    /**
     * Unlike the other image URLs, imageUrl has no default, and setImageUrl accepts null.
     */
    private String imageUrl;
    private String category;
    /**
     * Defaults to "P"; setType replaces it with any value, null included.
     */
    private String type = "P";
    private String language;

    /**
     * Station and delivery details, stored as given with no checks.
     */
    private int id;
    private String headendId;
    private int stationId;
    private String logoTv;
    private String logoMobile;
    private String cdn;
    private int hd;
    private String contentType;
    private String liad;
    private String trial;
    private int menuType;
    private String trLogo = "";
    private String tlLogo = "";
    private String brLogo = "";
    private String blLogo = "";

    public String getDescription()
    {
        return description;
    }

    public String getLanguage()
    {
        return language;
    }

    public int getNumber()
    {
        return number;
    }

    public String getType()
    {
        return type;
    }

    public String getCategory()
    {
        return category;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public int getIndex()
    {
        return index;
    }

    public int getDuration()
    {
        return duration;
    }

    public int getQuality()
    {
        return quality;
    }

    public String getCast()
    {
        return cast;
    }

    public String getRating()
    {
        return rating;
    }

    public String getGenre()
    {
        return genre;
    }

    public int getStatus()
    {
        return status;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Joins number and title with one space: number 7 and title "News" give "7 News". An unset
     * title gives "7 null", because string concatenation prints null that way.
     */
    public String getDisplayName()
    {
        return number + " " + title;
    }

    public String getSynopsis()
    {
        return synopsis;
    }

    public int getPosition()
    {
        return position;
    }

    public String getThumbnailUrl()
    {
        return thumbnailUrl;
    }

    public String getBackdropUrl()
    {
        return  backdropUrl;
    }

    public String getPosterUrl()
    {
        return posterUrl;
    }

    public String getReleaseDate()
    {
        return releaseDate;
    }

    public String getBannerUrl()
    {
        return bannerUrl;
    }

    public void setBackdropUrl(String backdropUrl)
    {
        // A null argument is ignored rather than stored, so the previous URL, or "", stays in
        // place.
        if (backdropUrl == null)
            return;
        this.backdropUrl = backdropUrl;
    }

    public void setBannerUrl(String bannerUrl)
    {
        // Same null rule as setBackdropUrl.
        if (bannerUrl == null)
            return;
        this.bannerUrl = bannerUrl;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setCast(String cast)
    {
        this.cast = cast;
    }

    public void setRating(String rating)
    {
        this.rating = rating;
    }

    public void setGenre(String genre)
    {
        this.genre = genre;
    }

    /**
     * Accepts null, which getDisplayName then prints as the text "null".
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setSynopsis(String synopsis)
    {
        this.synopsis = synopsis;
    }

    public void setThumbnailUrl(String thumbnailUrl)
    {
        // Same null rule as setBackdropUrl, keeping "" on a fresh item.
        if (thumbnailUrl == null)
            return;
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setPosterUrl(String posterUrl)
    {
        // Same null rule as setBackdropUrl, keeping "" on a fresh item.
        if (posterUrl == null)
            return;
        this.posterUrl = posterUrl;
    }

    public void setReleaseDate(String releaseDate)
    {
        this.releaseDate = releaseDate;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setQuality(int quality)
    {
        this.quality = quality;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    /**
     * The lineup holds no state derived from other fields, so there is nothing to refresh.
     */
    public void update()
    {
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setHeadendId(String headendId)
    {
        this.headendId = headendId;
    }

    public int getStationId()
    {
        return stationId;
    }

    public void setStationId(int stationId)
    {
        this.stationId = stationId;
    }

    public void setLogoTv(String logoTv)
    {
        this.logoTv = logoTv;
    }

    public String getLogoMobile()
    {
        return logoMobile;
    }

    public void setLogoMobile(String logoMobile)
    {
        this.logoMobile = logoMobile;
    }

    public String getCdn()
    {
        return cdn;
    }

    public void setCdn(String cdn)
    {
        this.cdn = cdn;
    }

    public void setHd(int hd)
    {
        this.hd = hd;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getLiad()
    {
        return liad;
    }

    public void setLiad(String liad)
    {
        this.liad = liad;
    }

    public void setTrial(String trial)
    {
        this.trial = trial;
    }

    public int getMenuType()
    {
        return menuType;
    }

    public void setMenuType(int menuType)
    {
        this.menuType = menuType;
    }

    /**
     * Each corner-logo getter returns "" when no non-null logo was ever set.
     */
    public String getTrLogo()
    {
        return trLogo;
    }

    public String getTlLogo()
    {
        return tlLogo;
    }

    public String getBrLogo()
    {
        return brLogo;
    }

    public String getBlLogo()
    {
        return blLogo;
    }

    // Corner logo setters ignore null like the other image URL setters, so a missing logo stays "".
    public void setTrLogo(String trLogo)
    {
        if (trLogo == null)
            return;
        this.trLogo = trLogo;
    }

    public void setTlLogo(String tlLogo)
    {
        if (tlLogo == null)
            return;
        this.tlLogo = tlLogo;
    }

    public void setBrLogo(String brLogo)
    {
        if (brLogo == null)
            return;
        this.brLogo = brLogo;
    }

    public void setBlLogo(String blLogo)
    {
        if (blLogo == null)
            return;
        this.blLogo = blLogo;
    }

}
